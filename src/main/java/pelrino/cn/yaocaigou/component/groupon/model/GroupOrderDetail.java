/*
 * Data for one group-buy order's detail page, split into sections: order status, process notes,
 * supplier and drug, payment, receiver and refund. It extends DBModelBase, while its nested
 * sections and the other models here extend BaseModel.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.database.model.DBModelBase;

public class GroupOrderDetail extends DBModelBase {
	/**
	 * Only orderInfo is created up front; the other sections stay null until assigned, so readers
	 * must check them.
	 */
	public OrderInfo orderInfo = new OrderInfo();
	public ProcessInfo processInfo;
	public ProviderInfo providerInfo;
	public PayInfo payInfo;
	public TakeOverInfo takeOverInfo;
	public RefundInfo refundInfo;

	public static class OrderInfo extends BaseModel {
		public String addTime;
		/**
		 * 剩余时间
		 */
		public int leaveTime;
		public int orderId;
		/**
		 * 订单提示
		 */
		public String tips;
		public String sn;
		/**
		 * 状态码
		 */
		public int status;
		/**
		 * 状态标题
		 */
		public String statusMsg;
		/**
		 * 状态图标
		 */
		public String statusLogo;
	}

	public static class ProcessInfo extends BaseModel {
		public String requirement;
		public String message;
	}

	public static class ProviderInfo extends BaseModel {
		public int providerId;
		/**
		 * The display strings default to "" so they are never null before being filled.
		 */
		public String providerName = "";
		public String deliveryName;
		public String providerLogo = "";
		public int drugAmount;
		public String totalPrice;
		public int deliveryProviderId;
		public String deliveryShortName;
		public String deliveryPolicy;
		
		public TeamBuyOrderDetailDrugInfo teamBuyOrderDetailDrugInfo;
		
		public static class TeamBuyOrderDetailDrugInfo extends BaseModel{
			public String wholesalename;
			public int wholesaleid;
			public String drugName = ""; 
			public String drugNamePrefix = "";
			public String logo = "";
			public int amount;
			public String manufacturer = "";
			public String price = "";
			/**
			 * Starts as an empty list, so it can be looped over without a null check.
			 */
			public List<Packageinfo> packageinfo = new ArrayList<Packageinfo>();
			
			public static class Packageinfo extends BaseModel{
				public int drugAmount;
				public String drugFactoryName = "";
				public String drugName = "";
				public String drugPrice = "";
				public int wholesaleId;
				public String logo = "";
			}
		}
	}

	public static class PayInfo extends BaseModel {
		/**
		 * All payment amounts are kept as strings, so any arithmetic needs parsing first.
		 */
		public String totalPay;
		public String thirdPayIdName;
		public String thirdPartyPay;
		public String localPay;
		public String truePay;
	}

	public static class TakeOverInfo extends BaseModel {
		public String consignee;
		public String storeTitle;
		public String address;
		public String phone;
		// 资质，0 未审核，1审核中， 2 失败，3 成功
		public int gsp_certification;
	}

	public static class RefundInfo extends BaseModel {
		public String thirdPayIdName;
		public String thirdPartyPay;
		public String localPay;
	}
}
