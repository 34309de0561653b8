package com.welvilio.logging;

import android.util.Log;

/**
 * 探针日志：写到 logcat，标签 "Welvilio"；消息可带 String.format 参数。
 * NoOpSink 继承本类并丢弃一切。
 */
public class Logger {
    public static final String TAG = "Welvilio";

    public String tag;

    public Logger() {
        this(TAG);
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * With no arguments the message is used as it is, so a '%' in it is never read as a format.
     */
    public static String format(String message, Object... args) {
        if (args == null || args.length == 0 || message == null) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void info(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void infoFormat(String message, Object... args) {
        info(message, args);
    }

    public void notice(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void warn(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void error(String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public void error(String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public void exception(String message, Throwable t) {
        error(message, t);
    }

    public void logException(String message, Throwable t) {
        error(message, t);
    }

    public void log(String message, Object... args) {
        info(message, args);
    }

    public void write(String message) {
        info(message);
    }

    public void print(String message) {
        info(message);
    }

    public void d(String tag, String message) {
        Log.d(tag == null || tag.isEmpty() ? this.tag : tag, String.valueOf(message));
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(tag == null || tag.isEmpty() ? this.tag : tag, String.valueOf(message), t);
    }
}
