/*
 * Static entry points that build form parameters for user-info, login and registration requests
 * and post each through a new AuthWebHelper. getUserInfo and login have the reply translated into
 * the given model type, while register hands back the untranslated result.
 */
package pelrino.cn.auth_v2.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.model.LoginDataModel;
import pelrino.cn.auth_v2.model.UserInfoModel;
import pelrino.cn.base.PasswordEncryption;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class AuthWebHelper extends BaseWebHelper{
	public static void getUserInfo(IModelResultListener<UserInfoModel> listener){
		Map<String, Object> values = new HashMap<String, Object>();
		// A null stored token is sent as an empty string so the map never holds null.
		values.put("usertoken", YSBUserManager.getToken()!=null?YSBUserManager.getToken():"");
		new AuthWebHelper().sendPostWithTranslate(UserInfoModel.class, HttpConfig.URL_getUserInfo, values, listener);
	}
	
	public static void login(String phone, String pw, String smsCode, IModelResultListener<LoginDataModel> listener){
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("phone", phone);
		values.put("pw", PasswordEncryption.md5(pw));
		// smsCode must be non-null; an empty code leaves the parameter out entirely.
		if (!smsCode.equals("")) {
			values.put("smsCode", smsCode);
		}
		new AuthWebHelper().sendPostWithTranslate(LoginDataModel.class, HttpConfig.URl_login, values, listener);
	}
	
	public static void register(String phoneNo, String pw, String verificationCode, IResultListener listener){
		Map values = StringUtils.keyValueMap("phoneNo", phoneNo);
		// Both register and login send the MD5 of pw, never pw itself.
		values.put("pw", PasswordEncryption.md5(pw));
		values.put("verificationCode", verificationCode);
		new AuthWebHelper().sendPost(HttpConfig.URl_register, values, listener);
	}
}
