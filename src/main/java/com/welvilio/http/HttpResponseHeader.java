/*
 * Parses an HTTP response's status line into the parent's status and reads the content type from
 * the header description text.
 */
package com.welvilio.http;

import com.welvilio.net.IpUtils;
import com.welvilio.stream.TcpSession;

/**
 * @ClassName: HttpResponseHeader
 * @Description: 返回头信息
 */

public final class HttpResponseHeader extends HttpHeaderParser {


    public HttpResponseHeader(TcpSession sri, long startTime, long endTime, int totalBytes, int status) {
        super(sri, startTime, endTime, 0, 0, status);
    }


    @Override
    public final void onStatusLine(String s) {
        // A null line leaves the status unchanged.
        if (s != null) {
            setStatus(StatusParser.parse(s));
        }
    }

    public final String getContentType() {
        return IpUtils.parseContentType(getDescription());
    }

}
