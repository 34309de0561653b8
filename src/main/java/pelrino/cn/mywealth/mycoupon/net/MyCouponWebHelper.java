/*
 * Builds the request that deletes one coupon type for a store and hands the caller's listener to
 * the sending helper.
 */
package pelrino.cn.mywealth.mycoupon.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 * 优惠券
 */
public class MyCouponWebHelper extends BaseWebHelper{
	/**
	 * 删除优惠券
	 * @param couponTypeId
	 * @param couponStoreId
	 * @param listener
	 */
	public static void deleteCoupon(String couponTypeId , int couponStoreId , IModelResultListener listener){
		Map<String, Object> reqParamMap = new BaseReqParamNetMap();
		// The id is parsed before anything is sent, so a null or non-numeric value throws
		// NumberFormatException and no request goes out; "12" becomes the one-element array [12].
		int[] couponTypeIds = {Integer.parseInt(couponTypeId)};
		reqParamMap.put("couponStoreId" , couponStoreId);
		reqParamMap.put("couponTypeIds" , couponTypeIds);
		new MyCouponWebHelper().sendPostWithTranslate(null, HttpConfig.URL_mycoupon_delte, reqParamMap, listener);
	}

}
