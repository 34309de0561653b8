package pelrino.cn.yaomaimai.net;

import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 * Each request posts only the current user token and returns its result to a plain
 * IResultListener, without model translation.
 */
@Deprecated
public class MaimaiWebHelper extends BaseWebHelper {

    /**
     * ActivityRankHomeV2 parses this response as the source for both scan and show rankings.
     */
    public static void getBillboradTSWK(IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());

        MaimaiWebHelper wh = new MaimaiWebHelper();

        wh.sendPost(HttpConfig.URL_getBillboradTSWK, param, resultListener);
    }

    public static void getSummaryPriceList(IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());

        MaimaiWebHelper wh = new MaimaiWebHelper();

        wh.sendPost(HttpConfig.URL_summaryPriceList, param, resultListener);
    }

}
