/*
 * Static calls for server time, password reset, cash withdrawal, verify state and the system
 * dictionary, built on BaseWebHelper. getServerTime sends its own request through HttpHelper and
 * blocks for the answer, so it carries none of the shared fields that sendPost adds.
 * getServerTimeAsync, reset, outCash and queryVerifyState go through sendPost, and the dictionary
 * call goes through CaiGouWebHelper.
 */
package pelrino.cn.base.net;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.http.HttpHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.PasswordEncryption;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YSBWebHelper extends BaseWebHelper {
/**
     * 获取服务器时间 阻塞10秒
     * <p/>
     * !!!不要在UI线程调用此方法
     *
     * @return 服务器时间, 返回null 表示获取时间失败
     */
    public static Date getServerTime() {
        try {
            // resultDate starts as now and initialDate keeps a copy. The callback overwrites
            // resultDate only on success, so an unchanged value afterwards means no server time
            // was received.
            final Date resultDate = new Date();

            final Date initialDate = (Date) resultDate.clone();

            Map<String, Object> initDataDic = new HashMap<>();

            HttpHelper httpHelper = new HttpHelper(HttpConfig.URL_getSystemTime);
            initDataDic.put("plateform", "android");
            initDataDic.put("version", AppConfig.getVersionName());
            httpHelper.setStringParam(JsonHelper.map2Json(initDataDic));
            final CountDownLatch cdl = new CountDownLatch(1);

            httpHelper.setOnResultListener(new HttpHelper.onResultListener() {

                @Override
                public void onResult(CoreFuncReturn cfr) {
                    try {
                        if (cfr.isOK) {
                            int seconds = (Integer) JsonHelper.getValueByName("" + cfr.tag, "systemTime");
                            // systemTime is in seconds, and the long multiplier keeps the product
                            // from overflowing int. For example, 3,000,000 s × 1000 =
                            // 3,000,000,000 ms, above the int limit of 2,147,483,647. A missing or
                            // non-Integer value throws, is swallowed, and leaves resultDate
                            // unchanged.
                            resultDate.setTime(seconds * 1000L);
                        }
                    } catch (Exception e) {
                    } finally {
                        // Counted down in finally so the waiting thread wakes even when parsing
                        // fails.
                        cdl.countDown();
                    }
                }
            });
            httpHelper.exec();

            // Waits at most 10 s. A timeout is not checked here; it shows up as an unchanged date
            // below.
            cdl.await(10, TimeUnit.SECONDS);

            return initialDate.getTime() == resultDate.getTime() ? null
                    : resultDate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 请求服务器时间,并通过回调返回<br>
     * <p>
     * Date为空表示请求服务器时间失败
     *
     * @param listener
     */
    public static void getServerTimeAsync(final OnGetTimeListener listener) {
        HashMap<String, Object> initDataDic = new HashMap<>();

        YSBWebHelper webHelper = new YSBWebHelper();

        webHelper.sendPost(HttpConfig.URL_getSystemTime, initDataDic, new IResultListener() {

            @Override
            public void onResult(CoreFuncReturn cfr) {

                if (cfr.isOK) {

                    try {
                        // Same seconds-to-milliseconds step as getServerTime. A parse failure
                        // falls through to onGetTime(null), as does a failed reply.
                        int seconds = (Integer) JsonHelper.getValueByName("" + cfr.tag, "systemTime");

                        Date date = new Date();
                        date.setTime(seconds * 1000L);
                        if (listener != null){
                            listener.onGetTime(date);
                        }
                        return;
                    } catch (Exception e) {

                    }
                }
                if (listener != null){
                    listener.onGetTime(null);
                }

            }
        });
    }

    @Deprecated
    public static void requestcode(String phone, String type, IResultListener listener)
    {
    }
    /**
     * 通过验证码和密码修改密码
     *
     * @param phone    登录的手机号码
     * @param code 验证码
     * @param newPassword    用户输入的新密码
     *
     */
    public static void reset(String phone,  String code, String newPassword, IResultListener listener) {
        Map<String, Object> dic = new HashMap<>();
        dic.put("phone", phone);
        // The new password goes through PasswordEncryption.md5 before it is put in the request.
        dic.put("newPw", PasswordEncryption.md5(newPassword));
        dic.put("verificationCode", code);
        new YSBWebHelper().sendPost(HttpConfig.URl_reset, dic, listener);
    }

    @Deprecated
    public static void checkIdentifyCode(String phone, String identityCode, String type, IResultListener listener) {
    }

    /**
     * 余额提现：调用方依次传提现账户、提现金额、真实姓名、纬度、经度，成功时 data 带交易号 transactionnumber
     */
    public static void outCash(String withdrawAccount, String outcashValue, String realName, String latitude, String longitude, IResultListener listener){
        Map<String, Object> dic = new HashMap<>();
        // The token is read from YSBUserManager without the login check that BaseReqParamNetMap
        // makes; the other values are sent as the given strings.
        dic.put("usertoken", YSBUserManager.getToken());
        dic.put("withdrawAccount", withdrawAccount);
        dic.put("outcashValue", outcashValue);
        dic.put("realName", realName);
        dic.put("latitude", latitude);
        dic.put("longitude", longitude);
        new YSBWebHelper().sendPost(HttpConfig.URL_outCash, dic, listener);
    }

    public static void queryVerifyState(IResultListener listener){
        Map<String, Object> dic = new HashMap<>();
        dic.put("usertoken", YSBUserManager.getToken());
        new YSBWebHelper().sendPost(HttpConfig.URL_queryVerifyState, dic,listener);
    }

    /**
     * 获取系统字典
     */
    public static void getSystemDictionary(String type, IModelResultListener<SysDictModel> listener) {
        // BaseReqParamNetMap supplies usertoken, and keys holds the single requested type. The
        // same token and type also go into the URL query as token and clsCode.
        Map<String, Object> dataDic = new BaseReqParamNetMap();
        final List<String> value = new ArrayList<String>() {};
        value.add(type);
        dataDic.put("keys", value);
        String httpsUrl = HttpConfig.URL_getSysDict + "?" + "token=" + YSBUserManager.getToken() + "&clsCode=" + type;
        CaiGouWebHelper co = new CaiGouWebHelper();
        // The method is set to GET, and sendPostWithTranslate decodes the reply into SysDictModel.
        co.setMethod("GET").sendPostWithTranslate(SysDictModel.class, httpsUrl, dataDic, listener);
    }

    /**
     * 获取校准后时间回调接口
     */
    public interface OnGetTimeListener {
        /**
         * Receives the server time, or null when the request or its parsing failed.
         */
        void onGetTime(Date date);
    }
}
