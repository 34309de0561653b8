/*
 * Product component data: display settings plus wholesale items, given as full WholesalesModel
 * objects and as bare ids.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import java.util.List;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public class ProductCategoryComponentModel extends BaseComponentModel {
    public int showType;
    public int showAmount;
    public int wholesaleTagId;
    public List<WholesalesModel> wholesales;
    public List<Integer> wholesaleIdList;
}
