/*
 * Caches the logged-in account's login data and profile in one shared instance and persists each
 * as a compressed JSON string in the "verifyData" preferences, under "ld" and "ui". The getters
 * return the cached model when it is marked set, otherwise rebuild it from the stored string, and
 * otherwise return a new empty model. The field getters and setters all go through these two
 * models.
 */
package pelrino.cn.auth_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.eltetor.TITApplication;
import com.eltetor.core.BaseObject;

import pelrino.cn.auth_v2.model.LoginDataModel;
import pelrino.cn.auth_v2.model.UserInfoModel;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.CompressUtil;

public final class YSBUserManager extends BaseObject {
	public static volatile YSBUserManager mInstance = new YSBUserManager();
	public LoginDataModel mLoginDataModel;
	public UserInfoModel mUserInfoModel;
	public SharedPreferences mSP;

	public YSBUserManager() {
		this.mSP = TITApplication.mInstance.getSharedPreferences("verifyData", Context.MODE_PRIVATE);
		// During static initialization mInstance is still null, so the first instance registers
		// itself and the field initializer then assigns the same object.
		if (mInstance == null) {
			mInstance = this;
		}
	}

	//实例为空时重新创建
	public static void checkInstance() {
		if (mInstance == null) {
			mInstance = new YSBUserManager();
		}
	}
	
	/**
	 * Clears the whole preferences file, not just the two keys, and drops both cached models.
	 */
	public static void clearUserData() {
		checkInstance();
		mInstance.mLoginDataModel = null;
		mInstance.mUserInfoModel = null;
		SharedPreferences.Editor editor = mInstance.mSP.edit();
		editor.clear().apply();
	}
	
	public static LoginDataModel getLoginData() {
		checkInstance();
		// The cache is used only when the model reports isSetValue; a cached but unset model falls
		// through to the stored string.
		if (mInstance.mLoginDataModel != null && mInstance.mLoginDataModel.isSetValue) {
			return mInstance.mLoginDataModel;
		}
		
		String ldSerializable = mInstance.mSP.getString("ld", "");
		if (ldSerializable.isEmpty() == false) {
			String jsonString = CompressUtil.deCompress(ldSerializable);
			mInstance.mLoginDataModel = new LoginDataModel();
			mInstance.mLoginDataModel.setModelByJson(jsonString);
			return mInstance.mLoginDataModel;
		}
		
		// The empty fallback is not cached, so each call without stored data gets a new object.
		return new LoginDataModel();
	}
	
	public static void setLoginData(LoginDataModel model) {
		checkInstance();
		mInstance.mLoginDataModel = model;
		SharedPreferences.Editor editor;
		if (model == null) {
			// A null model stores an empty string, which the getter treats as no data.
			editor = mInstance.mSP.edit().putString("ld", "");
		}
		else {
			String jsonString = model.toJsonString();
			jsonString = CompressUtil.compress(jsonString);
			editor = mInstance.mSP.edit().putString("ld", jsonString);
		}
		editor.apply();
	}
	
	public static UserInfoModel getUserInfo() {
		checkInstance();
		if (mInstance.mUserInfoModel != null && mInstance.mUserInfoModel.isSetValue) {
			return mInstance.mUserInfoModel;
		}
		
		String uiSerializable = mInstance.mSP.getString("ui", "");
		if (uiSerializable.isEmpty() == false) {
			String jsonString = CompressUtil.deCompress(uiSerializable);
			mInstance.mUserInfoModel = new UserInfoModel();
			mInstance.mUserInfoModel.setModelByJson(jsonString);
			return mInstance.mUserInfoModel;
		}

		return new UserInfoModel();
	}
	
	/**
	 * Caches and persists the model, then sends analytics super properties. storeId is read back
	 * through getUserInfo, so it reflects this model when that model is marked set.
	 */
	public static void setUserInfo(UserInfoModel model) {
		checkInstance();
		mInstance.mUserInfoModel = model;
		SharedPreferences.Editor editor;
		if (model == null) {
			editor = mInstance.mSP.edit().putString("ui", "");
		}
		else {
			String jsonString = model.toJsonString();
			jsonString = CompressUtil.compress(jsonString);
			editor = mInstance.mSP.edit().putString("ui", jsonString);
		}
		editor.apply();

		//上传用户设备信息
		YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
				.addSuperProperties("platform", "Android")
				.addSuperProperties("storeId", getUserStoreId())
				.addSuperProperties("appVersion", AppConfig.getVersionName())
				.addSuperProperties("modelName", Build.MODEL)
				.addSuperProperties("manufacturerName", Build.MANUFACTURER)
				.addSuperProperties("osVersion", String.valueOf(Build.VERSION.RELEASE))
				.setCategory("公共属性")
				.build());

	}
	
	public static String getToken() {
		LoginDataModel loginDataModel = getLoginData();
		return loginDataModel.token;
	}
	
	public static int getUserID() {
		LoginDataModel  loginDataModel = getLoginData();
		// Integer.parseInt throws NumberFormatException when userId is null or is not a decimal
		// number.
		return Integer.parseInt(loginDataModel.userId);
	}
	
	public static String getRealName() {
		UserInfoModel m = getUserInfo();
		return m.realname;
	}

	public static String getStoreFullName()
	{
		UserInfoModel m = getUserInfo();
		return m.storeFullName;
	}
	public static int getVerifyState()
	{
		UserInfoModel m = getUserInfo();
		return m.verifystate;
	}
	
	public static int getUserStoreId() {
		UserInfoModel m = getUserInfo();
		String sid = m.drugstoreid;
		
		// A null or empty store id gives 0; e.g. "1203" gives 1203, while a non-numeric id throws
		// NumberFormatException.
		if (sid != null && sid.equals("") == false) {
			return Integer.parseInt(sid);
		}
		return 0;
	}
	
	public static String getUserStoreAddress() {
		UserInfoModel m = getUserInfo();
		return m.address;
	}
	
	public static String getUserStoreTitle() {
		UserInfoModel m = getUserInfo();
		return m.storetitle;
	}
	
	public static String getUserPhone() {
		UserInfoModel m = getUserInfo();
		return m.phone;
	}
	
	public static boolean getSexIsMan() 
	{
		// The match is exact and case-sensitive; a null sex throws inside the try and yields
		// false.
		try
		{
			UserInfoModel m = getUserInfo();
			return m.sex.equals("male");
		}
		catch(Exception ex){ex.printStackTrace();return false;}
	}

    public static String getUserName() {
        UserInfoModel m = getUserInfo();
        return m.username;
    }

    public static String getUserHeadUrl() {
        UserInfoModel m = getUserInfo();
        return m.head_url;
    }

    public static void setRealName(String realname) {
        // Read-modify-write: the whole profile is stored again and the analytics properties are
        // sent again.
        UserInfoModel m = getUserInfo();
        m.realname = realname;
        setUserInfo(m);
    }

    public static void setUserPhone(String phone) {
        UserInfoModel m = getUserInfo();
        m.phone = phone;
        setUserInfo(m);
    }


}
