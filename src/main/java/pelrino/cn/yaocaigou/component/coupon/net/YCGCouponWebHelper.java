/*
 * Exposes the coupon endpoints as static methods, with no state shared between calls. Each method
 * builds a BaseReqParamNetMap of parameters and then posts it through a new BaseWebHelper. The
 * response class is passed along, so the callback receives that model type. Methods in the
 * coupon_host group rewrite the URL host when DevModeManager.isDefault() is true. The
 * group-receive and share methods post to their HttpConfig URL unchanged.
 */
package pelrino.cn.yaocaigou.component.coupon.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.GrabCouponResultModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.model.ShareCouponResultModel;

/**
 * coupon_host 的 helper
 */
public class YCGCouponWebHelper extends BaseWebHelper {

    // couponClaimCenter host === ================================
    /**
     * 领券中心 全部，品类，新人专享 列表数据
     * @param callback IModelResultListener
     */
    public static void getAllTabCouponList(IModelResultListener<CouponCenterModel> callback){
        // Requests the first page (0) with 9 selected coupons and 1 strong-push group.
        // getSelectedProviderCouponList uses the same sizes for later pages, so change both
        // together.
        Map<String,Object> params = new BaseReqParamNetMap();
        // 全部优惠券列表
        params.put("selectedCouponPageNo", 0);
        params.put("selectedCouponPageSize", 9);

        // 平台精选
        params.put("strongPushPageNo", 0);
        params.put("strongPushPageSize", 1);
        String url = HttpConfig.URL_getAllTabCouponList;
        // In default mode, every HttpConfig.DoMain occurrence is removed and the result is
        // prefixed with AppDomain.getDomain(6). For example, DoMain + "/coupon/x" becomes
        // getDomain(6) + "/coupon/x". A URL without DoMain only gains the prefix.
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }

