/*
 * Builds the POST parameters for the chapter list of one category and sends them through the base
 * helper's sendPost, which delivers the outcome to the given listener.
 */
package pelrino.cn.yaoxuexi_new.component.catelog.net;

import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class ChapterWebHelper extends BaseWebHelper {

    public static void getChapterList (int categoryid, IResultListener listener) {
        Map<String, Object> postParams = new BaseReqParamNetMap();
        // The token is read from YSBUserManager on each call, so each request uses the token
        // current at the time of the call.
        postParams.put("usertoken", YSBUserManager.getToken());
        postParams.put("categoryId", categoryid);

        new ChapterWebHelper().sendPost(HttpConfig.URL_getChapters, postParams, listener);
    }

}
