/*
 * Static request helpers for the business store: provider tags, unclaimed coupon lists, the video
 * zone title and coupon claiming. Each method builds a parameter map. It then posts the map
 * through a fresh BaseWebHelper's sendPostWithTranslate, together with the response model class,
 * an endpoint from HttpConfig and the caller's listener, which gets the result. No state is kept
 * between calls, so the methods can be called in any order.
 */
package pelrino.cn.yaocaigou.component.businessstore.net;

import com.eltetor.web.IModelResultListener;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.businessstore.model.GetProviderInfoModel;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.model.UserClaimCouponNetModel;

public class BusinessStoreWebHelper extends BaseWebHelper {
    /**
     * 获取供应商标签信息
     *
     * @param providerId 供应商ID
     */
    public static void getProviderInfo(int providerId, IModelResultListener<GetProviderInfoModel> l) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        params.put("providerId", providerId);
        new BaseWebHelper().sendPostWithTranslate(GetProviderInfoModel.class, HttpConfig.URL_getProviderLableInfo, params, l);
    }

    /**
     * 获取未领取的优惠券列表
     *
     * @param couponTypeGroupIds 优惠券分组ID
     * @param l 回调
     */
    public static void getUnclaimedCouponsList(List<Integer> couponTypeGroupIds, IModelResultListener<GetUnclaimedCouponsNetModel> l) {
        // Builds the map from one key and the whole id list through StringUtils.buildParams,
        // instead of putting values one by one.
        BaseReqParamNetMap params = StringUtils.buildParams("couponTypeGroupIds", couponTypeGroupIds);
        new BaseWebHelper().sendPostWithTranslate(GetUnclaimedCouponsNetModel.class, HttpConfig.URL_getUnclaimedCouponsList, params, l);
    }

    /**
     * 获取供应商、分销供应商与平台的未领取优惠券列表
     *
     * @param supplierId 供应商 ID
     * @param plateformCouponTypeGroupIds 平台优惠券分组 ID
     * @param distributorProviderIds 分销供应商 ID
     * @param l  回调
     */
    public static void getUnclaimedCouponsListV4(int supplierId, List<Integer> plateformCouponTypeGroupIds,
                                                 List<Integer> distributorProviderIds, IModelResultListener<GetUnclaimedCouponsNetModel> l) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        // The supplierId argument is sent under the providerId key, and both id lists are put in
        // as lists.
        params.put("providerId", supplierId);
        params.put("distributorProviderIds", distributorProviderIds);
        params.put("plateformCouponTypeGroupIds", plateformCouponTypeGroupIds);
        new BaseWebHelper().sendPostWithTranslate(GetUnclaimedCouponsNetModel.class, HttpConfig.URL_getUnclaimedCouponsListV4, params, l);
    }

    /**
     * 获取商家视频专区标题
     * @param supplierId 供应商 ID
     * @param l  回调
     */
    public static void getVideoZoneTitle(int supplierId, IModelResultListener l) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        params.put("providerId", supplierId);
        // Passes null instead of a model class, and the listener is raw, so the caller receives
        // the result untyped.
        new BaseWebHelper().sendPostWithTranslate(null, HttpConfig.URL_getVideoZoneTitle, params, l);
    }

    /**
     * 领取招商优惠券
     */
    public static void userClaimWholesaleCoupon(int couponTypeId, int couponTypeGroupId, IModelResultListener<UserClaimCouponNetModel> l) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        params.put("couponTypeId", couponTypeId);
        params.put("couponTypeGroupId", couponTypeGroupId);
        // Sends both the coupon type id and its group id; the typed response holds the remaining
        // claimable count.
        new BaseWebHelper().sendPostWithTranslate(UserClaimCouponNetModel.class, HttpConfig.URL_userClaimWholesaleCoupon, params, l);
    }
}
