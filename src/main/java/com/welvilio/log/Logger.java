package com.welvilio.log;

import com.welvilio.logging.AgentLog;

/**
 * 解析模块用的静态日志入口，写到 AgentLog.logger
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        AgentLog.logger.debug(message, args);
    }

    public static void info(String message, Object... args) {
        AgentLog.logger.info(message, args);
    }

    public static void warn(String message, Object... args) {
        AgentLog.logger.warn(message, args);
    }

    public static void error(String message, Object... args) {
        AgentLog.logger.error(message, args);
    }

    public static void log(String message, Object... args) {
        AgentLog.logger.log(message, args);
    }
}
