/*
 * Models the second version of the after-sale detail response. It carries order info plus
 * after-sale info holding the refunded products, one detail record and a history list. The
 * constructor sets orderInfo to an empty object and leaves afterSaleInfo null, so afterSaleInfo
 * needs a null check. Unlike the first version, the lists here are ArrayLists with no initializer,
 * so they start null.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

/**
 * 售后详情 返回的model
 *
 */
public class AfterSaleDetailNetModelV2 extends BaseModel {
    public OrderInfo orderInfo;
    public AfterSaleInfo afterSaleInfo;
    
    /**
     * Sets the same defaults the first version sets with field initializers.
     */
    public AfterSaleDetailNetModelV2(){
    	afterSaleInfo = null;
    	orderInfo = new OrderInfo();
    }
    
    public static class OrderInfo extends BaseModel {
        public String title;
        public String providerName;
        public String providerLogo;
        public String afterSaleWeburl;
        public String note;
        /**
         * An int 0 or 1 here, where the first version's RefundPayTypeItem uses a boolean
         * isBalance.
         */
        public int isBalance = 0; //是否使用余额支付, 0是未使用, 1是使用
        public int is_im;
        public String orderSn;
        public String buttonName;
        public String drugstoreBranchName;
        public String drugstoreBranchAddress;
        public int orderId = 0;
        public int status = 0; /* 0待确认 1已确认 2已拒绝 3 再次提交 4已发货 5已结算 6已取消 7 已提交申请 8 已完成确认  */
        public int type; //1表示合同类订单
        public int providerId; //表示卖家id
    }

    public static class AfterSaleInfo extends BaseModel {
        public int afterSaleId = 0;
        /**
         * Both lists start null until set, so check them before looping.
         */
        public ArrayList<RefundDrug> refundDrugs;
        public AfterSaleDetail afterSaleDetail; 
        public ArrayList<AfterSaleHistory> aftersaleHistory;
    }
    
    public static class RefundDrug extends BaseModel{
    	public String drugName;
    	public int purchaseAmount;
    	public int refundAmount = 0; //此字段不能为空
        public int wholesaleId = 0; //wholesale_id
        public String unit; //单位
    }
    
    public static class AfterSaleHistory extends BaseModel{
    	/**
    	 * Uses the AfterSaleConst op_from codes, not FeedbackMsgModel.OperaFrom.
    	 */
    	public int opFrom; //0:买家 1:卖家 2:客服
    	public String opTime;
    	public String opNote;
    	public String title;
    	public String providerName;
    	public String img1;
    	public String img2;
    	public String img3;
    	public String logisticsNo; //物流单号
    }
    
    public static class AfterSaleDetail extends BaseModel{
    	/**
    	 * Raw time value with applyTimeStr as its text form. finishTime pairs with finishTimeStr
    	 * the same way.
    	 */
    	public long applyTime; // 申请时间
    	public String applyTimeStr;
    	/**
    	 * Check for -1 before formatting or comparing this as a time.
    	 */
    	public long finishTime; // -1表示未完成,时间戳
    	public String finishTimeStr;
    	public double totalCost; //订单总价
    	/**
    	 * Amount owed after discount, while refundCost is what was actually refunded; the two can
    	 * differ.
    	 */
    	public double discountCost; //折扣后应退款金额（退款+优惠券）
		public double refundCost; //实际退款
		public String refundType; //退款方式
    	public String drugName; // 商品名称
    	public int refundAmount; // 售后数量
    	public String unit; // 单位
    	
    	/**
    	 * Count applied for, kept apart from refundAmount above.
    	 */
    	public int amount = 0; //申请件数
        public String descpt; //描述
        public String reason = ""; //退款原因
        public String img1 = ""; //图片1
        public String img2 = ""; //图片2
        public String img3 = ""; //图片3
    }
}
