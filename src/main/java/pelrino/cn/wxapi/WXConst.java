/*
 * Holds the broadcast action string used to deliver WeChat share results.
 */
package pelrino.cn.wxapi;

public class WXConst {
    /**
     * 微信分享结果的广播
     */
    public static final String ACTION_SHARE_RESULT = "action_wechat_share";
}
