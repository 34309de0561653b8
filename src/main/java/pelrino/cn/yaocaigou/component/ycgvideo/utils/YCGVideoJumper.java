/*
 * Sends a tap on video content to a screen picked by the integer jumpType. content carries the
 * argument for that type: a web address, a course argument, or a numeric id written as text. jump
 * is one switch statement. Type 0 and any value without a case do nothing, and tagName is read
 * only by the custom search case. The constants are not in numeric order, and their values do not
 * run in sequence.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.mjpromotion.MJManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaoxuexi_new.YaoXueXiManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;

/**
 * 类描述：逛视频跳转，统一封装管理
 */

public class YCGVideoJumper {
    /**0:视频内部跳转 */
    public static final int YCG_VIDEO_JUMPER_STAY = 0;

    /**1:正常url */
    public static final int YCG_VIDEO_JUMPER_URL = 1;

    /**22: 满减促销 */
    public static final int YCG_VIDEO_DISCOUNT_CUTOFF = 22;

    /**5: 药学习课程播放*/
    public static final int YCG_VIDEO_JUMPER_YXX_COURSE = 5;

    /**6: 自定义搜索 */
    public static final int YCG_VIDEO_JUMPER_CUSTOM_SEARCH = 6;

    /**7: 跳转到药学习 */
    public static final int YCG_VIDEO_JUMPER_YXX_HOME = 7;

    /**8: 跳转到采荟城 */
    public static final int YCG_VIDEO_JUMPER_CM_HOME = 8;

    /**10: 领券中心 */
    public static final int YCG_VIDEO_JUMPER_COUPON_CENTER = 10;

    /**14: 跳转到GloGo */
    public static final int YCG_VIDEO_JUMPER_GLOGO = 14;

    /** 拼团首页 */
    public static final int YCG_VIDEO_GROUPON = 24;

    /**25: 跳转拼团详情 */
    public static final int YCG_VIDEO_GROUPON_DETAIL = 25;

    /**
     * 按跳转类型跳转
     */
    public static void jump(Context context, int jumpType, String content, @Nullable String tagName){
        // For example, jumpType 25 with content "123" opens groupon product detail 123, while
        // jumpType 22, 7, 8, 10, 14 or 24 ignores content entirely.
        switch (jumpType){
            case YCG_VIDEO_JUMPER_STAY:
                break;
            case YCG_VIDEO_JUMPER_URL:
                WebViewManager.enterWebView(context, content);
                break;
            case YCG_VIDEO_JUMPER_YXX_COURSE:
                YXXVideoManager.enterCoursePlayer(context, content);
                break;
            case YCG_VIDEO_JUMPER_CUSTOM_SEARCH:
                // Non-numeric content such as "abc" makes parseInt throw. Because the catch takes
                // any Exception, that failure, or one from enterLabelDetail, is printed and the
                // tap simply does nothing. tagName may be null and is copied as it is.
                try {
                    YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
                    labelParamModel.label = new Label();
                    labelParamModel.label.tagId = Integer.parseInt(content);
                    labelParamModel.label.tagName = tagName;
                    YCGManager.enterLabelDetail(context, labelParamModel);
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case YCG_VIDEO_JUMPER_YXX_HOME:
                YaoXueXiManager.enterYaoXueXiActivity(context);
                break;
            case YCG_VIDEO_JUMPER_CM_HOME:
                CMMarketManager.enterCmMarketActivity(context);
                break;
            case YCG_VIDEO_JUMPER_COUPON_CENTER:
                YCGCouponManager.enterYCGCouponCenter(context);
                break;
            case YCG_VIDEO_JUMPER_GLOGO:
                GloGoManager.enterGloGo(context);
                break;
            case YCG_VIDEO_GROUPON:
                YCGGrouponManager.enterGrouponActivity(context);
                break;
            case YCG_VIDEO_GROUPON_DETAIL:
                // Same pattern as the search case: if content is not a whole number, the exception
                // is printed and no screen opens.
                try {
                    YCGGrouponManager.enterProductDetailActivity(context, Integer.parseInt(content));
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case YCG_VIDEO_DISCOUNT_CUTOFF:
                MJManager.enterMJPromotionActivity(context);
                break;

            // Values with no case, such as 2, 3, 4 or 9, land here and are ignored just like STAY.
            default:
        }
    }
}
