/*
 * Extends the base payment-id request with order message, delivery, document and discount fields,
 * plus nested types for grouped wholesale items, customer contact, cash-back use and identity.
 * Every top-level string and list declared here starts non-null, and customerInfo starts as an
 * empty CustomerInfo, so callers can fill them directly; only identityInfo starts null.
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

import java.util.ArrayList;
import java.util.List;

public class YCGGetPaymentIdReqModel extends BaseGetPaymentIdReqModel {
	// getPaymentId中添加下边不同的参数
	public String message = "";
	public String requirement = "";
	public boolean isUseBalance = false;
	public int takeoverid = 0;
	public CustomerInfo customerInfo = new CustomerInfo();
	public String providerDoc = "";
	public String drugDoc = "";
	public String drugReport = "";

	// 需要传递的订单支付参数
	public String orderPayParams = "";
	/**
	 * wholeSaleOrderList keeps the items as one flat list, while providerWholeSaleOrderList groups
	 * them per provider along with that provider's coupon, month-pay and delivery values.
	 */
	public List<WholeSaleOrderItem> wholeSaleOrderList = new ArrayList<>();// 整合的需要发送的订单列表，
	public List<ProviderWholeSaleOrderItem> providerWholeSaleOrderList = new ArrayList<>();// 分组的需要发送的订单列表
	public List<Integer> couponIdList = new ArrayList<>();// 优惠券id列表
	public List<Integer> specialCouponIdList = new ArrayList<>();// 特殊优惠券id列表
	public List<IsCashBackPay> providerCashBackPayList = new ArrayList<>(); // 是否使用返现余额

	public static class WholeSaleOrderItem extends BaseModel {
		public String wholeSaleId;// 需要支付的药ID
		/**
		 * Both the id and the amount are strings, not numbers.
		 */
		public String amount;// 需要支付的数量
	}

	public static class ProviderWholeSaleOrderItem extends BaseModel {
		public String providerId = "";
		public String providerCouponId = ""; // 店铺优惠券id
		public List<WholeSaleOrderItem> wholeSaleOrderList = new ArrayList<>();
		public List<String> wholeSaleIds = new ArrayList<>();// 药ids（非json）
		public double originalPrice; // 原价
		public boolean isUseMonthPay; // 是否使用月结
		public double monthPayPrice; // 月结金额
		public double providerDeliverFee;//  厂家配送费
		public String providerDoc = "";
		public String message = "";
		public String drugDoc = "";
		public String drugReport = "";
	}

	public static class CustomerInfo extends BaseModel {
		public String address = "";
		public String customerName = "";
		public String phone = "";
		public String postcode = ""; // 邮政编码
	}

	public static class IsCashBackPay extends BaseModel {
		public int providerId;
		public int canUseCashBackBalance;
	}

	public static class IdentityInfo extends BaseModel {
		public String identityName;
		public String identity;

		/**
		 * The no-arg constructor leaves both fields null; BaseWebHelper.sendPostWithTranslate can
		 * build list items only through such a constructor.
		 */
		public IdentityInfo() {
		}

		public IdentityInfo(String _identityName, String _identity) {
			identityName = _identityName;
			identity = _identity;
		}
	}

	public IdentityInfo identityInfo;
}
