/*
 * Builds GET URLs for system configuration and system dictionary lookups and passes them to
 * BaseWebHelper together with the target model class and the caller's listener. Every request
 * carries the current token from YSBUserManager in its query string. The request maps stay empty,
 * so keys and codes go into the URL exactly as given, without any encoding in this class.
 * Single-key methods put their key straight into the query. Multi-key methods repeat the parameter
 * name once per key. The string constants are the key names callers pass in.
 */
package pelrino.cn.getsystemconfig;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.List;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 * 获取系统配置 帮助类
 * 
 *
 */
public class GetSysConfHelper {

	/********************************* 零售系统配置 **********************************/
	/** 零售系统，配置，示例：尊贵的用户，您已享受本次活动的全部优惠，如遇到任何问题，请致电客服热线(周一至周日8：30-21：00)，欢迎您的再次惠顾 */
	public static final String WHOLESALE_COUPON_INSTRUCTIONS = "WHOLESALE_COUPON_INSTRUCTIONS";
	
	/** 零售系统，配置，示例：本次活动的药品如遇质量问题，请您致电客服(周一至周日8:30-21:00)。欢迎你的再次惠顾! */
	public static final String MY_COUPON_INSTRUCTIONS = "MY_COUPON_INSTRUCTIONS";
	/** 零售系统，配置，示例：尊敬的用户，本次活动的药品如遇质量问题，请您致电在线客服(周一至周日8:30-21:00)。欢迎您的再次惠顾! */
	public static final String COURSE_COUPON_INSTRUCTIONS = "COURSE_COUPON_INSTRUCTIONS";
	/****************************** 零售系统配置 end ***************************************/
	
	/********************************* 批发配置 **********************************/
	/** 批发，app：HOSPITAL_APP_HOME_LOGO_URL=医院界面 */
	public static final String HOSPITAL_APP_HOME_LOGO_URL = "HOSPITAL_APP_HOME_LOGO_URL";// 医院界面
	
	/** 批发, 供货商开户必须上传的证件 */
	public static final String PROV_DOC_TYPE_SUIHUO = "PROV_DOC_TYPE_SUIHUO";

	/** 批发, 首页药品类 图片*/
	public static final String DRUGSTORE_PIC_ALL = "DRUGSTORE_PIC_ALL";
	/** 批发, 视频管理 视频播放模式 */
	public static final String WS_VIDEO_ONLINE_TYPE_TAG = "WS_VIDEO_ONLINE_TYPE_TAG";
	/** 手动还款提示 */
	public static final String MANUAL_REPAY_TIPS = "MANUAL_REPAY_TIPS";
	/****************************** 批发配置 end ***************************************/
	
	/********************************* 医生配置 **********************************/
	/** 银行充值地址 */
	public static final String APP_MYBANK_RECHARGE_URL = "APP_MYBANK_RECHARGE_URL";
	/** 用户认证协议 */
	public static final String YSB_USER_AUTHENTICATION_CONTRACT = "YSB_USER_AUTHENTICATION_CONTRACT";
	/** 三证认证示例地址 */
	public static final String YSB_APP_THREE_AUTH_EXAMPLE_URL = "YSB_APP_THREE_AUTH_EXAMPLE_URL";
	/** 三证认证示例入口文字 */
	public static final String YSB_APP_THREE_AUTH_EXAMPLE_ENTRANCE_TEXT = "YSB_APP_THREE_AUTH_EXAMPLE_ENTRANCE_TEXT";
	/** 信用借款协议地址 */
	public static final String CREDIT_BQ_LOAN_PROTOCOL_URL = "CREDIT_BQ_LOAN_PROTOCOL_URL";
	/** 信用代扣协议地址 */
	public static final String CREDIT_BQ_WITHHOLD_PROTOCOL_URL = "CREDIT_BQ_WITHHOLD_PROTOCOL_URL";
	/** 免责声明 */
	public static final String DISCLAIMER_DECLARATION = "DISCLAIMER_DECLARATION";
	/****************************** 医生配置 end ***************************************/

