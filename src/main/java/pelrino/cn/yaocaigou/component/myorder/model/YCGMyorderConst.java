/*
 * Shared integer and string constants for order status codes, after-sales states, sale types and
 * activity types, plus a refresh action key.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

public class YCGMyorderConst {
	//订单状态 0 forpay 1 forcheckup 2 done
	public static final int MYORDER_STATUS_TOPAY = 0;
	public static final int MYORDER_STATUS_CONFIRM = 1;
	public static final int MYORDER_STATUS_DONE = 2;
	/**
	 * Cancel (9) and refund (99) sit outside the 0 to 2 range of the main flow statuses.
	 */
	public static final int MYORDER_STATUS_CANCEL = 9;
	public static final int MYORDER_STATUS_REFUND = 99;

    /**
     * These after-sales states are strings, unlike the integer order statuses above, so compare
     * them with equals.
     */
    public static final String MYORDER_STATUS_REFUND_ING = "2";//售后处理中的单
    public static final String MYORDER_STATUS_REFUND_FINISHED = "3";//售后申请已经处理完毕的单

	public static final int MYORDER_SALE_TYPE_single = 1;
	public static final int MYORDER_SALE_TYPE_package = 2;
	public static final int ACTIVITY_TYPE_CASHBACK = 0;
	public static final int ACTIVITY_TYPE_ONEPRICE = 1;
	public static final int ACTIVITY_TYPE_LIMITSALE = 2;
	public static final int ACTIVITY_TYPE_GROUP = 7;
	public static final int ACTIVITY_TYPE_BATCH_PURCHASE = 8;
	/**
	 * The only negative activity type here, so it cannot be mistaken for the non-negative codes
	 * above.
	 */
	public static final int ACTIVITY_TYPE_DATE = -10;

    public static final String ACTION_REFRESH = "action_refresh"; //订单列表刷新
}
