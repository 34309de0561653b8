package com.brinetec.cs.plugin.network.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.brinetec.cs.plugin.pub.SecureSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

@Instrumented
public class HttpRequester {

    public static final String METHOD_GET = "get";
    public static final String METHOD_POST = "post";
    public static final String METHOD_UPLOAD = "upload";
    public String url;
    public String cookie;
    public String sessionId;
    public CookieStore cookieStore;
    public List<NameValuePair> params;
    public Map<String, File> files;
    public Map<String, ByteArrayBody> byteArrays;
    public String charset = "UTF-8";
    public String method = METHOD_POST;
    public String userAgent;
    public int statusCode;
    public int connectTimeout = 10;
    public int socketTimeout = 120;

    public HttpRequester() {
    }

    public HttpRequester(String url) {
        this.url = url;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * @param method the method to set
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * @return the charset
     */
    public String getCharset() {
        return charset;
    }

    /**
     * @param charset the charset to set
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * @param cookie the cookie to set
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * @return the userAgent
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * @param userAgent the userAgent to set
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the cookieStore
     */
    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * @param cookieStore the cookieStore to set
     */
    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /**
     * @return the connectTimeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @param connectTimeout the connectTimeout to set
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * @return the socketTimeout
     */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * @param socketTimeout the socketTimeout to set
     */
    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * @return the params
     */
    public List<NameValuePair> getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    /**
     * @return the files
     */
    public Map<String, File> getFiles() {
        return files;
    }

    /**
     * @param files the files to set
     */
    public void setFiles(Map<String, File> files) {
        this.files = files;
    }

    /**
     * @return the byteArrays
     */
    public Map<String, ByteArrayBody> getByteArrays() {
        return byteArrays;
    }

    /**
     * @param byteArrays the byteArrays to set
     */
    public void setByteArrays(Map<String, ByteArrayBody> byteArrays) {
        this.byteArrays = byteArrays;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the cookie
     */
    public String getCookie() {
        return cookie;
    }

    private DefaultHttpClient createClient() {
        try {
            KeyStore.getInstance(KeyStore.getDefaultType()).load(null, null);
            BasicHttpParams httpParams = new BasicHttpParams();
            // 建立连接时间
            HttpConnectionParams.setConnectionTimeout(httpParams, this.connectTimeout * 1000);
            // 读取流完成时间
            HttpConnectionParams.setSoTimeout(httpParams, this.socketTimeout * 1000);
            // 缓冲区大小
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            // 连接重定向
            HttpClientParams.setRedirecting(httpParams, true);
            if (userAgent != null) {
                HttpProtocolParams.setUserAgent(httpParams, userAgent);
            }
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, charset);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            DefaultHttpClient client = new DefaultHttpClient(manager, httpParams);
            return client;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private String executeRequest(HttpUriRequest request) throws IOException {
        HttpResponse response;
        DefaultHttpClient httpClient = createClient();
        try {
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }

            response = HttpInstrumentation.execute(httpClient, request);
            cookieStore = httpClient.getCookieStore();
            if (cookieStore != null) { // 获取JSESSIONID
                List<Cookie> cookies = cookieStore.getCookies();
                if (!cookies.isEmpty()) {
                    for (Cookie cookie : cookies) {
                        if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                            if (url.contains(cookie.getDomain())) {
                                sessionId = cookie.getValue();
                                SecureSession.sessionId = sessionId;
                                break;
                            }
                        }
                    }
                }
            }

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                return EntityUtils.toString(response.getEntity());
            }
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    public String sendPost() throws IOException {
        HttpPost request = new HttpPost(this.url);
        if (this.cookie != null) {
            request.setHeader("Cookie", this.cookie);
        }
        request.setEntity(new UrlEncodedFormEntity(this.params, this.charset));
        return executeRequest(request);
    }

    public String sendGet() throws IOException {
        HttpGet request = new HttpGet(this.url);
        return executeRequest(request);
    }

    public String sendMultipart() throws IOException {
        HttpPost request = new HttpPost(this.url);
        MultipartEntity multiEntity = new MultipartEntity();
        if (this.params != null && !this.params.isEmpty()) {
            for (NameValuePair p : this.params) {
                StringBody sb = new StringBody(p.getValue(), "text/plain", Charset.forName(this.charset));
                multiEntity.addPart(p.getName(), sb);
            }
        }
        if (this.files != null && !this.files.isEmpty()) {
            for (Map.Entry<String, File> e : this.files.entrySet()) {
                FileBody fb = new FileBody(e.getValue());
                multiEntity.addPart(e.getKey(), fb);
            }
        }
        if (this.byteArrays != null && !this.byteArrays.isEmpty()) {
            for (Map.Entry<String, ByteArrayBody> e : this.byteArrays.entrySet()) {
                multiEntity.addPart(e.getKey(), e.getValue());
            }
        }

        request.setEntity(multiEntity);
        return executeRequest(request);
    }

    public String send() throws IOException {
        String result = null;
        if (METHOD_POST.equalsIgnoreCase(this.method)) {
            result = sendPost();
        } else if (METHOD_UPLOAD.equalsIgnoreCase(this.method)) {
            result = sendMultipart();
        } else {
            result = sendGet();
        }
        return result;
    }

    public void addCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String need = "JSESSIONID=" + sessionId;
        cookieManager.setCookie(this.url, need);
        CookieSyncManager.getInstance().sync();
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
