package com.welvilio.jsonutil;

/**
 * HttpClient.get 的应答：状态码和应答体
 */
public final class HttpResponse2 {
    public final int statusCode;
    public final byte[] body;

    public HttpResponse2(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
