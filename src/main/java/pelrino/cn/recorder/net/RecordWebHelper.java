/*
 * Sends click records to the backend as POST requests: recordIMMessageClick packs its arguments
 * into the base request map and posts them to the IM message state URL with the given listener,
 * which may be null.
 */
package pelrino.cn.recorder.net;

import com.eltetor.web.IModelResultListener;

import java.util.ArrayList;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 *
 * 给咱访问的后台
 *
 */
public class RecordWebHelper extends BaseWebHelper {

    /** 记录im消息点击至已读状态 */
    public static void recordIMMessageClick(int fromid, int fromtype, final String msgids, int status, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("fromid",fromid);
        param.put("fromtype",fromtype);
        // The single id string is wrapped as a one-element list, so "42" becomes ["42"].
        param.put("msgids",new ArrayList<String>() {{add(msgids);}});
        param.put("status",status);

        new RecordWebHelper().sendPostWithTranslate(null, HttpConfig.URl_recordIMMessageState, param, listener);
    }
}
