/*
 * Callback that receives the clicked wholesale item from the preference model.
 */
package pelrino.cn.yaocaigou.component.confirmorder.interfaces;

import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public interface OnDrugListClickListener
{
	public void onDrugListClick(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem item);
}
