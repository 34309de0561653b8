/*
 * Holds shared crowdfunding constants: order submission states, campaign type codes, a page size,
 * broadcast action names with display and hidden values, investment types and investor auth flags.
 */
package pelrino.cn.crowdfunding;

public class CrowdFundingConst {

	/**
	 * 提交订单正常
	 */
	public static final int SUBMIT_ORDER_NORMAL = 0;
	/**
	 * 提交订单未完成
	 */
	public static final int SUBMIT_ORDER_UNCOMPLETED = 1;	
	
	/**
	 * These type codes are strings rather than ints, so they must be compared with equals.
	 */
	public static final String TYPE_GOING = "0";
	public static final String TYPE_CLOSING = "1";
	public static final String TYPE_DONE = "2";
	/**
	 * Unlike the other constants this one is not final, so it can be reassigned at runtime.
	 */
	public static int MYCROWD_PAGE_SIZE = 5;
	
	public static final String ACTION_DISPLAY = "display";
	public static final String ACTION_HIDDEN = "hidden";
	public static final String INTENT_ACTION = "android.intent.action.MY_CROWDFUNDING_DISPLAY_HIDDEN";
	
	/*
	 * 投资类型,普通下单等
	 * */
	public static final int INVESTMENT_TYPE_BUY_GOODS = 0;
	public static final int INVESTMENT_TYPE_INVEST  = 1;
	public static final int INVESTMENT_TYPE_NO_SELECTION  = 2;
	
	/*
	 * 投资人是否认证
	 * */
	public static final int INVESTMENT_IS_AUTH = 0;
	public static final int INVESTMENT_NOT_AUTH = 1;

	
	public static final String ACTION_REFRESH = "android.intent.action.MY_CROWDFUNDING_REFRESH";
	
	
}
