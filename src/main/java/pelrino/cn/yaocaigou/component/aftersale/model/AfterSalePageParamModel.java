/*
 * Carries the seller name and the order, product and seller ids an after-sale page needs. The int
 * ids default to 0 when unset.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

public class AfterSalePageParamModel extends BaseModel{
	public String providerName; //卖家名字
	public int orderId; // 订单id
	public int wholesaleId; //商品wholesaleid
	public int providerId; //卖家ID
}
