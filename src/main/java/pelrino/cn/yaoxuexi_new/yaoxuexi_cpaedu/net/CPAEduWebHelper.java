/*
 * Static request helpers for the CPA education screens. Each one builds a parameter map, creates a
 * new helper instance and calls sendPostWithTranslate with a model class, a URL from HttpConfig
 * and the caller's listener, so replies reach that listener parsed as that class. Methods that
 * take only a listener send a bare BaseReqParamNetMap. getAreaListv390 alone switches to GET and
 * builds its own query string.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.AreaModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaChooseCourseModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaCourseStatusLevelModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaEventInfoModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.GetInvoiceStatesModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.SendProofModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.checkPhoneIsRegister;

/**
 * CPA教育相关接口
 *
 */
public class CPAEduWebHelper extends BaseWebHelper {
	/**
	 * 获取八大类报名情况
	 */
	public static void getUserCpaStatus(IModelResultListener<checkPhoneIsRegister> resultListener) {
		BaseReqParamNetMap paramMap = new BaseReqParamNetMap();
		new CPAEduWebHelper().sendPostWithTranslate(checkPhoneIsRegister.class,
				HttpConfig.URL_getUserCpaStatus, paramMap, resultListener);
	}

    /**
     * 获取发票状态
     */
    public static void getInvoiceStatus(IModelResultListener<GetInvoiceStatesModel> resultListener) {
        BaseReqParamNetMap paramMap = new BaseReqParamNetMap();
        new CPAEduWebHelper().sendPostWithTranslate(GetInvoiceStatesModel.class,
                HttpConfig.URL_getInvoiceStatus, paramMap, resultListener);
    }

    /**
     * 申请开票
     */
    public static void getInvoice(String email, int invoiceFlag, String invoiceTitle, int status, String taxNo ,IModelResultListener resultListener) {
        // Unlike the other methods, this map starts from StringUtils.mapOf rather than
        // BaseReqParamNetMap. The reply is parsed as GetInvoiceStatesModel, the same type
        // getInvoiceStatus returns.
        Map<String, Object> paramMap = StringUtils.mapOf("email", email);
        paramMap.put("invoiceFlag", invoiceFlag);
        paramMap.put("invoiceTitle", invoiceTitle);
        paramMap.put("status", status);
        paramMap.put("taxNo",taxNo);
        new CPAEduWebHelper().sendPostWithTranslate(GetInvoiceStatesModel.class,
                HttpConfig.URL_getInvoice, paramMap, resultListener);
    }

	/**
	 * 获取证书
	 */
	public static void getProofMsg(int id, IModelResultListener<SendProofModel> resultListener) {
		Map<String, Object> paramMap = new BaseReqParamNetMap();
		// The event id is sent under the key cpaEventId, as in sendProofToEmail,
		// getCpaCourseStatusLevel and getChoseCourse.
		paramMap.put("cpaEventId", id);
		new CPAEduWebHelper().sendPostWithTranslate(SendProofModel.class,
				HttpConfig.URL_getProofMsg, paramMap, resultListener);
	}

	/**
	 * 收件人信息
	 */
	public static void getCpaEventInfo(IModelResultListener<CpaEventInfoModel> resultListener) {
		BaseReqParamNetMap paramMap = new BaseReqParamNetMap();
		new CPAEduWebHelper().sendPostWithTranslate(CpaEventInfoModel.class,
				HttpConfig.URL_getCpaEventInfo, paramMap, resultListener);
	}


	/**
	 * 保存收件人信息
	 */
	public static void updateRecipientInfo(IModelResultListener<CpaEventInfoModel> resultListener) {
		// Posts to the same URL as saveReceiverInfo but with no fields, parsing the reply as
		// CpaEventInfoModel.
		BaseReqParamNetMap paramMap = new BaseReqParamNetMap();
		new CPAEduWebHelper().sendPostWithTranslate(CpaEventInfoModel.class,
				HttpConfig.URL_updateRecipientInfo, paramMap, resultListener);
	}

	/**
	 * 保存收件人信息
	 */
	public static void saveReceiverInfo(String receiver, String address, String address2, String phone, String email, String phone1, IModelResultListener resultListener) {
		// The six keys match the field names of CpaEventInfoModel.UserInfo. The argument order
		// puts email before phone1, and the reply is parsed only as BaseModel.
		Map<String, Object> paramMap = new BaseReqParamNetMap();
		paramMap.put("receiver", receiver);
		paramMap.put("address", address);
		paramMap.put("address2", address2);
		paramMap.put("phone", phone);
		paramMap.put("email", email);
		paramMap.put("phone1", phone1);
		new CPAEduWebHelper().sendPostWithTranslate(BaseModel.class,
				HttpConfig.URL_updateRecipientInfo, paramMap, resultListener);
	}

	//发送证书到邮箱
	public static void sendProofToEmail(int cpaEventId, String email, IModelResultListener<BaseModel> resultListener) {
		Map<String, Object> paramMap = new BaseReqParamNetMap();
		paramMap.put("cpaEventId", cpaEventId);
		paramMap.put("email", email);
		new CPAEduWebHelper().sendPostWithTranslate(BaseModel.class,
				HttpConfig.URL_sendProofToEmail, paramMap, resultListener);
	}

	/**
	 * 获取课程筛选项数据
	 */
	public static void getCpaCourseStatusLevel(int cpaEventId,IModelResultListener<CpaCourseStatusLevelModel> resultListener) {
		Map<String, Object> paramMap = new BaseReqParamNetMap();
		// CpaFragment hands the resulting list to its filter bar as the options.
		paramMap.put("cpaEventId", cpaEventId);
		new CPAEduWebHelper().sendPostWithTranslate(CpaCourseStatusLevelModel.class,
				HttpConfig.URL_getCpaCourseStatusLevel, paramMap, resultListener);
	}

	/**
	 * 获取选课列表
	 */
	public static void getChoseCourse(int cpaEventId,int status,IModelResultListener<CpaChooseCourseModel> resultListener) {
		Map<String, Object> paramMap = new BaseReqParamNetMap();
		paramMap.put("cpaEventId", cpaEventId);
		// The status argument is sent under the key sort. CpaFragment passes the selected filter
		// option's key here.
		paramMap.put("sort", status);
		new CPAEduWebHelper().sendPostWithTranslate(CpaChooseCourseModel.class,
				HttpConfig.URL_getChoseCourse, paramMap, resultListener);
	}

	//获取城市列表
	public static void getAreaListv390(int areaId, IModelResultListener<AreaModel> resultListener) {
		Map<String, Object> paramMap = new BaseReqParamNetMap();
		// areaId goes into both this map and the query string built below.
		paramMap.put("areaId", areaId);
		// The token from YSBUserManager is appended to the query string. For areaId 5 the URL ends
		// with ?areaId=5&token= followed by the token.
		String url = HttpConfig.URL_getAreaList4CPA +"?areaId="+ areaId + "&token=" + YSBUserManager.getToken();
		// Switches the request method to GET before the send call.
		new CPAEduWebHelper().setMethod("GET").sendPostWithTranslate(AreaModel.class,
				url, paramMap, resultListener);
	}
}
