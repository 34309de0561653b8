/*
 * Static request helpers for credit-pay (白条) bills, repayment, credit limit and name-certification
 * endpoints. Each method fills a parameter map and creates a fresh helper, in all but one case a
 * BlankNoteWebHelper. It then calls the inherited sendPostWithTranslate with a response model
 * class, an HttpConfig URL and the caller's listener, so results come back through the listener,
 * never as return values. No state is shared between calls because every request gets its own
 * helper instance. Three methods build a plain HashMap and add usertoken themselves; the rest
 * start from BaseReqParamNetMap, directly or through StringUtils.mapOf.
 */
package pelrino.cn.personcenter.blanknote.network;

import android.net.Uri;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.personcenter.blanknote.model.BillContractModel;
import pelrino.cn.personcenter.blanknote.model.BlankNoteAutoPayRecordModel;
import pelrino.cn.personcenter.blanknote.model.BlankNoteBillInfoModel;
import pelrino.cn.personcenter.blanknote.model.BlankNoteBillListModel;
import pelrino.cn.personcenter.blanknote.model.BlankNoteStatusResponseModel;
import pelrino.cn.personcenter.blanknote.model.CheckYearMonthLoans;
import pelrino.cn.personcenter.blanknote.model.FosunRepayAccount;
import pelrino.cn.personcenter.blanknote.model.FosunWebRepayModel;
import pelrino.cn.personcenter.blanknote.model.LoanIdModel;
import pelrino.cn.personcenter.blanknote.model.MyBlankNoteResponseModel;
import pelrino.cn.personcenter.blanknote.model.MyCreditpayBillsModel;
import pelrino.cn.personcenter.blanknote.model.PaymentRepayConfirm;
import pelrino.cn.personcenter.blanknote.model.RepayResult;
import pelrino.cn.personcenter.blanknote.model.RepayTypeListModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentBillModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentConfirmModel;
import pelrino.cn.personcenter.blanknote.model.SaveNameCertModificationModel;
import pelrino.cn.personcenter.blanknote.model.ShowExistNameOnCertificationModel;
import pelrino.cn.personcenter.blanknote.model.UserCreditpayCalendarList;

/**
 * Declares no fields, so each static method's new instance only carries the inherited request
 * logic and the method setting.
 */
public class BlankNoteWebHelper extends BaseWebHelper
{
	
