/*
 * Sends the identity verification requests as POSTs through a new BaseWebHelper, each with a fresh
 * BaseReqParamNetMap as its body, and hands the result straight to the caller's IResultListener.
 * applyTwoMetaCheck adds idNo and name to the map; getUserAuthStatus sends the map with no added
 * fields.
 */
package pelrino.cn.yaocaigou.component.identityverify.net;

import com.eltetor.web.IResultListener;

import java.util.HashMap;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 * 身份验证网络请求
 */
public class IdentityVerifyWebHelper extends BaseWebHelper {

    /**
     * 身份验证（姓名与身份证号）
     */
    public static void applyTwoMetaCheck(String idNo, String name, IResultListener mlistener){
        HashMap<String, Object> data = new BaseReqParamNetMap();
        data.put("idNo", idNo);
        data.put("name", name);
        BaseWebHelper helper = new BaseWebHelper();
        helper.sendPost(HttpConfig.URL_applyTwoMetaCheck,data,mlistener);
    }

    /**
     * 获取身份验证状态
     */
    public static void getUserAuthStatus(IResultListener lisenter) {
        BaseReqParamNetMap bodyMap = new BaseReqParamNetMap();
        BaseWebHelper helper = new BaseWebHelper();
        helper.sendPost(HttpConfig.URL_getUserAuthStatus, bodyMap, lisenter);
    }
}
