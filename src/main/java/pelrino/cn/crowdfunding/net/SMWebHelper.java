/*
 * Builds parameter maps for the crowdfunding endpoints and sends each as a POST through
 * BaseWebHelper.sendPost, with the reply going to the caller's IResultListener. Every method
 * creates a fresh BaseReqParamNetMap and a new SMWebHelper for its request, so calls share no
 * state. getTopWholesaleList is the only instance method; the rest are static.
 */
package pelrino.cn.crowdfunding.net;

import com.eltetor.web.IResultListener;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.crowdfunding.model.GetCrowdfundingListNetReqModel;
import pelrino.cn.crowdfunding.payment.model.CFGetPaymentIdReqModel;

public class SMWebHelper extends BaseWebHelper {

	public void getTopWholesaleList(GetCrowdfundingListNetReqModel model, IResultListener response){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// Every entry from the model's toMap is copied into the request.
		params.putAll(model.toMap());
		new SMWebHelper().sendPost(
				HttpConfig.URL_FUNDING_getCrowdfundingList230,
				params, response);
	}
	
	/**
	 * 我的众筹列表（头部）
	 * @param response
	 */
	public static void getMyCrowdfundingListHead(IResultListener response){
		// No fields are added here; only what the map holds after construction is sent.
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		new SMWebHelper().sendPost(
				HttpConfig.URL_myCrowdfundingListHead,
				params, response);
	}
	
	/**
	 * 我的众筹列表
	 * @param page 页码
	 * @param pageSize 每页条数
	 * @param response
	 */
	public static void getMyCrowdfundingList(String operationtype, String page, String pageSize, IResultListener response){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		params.put("operationtype", operationtype);
		params.put("page", page);
		// The key is lowercase "pagesize", and the page values are sent as the strings given.
		params.put("pagesize", pageSize);
		new SMWebHelper().sendPost(
				HttpConfig.URL_myCrowdfundingList,
				params, response);
	
	}
	/**
	 * 确认购买/凑单
	 * @param response
	 */
	public static void confirmBuying(int pk , IResultListener response){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// The id is put as an int under the key crowdfunding_id.
		params.put("crowdfunding_id", pk);
		new SMWebHelper().sendPost(
				HttpConfig.URL_confirmBuying,
				params, response);
	}
	
	/**
	 * 众筹详情
	 * @param response
	 */
	public static void orderDetail(String orderid , String type, IResultListener response){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// The order id goes under crowdfunding_id here, while orderCancel sends its id under
		// orderid.
		params.put("crowdfunding_id", orderid);
		params.put("operationtype", type);
		new SMWebHelper().sendPost(
				HttpConfig.URL_orderDetail,
				params, response);
	}
	
	
	
	/**
	 * 取消订单
	 * @param response
	 */
	public static void orderCancel(String orderid , IResultListener response){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		params.put("orderid", orderid);
		new SMWebHelper().sendPost(
				HttpConfig.URL_Funding_orderCancel,
				params, response);
	} 
	public static void changeInvestTypeOfPresellerOrder(int investType , CFGetPaymentIdReqModel.CustomerInfo customerInfo , FundingDetailNetModel model , IResultListener response){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// Reads orderid from the model, so a null model throws before any request is sent.
		// customerInfo is added as an object, not a string.
		params.put("orderId", model.orderid);
		params.put("investType", investType);
		params.put("customerInfo", customerInfo);
		new SMWebHelper().sendPost(
				HttpConfig.URL_changeInvestTypeOfPresellerOrder,
				params, response);
	}
	
	
}
