/*
 * Groups the int codes used by after-sale screens: the summary button state, who acted on a detail
 * entry, the detail status, and the tab of the user's after-sale list.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

/**
 * Final and holds only static constants, so it serves purely as a namespace.
 */
public final class AfterSaleConst {
	
	//售后概要“button_state”
	public final static int AFTERSALE_BUTTON_STATE_NONE = 0;//不显示
	public final static int AFTERSALE_BUTTON_STATE_APPLY = 1;//申请售后
	public final static int AFTERSALE_BUTTON_STATE_DETAIL = 2;//售后详情
	
	//售后详情“op_from”
	public final static int AFTERSALE_OPFROM_USER = 0;//买家操作
	public final static int AFTERSALE_OPFROM_PROVIDER = 1;//卖家操作
	public final static int AFTERSALE_OPFROM_YSBSERVICE = 2;//客服操作
	
	//售后详情“status”
	public final static int AFTERSALE_STATE_audit = 0;//已申请售后，审核中
	public final static int AFTERSALE_STATE_WAIT_RETURN = 1;//已审核，待寄回/上门拒收
	public final static int AFTERSALE_STATE_Refunding = 2;//已分批退款中
	public final static int AFTERSALE_STATE_Refunded = 3;//已退款完毕
	public final static int AFTERSALE_STATE_Refund_OFFLINE = 4;//已退款完毕/已结算
	public final static int AFTERSALE_STATE_replace = 5;//已寄回,替换换货中
	public final static int AFTERSALE_STATE_REJECT = 6;//被拒绝
	public final static int AFTERSALE_STATE_CANCLE = 7; // 已取消
	
	public final static int AFTERSALE_STATE_RETURN = 8;//退货中
	public final static int AFTERSALE_STATE_RECEIVED_BY_STORE = 9;// 门店已收货
	public final static int AFTERSALE_STATE_INVOICE_WAIT_REFUND = 10;// 合同等票据待退款
	public final static int AFTERSALE_STATE_INVOICE_REFUNDED = 11;// 合同等票据已退款
	public final static int AFTERSALE_STATE_INVOICE_COMPLETE = 12;// 合同等票据完成
	
	
	//我的售后列表类型tab
	public final static int MYAFTERSALE_STATE_refund = 0;//退款中
	public final static int MYAFTERSALE_STATE_processing = 1;//售后中
	public final static int MYAFTERSALE_STATE_finish = 2;//完成
	
}
