/*
 * Cash-back state for one product: whether it earns cash back, whether cash back can pay for it,
 * and its display tags.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public class WholesaleCashBack  extends BaseModel {
	/** 是否可返现 */
	public boolean canCashBack;
	/** 是否可使用返现支付 */
	public boolean canUseCashBackPay;
	/** 返现标签*/
	public List<LoadPreferenceBSV3NetModel.ProviderItem.CashBackTagModel> cashBackTags;
	

}