        // A fresh helper is created for each request, and the parsed CouponCenterModel or the
        // error goes to callback.
        new BaseWebHelper().sendPostWithTranslate(CouponCenterModel.class, url, params, callback);
    }

    /**
     * 热销专享
     * @param callback IModelResultListener
     */
    public static void getHotCoupons (IModelResultListener<CouponCenterModel> callback) {
        // Hot, first-order, recommended and variety lists all delegate here and differ only in the
        // URL. Each of them sends just userId.
        getCouponByType(HttpConfig.URL_getHotCouponList, callback);
    }

    /**
     * 首单/新人专享
     * @param callback IModelResultListener
     */
    public static void getFirstOrder(IModelResultListener<CouponCenterModel> callback) {
        getCouponByType(HttpConfig.URL_getFirstOrderCouponList, callback);
    }

    /**
     * 推荐
     * @param callback IModelResultListener
     */
    public static void getRecommendedCouponList(IModelResultListener<CouponCenterModel> callback) {
        getCouponByType(HttpConfig.URL_getRecommendedCouponList, callback);
    }

    /**
     * 品类专享
     *
     * @param callback IModelResultListener
     */
    public static void getVatietyCouponList(IModelResultListener<CouponCenterModel> callback) {
        getCouponByType(HttpConfig.URL_getVatietyCouponList, callback);
    }

    /**
     * 领券中心全部优惠券项 三级页面 数据
     *
     * @param url url
     */
    public static void getCouponByType(String url, IModelResultListener<CouponCenterModel> callback) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // Sends the current user id, so the server returns the lists for that user.
        params.put("userId", YSBUserManager.getUserID());

        // Only the local url parameter is reassigned, so the caller's string is unaffected.
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }
        new BaseWebHelper().sendPostWithTranslate(CouponCenterModel.class, url, params, callback);
    }

    /**
     * 限时抢券
     * @param grabCouponId
     * @param tao_yhqxxid
     * @param callback
     */
    public static void userGrabCoupon(int grabCouponId, int tao_yhqxxid, IModelResultListener<GrabCouponResultModel> callback) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // The wire names differ from the parameter names: grabCouponId is sent as couponGrabId,
        // and tao_yhqxxid is sent as couponTypeId.
        params.put("couponGrabId", grabCouponId);
        params.put("couponTypeId", tao_yhqxxid);

        String url = HttpConfig.URL_userGrabCoupon;
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }

        new BaseWebHelper().sendPostWithTranslate(GrabCouponResultModel.class, url, params, callback);
    }

    /**
     * 商家优惠券列表
     * @param callback IModelResultListener
     */
    public static void getProviderCouponList(IModelResultListener<CouponCenterModel> callback) {
        // Sends only the base parameters, with no paging or user fields.
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        String url = HttpConfig.URL_getProviderCouponList;
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }
        new BaseWebHelper().sendPostWithTranslate(CouponCenterModel.class, url, params, callback);
    }

    /**
     * 精选优选分页
     * @param displayedProviderIds 已展示的商家id
     * @param pageNo 当前页
     * @param callback IModelResultListener
     */
    public static void getSelectedProviderCouponList(int[] displayedProviderIds, int pageNo, IModelResultListener<CouponCenterModel> callback) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // pageNo is sent as given. strongPushPageNo is not sent, unlike in getAllTabCouponList, so
        // only the page size accompanies it.
        params.put("selectedCouponPageNo", pageNo);
        params.put("selectedCouponPageSize", 9);
        params.put("strongPushPageSize", 1);
        // The array is placed in the map as-is, and its wire form is left to the map and the post
        // helper. It lists providers the screen has already shown.
        params.put("displayedProviderIds", displayedProviderIds);
        String url = HttpConfig.URL_getSelectedProviderCouponList;
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }
        new BaseWebHelper().sendPostWithTranslate(CouponCenterModel.class, url, params, callback);
    }


    // 不是 coupon_host ==============================================
    /**
     * 一键领取 优惠券
     * @param couponTypeGroupId 优惠券组id
     * @param callback IModelResultListener
     */
    public static void receiveAllGroupCoupons(int couponTypeGroupId, IModelResultListener<ReceiveAllGroupCouponsModel> callback) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("couponTypeGroupId",couponTypeGroupId);
        // Skips the host rewrite, so this posts to the configured URL even when
        // DevModeManager.isDefault() is true.
        new BaseWebHelper().sendPostWithTranslate(ReceiveAllGroupCouponsModel.class, HttpConfig.URL_receiveAllGroupCoupons, params, callback);
    }


    // add for share ================================
    /**
     * 根据优惠券组id获取优惠券转发至朋友圈所需要的固定模板
     *
     */
    public static void getCouponGroupForwardURL(String itemId,IModelResultListener<ShareUrlModel> callback) {
        BaseReqParamNetMap ysbAndroidBody;
        // The body holds the single itemId pair. The response is mapped to ShareUrlModel from the
        // share library, not to GetCouponGroupForwardURLModel.
        ysbAndroidBody = StringUtils.pairToParams("itemId",itemId);
        new BaseWebHelper().sendPostWithTranslate(ShareUrlModel.class, HttpConfig.URL_getCouponGroupForwardURL, ysbAndroidBody,callback);
    }

    /**
     * 领取分享的优惠券组。该请求用户可以重复请求
     * 注意：领取成功或者该券组已经被全部领取完毕  优惠券列表接口均不会再给该领取过的用户展示。
     * 只会给相应的消息提示 message
     * @param itemId
     * @param callback
     */
    public static void claimShareGroupCoupons(String itemId,IModelResultListener<ShareCouponResultModel> callback){
        BaseReqParamNetMap ysbAndroidBody;
        // pairsToParams takes alternating key and value arguments, here two pairs including
        // itemId. The result arrives as a ShareCouponResultModel carrying status and message.
        ysbAndroidBody = StringUtils.pairsToParams("authcode","123456", "itemId",itemId);
        new BaseWebHelper().sendPostWithTranslate(ShareCouponResultModel.class, HttpConfig.URL_claimShareGroupCoupons, ysbAndroidBody,callback);

    }
}
