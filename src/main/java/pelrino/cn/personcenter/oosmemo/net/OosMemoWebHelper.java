/*
 * Wraps each remote call of the memo feature in a static method. Each method builds a
 * BaseReqParamNetMap from its arguments and creates a fresh OosMemoWebHelper. It then passes the
 * inherited sendPostWithTranslate a model class, an HttpConfig URL, that map and the caller's
 * listener. The class keeps no fields of its own, and no method depends on another having run
 * first. Paged calls send page and pageSize. Requests keyed by a string start from
 * StringUtils.toParamMap with that one entry and add the rest with put.
 */
package pelrino.cn.personcenter.oosmemo.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.personcenter.model.RecoveryWSNoteModel;
import pelrino.cn.personcenter.model.RecycleDetailNumModel;
import pelrino.cn.personcenter.model.RecycleListItemModel;
import pelrino.cn.personcenter.oosmemo.model.AddNewWsNoteNetModel;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.OosProductInfoModel;
import pelrino.cn.personcenter.oosmemo.model.ProvidersForWsNoteModel;
import pelrino.cn.personcenter.oosmemo.model.RecycleWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteOtherInfoModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteShareListNetModel;
import pelrino.cn.personcenter.oosmemo.model.checkUserHasPurchaseform;

public class OosMemoWebHelper extends BaseWebHelper {

	/**
	 * Sends only groupId; the reply is read as WsNoteDMLNetModel with its success, msg and isexits
	 * fields.
	 */
	public static void acceptWsNoteShare(int groupId, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("groupId", groupId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_acceptWsNoteShare, map, listener);
	}

	/**
	 * Starts the map from toParamMap with title, then adds dType. The reply type
	 * AddNewWsNoteNetModel carries wsNoteInfo besides the write-result fields.
	 */
	public static void addNewWsNote(String title, int dType, IModelResultListener<AddNewWsNoteNetModel> listener) {
		BaseReqParamNetMap map = StringUtils.toParamMap("title", title);
		map.put("dType", dType);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(AddNewWsNoteNetModel.class, HttpConfig.URL_addNewWsNote, map, listener);
	}

	/**
	 * Same request shape as acceptWsNoteShare, with groupId only, but sent to the cancel URL.
	 */
	public static void cancelWsNoteShare(int groupId, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("groupId", groupId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_cancelWsNoteShare, map, listener);
	}

	/**
	 * Posts an empty parameter map and reads the answer into the boolean userHasPurchaseForm.
	 */
	public static void checkUserHasPurchaseform(IModelResultListener<checkUserHasPurchaseform> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(checkUserHasPurchaseform.class, HttpConfig.URL_checkUserHasPurchaseform, map, listener);
	}

	/**
	 * Keyed by wsNoteId and answered with RecoveryWSNoteModel, the same reply type that
	 * recoveryDetailInfo uses for a single line.
	 */
	public static void cleanDetailInfo(int wsNoteId,
			   IModelResultListener<RecoveryWSNoteModel> listener) {

		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(RecoveryWSNoteModel.class, HttpConfig.URL_cleanDetailInfo, map, listener);
	}

