/*
 * Sends the feedback requests for an order. Each static method packs its arguments into a new
 * BaseReqParamNetMap under fixed key names, then creates a FeedbackWebHelper. It posts the map
 * with sendPostWithTranslate to a URL from HttpConfig, naming the model class the reply is turned
 * into and the listener that receives it. The methods keep no state between calls.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.FeedbackMsgList;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.SuggesstionTypeModel;

/**
 * 建议反馈相关的WebHelper
 *
 */
public class FeedbackWebHelper extends BaseWebHelper {

	/**
	 * 根据订单ID获取反馈记录
	 * @param orderId
	 * @param listener
	 */
	public static void getFeedbackRecords(long orderId,
									   IModelResultListener<FeedbackMsgList> listener) {
		// A fresh map per call, so no request sees another's keys.
		Map<String, Object> reqData = new BaseReqParamNetMap();
		reqData.put("orderId", orderId);
				
		new FeedbackWebHelper().sendPostWithTranslate(
				FeedbackMsgList.class, HttpConfig.URL_getFeedbackRecords, reqData, listener);
	}
	/**
	 * 获取建议反馈选择列表
	 * @param orderDetialId
	 * @param listener
	 */
	public static void getSuggestionTypes(long orderDetialId, IModelResultListener<SuggesstionTypeModel> listener){
		Map<String, Object> reqData = new BaseReqParamNetMap();
		// The detail id is sent under the key orderId, the same key getFeedbackRecords uses.
		reqData.put("orderId", orderDetialId);
				
		// The reply is parsed into one SuggesstionTypeModel, the root of the type tree.
		new FeedbackWebHelper().sendPostWithTranslate(
				SuggesstionTypeModel.class, HttpConfig.URL_getSuggestionTypes, reqData, listener);
	}
	
	/**
	 * 在根据订单id提交反馈
	 * @param orderId 订单id
	 * @param msgType 消息类型
	 * @param opStatus 操作状态
	 * @param opFrom 操作来源
	 * @param opUid 操作人id
	 * @param msgTitle 消息标题
	 * @param opName 操作人名称 
	 * @param msgContent 反馈内容
	 * @param listener
	 */
	public static void submitSuggestions(long orderId, String msgContent, 
			int msgType, int opStatus, int opFrom, long opUid, String msgTitle, String opName, 
			IModelResultListener<FeedbackMsgList> listener) {
		// Key names must match what the server reads. msgType, opStatus and opFrom are plain ints,
		// and the value fields of FeedbackMsgModel's MessageType, OperaStatus and OperaFrom define
		// matching codes.
		Map<String, Object> reqData = new BaseReqParamNetMap();
		reqData.put("orderId", orderId);
		reqData.put("msgContent", msgContent);
		reqData.put("msgType", msgType);
		reqData.put("opStatus", opStatus);
		reqData.put("opFrom", opFrom);
		reqData.put("opUid", opUid);
		reqData.put("msgTitle", msgTitle);
		reqData.put("opName", opName);
		
		// Parses the reply as FeedbackMsgList, the same model getFeedbackRecords returns.
		new FeedbackWebHelper().sendPostWithTranslate(
				FeedbackMsgList.class, HttpConfig.URL_submitSuggestions, reqData, listener);
	}
	
	/**
	 * Takes an int orderId, where the other methods take a long, and a listener with no type
	 * argument.
	 */
	public static void getUnreadMsgNum(int orderId, IModelResultListener listener){
		Map<String, Object> reqData = new BaseReqParamNetMap();
		reqData.put("orderId", orderId);
		
		// Passes null as the model class, so no reply model type is named for this request.
		new FeedbackWebHelper().sendPostWithTranslate(
				null, HttpConfig.URL_getUnreadMsgNum, reqData, listener);
	}
}
