package com.welvilio.logging;

/**
 * 探针共用的日志实例
 */
public final class AgentLog {
    public static final Logger logger = new Logger();

    private AgentLog() {
    }

    public static Logger logger() {
        return logger;
    }
}
