package com.welvilio.jsonutil;

import com.welvilio.config2.AgentConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 探针自用的简单 GET；主机一律换成设置 welvilio.host 指向的地址（见 AgentConfig.resolveHost）
 */
public final class HttpClient {
    public static final HttpClient INSTANCE = new HttpClient();
    public static final int TIMEOUT_MS = 10000;

    private HttpClient() {
    }

    /**
     * Reads the whole body of any status; an error status without a body gives an empty body.
     */
    public final HttpResponse2 get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AgentConfig.resolveHost(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
            return new HttpResponse2(status, out.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
