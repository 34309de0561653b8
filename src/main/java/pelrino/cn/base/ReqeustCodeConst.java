/*
 * Declares integer codes that other code compares to tell which destination follows a login or
 * which requirement applies; the class has only constants, no state or methods.
 */
package pelrino.cn.base;

/**
 * 跳转登陆请求码常量类
 */

public final class ReqeustCodeConst {
	/**
	 * The login follow-up codes run consecutively from 1001 to 1008.
	 */
	public static final int REQUEST_LOGIN_TO_PC = 1001;// 登陆后到批发城
	public static final int REQUEST_LOGIN_TO_YZG = 1002;// 登陆后到医总管
	public static final int REQUEST_LOGIN_TO_YCG = 1003;// 登陆后到药采购
	public static final int REQUEST_LOGIN_TO_YXX = 1004;// 登陆后到药学相
	public static final int REQUEST_LOGIN_TO_OOS = 1005;// 登陆后到其它外部供应商
	public static final int REQUEST_LOGIN_TO_CM_MARKET = 1006;//登陆后到万里马市场
	public static final int REQUEST_LOGIN_TO_YRx = 1007;// 登陆后到医睿学
	public static final int REQUEST_VERIFY_TO_LOGIN = 1008;// 验证登陆
	/**
	 * This code sits in the 9000 range, unlike the other login follow-ups.
	 */
	public static final int REQUEST_LOGIN_TO_YXX_EDU = 9009;//登陆后到药学相的的药学教育
	
	public static final int REQUEST_CLEAR_SHOPPING = 9011;  //订单确认页→我的购物车
	public static final int REQUEST_COUPON_RELATED_ACTIVITY = 9010;// 优惠券相关
	public static final int REQUEST_INVALID_LIST = 9012;
	
	/**
	 * The requirement codes share the 9000 range with the codes above, and every value in the
	 * class is distinct, so a code maps back to exactly one constant.
	 */
	public static final int REQUIRE_LOGIN   = 9001;           // 需要登陆后
	public static final int REQUIRE_SEARCH  = 9002;           // 需要显示搜索框
	public static final int REQUIRE_COUPON  = 9003;           // 需要显示优惠券
	public static final int REQUIRE_BUSINESS_STORE = 9004;    // 需要添加经营品种
	public static final int REQUIRE_DETAIL  = 9005;           // 需要到品详页
	public static final int REQUIRE_SELF_DETAIL = 9006;
	public static final int REQUIRE_ADD_STORE = 9008;    //需要添加人工品库

}
