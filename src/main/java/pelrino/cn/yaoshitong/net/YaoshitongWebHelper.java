/*
 * Wraps the chat, order, provider and Q&A endpoints as static calls: each method fills a new
 * BaseReqParamNetMap with its id and paging values, creates a fresh helper and posts the map
 * through sendPostWithTranslate to one HttpConfig URL. The model class passed alongside tells the
 * base helper which type to parse the response into before the caller's listener receives it. No
 * state is kept between calls, so they may be issued in any order.
 */
package pelrino.cn.yaoshitong.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoshitong.model.InteractListModel;
import pelrino.cn.yaoshitong.model.OrderConsultModel;
import pelrino.cn.yaoshitong.model.OrderDetailListModel;
import pelrino.cn.yaoshitong.model.OrderDetailModel;
import pelrino.cn.yaoshitong.model.ProviderInfoNetModel;
import pelrino.cn.yaoshitong.model.ProviderQuestionListModel;
import pelrino.cn.yaoshitong.model.ReceiveOrderMsg;

public class YaoshitongWebHelper extends BaseWebHelper {
	/**
	 * 说明：获取聊天记录
	 */
	public static void getInteractList(long providerId, IModelResultListener<InteractListModel> listener){
		Map<String, Object> reqMap = new BaseReqParamNetMap();

		reqMap.put("providerId", providerId);

		YaoshitongWebHelper web = new YaoshitongWebHelper();
		web.sendPostWithTranslate(InteractListModel.class, HttpConfig.URL_getInteractList, reqMap, listener);
	}
	/**
	 * 说明：订单详情页
	 */
	public static void getOrderDetail(int orderId, IModelResultListener<OrderDetailModel> listener){
		Map<String, Object> reqMap = new BaseReqParamNetMap();

		reqMap.put("orderId", orderId);
		YaoshitongWebHelper web = new YaoshitongWebHelper();
		web.sendPostWithTranslate(OrderDetailModel.class, HttpConfig.URL_OrderDetail, reqMap, listener);
	}
	/**
	 * 说明：咨询页面：进行中、已结束列表
	 */
	public static void getOrderDetails(long providerId, int type, int page, int pageSize, IModelResultListener<OrderDetailListModel> listener){
		Map<String, Object> reqMap = new BaseReqParamNetMap();
		reqMap.put("providerId", providerId);
		reqMap.put("type", type);
		reqMap.put("page", page);
		reqMap.put("pageSize", pageSize);

		YaoshitongWebHelper web = new YaoshitongWebHelper();
		web.sendPostWithTranslate(OrderDetailListModel.class, HttpConfig.URL_getOrderDetails, reqMap, listener);
	}
	/**
	 * 说明：获取药师通订单详情
	 */
	public static void getOrderDetailsMsg(int orderId, IModelResultListener<ReceiveOrderMsg> listener){
		HashMap<String, Object> reqMap = new BaseReqParamNetMap();
		reqMap.put("orderId", orderId);
		YaoshitongWebHelper baseWebOrder = new YaoshitongWebHelper();
		baseWebOrder.sendPostWithTranslate(ReceiveOrderMsg.class,HttpConfig.URL_getOrderDetail, reqMap, listener);
	}
	/**
	 * 说明：获取已咨询订单列表
	 */
	public static void getOrderList(long providerId, int page, int pageSize, IModelResultListener<OrderConsultModel> listener){
		HashMap<String, Object> reqMap = new BaseReqParamNetMap();
		reqMap.put("providerId", providerId);
		// Page values go out as strings, the size key is the lowercase pagesize rather than
		// getOrderDetails' pageSize, and the endpoint is URL_orderConsulted_v330.
		reqMap.put("page", "" + page);
		reqMap.put("pagesize", "" + pageSize);

		YaoshitongWebHelper webOrderListHelper = new YaoshitongWebHelper();
		webOrderListHelper.sendPostWithTranslate(OrderConsultModel.class, HttpConfig.URL_orderConsulted_v330, reqMap, listener);
	}
	/**
	 * 说明：获取药店信息
	 */
	public static void getProviderInfo(int providerId, IModelResultListener<ProviderInfoNetModel> listener){
		Map<String, Object> reqMap = new BaseReqParamNetMap();

		reqMap.put("providerId", providerId);

		YaoshitongWebHelper web = new YaoshitongWebHelper();
		web.sendPostWithTranslate(ProviderInfoNetModel.class, HttpConfig.URL_getProviderInfo, reqMap, listener);
	}
	/**
	 * 说明：获取企业文化问答
	 */
	public static void getProviderQAs(int providerId, IModelResultListener<ProviderQuestionListModel> listener){
		Map<String, Object> reqMap = new BaseReqParamNetMap();

		reqMap.put("providerId", providerId);

		YaoshitongWebHelper web = new YaoshitongWebHelper();
		web.sendPostWithTranslate(ProviderQuestionListModel.class, HttpConfig.URL_getProviderQAs, reqMap, listener);
	}
}
