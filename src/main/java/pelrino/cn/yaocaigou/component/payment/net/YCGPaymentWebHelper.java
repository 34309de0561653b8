/*
 * Static entry points for payment-related POST requests. Each one builds a parameter map keyed by
 * an order identifier. It hands that map, a result model class and an endpoint from HttpConfig to
 * a fresh BaseWebHelper's sendPostWithTranslate, which reports back through the given listener.
 * Nothing is shared between calls.
 */
package pelrino.cn.yaocaigou.component.payment.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.initaccount.model.ProviderOpenAcctTipModel;
import pelrino.cn.yaocaigou.component.payment.model.RecommendWholesalesModel;
import pelrino.cn.yaocaigou.component.payment.model.SendCouponModel;

public class YCGPaymentWebHelper extends BaseWebHelper {
	/**
	 * 获取订单供应商的开户提示信息
	 */
	public static void getOrderProviderTipsForOpenAcct(String orderSn, IModelResultListener<ProviderOpenAcctTipModel> listener) {
		// The tip request is keyed by the order serial string, while the other two requests are
		// keyed by the integer order id.
		BaseReqParamNetMap reqParam = StringUtils.paramMap("orderSn", orderSn);
		new BaseWebHelper().sendPostWithTranslate(
				ProviderOpenAcctTipModel.class,
				HttpConfig.URL_getOrderProviderTipsForOpenAcct,
				reqParam, listener);
	}


	public static void sendCouponAfterPay(int orderId,IModelResultListener<SendCouponModel> listener) {
		// Built as BaseReqParamNetMap, as in the tip request, but held through its HashMap type so
		// the id can be put directly.
		HashMap<String, Object> params = new BaseReqParamNetMap();
		params.put("orderId", orderId);
		new BaseWebHelper().sendPostWithTranslate(
				SendCouponModel.class,
				HttpConfig.URL_sendCouponAfterPay,
				params,
				listener
		);
	}

	public static void getRecommendWholesalesByOrderId(int orderId ,IModelResultListener<RecommendWholesalesModel> listener) {
		HashMap<String, Object> params = new BaseReqParamNetMap();
		params.put("orderId", orderId);
		new BaseWebHelper().sendPostWithTranslate(
				RecommendWholesalesModel.class,
				HttpConfig.URL_getRecommendWholesalesByOrderId,
				params,
				listener
		);
	}
}
