/*
 * Gathers the personal-centre network calls as static methods, each building a parameter map and
 * posting it to one HttpConfig URL on a fresh helper instance. Calls given an IModelResultListener
 * go through sendPostWithTranslate with a model class, or null when no typed body is wanted. Calls
 * given an IResultListener use sendPost and hand back the raw result. The sendPost calls built on
 * a plain HashMap put the usertoken from YSBUserManager in by hand; calls built on
 * BaseReqParamNetMap add no token themselves. No state is shared between calls, so they can be
 * made in any order.
 */
package pelrino.cn.personcenter.network;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.PasswordEncryption;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.personcenter.model.BindNewPhoneReqParam;
import pelrino.cn.personcenter.model.GetBindPhonePageUserInfoModel;
import pelrino.cn.personcenter.model.MyProxyModel;
import pelrino.cn.personcenter.model.OldPhoneUnbindCheckModel;
import pelrino.cn.personcenter.model.PharmaceutistAuthModel;
import pelrino.cn.personcenter.model.RealNameSubmitModel;
import pelrino.cn.personcenter.model.RealNameVerifyModel;

/**
 * Description  : 个人中心模块收口
 * @className   : PersonWebHelper
 *
 */
public class PersonWebHelper extends BaseWebHelper
{

    /**
     * 获取实名认证信息
     */
    public static void getRealNameVerifyStatus(IModelResultListener<RealNameVerifyModel> callBack) {
        // Only BaseReqParamNetMap's own contents are sent; the response is translated into
        // RealNameVerifyModel, whose status should match one of its STATUS_ constants.
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new PersonWebHelper().sendPostWithTranslate(RealNameVerifyModel.class, HttpConfig.URL_getRealNameVerifyStatus, params, callBack);
    }

