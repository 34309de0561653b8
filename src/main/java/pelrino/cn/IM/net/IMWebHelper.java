/*
 * Builds the request parameters for the instant-messaging endpoints and posts them through a new
 * IMWebHelper on each call, so requests share no state. Each static method reads the current
 * session from YSBUserManager at call time and passes the caller's listener straight to the
 * BaseWebHelper send method. The socket-server, upload-token and download-url calls send flat
 * maps. The message acknowledgement wraps its fields under a "data" entry beside a "comtype". The
 * push-token upload starts from BaseReqParamNetMap and goes through sendPostWithTranslate instead
 * of sendPost.
 */
package pelrino.cn.IM.net;

import com.brivovik.im.constants.ComTypeConstants;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;

/**
 * 请求IM相关接口
 *
 */
public class IMWebHelper extends BaseWebHelper {

    /**
     * 获取SocketServerIP
     *
     */
	public static void getSocketServerIP(IResultListener resultListener) {

        Map<String, Object> params = new HashMap<String, Object>();

        // A null token is sent as an empty string, so the "usertoken" key is always present.
        params.put("usertoken",
                YSBUserManager.getToken()!=null?YSBUserManager.getToken():"");

        IMWebHelper imWebHelper = new IMWebHelper();
        
        imWebHelper.sendPost(HttpConfig.URL_GetSocketServerIP,
                params, resultListener);
    }
	
    /**
     * 接收消息回调
     *
     */
	public static void receiveMessageCallback(String messageID,int messageType,IResultListener resultListener) {

        Map<String, Object> params = new HashMap<String, Object>();
        
        // The acknowledgement fields go in a nested map placed under "data", next to the "comtype"
        // entry that marks the request as a client ack.
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("usertoken",
                YSBUserManager.getToken()!=null?YSBUserManager.getToken():"");
        data.put("msgid",
                messageID);
        // "toid" is the signed-in user's id, read from YSBUserManager when the acknowledgement is
        // built.
        data.put("toid",
                YSBUserManager.getUserID());
        data.put("totype",
                messageType);
        
        params.put("comtype", ComTypeConstants.COMTYPE_CLIENT_ACK);
        params.put("data",data);

        IMWebHelper imWebHelper = new IMWebHelper();
        
        imWebHelper.sendPost(HttpConfig.URL_receiveMessageCallback,
                params, resultListener);
    }
	
    /**
     * 推送token上传接口
     *
     */
    public static void uploadPushToken(String deviceToken,int systemType,IModelResultListener modelResultListener) {

        Map<String, Object> params = new BaseReqParamNetMap();
        
        // Any "token" entry the base map holds is removed, which leaves "usertoken" as the only
        // token field in this request.
        params.remove("token");
        
        // Unlike the other methods, this one puts getToken() in unchanged, so a null token is sent
        // as null rather than as an empty string.
        params.put("usertoken", YSBUserManager.getToken());
        params.put("userId", YSBUserManager.getUserID());
        params.put("userType", 1);
        params.put("deviceId", AppConfig.getDeviceID());
        params.put("deviceToken", deviceToken);
        params.put("systemType", systemType);

        IMWebHelper imWebHelper = new IMWebHelper();
        imWebHelper.sendPostWithTranslate(null,HttpConfig.URL_uploadPushToken,
                params, modelResultListener);
    }
    
    
    /**
     * 获取用户上传文件的token
     *
     */
    public static void getUploadToken(IResultListener resultListener) {

        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("usertoken", YSBUserManager.getToken()!=null?YSBUserManager.getToken():"");
        
        IMWebHelper imWebHelper = new IMWebHelper();
        imWebHelper.sendPost(HttpConfig.URL_GetUploadToken,
                            params,
                            resultListener);
    }
    
    /**
     * 获取用户下载url
     *
     */
    public static void getDownloadUrl(String key, IResultListener resultListener) {

        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("usertoken", YSBUserManager.getToken()!=null?YSBUserManager.getToken():"");
        
        params.put("key", key);
        
        IMWebHelper imWebHelper = new IMWebHelper();
        imWebHelper.sendPost(HttpConfig.URL_GetDownloadUrl,
                            params,
                            resultListener);
    }
}
