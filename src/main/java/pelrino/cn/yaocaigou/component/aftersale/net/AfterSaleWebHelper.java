/*
 * Builds request parameters for the after-sale endpoints and posts them with
 * sendPostWithTranslate, which parses the response into the given model class and hands it to the
 * listener. Each static method fills a new map, picks a URL from HttpConfig and sends. No state is
 * kept between calls. Several calls come in pairs. The detail and refund-detail pairs send the
 * same request but parse into AfterSaleDetailNetModel or AfterSaleDetailNetModelV2. Return and
 * apply calls switch between an invoice endpoint and a regular one with a boolean, which also
 * changes some key names.
 */
package pelrino.cn.yaocaigou.component.aftersale.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterExplainMsgNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModelV2;
import pelrino.cn.yaocaigou.component.aftersale.model.ApplyAfterSaleReqModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.PreApplyASSModel;

/**
 * Has no fields. Each method builds its own parameter map and helper instance per call, so one
 * request's parameters never carry over into another.
 */
public class AfterSaleWebHelper extends BaseWebHelper {

	/**
	 * 售后详情 v1.5
	 * 
	 * @param orderId
	 *            : 订单号,和afterId二选一
	 * @param wholesaleId
	 *            : 商品id, 必须
	 * @param afterId
	 *            : 售后id,和orderId二选一
	 */
	public static void afterSaleDetail(int orderId, int wholesaleId, int afterId,
			IModelResultListener<AfterSaleDetailNetModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		// Zero means not supplied, because orderId and afterId are alternatives. For example,
		// orderId=0 and afterId=88 sends only wholesaleId and afterId. If both are zero, neither
		// key is sent.
		if (orderId != 0) {
			params.put("orderId", orderId);
		}
		// wholesaleId is sent unconditionally, even when it is 0.
		params.put("wholesaleId", wholesaleId);
		if (afterId != 0) {
			params.put("afterId", afterId);
		}
		new BaseWebHelper().sendPostWithTranslate(AfterSaleDetailNetModel.class, HttpConfig.URL_afterSaleDetailV15,
				params, listener);
	}

	/**
	 * 售后详情 v1.5
	 * 
	 * @param orderId
	 *            : 订单号,和afterId二选一
	 * @param wholesaleId
	 *            : 商品id, 必须
	 * @param afterId
	 *            : 售后id,和orderId二选一
	 */
	public static void afterSaleDetailV2(int orderId, int wholesaleId, int afterId,
			IModelResultListener<AfterSaleDetailNetModelV2> listener) {
		// Builds the same parameters and uses the same URL as afterSaleDetail. Only the model
		// class used to parse the reply differs.
		Map<String, Object> params = new BaseReqParamNetMap();
		if (orderId != 0) {
			params.put("orderId", orderId);
		}
		params.put("wholesaleId", wholesaleId);
		if (afterId != 0) {
			params.put("afterId", afterId);
		}
		new BaseWebHelper().sendPostWithTranslate(AfterSaleDetailNetModelV2.class, HttpConfig.URL_afterSaleDetailV15,
				params, listener);
	}

