package com.welvilio.agent.android.business.upload;

import com.welvilio.activitytrace.ViewManager;
import com.welvilio.activitytrace.ViewService;
import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentContext;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.interact.InteractManagerHolder;
import com.welvilio.lag.LagsService;
import com.welvilio.service.BaseService;
import com.welvilio.usercustom.UserCustomService;
import com.welvilio.usertrack.UserTrackService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

/**
 * 上报数据的构建：从各采集服务取出本周期的数据，组成 udr.d 的一条（键名同 UploadDataBundle.normalizeUploadJson），
 * 取出的数据在缓存里清掉，由 Uploader 保存并发送
 */
public final class DataMakerTest {

    /**
     * One batch of what the collectors hold now: activities (ar), the latest fragment (fr), custom
     * activities (car), custom events (s), crash logs (dci), logs (dl), custom infos (ti), lags (l),
     * slow interactions (i) and the user track (ut, the pages left, with their clicks and network
     * calls); null when none of them holds anything.
     */
    public final JSONObject makeData(AgentContext agentContext) throws JSONException {
        JSONObject batch = new JSONObject();
        boolean any = false;
        boolean views = false;
        synchronized (agentContext) {
            for (BaseService module : agentContext.modules) {
                if (module instanceof ViewService) {
                    views = true;
                    any |= put(batch, "ar", ViewService.getCachedActivityResults());
                } else if (module instanceof LagsService) {
                    any |= put(batch, "l", ((LagsService) module).fetchLags());
                }
            }
        }
        any |= put(batch, "car", UserCustomService.takeActivities());
        List<SessionBean> sessions = UserCustomService.takeSessionEvents();
        any |= put(batch, "s", sessions);
        any |= put(batch, "dci", UserCustomService.takeCrashLogs());
        any |= put(batch, "dl", UserCustomService.takeLogs());
        any |= put(batch, "ti", UserCustomService.takeAllInfos());
        any |= put(batch, "i", InteractManagerHolder.getInstance().drainResults());
        any |= put(batch, "ut", UserTrackService.fetchBeans());
        if (!any) {
            return null;
        }
        if (views) {
            // the latest fragment of the open activity is kept by the cache, so it goes along with new data only
            put(batch, "fr", ViewManager.getInstance().getFragmentResults());
        }
        batch.put("cmt", System.currentTimeMillis());
        batch.put("nsi", new JSONObject(CommonUtils.toJson(DeviceInfoHolder.INSTANCE.createNetStateInfo())));
        JSONObject udr = new JSONObject();
        udr.put("d", new JSONArray().put(batch));
        JSONObject data = new JSONObject();
        data.put("mSdkProtoHeader", new JSONObject(CommonUtils.toJson(ConfigUploader.buildProtoHeader())));
        data.put("udr", udr);
        return data;
    }

    /**
     * Puts the list as a JSON array under the key; false (and nothing put) when it is empty.
     */
    private static boolean put(JSONObject batch, String key, Collection<?> list) throws JSONException {
        if (list == null || list.isEmpty()) {
            return false;
        }
        batch.put(key, new JSONArray(CommonUtils.toJson(list)));
        return true;
    }
}
