/*
 * Sends a batch of analytics events to the server. Each event becomes a map, all maps go into one
 * request parameter under "events", and the POST reply is parsed as a BaseModel and passed to the
 * caller's listener.
 */
package pelrino.cn.ysbanalytics.net;

import cn.pelrino.ysbanalytics.ysbanalytics.IYSBAnalyticsWebHelper;
import cn.pelrino.ysbanalytics.ysbanalytics.YSBAnalyticsEventManager;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class YSBAnalyticsWebHelper extends BaseWebHelper implements IYSBAnalyticsWebHelper {
    @Override
    public void submitEvents(List<YSBAnalyticsEventManager.YSBEvent> events, IModelResultListener modelResultListener) {
        BaseReqParamNetMap param = new BaseReqParamNetMap();

        List<HashMap<String, Object>> list = new ArrayList<>();
        for (YSBAnalyticsEventManager.YSBEvent event : events) {
            list.add(event.toMap());
        }
        // An empty events list still posts a request, carrying an empty array.
        param.put("events", list);

        YSBAnalyticsWebHelper webHelper = new YSBAnalyticsWebHelper();
        // The outcome reaches the caller only through modelResultListener; submitEvents returns
        // nothing.
        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_submitEvents, param,
                modelResultListener);
    }
}
