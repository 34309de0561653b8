/*
 * Sends coupon analytics events: each method puts its arguments into a SensorEvent as named
 * properties, fixes a category and action string, and hands the built event to the shared
 * YsbTrackerManager.mInstance.
 */
package pelrino.cn.yaocaigou.component.coupon;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

/**
 * Description:领券相关埋点工具
 */
public class CouponTrackerHelper {

    /**
     * These are text labels for coupon areas of a page; keeping them as constants keeps the
     * wording identical wherever they are used.
     */
    public static final String COUPON_DEFAULT = "平台券区域";
    public static final String COUPON_SELECT = "精选店铺券区域";
    public static final String COUPON_FIRST = "首单券区域";
    public static final String COUPON_PROMOTE = "推荐店铺券区域";

    /**
     * Records a tap on the new coupon center home. clickNum is sent plus one, so 0 is reported as
     * 1, whereas the two methods below send clickNum unchanged.
     */
    public static void newCouponCenterHome(int couponGroupId,String pageLocation,boolean isSpeRecommend,int clickNum){
        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                .addProperties("couponGroupId", couponGroupId)
                .addProperties("pageLocation", pageLocation)
                .addProperties("isSpeRecommend", isSpeRecommend)
                .addProperties("clickNum", clickNum + 1)
                .setCategory("newCouponCenterHome")
                .setAction("新领券中心首页")
                .build());
    }

    /**
     * 领券包埋点
     */
    public static void trackerGroupCoupon(int couponGroupId,String receiveChannel,int clickNum){
        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                .addProperties("couponGroupId", couponGroupId)
                .addProperties("receiveChannel", receiveChannel)
                .addProperties("clickNum", clickNum)
                .setCategory("couponGroupCollect")
                .setAction("领券包")
                .build());
    }

    /**
     * 领单张券埋点
     */
    public static void trackerSingleCoupon(int couponId,String receiveChannel,int clickNum){
        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                .addProperties("couponId", couponId)
                .addProperties("receiveChannel", receiveChannel)
                .addProperties("clickNum", clickNum)
                .setCategory("couponCollect")
                .setAction("领单张券")
                .build());
    }

}
