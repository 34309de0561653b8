/*
 * Reply model for the getShoppingCartInfo request: it groups valid items per provider, lists
 * invalid items separately, and carries per-provider delivery data, coupon tags and wholesale
 * tags.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 
 * 说明：getShoppingCartInfo 获取购物车数据接口的返回数据
 */
public class CartDataModel extends BaseModel {

	public List<CartInfoModel> invalidDrugInfoList;
	public List<ProviderModel> providerDrugInfoList;
	@Deprecated
	public String deliveryMessage;
	public boolean needClear;
	public String clearMsg;
	public List<DeliveryInfoModel> providerDeliveryInfoList;

	/** 促销信息List */
	public List<CouponTagModel> couponTagList;
	/** 批发标签List */
	public List<WholesaleTagModel> tabWholesaleTagList;

}
