package com.welvilio.agent.android;

import android.app.Application;
import android.content.Context;

import com.welvilio.agent.android.business.upload.DelayedUploadTask;
import com.welvilio.agent.android.business.upload.Uploader;
import com.welvilio.appstate.AppStateMonitor;
import com.welvilio.common.util.AppContext;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.AgentContextHolder;
import com.welvilio.logging.AgentLog;

/**
 * 探针入口：Welvilio.withApplicationToken(token).withConfigUrl(url).start(context)。
 * 配置地址的主机由设置 welvilio.host 决定（AgentConfig.setConfigUrl 经 resolveHost 改写），不会发往代码里写死的主机。
 */
public final class Welvilio {
    private static volatile boolean started;

    private final String token;
    private String configUrl;

    private Welvilio(String token) {
        this.token = token;
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    public Welvilio withConfigUrl(String configUrl) {
        this.configUrl = configUrl;
        return this;
    }

    /**
     * Only the first call starts the agent; later calls (the home screen is created again) do
     * nothing.
     */
    public void start(Context context) {
        if (context == null) {
            return;
        }
        synchronized (Welvilio.class) {
            if (started) {
                return;
            }
            started = true;
        }
        AppContext.set(context);
        AgentConfig config = AgentConfig.getInstance();
        config.setToken(token);
        if (configUrl != null) {
            config.setConfigUrl(configUrl);
        }
        config.loadConfig();

        AgentContext agentContext = new AgentContext(AppContext.get(), config);
        AgentContextHolder.INSTANCE = agentContext;
        if (AppContext.get() instanceof Application) {
            AppStateMonitor.install((Application) AppContext.get());
        }
        agentContext.initModules();
        // the first upload task takes the config, then uploads come each cycle that the config names
        Uploader uploader = new Uploader(agentContext);
        uploader.executor.execute(new DelayedUploadTask(uploader));
        AgentLog.logger.info("Welvilio started, config url: %s", config.getConfigUrl());
    }
}