	/********************************* 通用配置，与BaseSysConfigModel字段对应 **********************************/
	public static final String APP_MYBANK_MODIFY_BANKCARD_URL = "APP_MYBANK_MODIFY_BANKCARD_URL";
	public static final String APP_REGISTER_AGREEMENT_URL = "APP_REGISTER_AGREEMENT_URL";
	public static final String BANK_CARD_QUICK_PAY_AGREEMENT_LINK = "BANK_CARD_QUICK_PAY_AGREEMENT_LINK";
	public static final String CDN_AUTHEN_URL = "CDN_AUTHEN_URL";
	public static final String COOPERATION_APPLY_URL = "COOPERATION_APPLY_URL";
	/**
	 * Unlike the other constants in this section, no BaseSysConfigModel field carries this name,
	 * so this value is reachable only through BaseSysConfigModel.get.
	 */
	public static final String CREDITPAY_BILL_TIPS = "CREDITPAY_BILL_TIPS";
	public static final String CREDITPAY_FX_PROTOCOL_PAY_SW = "CREDITPAY_FX_PROTOCOL_PAY_SW";
	public static final String CREDITPAY_LOAD_DETAIL_HELP_URL = "CREDITPAY_LOAD_DETAIL_HELP_URL";
	public static final String CREDIT_PAY_APPLY_AUTHENTICATION_TIPS1 = "CREDIT_PAY_APPLY_AUTHENTICATION_TIPS1";
	public static final String CREDIT_PAY_APPLY_AUTHENTICATION_TIPS2 = "CREDIT_PAY_APPLY_AUTHENTICATION_TIPS2";
	public static final String CREDIT_PAY_BEGIN_DATE = "CREDIT_PAY_BEGIN_DATE";
	public static final String CREDIT_PAY_LATE_CHARGE = "CREDIT_PAY_LATE_CHARGE";
	public static final String CREDIT_PAY_PAY_DATE = "CREDIT_PAY_PAY_DATE";
	public static final String CREDIT_PAY_PUBLIC_NOTICE = "CREDIT_PAY_PUBLIC_NOTICE";
	public static final String CREDIT_PAY_YANZHEN_CONTRACT_SWITCH = "CREDIT_PAY_YANZHEN_CONTRACT_SWITCH";
	public static final String CREDIT_REPAY_RECORD_URL = "CREDIT_REPAY_RECORD_URL";
	public static final String DOWNLOAD_BILL_URL = "DOWNLOAD_BILL_URL";
	public static final String DRUGSTUDY_HELP_WEB_URL = "DRUGSTUDY_HELP_WEB_URL";
	/**
	 * The only common key whose BaseSysConfigModel field is an int rather than a String.
	 */
	public static final String DRUG_KNOWLEDGE_INTERACTION_COUNT = "DRUG_KNOWLEDGE_INTERACTION_COUNT";
	public static final String ERROR_CORRECTION_URL = "ERROR_CORRECTION_URL";
	public static final String GLOBAL_BUY_NO_SECOND_SALE_TIPS = "GLOBAL_BUY_NO_SECOND_SALE_TIPS";
	public static final String HELP_WEBURL = "HELP_WEBURL";
	public static final String MONTHPAY_ACTIVATE_URL = "MONTHPAY_ACTIVATE_URL";
	public static final String MONTHPAY_URL = "MONTHPAY_URL";
	public static final String OVERSEAS_DRUG_SWITCH = "OVERSEAS_DRUG_SWITCH";
	public static final String OVERSEA_DRUG_DETAIL_URL = "OVERSEA_DRUG_DETAIL_URL";
	public static final String PROVIDER_OPEN_ACCOUNT_PROCESS_URL = "PROVIDER_OPEN_ACCOUNT_PROCESS_URL";
	public static final String SE_CASHIER_WITHDRAW_PAGE_TIP = "SE_CASHIER_WITHDRAW_PAGE_TIP";
	public static final String STORE_REGISTER_AND_DELIVERY = "STORE_REGISTER_AND_DELIVERY";
	public static final String STORE_USER_ACCESS = "STORE_USER_ACCESS";
	public static final String YAOZHAOPIN_URL = "YAOZHAOPIN_URL";
	public static final String YAO_ZHISHI_BURU = "YAO_ZHISHI_BURU";
	public static final String YAO_ZHISHI_RENSHEN = "YAO_ZHISHI_RENSHEN";
	/****************************** 通用配置 end ***************************************/

