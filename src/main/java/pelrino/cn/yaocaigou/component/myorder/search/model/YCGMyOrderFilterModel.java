/*
 * Groups the provider, condition and store entries of a filter result into three lists, plus one
 * tip string.
 */
package pelrino.cn.yaocaigou.component.myorder.search.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取上次搜索历史
 */
public class YCGMyOrderFilterModel extends BaseModel {

    /**
     * All three lists start empty rather than null, so callers can iterate them unless a list is
     * later replaced with null.
     */
    public List<HistoryProviderListModel> historyProviderListDTOList = new ArrayList<>();
    public List<UniqueConditionListModel> uniqueConditionListDTOList = new ArrayList<>();
    public List<UserStoreListModel> userStoreListDTOList = new ArrayList<>();
    public String fileTips;
}
