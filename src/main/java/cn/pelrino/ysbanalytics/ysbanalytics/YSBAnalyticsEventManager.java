package cn.pelrino.ysbanalytics.ysbanalytics;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;

/**
 * 自有统计：事件先缓存，页面暂停时一次提交；提交成功后从缓存中移除，失败则留待下次。
 * 提交所用的 IYSBAnalyticsWebHelper 实现类名来自初始化参数中 YSB 通道的 key。
 */
public class YSBAnalyticsEventManager {

    public static final YSBAnalyticsEventManager mInstance = new YSBAnalyticsEventManager();

    private final List<YSBEvent> pendingEvents = new ArrayList<>();
    private final List<YSBEvent> submittingEvents = new ArrayList<>();
    private IYSBAnalyticsWebHelper webHelper;

    private YSBAnalyticsEventManager() {
    }

    /**
     * 一条待提交的事件
     */
    public static class YSBEvent {
        public String category;
        public String action;
        public String label;
        public Number value;
        public String properties;
        public long time;

        public YSBEvent(BaseYsbEvent event) {
            category = event.getCategory();
            action = event.getAction();
            label = event.getLabel();
            value = event.getValue();
            properties = event.getProperties() == null ? null : event.getProperties().toString();
            time = System.currentTimeMillis();
        }

        public HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("category", category);
            map.put("action", action);
            map.put("label", label);
            map.put("value", value);
            map.put("properties", properties);
            map.put("time", time);
            return map;
        }
    }

    /**
     * 按参数中 YSB 通道的类名创建提交用的 web helper
     */
    public synchronized void init(BaseYsbTrackerOption option) {
        if (option == null) {
            return;
        }
        String helperClass = option.getKey(YsbTrackerConst.TRACKER_CHANNEL_YSB);
        if (helperClass.length() == 0) {
            return;
        }
        try {
            webHelper = (IYSBAnalyticsWebHelper) Class.forName(helperClass).newInstance();
        } catch (Exception e) {
            webHelper = null;
        }
    }

    public synchronized void addEvent(BaseYsbEvent event) {
        if (event != null) {
            pendingEvents.add(new YSBEvent(event));
        }
    }

    /**
     * 提交缓存的事件；上一次提交未结束或未初始化时不提交
     */
    public synchronized void submitEvents() {
        if (webHelper == null || pendingEvents.isEmpty() || !submittingEvents.isEmpty()) {
            return;
        }
        submittingEvents.addAll(pendingEvents);
        pendingEvents.clear();
        webHelper.submitEvents(new ArrayList<>(submittingEvents), new IModelResultListener<Object>() {
            @Override
            public void onError(String exception) {
                restore();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return false;
            }

            @Override
            public void onFail(String error_code, String message, String responseString) {
                restore();
            }

            @Override
            public void onSuccess(String error_code, Object model, List<Object> modelList, String message, String responseString) {
                synchronized (YSBAnalyticsEventManager.this) {
                    submittingEvents.clear();
                }
            }
        });
    }

    /**
     * 提交失败：把事件放回缓存，下次再提交
     */
    private synchronized void restore() {
        pendingEvents.addAll(0, submittingEvents);
        submittingEvents.clear();
    }
}
