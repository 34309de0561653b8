package com.welvilio.service;

import com.welvilio.config2.AgentContext;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;

/**
 * 探针采集服务基类：AgentContext 启动和停止各个服务
 */
public abstract class BaseService {
    public AgentContext context;
    public Logger logger;

    public BaseService(AgentContext context) {
        this.context = context;
        this.logger = AgentLog.logger;
    }

    /**
     * Runs once before the first start; services that build nothing up front keep this empty.
     */
    public void init() {
    }

    public abstract boolean start();

    public abstract boolean stop();
}
