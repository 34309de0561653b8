/*
 * Posts to a caller-supplied scan-login URL and hands the reply, translated into a
 * ScanLoginResultModel, to the caller's listener.
 */
package pelrino.cn.yaocaigou.component.scanlogin.net;

import com.eltetor.web.IModelResultListener;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.yaocaigou.component.scanlogin.model.ScanLoginResultModel;

public class ScanLoginWebHelper extends BaseWebHelper {

    public static void scanLogin(String netUrl, int attempt, IModelResultListener<ScanLoginResultModel> listener) {
        // Nothing is put into this map before it is sent.
        BaseReqParamNetMap paramsMap = new BaseReqParamNetMap();

        BaseWebHelper helper = new BaseWebHelper();
        // The listener receives the reply already translated into ScanLoginResultModel.
        helper.sendPostWithTranslate(ScanLoginResultModel.class, netUrl, paramsMap, listener);
    }

}