    /**
     * 换绑--身份认证换绑页/用户信息页/绑定新手机提交页的用户信息
     */
    public static void getBindPhonePageUserInfo(IModelResultListener<GetBindPhonePageUserInfoModel> callBack) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new PersonWebHelper().sendPostWithTranslate(GetBindPhonePageUserInfoModel.class, HttpConfig.URL_getBindPhonePageUserInfo, params, callBack);
    }

    /**
     * 换绑--老手机解绑校验
     */
    public static void oldPhoneUnbindCheck(String verifycode, IModelResultListener<OldPhoneUnbindCheckModel> callBack) {
        // Sends the code for the current phone; the resulting model carries the secretKey that the
        // new-phone step puts back into its request.
        BaseReqParamNetMap params = StringUtils.createParam("verifycode", verifycode);
        new PersonWebHelper().sendPostWithTranslate(OldPhoneUnbindCheckModel.class, HttpConfig.URL_oldPhoneUnbindCheck, params, callBack);
    }

    /**
     * 换绑--新手机绑定(所有角色)
     */
    public static void bindNewPhone(BindNewPhoneReqParam reqParam, IModelResultListener callBack) {
        // Copies all eight fields of reqParam under keys with the same names, so reqParam must be
        // non-null because each getter is called on it. isSame goes as its int, 1 or 0 per
        // STATE_SAME and STATE_NOT_SAME.
        Map<String, Object> params = new BaseReqParamNetMap();

        params.put("identity", reqParam.getIdentity());
        params.put("isSame", reqParam.getIsSame());
        params.put("name", reqParam.getName());
        params.put("phone", reqParam.getPhone());
        params.put("purchaseAuthorityDbUrl", reqParam.getPurchaseAuthorityDbUrl());
        params.put("purchaseStaffIdDbUrl", reqParam.getPurchaseStaffIdDbUrl());
        params.put("secretKey", reqParam.getSecretKey());
        params.put("verifycode", reqParam.getVerifycode());

        new PersonWebHelper().sendPostWithTranslate(GetBindPhonePageUserInfoModel.class, HttpConfig.URL_bindNewPhone, params, callBack);
    }

    /**
     * 公共请求
     * 换绑或绑定手机号--新手机绑定(101/33)
     */
    public static void bindPhone(String phone, String verifyCode, String secretKey , IModelResultListener callBack) {
        // phone and verifycode go in through createParams and secretKey is added after, giving
        // three entries; no identity data is sent, unlike bindNewPhone.
        Map params = StringUtils.createParams("phone", phone, "verifycode", verifyCode);
        params.put("secretKey", secretKey);
        // Posted through YSBWebHelper rather than this class, with no model class, so the listener
        // gets an untyped result.
        new YSBWebHelper().sendPostWithTranslate(null, HttpConfig.URl_BindPhoneNum, params, callBack);
    }

    /*
    *公共请求
    * 提交执业药师认证
     */
    public static void submitPharAuth(int areaCode, Integer certType, Integer major, String phaDbUrl, String phaNo, String tcmDbUrl, String tcmNo, IModelResultListener callBack) {
        Map<String, Object> params = new BaseReqParamNetMap();

        // certType and major are boxed and may be null, while areaCode is a primitive int. Both
        // licence numbers and both stored URLs are sent even when major selects only one kind.
        params.put("areaCode", areaCode);
        params.put("certType", certType);
        params.put("major", major);
        params.put("phaDbUrl", phaDbUrl);
        params.put("phaNo", phaNo);
        params.put("tcmDbUrl", tcmDbUrl);
        params.put("tcmNo", tcmNo);

        new PersonWebHelper().sendPostWithTranslate(null, HttpConfig.URL_submitPharAuth, params, callBack);
    }

    /*
    *公共请求
    * 获取执业药师认证状态
     */
    public static void getPharmaceutistAuthStatus(IModelResultListener<PharmaceutistAuthModel> callBack) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new PersonWebHelper().sendPostWithTranslate(PharmaceutistAuthModel.class, HttpConfig.URL_getPharAuth, params, callBack);
    }


    /**
     * 公共请求
     * 提交实名认证
     */
    public static void submitRealNameVerify(String name, String idNo, IModelResultListener<RealNameSubmitModel> callBack) {
        // This overload takes name before idNo, the reverse of the four-argument one below. Both
        // post to the same URL, but this one sends no certificate images.
        BaseReqParamNetMap params = StringUtils.createParams("idNo", idNo, "name", name);
        new PersonWebHelper().sendPostWithTranslate(RealNameSubmitModel.class, HttpConfig.URL_submitRealNameVerify, params, callBack);
    }

    /*
    *公共请求
    * 提交实名认证
     */
    public static void submitRealNameVerify(String idNo, String name, String certBack, String certFront, IModelResultListener<RealNameSubmitModel> callBack) {
        // certBack and certFront are added to the two createParams entries, so four fields are
        // sent.
        Map params = StringUtils.createParams("idNo", idNo, "name", name);
        params.put("certBack", certBack);
        params.put("certFront", certFront);
        new PersonWebHelper().sendPostWithTranslate(RealNameSubmitModel.class, HttpConfig.URL_submitRealNameVerify, params, callBack);
    }

    /*
    *公共请求
    * 修改密码
     */
    public static void resetPassword(String oldpwd,String newpwd,String verify_code,IModelResultListener callBack) {
        Map<String, Object> params = new BaseReqParamNetMap();

        // Both passwords are hashed with PasswordEncryption.md5 before sending, so callers pass
        // plain text; the verify code goes as given.
        params.put("originPwd", PasswordEncryption.md5(oldpwd));
        params.put("newPwd", PasswordEncryption.md5(newpwd));
        params.put("verifyCode", verify_code);

        new PersonWebHelper().sendPostWithTranslate(null, HttpConfig.URl_ResetPassword, params, callBack);
    }

    /*
       * 签到接口
        */
    public static void signUp(IResultListener callBack) {
        // usertoken is the only parameter, read from YSBUserManager at call time; the listener
        // receives the raw result unparsed.
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());

        PersonWebHelper personWebHelper = new PersonWebHelper();
        personWebHelper.sendPost(HttpConfig.URL_signUp, params, callBack);
    }

    /*
    * 显示 签到次数接口
     */
    public static void showDaySign(IResultListener callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());

        PersonWebHelper personWebHelper = new PersonWebHelper();
        personWebHelper.sendPost(HttpConfig.URL_showDaySign, params, callBack);
    }

    /*
    * 获取我的邀请码
     */
    public static void getMyInviteCode(IResultListener callBack) {
        // The raw result is parsed by RequestMyInviteCode into a MyInviteCode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());
        new PersonWebHelper().sendPost(HttpConfig.URL_getMyInviteCode, params, callBack);

    }

    /*
        是否显示电子处方的入口
         */
    public static void showonlineElec(IResultListener callBack) {
        // No usertoken is put in explicitly here, unlike the neighbouring sendPost calls; only
        // BaseReqParamNetMap's own contents go.
        BaseReqParamNetMap params = new BaseReqParamNetMap();

        new PersonWebHelper().sendPost(HttpConfig.URL_showOnlineElec, params, callBack);
    }

    /**
     * 公共请求
     * 是否显示个人中心门店信息,以及门店位置
     */
    public static void showOnlineStore(IResultListener callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());

        PersonWebHelper personWebHelper = new PersonWebHelper();
        personWebHelper.sendPost(HttpConfig.URL_showOnlinePharmacyOrNot, params, callBack);
    }

    /*
               获取附近的其他门店
               */
    public static void getPositionNearestStore(double lat, double lon, IResultListener callBack) {
        // lat and lon are sent as boxed doubles. The signature takes lat before lon, and swapped
        // arguments still post without any error.
        HashMap<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());
        params.put("lon", lon);
        params.put("lat", lat);
        new PersonWebHelper().sendPost(HttpConfig.URL_getNearStore, params, callBack);

    }

    /*
    * 上传药房位置信息
    * 1 纬度2 经度3详细地址4省市区 5 店名
     */
    public static void changePosition(String lon, String lat, String drugstoreName, String drugStoreId, IResultListener callBack) {
        // Values go under keys that differ from the parameter names: lon as type, lat as position,
        // drugstoreName as storetitle and drugStoreId as drugstoreid.
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());
        params.put("type", lon);
        params.put("position", lat);
        params.put("storetitle", drugstoreName);
        params.put("drugstoreid", drugStoreId);
        PersonWebHelper personWebHelper = new PersonWebHelper();
        personWebHelper.sendPost(HttpConfig.URl_changePosition, params, callBack);
    }

    /**
     * 公共请求
     * 个人中心实名认证接口
     */
    public static void verifyRealName(String certFront, String certBack, String idNo, String name, IResultListener callBack) {
        // Carries the same data as the four-argument submitRealNameVerify, but through sendPost
        // with usertoken and the keys identity, realname, frontsideimg and backsideimg.
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", YSBUserManager.getToken());
        params.put("identity", idNo);
        params.put("realname", name);
        params.put("frontsideimg", certFront);
        params.put("backsideimg", certBack);
        PersonWebHelper personWebHelper = new PersonWebHelper();
        personWebHelper.sendPost(HttpConfig.URL_verifyRealName, params, callBack);
    }

    /*
        获取是否是申请中的代理商
         */
    public static void getMyProxy(IModelResultListener<MyProxyModel> callBack) {
        // The response is translated into MyProxyModel, whose status should match one of the
        // MY_PROXY_STATE constants.
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new PersonWebHelper().sendPostWithTranslate(MyProxyModel.class, HttpConfig.URL_getMyProxy, params, callBack);
    }


    /**
     * 公共请求
     * 更新用户信息接口
     */
    public static void updateUserInfo(String isValide, String realname, String sex, String idno, IResultListener callBack) {
        HashMap<String, Object> params = new BaseReqParamNetMap();
        // Key names do not match the parameter names: isValide goes as realname and realname goes
        // as name.
        params.put("realname", isValide);
        params.put("name", realname);
        params.put("sex", sex);
        // idno must be non-null because equals is called on it; an empty string leaves out the url
        // entry.
        if (!idno.equals(""))
            params.put("url", idno);

        PersonWebHelper personWebHelper = new PersonWebHelper();
        personWebHelper.sendPost(HttpConfig.URL_UpdateUserInfo, params, callBack);
    }

}
