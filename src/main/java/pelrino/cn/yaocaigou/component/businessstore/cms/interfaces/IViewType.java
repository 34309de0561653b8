/*
 * Declares four view-type codes, 0 to 3, and a method choosing one for a WholesalesModel.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.interfaces;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public interface IViewType {

    int VALUE_PREFERENCE = 0;
    int VALUE_NORMAL = 1;
    int VALUE_LIMIT = 2;
    int VALUE_GROUP = 3;

    int getViewType(WholesalesModel wholesalesModel);
}
