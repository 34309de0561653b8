package com.welvilio.config2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvilio.activitytrace.ViewService;
import com.welvilio.logging.AgentLog;
import com.welvilio.memory.ResourceMonitor;
import com.welvilio.monitor.MonitorManager;
import com.welvilio.service.BaseService;
import com.welvilio.usercustom.UserCustomService;
import com.welvilio.usertrack.UserTrackService;

import java.util.ArrayList;
import java.util.List;

/**
 * 探针运行时：应用 Context、配置、工作线程和各采集服务
 */
public final class AgentContext {
    /**
     * Handler message that stops every module; pending work is expected to be cleared first.
     */
    public static final int MSG_STOP = 10;

    private static final String KEY_APP_VERSION = "appVersion";
    private static String lastAppVersion;

    public final Context context;
    public final AgentConfig agentConfig;
    public final List<BaseService> modules = new ArrayList<BaseService>();
    public final ResourceMonitor resourceMonitor = new ResourceMonitor();
    public HandlerThread handlerThread;
    public Handler handler;

    public AgentContext(Context context, AgentConfig agentConfig) {
        this.context = context;
        this.agentConfig = agentConfig;
        rememberAppVersion(context);
    }

    /**
     * The app version seen on the previous start; null on the first start.
     */
    public static String getLastAppVersion() {
        return lastAppVersion;
    }

    private static void rememberAppVersion(Context context) {
        lastAppVersion = ConfigCache.get(KEY_APP_VERSION);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ConfigCache.put(KEY_APP_VERSION, info.versionName);
        } catch (Exception e) {
            AgentLog.logger.error("read app version failed", e);
        }
    }

    public final Context getContext() {
        return context;
    }

    public final AgentConfig getAgentConfig() {
        return agentConfig;
    }

    /**
     * The memory and CPU samples this agent keeps; they arrive through onMemoryCpuInfo.
     */
    public final ResourceMonitor getResourceMonitor() {
        return resourceMonitor;
    }

    public final boolean isReportWebView() {
        return agentConfig.isReportWebView();
    }

    /**
     * The agent's worker thread, started on first use; message MSG_STOP stops the modules.
     */
    public final synchronized Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("Welvilio-Agent");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_STOP) {
                        stopModules();
                    }
                }
            };
        }
        return handler;
    }

    /**
     * Builds the page modules the config switches on and starts them; a second call does nothing.
     * Activity and fragment tracing and the user track follow reportActivity/reportActionActivity,
     * the custom events follow reportSession.
     */
    public final synchronized void initModules() {
        if (!modules.isEmpty()) {
            return;
        }
        if (agentConfig.isReportActivity() || agentConfig.isReportActionActivity()) {
            modules.add(new ViewService(this));
            modules.add(new UserTrackService(this));
        }
        if (agentConfig.isReportSession()) {
            modules.add(new UserCustomService(this));
        }
        for (BaseService module : modules) {
            module.init();
            module.start();
        }
    }

    public final synchronized void stopModules() {
        MonitorManager.releaseAll();
        for (BaseService module : modules) {
            module.stop();
        }
        modules.clear();
    }
}