	/**
	 * 取消售后申请
	 */
	public static void cancelAfterSale(int afterSaleId, IModelResultListener<BaseModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		// The server key here is afterSaleId, not afterId as in the detail calls.
		params.put("afterSaleId", afterSaleId);
		new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_cancelAfterSale, params, listener);
	}

	/**
	 * 售后申请页面信息获取
	 */
	public static void preApplyAfterSale(int orderId, int wholesaleId, IModelResultListener<PreApplyASSModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		// Both ids are sent even when zero, unlike the optional ids in afterSaleDetail.
		params.put("orderId", orderId);
		params.put("wholesaleId", wholesaleId);
		new AfterSaleWebHelper().sendPostWithTranslate(PreApplyASSModel.class, HttpConfig.URL_preApplyAfterSale, params,
				listener);
	}

	/**
	 * 申请退货
	 */
	public static void returnProduct(int id, String note, boolean isInvoiceMode,
			IModelResultListener<BaseModel> listener) {
		String url;
		// Starts from a map that holds only the note. The id is added below under a key that
		// depends on the mode.
		Map<String, Object> params = StringUtils.singleEntryMap("note", note);
		// Invoice mode targets the refund-invoice endpoint and names the id afterId. Otherwise the
		// id is sent as afterSaleId. For example, id=5 with isInvoiceMode=true sends {note,
		// afterId=5} to URL_refundInvoice.
		if (isInvoiceMode) {
			url = HttpConfig.URL_refundInvoice;
			params.put("afterId", id);
		} else {
			url = HttpConfig.URL_returnProduct;
			params.put("afterSaleId", id);
		}
		new AfterSaleWebHelper().sendPostWithTranslate(BaseModel.class, url, params, listener);
	}

	/**
	 * 退货v2
	 */
	public static void returnProductV2(boolean isInvoice, int id, String logisticsNo, String googgsWarnno,
			String goodsCheckStandard, String logisticsIdcard, String logisticsCar,
			IModelResultListener<BaseModel> listener) {
		String url;
		// Argument names and server keys differ. googgsWarnno goes out as img1, goodsCheckStandard
		// as img2, logisticsIdcard as img3 and logisticsCar as note.
		Map<String, Object> params = StringUtils.twoEntryMap("logisticsNo", logisticsNo, "img1", googgsWarnno);
		params.put("img2", goodsCheckStandard);
		params.put("img3", logisticsIdcard);
		params.put("note", logisticsCar);
		// Same endpoint and id-key switch as returnProduct.
		if (isInvoice) {
			url = HttpConfig.URL_refundInvoice;
			params.put("afterId", id);
		} else {
			url = HttpConfig.URL_returnProduct;
			params.put("afterSaleId", id);
		}
		new AfterSaleWebHelper().sendPostWithTranslate(BaseModel.class, url, params, listener);
	}

	/**
	 * 申请售后
	 */
	public static void applyAfterSale(ApplyAfterSaleReqModel item, boolean isInvoice,
			IModelResultListener<BaseModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		// Starts from the model's own key/value form. The invoice branch then renames some of
		// these keys.
		params.putAll(item.toMap());
		String url;
		BaseWebHelper webHelper;
		// The invoice endpoint expects reason and img1 to img3 instead of reasonId and url1 to
		// url3. Values are copied from the model fields under the new keys, then the old keys are
		// removed so each value goes out once. For example, reasonId=3 becomes reason=3 with no
		// reasonId key.
		if (isInvoice) {
			params.put("reason", item.reasonId);
			params.put("img1", item.url1);
			params.put("img2", item.url2);
			params.put("img3", item.url3);
			params.remove("reasonId");
			params.remove("url1");
			params.remove("url2");
			params.remove("url3");
			url = HttpConfig.URL_applyInvoiceAfterSale;
			webHelper = new BaseWebHelper();
		} else {
			url = HttpConfig.URL_applyAfterSale;
			webHelper = new BaseWebHelper();

		}
		// Both branches use a new BaseWebHelper, so only the URL and the parameters differ.
		webHelper.sendPostWithTranslate(BaseModel.class, url, params, listener);
	}

	/**
	 * This overload always uses the non-invoice apply endpoint.
	 */
	public static void applyAfterSale(ApplyAfterSaleReqModel item, IModelResultListener<BaseModel> listener) {
		applyAfterSale(item, false, listener);
	}

	/**
	 * 获取最新售后说明
	 */
	public static void getAfterExplainMsg(int orderId, IModelResultListener<AfterExplainMsgNetModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("orderId", orderId);
		new BaseWebHelper().sendPostWithTranslate(AfterExplainMsgNetModel.class, HttpConfig.URL_getAfterExplainMsg,
				params, listener);
	}

	/**
	 * 获取发票退货详细信息
	 * 
	 * @param id
	 *            发票退货id
	 */
	public static void getRefundDetailInfo(int id, IModelResultListener<AfterSaleDetailNetModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		// The id goes out as refundId, unlike the afterId and afterSaleId keys used elsewhere.
		params.put("refundId", id);
		new BaseWebHelper().sendPostWithTranslate(AfterSaleDetailNetModel.class, HttpConfig.URL_getRefundDetailInfoV415,
				params, listener);
	}

	/**
	 * 获取发票退货详细信息
	 * 
	 * @param id
	 *            发票退货id
	 */
	public static void getRefundDetailInfoV2(int id, IModelResultListener<AfterSaleDetailNetModelV2> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("refundId", id);
		// Same request as getRefundDetailInfo; only the model the reply is parsed into differs.
		new BaseWebHelper().sendPostWithTranslate(AfterSaleDetailNetModelV2.class,
				HttpConfig.URL_getRefundDetailInfoV415, params, listener);
	}

	/**
	 * 获取指定订单订单明细信息
	 */
	public static void getOrderAfterDrugs(int orderId, IModelResultListener<GetOrderAfterDrugsNetModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("orderId", orderId);
		new BaseWebHelper().sendPostWithTranslate(GetOrderAfterDrugsNetModel.class, HttpConfig.URL_getOrderAfterDrugs,
				params, listener);
	}

	/**
	 * 获取指定供应商售后说明
	 * 
	 * @param providerId
	 *            供应商Id
	 */
	public static void getProvAfterExplain(int providerId, IModelResultListener listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("providerId", providerId);
		new BaseWebHelper().sendPostWithTranslate(null, HttpConfig.URL_getProvAfterExplain, params, listener);
	}

	/**
	 * 我的退款 我的退货
	 * 
	 * @param type
	 *            : 售后退款状态
	 */
	public static void getRefundAndAfterSaleList(int page, int pageSize, int type,
			IModelResultListener<MyaftersaleNetModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("page", page);
		// The page size key is the lowercase pagesize. The type argument is sent as
		// afterRefundStatus.
		params.put("pagesize", pageSize);
		params.put("afterRefundStatus", type);
		new BaseWebHelper().sendPostWithTranslate(MyaftersaleNetModel.class, HttpConfig.URL_getRefundAndAfterSaleList,
				params, listener);
	}
}
