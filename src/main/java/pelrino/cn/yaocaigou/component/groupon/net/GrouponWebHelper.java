/*
 * Static request builders for the group-buy feature. Each method fills a fresh BaseReqParamNetMap
 * with its arguments, and several swap the configured host in the URL. Each then posts through a
 * new helper instance, which translates the response into the given model class and hands it to
 * the listener. The helper varies by method (CaiGouWebHelper, GrouponWebHelper or BaseWebHelper),
 * and the class keeps no state between calls.
 */
package pelrino.cn.yaocaigou.component.groupon.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IModelResultListenerWithTag;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.groupon.model.CancleOrderModel;
import pelrino.cn.yaocaigou.component.groupon.model.GetProviderAssessInfoModel;
import pelrino.cn.yaocaigou.component.groupon.model.GroupOrderDetail;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponClassifyModel;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponDetailModel;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponOrderInfoModel;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponRecommendModel;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponRecordsModel;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel;
import pelrino.cn.yaocaigou.component.groupon.model.PageModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class GrouponWebHelper extends BaseWebHelper {

	/**
	 * 获取拼团列表
	 * 
	 * @param tag
	 * @param model
	 * @param listener
	 */
	public static void getWholesaleList(Object tag, YCGSearchParamModel model,
			final IModelResultListenerWithTag<GetWholesaleListByTypeNetModel> listener) {
		Map<String, Object> args = new BaseReqParamNetMap();
		// Copies every entry of the search model's map. The three removals that follow drop keys
		// the model produces but this request does not send.
		args.putAll(model.toMap());
		// 不需要请求映射数组
		args.remove("mLabel");
		args.remove("filterList");
		args.remove("saProps");
		String url = HttpConfig.URL_getWholesaleListByType;
		// The host is rewritten only when DevModeManager.isDefault() is true. Every occurrence of
		// HttpConfig.DoMain is replaced with AppDomain.getDomain(6); otherwise the configured URL
		// is used unchanged.
		if (DevModeManager.isDefault()) {
			url = url.replace(HttpConfig.DoMain, AppDomain.getDomain(6));
		}
		// This is the only method that uses the tag-taking overload, so the tag passed by the
		// caller reaches the listener.
		new CaiGouWebHelper().sendPostWithTranslate(tag,
				GetWholesaleListByTypeNetModel.class, url, args, listener);
	}

	/**
	 * 获取拼团列表（支持搜索的条件筛选）
	 * 
	 * @param keyword
	 * @param classifyFilter
	 * @param pageNum
	 * @param pageSize
	 * @param operationType
	 * @param listener
	 */
	public static void getWholesaleListBySearchKey(String keyword, String classifyFilter, int pageNum, int pageSize,
			String operationType, final IModelResultListener<GetWholesaleListByTypeNetModel> listener) {
		// paramsOf takes alternating key and value arguments, here building two entries.
		Map<String, Object> args = StringUtils.paramsOf(
				"searchkey", keyword,
				"operationtype", operationType);

		// This endpoint is the same one getWholesaleList uses, but paging here goes under the
		// lowercase keys "page" and "pagesize", not "pageNo"/"pageSize".
		args.put("page", pageNum);
		args.put("pagesize", pageSize);
		// A null filter omits the key entirely rather than sending an empty value.
		if (classifyFilter != null) {
			args.put("classifyFilter", classifyFilter);
		}
		String url = HttpConfig.URL_getWholesaleListByType;
		if (DevModeManager.isDefault()) {
			url = url.replace(HttpConfig.DoMain, AppDomain.getDomain(6));
		}
		new CaiGouWebHelper().sendPostWithTranslate(
				GetWholesaleListByTypeNetModel.class, url, args, listener);
	}

	/**
	 * 获取拼团分类列表
	 * 
	 * @param listener
	 */
	public static void getGrouponClassifyList(final IModelResultListener<GrouponClassifyModel> listener) {
		// The request carries only what BaseReqParamNetMap itself supplies; no extra parameters
		// are added.
		BaseReqParamNetMap args = new BaseReqParamNetMap();
		new GrouponWebHelper().sendPostWithTranslate(GrouponClassifyModel.class,
				HttpConfig.URL_getGrouponClassifyList, args, listener);
	}

	/**
	 * 获取拼团推荐信息
	 * 
	 * @param listener
	 */
	public static void getGrouponRecommendList(final IModelResultListener<GrouponRecommendModel> listener) {
		BaseReqParamNetMap args = new BaseReqParamNetMap();
		new GrouponWebHelper().sendPostWithTranslate(GrouponRecommendModel.class,
				HttpConfig.URL_getGrouponRecommend, args, listener);
	}

	/**
	 * 获取拼团活动详情
	 * 
	 * @param wholesaleId
	 * @param listener
	 */
	public static void getGrouponActivityDetail(int wholesaleId, final IModelResultListener<GrouponDetailModel> listener) {

		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("wholesaleId", wholesaleId);
		// Always asks for the first page with 10 records. getMoreRecordsForActivityDetail asks for
		// the first page with 100.
		args.put("pageNo", 1);
		args.put("pageSize", 10);
		String url = HttpConfig.URL_getGrouponActivityDetail;
		if (DevModeManager.isDefault()) {
			url = url.replace(HttpConfig.DoMain, AppDomain.getDomain(6));
		}
		new BaseWebHelper().sendPostWithTranslate(GrouponDetailModel.class,
				url, args, listener);
	}

	/**
	 * 获取拼团活动记录列表
	 * 
	 * @param wholesaleId
	 * @param listener
	 */
	public static void getMoreRecordsForActivityDetail(int wholesaleId, final IModelResultListener<GrouponRecordsModel> listener) {

		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("wholesaleId", wholesaleId);
		args.put("pageNo", 1);
		// Fixed paging: page 1 with up to 100 records, and no host rewrite, unlike the detail
		// request.
		args.put("pageSize", 100);
		new BaseWebHelper().sendPostWithTranslate(GrouponRecordsModel.class,
				HttpConfig.URL_getMoreRecordForGrouponActivity, args, listener);
	}

	/**
	 * 创建团购订单
	 * 
	 * @param amount
	 * @param wholesaleid
	 * @param listener
	 */
	public static void loadPreferenceForTeamBuy(int amount, int wholesaleid, final IModelResultListener<LoadPreferenceForTeamBuyModel> listener) {
		Map<String, Object> args = new BaseReqParamNetMap();
		// The wholesale id is sent under the camel-case key "wholesaleId", although the parameter
		// is named wholesaleid.
		args.put("amount", amount);
		args.put("wholesaleId", wholesaleid);
		String url = HttpConfig.URL_loadPreferenceForTeamBuy;
		if (DevModeManager.isDefault()) {
			url = url.replace(HttpConfig.DoMain, AppDomain.getDomain(6));
		}
		new BaseWebHelper().sendPostWithTranslate(LoadPreferenceForTeamBuyModel.class,
				url, args, listener);
	}

	/**
	 * 获取拼团详情页分享的连接
	 * 
	 * @param wholesaleId
	 * @param listener
	 */
	public static void getTeamBuyDetailForwardUrl(int wholesaleId, final IModelResultListener<ShareUrlModel> listener) {
		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("wholesaleId", wholesaleId);
		new BaseWebHelper().sendPostWithTranslate(ShareUrlModel.class,
				HttpConfig.URL_getTeamBuyDetailForwardUrl, args, listener);
	}

	/**
	 * 获取我的拼团信息列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 */
	public static void getMyTeamBuyOrderList(int pageNo, int pageSize, final IModelResultListener<PageModel> listener) {
		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("pageNo", pageNo);
		args.put("pageSize", pageSize);
		// A fixed authcode value is sent with each of the three order requests that include it.
		args.put("authcode", "123456");
		String url = HttpConfig.URL_getMyTeamBuyOrderList;
		if (DevModeManager.isDefault()) {
			url = url.replace(HttpConfig.DoMain, AppDomain.getDomain(6));
		}
		// The response is translated into PageModel, whose results list holds the GroupModel order
		// entries.
		new BaseWebHelper().sendPostWithTranslate(PageModel.class,
				url, args, listener);
	}

	/**
	 * 获取我的拼团订单详情
	 * 
	 * @param orderId
	 * @param listener
	 */
	public static void getTeamBuyOrderDetail(int orderId, final IModelResultListener<GroupOrderDetail> listener) {
		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("orderId", orderId);
		args.put("authcode", "123456");
		String url = HttpConfig.URL_getTeamBuyOrderDetail;
		if (DevModeManager.isDefault()) {
			url = url.replace(HttpConfig.DoMain, AppDomain.getDomain(6));

		}
		new BaseWebHelper().sendPostWithTranslate(GroupOrderDetail.class,
				url, args, listener);
	}

	/**
	 * 订单信息（不是订单详情）
	 * 
	 * @param orderId
	 * @param listener
	 */
	public static void getTeamBuyOrderInfo(int orderId, final IModelResultListener<GrouponOrderInfoModel> listener) {
		// Same arguments as getTeamBuyOrderDetail, but this call goes to a different endpoint with
		// no host rewrite and yields GrouponOrderInfoModel.
		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("orderId", orderId);
		args.put("authcode", "123456");
		new BaseWebHelper().sendPostWithTranslate(GrouponOrderInfoModel.class,
				HttpConfig.URL_getTeamOrderInfo, args, listener);
	}

	/**
	 * 取消拼团订单
	 * 
	 * @param orderId
	 * @param listener
	 */
	public static void orderCancel(String orderId, IModelResultListener<CancleOrderModel> listener) {
		// Here orderId is a String, while the other order methods take an int. paramsOf's result
		// is assigned straight to a BaseReqParamNetMap.
		BaseReqParamNetMap args = StringUtils.paramsOf(
				"orderId", orderId);
		new GrouponWebHelper().sendPostWithTranslate(CancleOrderModel.class,
				HttpConfig.URL_teamBuyOrderCancel, args, listener);
	}

	/**
	 * 获取供应商评价
	 * 
	 * @param providerId
	 * @param listener
	 */
	public static void getProviderAssessInfo(int providerId, IModelResultListener<GetProviderAssessInfoModel> listener) {
		Map<String, Object> args = new BaseReqParamNetMap();
		args.put("providerId", providerId);
		// Sent through CaiGouWebHelper with the configured URL as is; no host swap is applied.
		new CaiGouWebHelper().sendPostWithTranslate(GetProviderAssessInfoModel.class,
				HttpConfig.URL_getProviderAssessInfo, args, listener);
	}
}
