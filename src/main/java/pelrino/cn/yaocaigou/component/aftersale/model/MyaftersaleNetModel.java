/*
 * Models one entry of the user's after-sale list. It holds seller, order and after-sale ids, a
 * status text, the refunded products, and flags for the extra refund entries.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MyaftersaleNetModel extends BaseModel {
	/**
	 * 厂家ID
	 */
	public int providerId; 
	/**
	 * 供应商LOGO
	 */
	public String providerLogo; 
	/**
	 * 供应商名称 
	 */
	public String providerName; 
	public String ctime; 
	
	/**
	 * Money held as a double, defaulting to 0.
	 */
	public double refundTotalCost;
	
	public int refundId; 
	/**
	 * 退款退货商品的数量
	 */
	public int drugNum; 
	/**
	 * 订单ID 
	 */
	public int orderId; 
	/**
	 * 售后ID 
	 */
	public int afterId; 
	/**
	 * 状态描述：退款中，已退款，退货中，已退货，换货中，已换货，等待退款（到账户/线下退），售后取消，售后拒绝，申请售后 
	 */
	public String statusDesc; 
	
	public String orderSn; 
	public int wholesaleId; 
	
	/**
	 * Has no initializer, so it is null until set.
	 */
	public List<WholesaleDetailItem> wholesaleDetailList;
	
	/**
	 * deliveryRefund and isDeliveryRefund are separate flags that both start false; setting one
	 * does not change the other.
	 */
	public boolean deliveryRefund = false; //是否可以 提交运费退款
	
	public boolean qualificationAfter = false; //是否可以 提交资质异常退款
	
	public boolean invoiceAfter = false; // 是否开启合同等退款入口服务
	public boolean isDeliveryRefund = false; // 是否开启运费退款
	
	public static class WholesaleDetailItem extends BaseModel{
		public String drugName;
		public String wsUrl;
		public int purchaseAmount;
		public int refundAmount;
		public String unit;
		/**
		 * A comment left in the response mapping: reason 34 is the operation reason.
		 */
		public String reason = ""; //34为操作原因
	}
}
