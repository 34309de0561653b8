/*
 * Groups the ads of one type; adList starts empty and countdown starts at -1.
 */
package pelrino.cn.advertisement.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetAdDetailModel extends BaseModel {
    /**
     * 广告类型
     */
    public int type;
    public String typeName;
    public String typeLogo;
    public List<AdListDetailModel> adList = new ArrayList<>();
    public long countdown = -1;

}
