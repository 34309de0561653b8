/*
 * Static helpers put the request fields into a BaseReqParamNetMap, then create a new
 * VerifyWebHelper. Each call posts the map with sendPostWithTranslate to a HttpConfig URL and
 * hands the caller's listener straight through.
 */
package pelrino.cn.verfication.net;

import com.eltetor.web.IModelResultListener;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class VerifyWebHelper extends BaseWebHelper {

	public static void checkVerifyCode(String phoneNo, String inputNo, String type, IModelResultListener resultListener)
	{
		// The user's input is sent under the key "code". type is added as a separate field.
		BaseReqParamNetMap jsonrpc = StringUtils.newParamMap("phoneNo", phoneNo, "code", inputNo);
		jsonrpc.put("type", type);
		new VerifyWebHelper().sendPostWithTranslate(null, HttpConfig.URl_CheckIdentifyCode_NEW, jsonrpc, resultListener);
	}

	public static void getSoundVerifyCode(String phoneNo, String type, IModelResultListener resultListener) {
		BaseReqParamNetMap jsonrpc = StringUtils.newParamMap("phoneNo", phoneNo, "type", type);
		new VerifyWebHelper().sendPostWithTranslate(null, HttpConfig.URl_SoundVerifyCode_NEW, jsonrpc, resultListener);
	}

	public static void getVerifyCode(String phoneNo, int type, IModelResultListener resultListener) {
	}

	public static void getRealNameVerifyState(IModelResultListener resultListener) {
		// No request fields are sent.
		BaseReqParamNetMap jsonrpc = new BaseReqParamNetMap();
		new VerifyWebHelper().sendPostWithTranslate(null, HttpConfig.URL_queryVerifyState, jsonrpc, resultListener);
	}

	/**
	 * The activity passes the uploaded images' dbUrl values as frontImgId and backImgId. The ID
	 * number goes under "identity" and the name under "realname".
	 */
	public static void verifyRealName(String realName, String idCardNo, String frontImgId, String backImgId, IModelResultListener resultListener) {
		BaseReqParamNetMap jsonrpc = StringUtils.newParamMap("identity", idCardNo, "realname", realName);
		jsonrpc.put("frontsideimg", frontImgId);
		jsonrpc.put("backsideimg", backImgId);
		new VerifyWebHelper().sendPostWithTranslate(null, HttpConfig.URL_verifyRealName, jsonrpc, resultListener);
	}

	public static void sendVerificationCode(String phoneNo, String type, IModelResultListener resultListener) {
		// Sends the same two fields as getSoundVerifyCode, posted to a different URL.
		BaseReqParamNetMap jsonrpc = StringUtils.newParamMap("phoneNo", phoneNo, "type", type);
		new VerifyWebHelper().sendPostWithTranslate(null, HttpConfig.URl_VerifyCode_NEW, jsonrpc, resultListener);
	}
	
}
