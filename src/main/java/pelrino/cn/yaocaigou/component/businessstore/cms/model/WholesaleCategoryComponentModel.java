/*
 * Component data listing coupon ids and wholesale tag ids, with a display mode.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import java.util.List;

public class WholesaleCategoryComponentModel extends BaseComponentModel {
    public List<Integer> couponIdList;
    public List<Integer> wholesaleTagIdList;
    public int showType;
}