	/**
	 * 请求指定的系统配置
	 * @param strKeyString 需要的系统配置
	 * @return
	 */
	public static <T extends BaseModel> void getSysConf(String strKeyString, Class<T> tClass, IModelResultListener<T> iModelResultListeners){
		// Stays empty because all parameters travel in the query string built below.
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		 // For example, key CDN_AUTHEN_URL with token abc gives the base URL followed by
		 // ?keys=CDN_AUTHEN_URL&token=abc.
		 String urlString = HttpConfig.URL_getSysconf + "?keys=" + strKeyString + "&token=" + YSBUserManager.getToken();

		 // setMethod runs before sending, so the request is a GET. Because the method returns
		 // void, the result reaches the caller only through the listener.
		 new BaseWebHelper().
		 setMethod("GET").
		 sendPostWithTranslate(tClass, urlString, map, iModelResultListeners);
	}

	/**
	 * 获取系统配置
	 * @param getSysConfParamsSet 需要获取的系统配置
	 * @param iModelResultListeners
	 * @return
	 */
	public static <T extends BaseSysConfigModel> void getSysConfs(GetSysConfParams getSysConfParamsSet, Class<T> tClass, IModelResultListener<T> iModelResultListeners){
		// Accumulates the query prefix. The first key gets "?keys=" and later ones get "&keys=",
		// so [A, B] yields "?keys=A&keys=B".
		String t = "";
		// getParams returns an empty list when no key was added, so in that case the loop is
		// skipped and t stays empty.
		for(int x=0; x<getSysConfParamsSet.getParams().size(); x++){
			if(x == 0){
				t += "?keys=" + getSysConfParamsSet.getParams().get(x);
			}else{
				t += "&keys=" + getSysConfParamsSet.getParams().get(x);
			}
		}

		BaseReqParamNetMap map = new BaseReqParamNetMap();
		// With no keys, t is empty and the token follows the base URL as "&token=..." with no "?"
		// before it.
		String urlString = HttpConfig.URL_getSysconfs + t + "&token=" + YSBUserManager.getToken();

		new BaseWebHelper().
		setMethod("GET").
		sendPostWithTranslate(tClass, urlString, map, iModelResultListeners);
	}

	/**
	 * 获取系统字典(单个)
	 * @param clsCode
	 * @param tClass
	 * @param iModelResultListeners
	 */
	public static <T extends BaseModel> void getSysDict(String clsCode, Class<T> tClass, IModelResultListener<T> iModelResultListeners){

		// Here the token comes first, so clsCode is appended with "&", for example
		// ?token=abc&clsCode=X.
		String urlString = HttpConfig.URL_getSysDict + "?token="+YSBUserManager.getToken()+"&clsCode="+clsCode;

		new BaseWebHelper().
		setMethod("GET").
		sendPostWithTranslate(tClass, urlString, new BaseReqParamNetMap(), iModelResultListeners);
	}

	/**
	 * 获取系统字典
	 */
	public static <T extends BaseModel> void getSysDicts(List<String> codeList, Class<T> tClass, IModelResultListener<T> iModelResultListeners){
		String codes = "";
		for(int i=0; i<codeList.size(); i++) {
			// Codes are joined with "&clsCodes=" and no trailing separator, e.g. [a,b] becomes
			// "a&clsCodes=b", so each code is its own clsCodes parameter. An empty list gives
			// clsCodes= with no value.
			codes += (i == codeList.size()-1) ? codeList.get(i) : codeList.get(i) + "&clsCodes=";
		}

		// The token is placed first so the joined codes can form the tail of the query, e.g. [a,
		// b] ends in &clsCodes=a&clsCodes=b.
		String urlString = HttpConfig.URL_getSysDicts + "?token="+YSBUserManager.getToken()+"&clsCodes="+codes;

		// Uses the same GET send path as the other methods, with a fresh empty parameter map.
		new BaseWebHelper().
		setMethod("GET").
		sendPostWithTranslate(tClass, urlString, new BaseReqParamNetMap(), iModelResultListeners);
	}
}