	/**
	 * Removes a whole note by wsNoteId, whereas deleteWsNoteDetail below is keyed by one line's
	 * wsNoteDetailId.
	 */
	public static void deleteWsNote(int wsNoteId, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_deleteWsNote, map, listener);
	}

	public static void deleteWsNoteDetail(int wsNoteDetailId, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteDetailId", wsNoteDetailId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_deleteWsNoteDetail, map, listener);
	}

	/**
	 * The key here is noteId, not wsNoteId. Unlike the other calls, this one passes null in place
	 * of a model class and takes an untyped listener.
	 */
	public static void emailWsNote(int noteId, String email, IModelResultListener listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("noteId", noteId);
		map.put("email", email);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(null, HttpConfig.URL_emailWsNote, map, listener);
	}

	/**
	 * Looks up a product by barcode within note noteId; the reply is an OosProductInfoModel.
	 */
	public static void getDrugInfoByBarcode(int noteId, String barcode, IModelResultListener<OosProductInfoModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("noteId", noteId);
		map.put("barcode", barcode);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(OosProductInfoModel.class, HttpConfig.URL_getDrugInfoByBarcode, map, listener);
	}

	/**
	 * model must not be null. page and pageSize are put after the model's fields, so they replace
	 * any same-named key from toMap. For example, pageIndex 2 and pageSize 20 send page=2 and
	 * pageSize=20 together with the model's entries.
	 */
	public static void getDrugInfoList(int pageIndex, int pageSize, OosProductInfoModel model, IModelResultListener<OosProductInfoModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.putAll(model.toMap());
		map.put("page", pageIndex);
		map.put("pageSize", pageSize);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(OosProductInfoModel.class, HttpConfig.URL_getDrugInfoList, map, listener);
	}

	/**
	 * Asks for a share URL for note noteId and reads it into ShareUrlModel.
	 */
	public static void getForwardUrl(int noteId, IModelResultListener<ShareUrlModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("noteId", noteId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(ShareUrlModel.class, HttpConfig.URL_getForwardURL, map, listener);
	}

	/**
	 * providerIds is put into the map as a list value, and type is always 3. The reply is read
	 * only as a plain BaseModel.
	 */
	public static void getMyPurchaseForm(int wsNoteId, List<Integer> providerIds, IModelResultListener<BaseModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);
		map.put("providerIds", providerIds);
		map.put("type", 3);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getMyPurchaseForm, map, listener);
	}

	/**
	 * searchKey is the only parameter; each matching provider arrives as a
	 * ProvidersForWsNoteModel.
	 */
	public static void getProvidersForWsNote(String searchKey, IModelResultListener<ProvidersForWsNoteModel> listener) {
		BaseReqParamNetMap map = StringUtils.toParamMap("searchKey", searchKey);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(ProvidersForWsNoteModel.class, HttpConfig.URL_getProvidersForWsNote, map, listener);
	}

	/**
	 * Pages through the recycled lines of one note, so wsNoteId is sent together with page and
	 * pageSize.
	 */
	public static void getRecycleDetailList(int wsNoteId, int pageIndex, int pageSize, IModelResultListener<RecycleListItemModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);
		map.put("page", pageIndex);
		map.put("pageSize", pageSize);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(RecycleListItemModel.class, HttpConfig.URL_getRecycleDetailList, map, listener);
	}

	/**
	 * Same wsNoteId key as the list call above, but it returns only the count model, with no
	 * paging.
	 */
	public static void getRecycleDetailNum(int wsNoteId, IModelResultListener<RecycleDetailNumModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(RecycleDetailNumModel.class, HttpConfig.URL_getRecycleDetailNum, map, listener);
	}

	/**
	 * Pages through recycled whole notes; no note id is sent.
	 */
	public static void getRecycleWsNoteList(int pageIndex, int pageSize, IModelResultListener<RecycleWsNoteListModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("page", pageIndex);
		map.put("pageSize", pageSize);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(RecycleWsNoteListModel.class, HttpConfig.URL_getRecycleWsNoteList, map, listener);
	}

	/**
	 * Pages through the lines of note wsNoteId; each line is read as a WsNoteDetailModel.
	 */
	public static void getWsNoteDetailList(int wsNoteId, int pageIndex, int pageSize, IModelResultListener<WsNoteDetailModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);
		map.put("page", pageIndex);
		map.put("pageSize", pageSize);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDetailModel.class, HttpConfig.URL_getWsNoteDetailList, map, listener);
	}

	/**
	 * Pages through the user's notes; no filter beyond page and pageSize is sent.
	 */
	public static void getWsNoteList(int pageIndex, int pageSize, IModelResultListener<GetWsNoteListModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("page", pageIndex);
		map.put("pageSize", pageSize);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(GetWsNoteListModel.class, HttpConfig.URL_getWsNoteList, map, listener);
	}

	/**
	 * Posts an empty map; the answer fills the recycle count, share count and help text.
	 */
	public static void getWsNoteOtherInfo(IModelResultListener<WsNoteOtherInfoModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteOtherInfoModel.class, HttpConfig.URL_getWsNoteOtherInfo, map, listener);
	}

	/**
	 * Takes no paging arguments: page is fixed at 1 and pageSize at 10000, so one request covers
	 * up to 10000 entries.
	 */
	public static void getWsNoteShareList(IModelResultListener<WsNoteShareListNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("page", 1);
		map.put("pageSize", 10000);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteShareListNetModel.class, HttpConfig.URL_getWsNoteShareList, map, listener);
	}

	/**
	 * Restores one line by wsNoteDetailId, unlike cleanDetailInfo, which is keyed by the note.
	 */
	public static void recoveryDetailInfo(int wsNoteDetailId, IModelResultListener<RecoveryWSNoteModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteDetailId", wsNoteDetailId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(RecoveryWSNoteModel.class, HttpConfig.URL_recoveryDetailInfo, map, listener);
	}

	/**
	 * phone is the only parameter, sent through toParamMap.
	 */
	public static void shareWsNote(String phone, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = StringUtils.toParamMap("phone", phone);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_shareWsNote, map, listener);
	}

	/**
	 * Copies only these five fields from model, so changes to any other field such as barcode or
	 * userName are not sent.
	 */
	public static void updateWsNoteDetail(WsNoteDetailModel model, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteDetailId", model.wsNoteDetailId);
		map.put("cnName", model.cnName);
		map.put("pack", model.pack);
		map.put("factoryName", model.factoryName);
		map.put("num", model.num);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_updateWsNoteDetail, map, listener);
	}

	/**
	 * title goes in first through toParamMap, then wsNoteId is added.
	 */
	public static void updateWsNoteTitle(String title, int wsNoteId, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = StringUtils.toParamMap("title", title);
		map.put("wsNoteId", wsNoteId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_updateWsNoteTitle, map, listener);
	}

	/**
	 * noteId is put after the model's map, so it replaces any noteId key that toMap may produce.
	 * The listener is untyped, while the reply class is BaseModel.
	 */
	public static void upsertWsNoteDetail(OosProductInfoModel model, int noteId, IModelResultListener listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.putAll(model.toMap());
		map.put("noteId", noteId);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_upsertWsNoteDetail, map, listener);
	}

	/**
	 * Sends the note id together with a title, both added with plain put, and reads the reply as a
	 * WsNoteDMLNetModel.
	 */
	public static void wsNoteRecovery(int wsNoteId, String title, IModelResultListener<WsNoteDMLNetModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		map.put("wsNoteId", wsNoteId);
		map.put("title", title);

		OosMemoWebHelper web = new OosMemoWebHelper();
		web.sendPostWithTranslate(WsNoteDMLNetModel.class, HttpConfig.URL_wsNoteRecovery, map, listener);
	}
}
