package com.eltetor.web.http;

import android.os.Handler;
import android.os.Looper;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP 请求：POST 以 JSON 作为请求体，GET 把参数拼在查询串里；exec 在后台线程执行，
 * 结果在该线程上通过 onResultListener 回调 CoreFuncReturn(是否成功, 信息, 返回内容)。
 * 另有简单的文件下载 simpleDownload。
 */
public class HttpHelper extends BaseObject {

    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    public interface onResultListener {
        void onResult(CoreFuncReturn cfr);
    }

    public interface onDownloadStatueListener {
        void onDownloadFinished(String filePath);

        void onDownloading(int totalLength, int currentLength);

        void onDownloadError(String error);
    }

    private String url;
    private Map<String, Object> requestParam;
    private String stringParam;
    private String method = "POST";
    private int timeout = DEFAULT_TIMEOUT;
    private boolean allowUnverifiedHost = false;
    private onResultListener listener;

    public HttpHelper() {
    }

    public HttpHelper(String url) {
        this.url = url;
    }

    public HttpHelper setRequestParam(Map<String, Object> param) {
        this.requestParam = param;
        return this;
    }

    /**
     * 直接作为请求体的字符串，优先于 setRequestParam
     */
    public HttpHelper setStringParam(String param) {
        this.stringParam = param;
        return this;
    }

    public HttpHelper setMethod(String method) {
        if (method != null && method.trim().length() > 0) {
            this.method = method.trim().toUpperCase();
        }
        return this;
    }

    public HttpHelper setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 为 true 时 HTTPS 不校验证书与主机名
     */
    public HttpHelper allowUnverifiedHost(boolean allow) {
        this.allowUnverifiedHost = allow;
        return this;
    }

    public HttpHelper setOnResultListener(onResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 在新线程中发出请求
     */
    public void exec() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreFuncReturn cfr = request();
                if (listener != null) {
                    listener.onResult(cfr);
                }
            }
        }, "HttpHelper").start();
    }

    private CoreFuncReturn request() {
        HttpURLConnection conn = null;
        try {
            boolean isGet = "GET".equals(method);
            String target = url;
            String body = null;
            if (isGet) {
                String query = buildQuery(requestParam);
                if (query.length() > 0) {
                    target = url + (url.contains("?") ? "&" : "?") + query;
                }
            } else if (stringParam != null) {
                body = stringParam;
            } else {
                body = JsonHelper.map2Json(requestParam != null ? requestParam : new java.util.HashMap<String, Object>());
            }
            conn = open(target);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(bytes);
                } finally {
                    os.close();
                }
            }
            int code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream is = ok ? conn.getInputStream() : conn.getErrorStream();
            String text = is == null ? "" : new String(readAll(is), "UTF-8");
            if (ok) {
                return new CoreFuncReturn(true, "", text);
            }
            return new CoreFuncReturn(false, "服务器返回错误：" + code, text);
        } catch (Exception e) {
            logErr(e);
            return new CoreFuncReturn(false, "网络请求失败：" + e.getMessage(), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String buildQuery(Map<String, Object> param) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (param == null) {
            return "";
        }
        for (Map.Entry<String, Object> e : param.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                continue;
            }
            String s = (v instanceof Map || v instanceof java.util.Collection) ? JsonHelper.object2Json(v) : String.valueOf(v);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(s, "UTF-8"));
        }
        return sb.toString();
    }

    private HttpURLConnection open(String target) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        if (allowUnverifiedHost && conn instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) conn;
            TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAll, new SecureRandom());
            https.setSSLSocketFactory(sc.getSocketFactory());
            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        return conn;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }

    /**
     * 在后台下载文件到 dir/fileName，回调在主线程
     */
    public void simpleDownload(String fileUrl, String dir, String fileName, onDownloadStatueListener listener) {
        simpleDownload(fileUrl, dir, fileName, true, false, 0, listener);
    }

    /**
     * 在后台下载文件到 dir/fileName，回调在主线程
     *
     * @param isResume   true：已有同名文件时从其末尾续传
     * @param retryTimes 失败后重试的次数
     */
    public void simpleDownload(String fileUrl, String dir, String fileName, boolean isResume, int retryTimes, onDownloadStatueListener listener) {
        simpleDownload(fileUrl, dir, fileName, true, isResume, retryTimes, listener);
    }

    /**
     * 下载文件到 dir/fileName
     *
     * @param isAsync    true：在新线程下载，回调在主线程；false：在当前线程下载，回调在当前线程
     * @param isResume   true：已有同名文件时从其末尾续传
     * @param retryTimes 失败后重试的次数
     */
    public void simpleDownload(final String fileUrl, final String dir, final String fileName, boolean isAsync,
                               final boolean isResume, final int retryTimes, final onDownloadStatueListener listener) {
        if (!isAsync) {
            download(fileUrl, dir, fileName, isResume, retryTimes, listener);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final onDownloadStatueListener mainListener = listener == null ? null : new onDownloadStatueListener() {
            @Override
            public void onDownloadFinished(final String filePath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFinished(filePath);
                    }
                });
            }

            @Override
            public void onDownloading(final int totalLength, final int currentLength) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloading(totalLength, currentLength);
                    }
                });
            }

            @Override
            public void onDownloadError(final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadError(error);
                    }
                });
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(fileUrl, dir, fileName, isResume, retryTimes, mainListener);
            }
        }, "HttpHelper-download").start();
    }

    private void download(String fileUrl, String dir, String fileName, boolean isResume, int retryTimes, onDownloadStatueListener listener) {
        String error = "";
        for (int attempt = 0; attempt <= Math.max(0, retryTimes); attempt++) {
            HttpURLConnection conn = null;
            try {
                File folder = new File(dir);
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new IOException("无法创建目录：" + dir);
                }
                File file = new File(folder, fileName);
                long start = isResume && file.exists() ? file.length() : 0;
                conn = open(fileUrl);
                conn.setRequestMethod("GET");
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("服务器返回错误：" + code);
                }
                boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    start = 0;
                }
                int total = (int) (start + Math.max(0, conn.getContentLength()));
                int current = (int) start;
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        os.write(buf, 0, n);
                        current += n;
                        if (listener != null) {
                            // 长度未知时以已下载量作为总量
                            listener.onDownloading(Math.max(total, current), current);
                        }
                    }
                } finally {
                    os.close();
                    is.close();
                }
                if (listener != null) {
                    listener.onDownloadFinished(file.getPath());
                }
                return;
            } catch (Exception e) {
                logErr(e);
                error = "" + e.getMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (listener != null) {
            listener.onDownloadError(error);
        }
    }
}
