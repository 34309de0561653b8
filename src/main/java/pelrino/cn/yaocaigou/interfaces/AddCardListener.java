/*
 * Callback interface that receives a WholesalesModel as its result.
 */
package pelrino.cn.yaocaigou.interfaces;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public interface AddCardListener {
    void result(WholesalesModel wholesalesModel);
}