	/**
	 * The listener is raw, so the BlankNoteStatusResponseModel result reaches the caller without
	 * compile-time typing.
	 */
	public static void getCreditpayStatus(IModelResultListener listener) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("usertoken", YSBUserManager.getToken());
		new BlankNoteWebHelper().sendPostWithTranslate(BlankNoteStatusResponseModel.class, HttpConfig.URL_getCreditpayStatus, map, listener);
	}
	
	/**
	 * 获取使用白条数据
	 * @param listener
	 */
	public static void getMyBlankNote(IModelResultListener<MyBlankNoteResponseModel> listener) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("usertoken", YSBUserManager.getToken());
		new BlankNoteWebHelper().sendPostWithTranslate(MyBlankNoteResponseModel.class, HttpConfig.URL_getMyCreditpay, map, listener);
	}

	/**
	 * The id goes into the body as an int under loanId; the remaining parameters come from
	 * BaseReqParamNetMap.
	 */
	public static void getBlankNoteBillInfo(int loanId, IModelResultListener<BlankNoteBillInfoModel> listener) {
		HashMap<String, Object> map = new BaseReqParamNetMap();
		map.put("loanId", loanId);
		new BlankNoteWebHelper().sendPostWithTranslate(BlankNoteBillInfoModel.class, HttpConfig.URL_getBillDetail, map, listener);
	}
	
	/**
	 * 获取账单详情列表
	 * @param page
	 * @param pageSize
	 * @param sortType
	 * @param listener
	 */
	public static void getBlankNoteBillDetailsList(int page, int pageSize, int sortType, IModelResultListener<BlankNoteBillListModel> listener) {
		// page, pageSize and sortType are sent as given, with no range checks here, and usertoken
		// is added by hand because the map is a plain HashMap.
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", page);
		map.put("pageSize", pageSize);
		map.put("sortType", sortType);
		map.put("usertoken", YSBUserManager.getToken());
		new BlankNoteWebHelper().sendPostWithTranslate(BlankNoteBillListModel.class, HttpConfig.URL_getBillList, map, listener);
	}

	public static void getUserFosunRepayAccount(IModelResultListener<FosunRepayAccount> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(FosunRepayAccount.class, HttpConfig.URL_getUserFosunRepayAccount, map, listener);

	}

	public static void getUserAvailBalance(IModelResultListener<NetResultModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(NetResultModel.class, HttpConfig.URL_getUserAvailBalance, map, listener);

	}

	/**
	 * 	白条增加额度
	 * @param listener
	 */
	public static void FXIncreaseCreditLimit(IModelResultListener<NetResultModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(NetResultModel.class, HttpConfig.URL_fosunPayIncreaseCreditLimit, map, listener);

	}

	/**
	 * Single-loan form; fxRepayMulti sends a list under loanIds to URL_fosunActiveWebRepay2 and
	 * expects the same FosunWebRepayModel.
	 */
	public static void fxRepay(int loanId, IModelResultListener<FosunWebRepayModel> listener) {
		HashMap<String, Object> map = new BaseReqParamNetMap();
		map.put("loadId", loanId);
		new BlankNoteWebHelper().sendPostWithTranslate(FosunWebRepayModel.class, HttpConfig.URL_fosunActiveWebRepay, map, listener);

	}

	/**
	 * 	多选还款
	 * @param loanIds
	 * @param listener
	 */
	public static void fxRepayMulti(List<Integer> loanIds, IModelResultListener<FosunWebRepayModel> listener) {
		// mapOf builds the request map with the whole id list as one entry, so an empty list is
		// still sent as an empty value.
		BaseReqParamNetMap map = StringUtils.mapOf("loanIds", loanIds);
		new BlankNoteWebHelper().sendPostWithTranslate(FosunWebRepayModel.class, HttpConfig.URL_fosunActiveWebRepay2, map, listener);
	}

	/**
	 * 更换银行卡
	 * @param listener
	 */
	public static void fosunPayChangeBankCard(IModelResultListener<BaseModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_fosunPayChangeBankCard, map, listener);

	}

	public static void getCreditpayBillDetail(int page,String searchDate,int status, IModelResultListener<BlankNoteBillListModel> listener) {
		HashMap<String,Object> map=new BaseReqParamNetMap();
		map.put("page",page);
		// The page size is fixed at 10, so callers choose only page, searchDate and status.
		map.put("pageSize",10);
		map.put("searchDate",searchDate);
		map.put("status",status);
		new BlankNoteWebHelper().sendPostWithTranslate(BlankNoteBillListModel.class, HttpConfig.URL_getCreditpayBillDetail, map, listener);
	}

	/**
	 * 	获取白条还款确认数据
	 * @param loanId
	 * @param listener
	 */
	public static void getRepaymentConfirmData(List<Integer> loanId,IModelResultListener<RepaymentConfirmModel> listener){
		// The list is sent under the plural key loanIds even though the parameter name is
		// singular.
		BaseReqParamNetMap map = StringUtils.mapOf("loanIds", loanId);
		new BlankNoteWebHelper().sendPostWithTranslate(RepaymentConfirmModel.class, HttpConfig.URL_getRepaymentConfirmData, map, listener);
	}

	public static void getBillContract(int loanId, IModelResultListener<BillContractModel> listener) {
		HashMap<String, Object> map = new BaseReqParamNetMap();
		map.put("loanId", loanId);
		new BlankNoteWebHelper().sendPostWithTranslate(BillContractModel.class, HttpConfig.Url_GetBillContract, map, listener);
	}

	public static void activeRepayMentCB(int id) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		// The id travels in the query string, not the body; for example id 42 gives
		// URL_activeRepayMentCB followed by ?id=42.
		String url = HttpConfig.URL_activeRepayMentCB + "?id=" + id;
		// setMethod must run before sending because it sets the method on the instance that makes
		// the request. A null model class and null listener mean the caller never learns the
		// outcome.
		new BlankNoteWebHelper().setMethod("GET").sendPostWithTranslate(null, url, map, null);
	}

	public static void getMyCreditpayBills(IModelResultListener<MyCreditpayBillsModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(MyCreditpayBillsModel.class, HttpConfig.URL_getMyCreditpayBills, map, listener);
	}

	/**
	 * Takes no arguments beyond what BaseReqParamNetMap supplies and returns the calendar as
	 * UserCreditpayCalendarList.
	 */
	public static void getYzCreditpayCalendar(IModelResultListener<UserCreditpayCalendarList> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(UserCreditpayCalendarList.class, HttpConfig.URL_getYzCreditpayCalendar, map, listener);
	}

	public static void getRepaymentBillList(IModelResultListener<RepaymentBillModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(RepaymentBillModel.class, HttpConfig.URL_getRepaymentBillList, map, listener);
	}

	public static void getAutoPayList(IModelResultListener<BlankNoteAutoPayRecordModel> listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(BlankNoteAutoPayRecordModel.class, HttpConfig.URL_getAutoPayRecordList, map, listener);
	}

	/**
	 *	借款盖章证明
	 * @param loanId
	 * @param listener
	 */
	public static void getBqCreditLoanProofForwardUrl(int loanId, IModelResultListener<ShareUrlModel> listener){
		HashMap<String, Object> map = new BaseReqParamNetMap();
		map.put("loanId", loanId);
		new BlankNoteWebHelper().sendPostWithTranslate(ShareUrlModel.class, HttpConfig.URL_getBqCreditLoanProofForwardUrl, map, listener);

	}

	/**
	 * 	查询指定年月是否有借款数据
	 */
	public static void checkYearMonthLoans(String searchDate,IModelResultListener<CheckYearMonthLoans> listener) {
		// searchDate is passed through as given; only sendNormalCreditPayBill parses it.
		BaseReqParamNetMap map = StringUtils.mapOf("searchDate",searchDate);
		new BlankNoteWebHelper().sendPostWithTranslate(CheckYearMonthLoans.class, HttpConfig.URL_checkYearMonthLoans, map, listener);
	}

	/**
	 * 	查询已有的实名认证信息
	 * @param listener
	 */
	public static void showExistNameOnCertification(IModelResultListener<ShowExistNameOnCertificationModel> listener){
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new BlankNoteWebHelper().sendPostWithTranslate(ShowExistNameOnCertificationModel.class, HttpConfig.URL_showExistNameOnCertification, map, listener);

	}

	/**
	 * 	发送白条账单到指定邮箱
	 */
	public static void sendNormalCreditPayBill(String emailAddress,String searchDate,IModelResultListener<NetResultModel> listener){
		// The email is put in the map and is also written into the query string below, so it
		// travels both ways.
		HashMap<String, Object> map = StringUtils.mapOf("emailAddress",emailAddress);
		// searchDate 形如 yyyyMM，取该月第一天和最后一天
		Calendar cal = Calendar.getInstance();
		// The first four characters are the year and the rest the month. Calendar months count
		// from 0, hence the minus one, and the day is pinned to 1. Fewer than four characters or
		// non-digits throw before any request is made. Because Calendar is lenient by default, a
		// month of 13 rolls over to January of the next year.
		cal.set(Integer.parseInt(searchDate.substring(0,4)),Integer.parseInt(searchDate.substring(4))-1,1);
		// Month and day are joined without zero padding, so a February search gives a month
		// written as 2, not 02.
		String minDate = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH);
		// getActualMaximum gives the real length of that month, so a February in a leap year ends
		// on day 29, not 28.
		String maxDate = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		map.put("minTime",minDate);
		map.put("maxTime",maxDate);

		StringBuilder sb = new StringBuilder();
		// Only the email goes through Uri.encode, because it can hold characters such as @ or +.
		// The dates are only digits and hyphens, and the token is appended as is.
		StringUtils.appendAll(sb,
		                      HttpConfig.URL_sendNormalCreditPayBill,
		                      "?emailAddress=",Uri.encode(emailAddress),
		                      "&minTime="
		                     );

		String url = sb.append(minDate)
				.append("&maxTime=").append(maxDate)
				.append("&usertoken=").append(YSBUserManager.getToken())
				.toString();
		// This request goes out on a plain BaseWebHelper switched to GET, with the same values
		// present both in the URL and in the map.
		new BaseWebHelper().setMethod("GET").sendPostWithTranslate(NetResultModel.class, url, map, listener);

	}
	
	/**
	 * 	保存姓名与身份证信息的修改
	 * @param input
	 * @param listener
	 */
	public static void saveNameCertModification(List<SaveNameCertModificationModel> input,IModelResultListener listener){
		// With a null model class the listener gets no BlankNote-specific model; the list is sent
		// under the key input.
		BaseReqParamNetMap map=StringUtils.mapOf("input",input);
		new BlankNoteWebHelper().sendPostWithTranslate(null, HttpConfig.URL_saveNameCertModification, map, listener);
	}
	
	public static void goToRepay(String verifyCode,List<LoanIdModel> loanIds,IModelResultListener<RepayResult> listener){
		HashMap<String, Object> map=new BaseReqParamNetMap();
		ArrayList list=new ArrayList<>();
		// Each LoanIdModel is turned into a map with toMap so the body carries plain maps. An
		// empty list sends an empty loanIds array, while a null list throws here before any
		// request.
		for(LoanIdModel loanIdModel:loanIds){
			list.add(loanIdModel.toMap());
		}
		map.put("loanIds",list );
		// verifyCode is sent as given, beside the converted list, in the same body.
		map.put("verifyCode",verifyCode);
		new BlankNoteWebHelper().sendPostWithTranslate(RepayResult.class,HttpConfig.URL_goToRepay,map,listener);
	}


	/**
	 * 还款确认
	 *
	 * @param listener
	 */
	public static void billRepayConfirm(String searchDate, IModelResultListener<PaymentRepayConfirm> listener) {
		// This takes the same searchDate string as checkYearMonthLoans and passes it through
		// unparsed.
		BaseReqParamNetMap map = StringUtils.mapOf("searchDate",searchDate);
		new BlankNoteWebHelper().sendPostWithTranslate(PaymentRepayConfirm.class, HttpConfig.URL_billRepayConfirm, map, listener);

	}

	/**
	 * 获取还款方式列表
	 * @param loanIds
	 * @param listener
	 */
	public static void chooseRepayType(List<Integer> loanIds, IModelResultListener<RepayTypeListModel> listener) {
		HashMap<String, Object> map=StringUtils.mapOf("loanIds", loanIds);
		// sourceType is always sent as 0 from this method; mapOf supplies the base map and the
		// list under loanIds.
		map.put("sourceType",0);
		new BlankNoteWebHelper().sendPostWithTranslate(RepayTypeListModel.class,HttpConfig.URL_chooseRepayType,map,listener);
	}

	/**
	 * 借款还款
	 * @param loadIds
	 * @param listener
	 */
	public static void fosunBalanceRepay(List<Integer> loadIds, IModelResultListener<NetResultModel> listener) {
		// The ids go under loanIds even though the parameter is named loadIds.
		BaseReqParamNetMap map= StringUtils.mapOf("loanIds", loadIds);
		new BlankNoteWebHelper().sendPostWithTranslate(NetResultModel.class,HttpConfig.URL_fosunBalanceRepay,map,listener);

	}

	public static void applyMoreYzCredit(IModelResultListener listener) {
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		// The listener is raw and the response is translated into BillContractModel, the same
		// model getBillContract uses.
		new BlankNoteWebHelper().sendPostWithTranslate(BillContractModel.class, HttpConfig.URL_yzMoreCredit, map, listener);
	}



}
