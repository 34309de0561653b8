package com.welvilio.ag;

import com.welvilio.logging.Logger;

/**
 * 丢弃所有日志的 Logger
 */
public final class NoOpSink extends Logger {
    @Override
    public void debug(String message, Object... args) {
    }

    @Override
    public void info(String message, Object... args) {
    }

    @Override
    public void notice(String message) {
    }

    @Override
    public void warn(String message, Object... args) {
    }

    @Override
    public void error(String message, Object... args) {
    }

    @Override
    public void error(String message, Throwable t) {
    }

    @Override
    public void d(String tag, String message) {
    }

    @Override
    public void e(String tag, String message, Throwable t) {
    }
}
