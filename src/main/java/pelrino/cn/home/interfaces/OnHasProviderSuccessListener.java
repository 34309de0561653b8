/*
 * Callback that receives a HasProvidersModel result through onResult.
 */
package pelrino.cn.home.interfaces;

import pelrino.cn.yaocaigou.model.HasProvidersModel;

public interface OnHasProviderSuccessListener {

	void onResult(HasProvidersModel model);
}
