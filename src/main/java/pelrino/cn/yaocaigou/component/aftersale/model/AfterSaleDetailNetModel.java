/*
 * Models the after-sale detail response as nested BaseModels: order info, a timeline of after-sale
 * steps, and refund details. orderInfo starts as an empty object, but afterSaleInfo and
 * refundDetailInfo start null. Check those two before use whenever a response may leave them out.
 * Most string fields default to empty strings and numbers to 0.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleDetailNetModel extends BaseModel {
	public OrderInfo orderInfo = new OrderInfo();
	/**
	 * Null until filled, unlike orderInfo, so reading afterSaleDetailList needs a null check here
	 * first.
	 */
	public AfterSaleInfo afterSaleInfo = null;
	public RefundDetailInfo refundDetailInfo = null;
	
	public static class OrderInfo extends BaseModel {
		public String buttonName = "";//menber_after_sale_list 售后列表中的 button_name 
		public String title = ""; //原售后概要
		public String providerName = "";
		public String providerLogo = "";
		public String afterSaleWeburl = "";
		public String note = "";
		public String statusNote;
		/**
		 * Int flag, 0 by default.
		 */
		public int is_im = 0;
		public String orderSn = "";
		public String drugstoreBranchName = "";
		public String drugstoreBranchAddress = "";
		public int orderId = 0;
		/**
		 * type and providerId have no initializer, so they default to 0.
		 */
		public int type; //1表示合同类订单
		public int providerId; //表示卖家id
		/**
		 * 0：待确认，1：已确认，2：已拒绝，3：再次提交，4：已发货，5：已结算，6：已取消，7：已提交申请，8：已完成确认
		 */
		public int status = 0;
		/**
		 * Defaults to false when the response has no value.
		 */
		public boolean isInvoice;
	}
	
	public static class AfterSaleInfo extends BaseModel {
		public int afterSaleId = 0;
		/**
		 * Starts as an empty list, so a present afterSaleInfo can be looped over without a null
		 * check on the list.
		 */
		public List<AfterSaleDetailItem> afterSaleDetailList = new ArrayList<AfterSaleDetailItem>();
	}
	
	public static class AfterSaleDetailItem extends BaseModel {
		public int opFrom = 0;//操作方，AfterSaleConst
		public String opTime = "";
		public String title = ""; // 售后
		public String opNote = "";
		public String providerName = ""; // 供应商名称
		public String providerLogo = ""; // 供应商LOGO
		public String reason = ""; // 操作原因/售后原因
		public String img1 = ""; //图片1
		public String img2 = ""; //图片2
		public String img3 = ""; //图片3
		public int amount = 0;//移步网络协议表升级到 V2
		public String unit = ""; //移步网络协议表升级到 V2
		public String drugName = ""; //移步网络协议表升级到 V2
		public String descpt = ""; //移步网络协议表升级到 V2
		/**
		 * Holds text only for the refund-finished, awaiting-remittance case.
		 */
		public String note = ""; //线下退款汇款产生的备注，eg:您尾号6789的银行卡可能会收到30元人民币的返款，请您注意查询 只有"已退款完毕-待汇款"时有效
	}
	
	public static class RefundDetailInfo extends BaseModel {
		/**
		 * 退款类型，1：在线支付，2：线下支付
		 */
		public String refundType = "";
		/**
		 * 实际退款的价格，移步网络协议表升级到 V2
		 */
		public double realRefund = 0;
		public String refundTime = "";
		public String refundReason = "";
		public List<RefundPayTypeItem> refundPayTypeList = new ArrayList<RefundPayTypeItem>();
		@Deprecated
		public String refundPath = "";
		/**
		 * 订单总价
		 */
		public String totalCost = "";
		/**
		 * Starts as an empty list of per-product refund lines.
		 */
		public List<WholesaleOrderAndRefundDetail> wholesaleOrderAndRefundDetail = new ArrayList<WholesaleOrderAndRefundDetail>();
		/**
		 * 订单创建时间
		 */
		public String ctime = "";
		/**
		 * 实际退款总金额
		 */
		public double refundTotalCost;
		/**
		 * 实际退款运费
		 */
		public double refundDeliverFee;
		/**
		 * 优惠券金额、零售折扣、订单折扣等
		 */
		public double discountAmount;

		/**
		 * Three time strings on one line. They start null, unlike ctime, which starts empty.
		 */
		public String refundIngTime, applyTime, completeTime;
	}
	
	public static class WholesaleOrderAndRefundDetail extends BaseModel {
		/**
		 * 商品名称
		 */
		public String drugName = "";
		/**
		 * 商品单位
		 */
		public String unit = "";
		/**
		 * 售后商品数量
		 */
		public int refundAmount = 0;
		/**
		 * 订单中商品数量
		 */
		public int orderAmount = 0;
	}
	
	public static class RefundPayTypeItem extends BaseModel {
		/**
		 * 退款方式标题，失败
		 * 还原到【订单号/支付码】
		 */
		public String refundTitle;
		/**
		 * 在线支付会有此备注
		 * 款项已原路返回（具体到账时间以各自银行/支付方为准）
		 * 已返回至原零钱
		 */
		public String refundNote;
		/**
		 * 退款金额
		 */
		public double refundAmount;

		/**
		 * 支付方式，1：支付宝，2：银联，3：微信
		 */
		@Deprecated
		public String payTypeName = "";
		/**
		 * 退款金额
		 */
		@Deprecated
		public double refundPay = 0;
		/**
		 * 是否退款到余额
		 */
		public boolean isBalance = false;
		/**
		 * 是否返优惠券
		 */
		@Deprecated
		public boolean isCoupon = false;
	}
}
