package pelrino.cn.yaocaigou.utiltools;

/**
 * 批发商相关util
 */
public class WholesalesUtil {

	/**
	 * 批发商首次优惠服务状态量
	 */

	// 优惠服务正常，倒计时正常
	public static final int PREFERENCE_STATE_GOING = 0;

	// 优惠服务即将开始
	public static final int PREFERENCE_STATE_START = 1;

	// 优惠服务结束
	public static final int PREFERENCE_STATE_END = 2;

	// 优惠服务结束,提示信息为空
	public static final int PREFERENCE_STATE_SACK = 3;

}
