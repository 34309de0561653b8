/*
 * Paged provider response with a provider list, a title string and the total page count.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetProviderNetModel extends BaseModel {
    /**
     * 药采购中已分页类的列表
     */
    public List<ProviderListModel> providers = new ArrayList<>();
    /**
     * 药采购搜索结果中商家下services text
     */
    public String tcmListTitle = "";

    /**
     * No initializer, so it stays 0 unless set.
     */
    public int totalPage;

}
