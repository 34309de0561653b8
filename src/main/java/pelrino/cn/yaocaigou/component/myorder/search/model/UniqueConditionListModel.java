/*
 * Plain data holder pairing a search condition's numeric id with its display name.
 */
package pelrino.cn.yaocaigou.component.myorder.search.model;

import com.eltetor.core.BaseModel;

/**
 * 唯一查询条件
 */
public class UniqueConditionListModel extends BaseModel {

    public int conditionId;
    public String conditionName;

}
