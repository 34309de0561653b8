package com.welvilio.log;

import com.welvilio.logging.AgentLog;

/**
 * 解析模块用的静态日志入口，写到 AgentLog.logger
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        AgentLog.logger.debug(message);
    }

    public static void info(String message) {
        AgentLog.logger.info(message);
    }

    public static void warn(String message) {
        AgentLog.logger.warn(message);
    }

    public static void error(String message) {
        AgentLog.logger.error(message);
    }

    public static void log(String message) {
        AgentLog.logger.log(message);
    }
}
