package com.welvilio.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvilio.logging.AgentLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * 探针通用工具方法
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A null context has no permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                    // 关闭失败不影响后续
                }
            }
        }
    }

    public static void closeAll(Closeable... closeables) {
        closeQuietly(closeables);
    }

    /**
     * Shows the message as a toast on the main thread; without a context it is only logged.
     */
    public static void showMessage(final String message) {
        AgentLog.logger.info(message);
        final Context context = AppContext.get();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Indents a JSON object or array by two spaces; anything that is not JSON comes back as it is.
     */
    public static String prettyPrint(String json) {
        if (isEmpty(json)) {
            return json;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(2);
            }
            return new JSONObject(trimmed).toString(2);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * The public instance fields of a bean as JSON, keyed by field name; nested beans, arrays,
     * lists and maps are converted too and null fields are left out.
     */
    public static String toJson(Object bean) {
        Object json = toJsonValue(bean);
        return json == null ? "null" : json.toString();
    }

    private static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJsonValue(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                }
                return object;
            }
            for (java.lang.reflect.Field field : value.getClass().getFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    Object fieldValue = field.get(value);
                    if (fieldValue != null) {
                        object.put(field.getName(), toJsonValue(fieldValue));
                    }
                }
            }
        } catch (Exception e) {
            AgentLog.logger.error("toJson failed", e);
        }
        return object;
    }

    public static void log(CharSequence message) {
        AgentLog.logger.info(String.valueOf(message));
    }

    public static void printLog(String message) {
        AgentLog.logger.info(message);
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example "7.1.1" on API 25.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * From API 25 the security patch is added, e.g. "7.1.1(2017-05-05)".
     */
    public static String getOsVersion(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && !isEmpty(Build.VERSION.SECURITY_PATCH)) {
            return Build.VERSION.RELEASE + "(" + Build.VERSION.SECURITY_PATCH + ")";
        }
        return Build.VERSION.RELEASE;
    }

    /**
     * The text between the first start marker and the next end marker; null when either is missing.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start < 0) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        if (end < 0) {
            return null;
        }
        return str.substring(start + open.length(), end);
    }

    /**
     * Resolves a relative URL against the page URL; null when either cannot be parsed.
     */
    public static String resolveUrl(String pageUrl, String url) {
        if (isEmpty(url)) {
            return null;
        }
        try {
            return URI.create(pageUrl).resolve(url.trim()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the two hosts share a label that is not in ignoreParts; for example with
     * {"www", "com", "cn"}, "www.example.com" and "img.example.cn" share "example".
     */
    public static boolean matchDomainParts(String[] pageHostParts, String[] resourceHostParts, String[] ignoreParts) {
        if (pageHostParts == null || resourceHostParts == null) {
            return false;
        }
        for (String part : pageHostParts) {
            if (isEmpty(part) || (ignoreParts != null && java.util.Arrays.asList(ignoreParts).contains(part))) {
                continue;
            }
            for (String other : resourceHostParts) {
                if (part.equalsIgnoreCase(other)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getStoragePath() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The last lines of this process's logcat; empty when logcat cannot be read.
     */
    public static String getLogcat(int lines) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(lines)});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(reader);
        }
    }
}
