/*
 * Parses one HTTP/1.x message from byte arrays that may arrive in pieces, keeping its progress in
 * the byte state of the base span (getState/setState) so that each parseFrom call resumes where
 * the last one stopped. States 0 to 4 scan header bytes for a blank line and collect them in
 * headerBuffer. At that blank line the first line goes to the subclass through onStatusLine, and
 * the remaining lines set contentLength, chunked, hasTrailer and connectionClose. The body is then
 * either counted against contentLength through readLength, or walked chunk by chunk through states
 * 7 to 14 with chunkBuffer and chunkRemaining. State -1 is set when a message is complete, and no
 * body is read when isActive matches the session's newest queued request.
 */
package com.welvilio.http;

import com.welvilio.buffer.ByteSequence;
import com.welvilio.log.Logger;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.stream.TcpSession;
import java.util.Queue;

public abstract class HttpResponseParser extends AbstractSpan {
    /**
     * Raw header bytes, line breaks included, gathered across calls up to and including the final
     * LF of the blank line; getDescription also reads it.
     */
    public ByteSequence headerBuffer;
    /**
     * Stays 0 unless a Content-Length or "cl:" line parses to a non-zero value; 0 with chunked
     * false means no body is read.
     */
    public int contentLength;
    /**
     * Body bytes counted so far, possibly over several calls; compared against contentLength to
     * detect the end of a fixed-length body.
     */
    public int readLength;
    public boolean chunked;//是否为分块传输
    /**
     * Set by a Trailer header with a non-blank value; after the zero-size chunk it makes
     * readChunkedBody expect one more line (state 11) before the closing line break.
     */
    public boolean hasTrailer;

    /**
     * Holds the chunk-size characters of the current size line only; it is cleared after the line
     * break that follows each chunk's data.
     */
    public ByteSequence chunkBuffer;
    /**
     * While in state 9, CR and LF bytes inside chunk data also decrement this count, so they are
     * treated as data rather than as line ends.
     */
    public int chunkRemaining;//剩余要读取到的length
    public boolean connectionClose;//是否关闭连接 true表示关闭，false表示保持连接，false则可接受下次http请求
    public boolean headerParsed;//标记是否已经解析过头部
    /**
     * Written only through setStatus and returned by getHeaderSize; 0 until a subclass sets it.
     */
    public int status2;//response状态码

    public TcpSession session;

    public final TcpSession getName() {
        return session;
    }

    /**
     * Starts with empty buffers, no body and no flags; the last argument passed to the base
     * constructor is fixed at 1.
     */
    public HttpResponseParser(TcpSession _session, long _startTime, long _endTime, int _tid,
                              int _totalByteLength, int _packetCount) {
        super(_startTime, _endTime, _tid, _totalByteLength, _packetCount, (byte) 1);
        session = _session;
        headerBuffer = new ByteSequence();
        contentLength = 0;
        readLength = 0;
        chunked = false;
        hasTrailer = false;
        chunkBuffer = new ByteSequence();
        headerParsed = false;
        connectionClose = false;
        status2 = 0;
        chunkRemaining = 0;
    }

    /**
     * No-op hook that parseHeaderLines calls with the parsed Host value; subclasses may override
     * it to keep the value.
     */
    public void setHost(String host) {
    }

    /***
     * 解析是否是chunked 类型，判断content-length,解析keep-alive类型
     * @param headerLines
     */
    private void parseHeaderLines(String[] headerLines) {
        // Index 0 is skipped because the caller has already given the first line to onStatusLine;
        // a null or one-line array is only logged.
        if (headerLines != null && headerLines.length > 1) {
            for (int i = 1; i < headerLines.length; i++) {
                String tmpLine = headerLines[i].trim();
                // Matching is a case-sensitive prefix test on the trimmed line, so a lower-case
                // "content-length" line is not recognised, while the short form "cl:" is.
                if (tmpLine.startsWith("Host")) {
                    String hostValue = parseHostValue(tmpLine);
                    setHost(hostValue);
                } else if (tmpLine.startsWith("Content-Length") || tmpLine
                        .startsWith("cl:")) {
                    int length = parseContentLength(tmpLine);
                    // setContentLength ignores 0, so a zero or unparseable value leaves any
                    // earlier Content-Length in place.
                    setContentLength(length);
                } else if (tmpLine.startsWith("Transfer-Encoding")) {
                    String transferValue = parseHeaderValue(tmpLine);
                    if (transferValue != null) {
                        // Only the whole value, ignoring case, counts; a later Transfer-Encoding
                        // line overwrites the flag.
                        chunked = transferValue.equalsIgnoreCase("chunked");
                    }
                } else if (tmpLine.startsWith("Connection")) {
                    String connectionValue = parseHeaderValue(tmpLine);
                    if (connectionValue != null) {
                        // The test is a case-insensitive substring match, so a value such as
                        // "Keep-Alive, close" also sets connectionClose.
                        connectionClose = connectionValue.toLowerCase().contains("close");
                    }
                } else if (tmpLine.startsWith("User-Agent")) {

                } else if (tmpLine.startsWith("Trailer")) {
                    String trailerValue = parseHeaderValue(tmpLine);
                    if (trailerValue != null && trailerValue.trim().length() > 0) {
                        hasTrailer = true;
                    }
                }
            }
        } else {
            Logger.error(" 请求头异常! " + headerLines);
        }
    }

    /**
     * Receives the first header line; on the HttpRequestBody path it has been trimmed and checked
     * to start with HTTP/1.1 or HTTP/1.0.
     */
    public abstract void onStatusLine(String statusLine) ;

    public final void setStatus(int httpStatus) {
        status2 = httpStatus;
    }

    /**
     * Looks only at the newest entry of the session's request queue, the last element in toArray
     * order. It returns true only when that entry is an HttpRequestLine whose isReady() equals
     * HttpConstants.METHODS[2], ignoring case; any exception is logged and yields false.
     */
    private boolean isActive() {
        //如果收到HEAD请求的msg，则立即结束
        boolean isActive1 = false;
        Queue<AbstractSpan> queue = session.getRequestQueue();
        if (queue != null) {
            int size = queue.size();
            if (size > 0) {
                try {
                    Object[] objArray = queue.toArray();
                    AbstractSpan abstractSpan = (AbstractSpan) objArray[size - 1];
                    if (abstractSpan instanceof HttpRequestLine) {
                        HttpRequestLine requestLine = (HttpRequestLine) abstractSpan;
                        isActive1 = requestLine.isReady().equalsIgnoreCase(HttpConstants.METHODS[2]);
                    } else {
                        Logger.error("response HeadReq warning:" + abstractSpan);
                    }
                } catch (Exception e) {
                    Logger.error("response HeadReq error:" + e);
                    e.printStackTrace();
                }
            }
        }
        return isActive1;
    }

    /**
     * Reads the bytes as a hexadecimal size, so "1a" gives 26; null, or anything Integer.parseInt
     * rejects, is logged and returns 0, which readChunkedBody treats as the last chunk.
     */
    public static int parseChunkSize(byte[] chunkedLengthBytes) {
        if (chunkedLengthBytes == null) {
            Logger.error("chunkedLengthBytes is null!!");
            return 0;
        }
        int size = 0;
        try {
            // Decodes with the platform default charset.
            String chunkedLengthStr = new String(chunkedLengthBytes);
            size = Integer.parseInt(chunkedLengthStr, 16);
        } catch (Exception e) {
            Logger.error("convert chunked size error" + e);
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Header scanner. State 1 means an ordinary byte was just seen, 2 means CR after such a byte,
     * 3 means CRLF, and 4 means a line end was just completed (CRLF followed by CR, or a bare LF
     * after text). An LF seen in state 4 ends the header, so both "\r\n\r\n" and "\n\n" terminate
     * it. The method returns the index of the first byte it did not consume.
     */
    private int parseHeaderBytes(final byte[] bytes, int startIndex) {
        int size = bytes.length;
        int i = startIndex;
        while (i < size) {
            byte thisByte = bytes[i++];

            if (thisByte == HttpConstants.CR_LF[0]) {//\r
                if (getState() == 1) {
                    setState((byte) 2);
                    continue;
                }
                // In states 0, 2 and 4 a CR is ignored; only CR after CRLF falls through to state
                // 4.
                if (getState() != 3) {
                    continue;
                }
            } else {
                if (thisByte != HttpConstants.CR_LF[1]) {//普通字符
                    setState((byte) 1);
                    continue;
                }
                if (getState() == 2) {//\r\n,一行结束
                    setState((byte) 3);
                    continue;
                }
                if (getState() == 4) {//空行,头部结束
                    parseHeader:
                    if (!headerParsed) {
                        headerParsed = true;
                        setState((byte) 5);
                        // i already points past the final LF, so the buffer ends with it; bytes
                        // from earlier calls were appended at the end of this method.
                        for (int k = startIndex; k < i; k++) {//注意下标
                            headerBuffer.append(bytes[k]);
                        }

                        String headerLines = headerBuffer.getString();
                        String[] headerLineArray = null;
                        // CRLF splitting wins if any CRLF is present; trailing empty strings are
                        // dropped, so "HTTP/1.1 200 OK\r\nA: b\r\n\r\n" gives two elements.
                        if (headerLines.contains("\r\n")) {
                            headerLineArray = headerLines.split("\r\n");
                        } else if (headerLines.contains("\n")) {
                            headerLineArray = headerLines.split("\n");
                        } else {
                            Logger.error("parse Header error!Http header not contains  '\\r\\n' or '\\n'." +
                                    "Current Header is " + headerLines);
                            break parseHeader;
                        }

                        // A header made only of line breaks splits into an empty array, which this
                        // check catches.
                        if (headerLineArray == null || headerLineArray.length == 0) {
                            Logger.error("parse Header unkown exception! Current header is " + headerLines);
                            break parseHeader;
                        }
                        // For HttpRequestBody, a first line that is not an HTTP/1.x status line
                        // means no header fields are read, so no body is read either.
                        if (this instanceof HttpRequestBody && headerLineArray[0] != null) {
                            headerLineArray[0] = headerLineArray[0].trim();
                            if (headerLineArray[0].startsWith("HTTP/1.1") || headerLineArray[0]
                                    .startsWith("HTTP/1.0")) {
                                onStatusLine(headerLineArray[0]);
                                parseHeaderLines(headerLineArray);
                            } else {
                                headerParsed = true;
                                headerBuffer.clear();
                            }
                        } else {
                            onStatusLine(headerLineArray[0]);
                            parseHeaderLines(headerLineArray);
                        }
                    }
                    // The body starts at i, right after the blank line; readBody may finish the
                    // message or leave a body state for the next call.
                    if ((chunked || contentLength > 0) && !isActive()) {
                        startIndex = readBody(bytes, i);
                        return startIndex;
                    }
                    // For HttpRequestBody with no body, the rest of this array is dropped by
                    // moving i to its end; other subclasses return i, so the caller keeps the
                    // leftover bytes.
                    if (size > i && this instanceof HttpRequestBody) {
                        //没有body,但buffer中还有剩余数据,直接丢弃
                        Logger.error("HttpTransferData--------------" + "响应数据中有脏数据,丢弃该buffer中剩余的字节大小:" + (size - i));
                        i = size; //赋值为最后
                    }
                    setState((byte) -1);
                    return i;
                }
                // An LF in state 1 is a bare line end and falls through to state 4; an LF in
                // states 0 or 3 is ignored.
                if (getState() != 1) {
                    continue;
                }
            }

            setState((byte) 4);
        }
        // If the header is still incomplete, the bytes consumed in this call are kept so the next
        // call can continue the same header.
        if (!headerParsed) {
            for (int k = startIndex; k < i; k++) {
                headerBuffer.append(bytes[k]);
            }
        }
        return i;
    }

    /**
     * Repeats the split-and-dispatch step of the header end on whatever headerBuffer holds,
     * without changing the state byte.
     */
    private void isReady() {
        String headerLines = headerBuffer.getString();
        String[] headerLineArray = null;
        if (headerLines.contains("\r\n")) {
            headerLineArray = headerLines.split("\r\n");
        } else if (headerLines.contains("\n")) {
            headerLineArray = headerLines.split("\n");
        } else {
            Logger.error("parse Header error!Http header not contains  '\\r\\n' or '\\n'." +
                    "Current Header is " + headerLines);
            return;
        }

        if (headerLineArray == null || headerLineArray.length == 0) {
            Logger.error("parse Header unkown exception! Current header is " + headerLines);
            return;
        }

        if (this instanceof HttpRequestBody && headerLineArray[0] != null) {
            headerLineArray[0] = headerLineArray[0].trim();
            if (headerLineArray[0].startsWith("HTTP/1.1") || headerLineArray[0]
                    .startsWith("HTTP/1.0")) {
                onStatusLine(headerLineArray[0]);
                parseHeaderLines(headerLineArray);
            } else {
                headerParsed = true;
                headerBuffer.clear();
            }
        } else {
            onStatusLine(headerLineArray[0]);
            parseHeaderLines(headerLineArray);
        }
    }

    /**
     * 解析Content_Length
     *
     * @param headerLine
     * @return
     */
    public static int parseContentLength(String headerLine) {
        // "Content-Length: 42" splits on ":" into a name and " 42", which is trimmed and parsed to
        // 42; a null line, a missing value or a non-numeric value gives 0.
        if (headerLine == null) {
            return 0;
        }
        int contentLength = 0;
        String valueStr = null;
        if (headerLine.startsWith("Content-Length")) {
            String[] contentLengthStr = headerLine.split(":");
            if (contentLengthStr.length >= 2) {
                valueStr = contentLengthStr[1].trim();
            }
        } else if (headerLine.startsWith("cl:")) {
            String[] contentLengthStr = headerLine.split(":");
            if (contentLengthStr.length >= 2) {
                valueStr = contentLengthStr[1].trim();
            }
        }

        try {
            if (valueStr != null) {
                contentLength = Integer.parseInt(valueStr);
            }
        } catch (Exception e) {
            Logger.error(" parse ContentLength fail! " + headerLine);
        }
        return contentLength;
    }

    /**
     * For example, with contentLength 100, readLength 30 and 50 bytes available, 50 < 70, so
     * readLength becomes 80, the state becomes 6 and the whole array is consumed; a later call
     * with 40 bytes takes the last 20 and sets state -1.
     */
    private int readBody(final byte[] bytes, int startIndex)
    {
        int size = bytes.length;
        if (chunked)
        {
            //chunked类型的数据单独处理
            return readChunkedBody(bytes, startIndex);
        }
        //decide whether read complete or not
        if (contentLength > 0)
        {
            // This local value counts the bytes available in this call; the field of the same name
            // is reached through this.readLength.
            int readLength = size - startIndex;
            int remainingLength = contentLength - this.readLength;
            if (remainingLength > 0)
            {
                if(readLength < remainingLength)
                {
                    addReadLength(readLength);
                    setState((byte) 6);
                    startIndex = size;
                    return startIndex;
                }
                else
                {
                    addReadLength(remainingLength);
                    startIndex += remainingLength;
                    setState((byte) -1);
                    return startIndex;
                }
            }
        }

        return startIndex ;
    }

    /**
     * Chunk walker. For "5\r\nhello\r\n0\r\n\r\n": '5' goes into chunkBuffer (state 7), CR moves
     * to 8, and LF moves to 9 with chunkRemaining 5. "hello" is skipped in bulk, CR moves to 10,
     * LF returns to 7 with the buffer cleared. Then '0' is read, CR LF gives size 0 and state 13,
     * and the final CR LF moves through 14 to -1.
     */
    private int readChunkedBody(final byte[] bytes, int startIndex)
    {
        int size = bytes.length;

        // Also stops as soon as isEnded() reports true, so trailing bytes after the last chunk are
        // left for the caller.
        while (startIndex < size && !isEnded())
        {
            byte thisByte = bytes[startIndex];
            boolean next = false;
            if (thisByte == HttpConstants.CR_LF[0])
            {
                if (getState() == 7)
                {// chunk size行结束的\r
                    setState((byte) 8);
                }
                else if (getState() == 9)
                {
                    if (chunkRemaining <= 0)
                    {// chunk数据后的\r
                        setState((byte) 10);
                    }
                    else
                    {
                        chunkRemaining--;
                    }
                }
                else if (getState() == 11)
                {
                    setState((byte) 12);
                }
                else if (getState() == 13)
                {
                    setState((byte) 14);
                }
                next = true;
            }
            else if (thisByte == HttpConstants.CR_LF[1])
            {
                if (getState() == 8)
                {// chunk size行结束,解析chunked size
                    setState((byte) 9);
                    // Only characters seen in states 5 and 7 are in the buffer, so the line's CR
                    // and LF are not part of the hex text.
                    chunkRemaining = parseChunkSize(chunkBuffer.getBytes());
                    if (chunkRemaining != 0)
                    {
                        Logger.info("chunked size: " + chunkRemaining);
                    }
                    else if (hasTrailer)
                    {// 最后一个chunk,后面有trailer
                        setState((byte) 11);
                    }
                    else
                    {// 最后一个chunk,无trailer
                        setState((byte) 13);
                    }
                }
                else if (getState() == 10)
                {// 开始读取下一个chunk size
                    setState((byte) 7);
                    chunkBuffer.clear();
                }
                else if (getState() == 12)
                {
                    setState((byte) 13);
                }
                else if (getState() == 9)
                {
                    if (chunkRemaining > 0)
                    {
                        chunkRemaining--;
                    }
                }
                else if (getState() == 14)
                {// chunked最后的\r\n
                    setState((byte) -1);
                }
                next = true;
            }
            else
            {
                // State 5 is the state right after the header, so the first size character also
                // enters here.
                if (getState() == 7 || getState() == 5)
                {
                    // 记录chunk size字符
                    chunkBuffer.append(thisByte);
                    setState((byte) 7);
                    next = true;
                }
                else
                {
                    // Ordinary bytes in states 11 to 14, or in state 9 once chunkRemaining is 0,
                    // fall through and are skipped one at a time; this is how trailer text is
                    // passed over.
                    if (chunkRemaining > 0)
                    {// 跳过chunk数据
                        int remainingLength = size - startIndex;
                        if (chunkRemaining >= remainingLength)
                        {
                            // The chunk continues into the next array, so the whole rest of this
                            // array is data.
                            chunkRemaining -= remainingLength;
                            startIndex = size;
                            next = false;
                            continue;
                        }
                        else
                        {
                            startIndex += chunkRemaining;
                            chunkRemaining = 0;
                            // next stays false because startIndex was already moved past the data.
                            next = false;
                            continue;
                        }
                    }
                    next = true;
                }
            }
            if( next )
            {
                startIndex++ ;
            }
        }//while

        return startIndex ;

    }
    
    /**
     * A length of 0 is ignored, so only a non-zero value can change contentLength.
     */
    private void setContentLength( final int length )
    {
    	if( length == 0 )
    	{
    		return ;
    	}
    	contentLength = length ;
    }

    private int getReadLength() {
        return readLength;
    }

    private void addReadLength(int add) {
        readLength += add;
    }

    private int getContentLength() {
        return contentLength;
    }

    private void setChunked(String transferValue) {
        if (transferValue != null)
            chunked = transferValue.equalsIgnoreCase("chunked");
    }

    private void setTrailer(String trailerValue) {
        if (trailerValue != null && trailerValue.trim().length() > 0)
            hasTrailer = true;
    }

    private void setConnectionClose(String connectionValue) {
        if (connectionValue != null)
            connectionClose = connectionValue.toLowerCase().contains("close");
    }

    private boolean isChunked() {
        return chunked;
    }


    /**
     * Same test that parseHeaderBytes uses to decide whether to read a body.
     */
    private boolean hasBody() {
        return chunked || contentLength > 0;
    }

    /**
     * Same counting as the fixed-length branch of readBody, without its chunked check.
     */
    private int readFixedBody(final byte[] bytes, int startIndex) {

        //decide whether read complete or not
        int size = bytes.length;

        int readLength = size - startIndex;
        int remainingLength = contentLength - this.readLength;
        if (remainingLength > 0) {
            if (readLength < remainingLength) {
                addReadLength(readLength);
                setState((byte) 6);                //当前buffer无法包含整个response
                startIndex = size;
            } else {
                addReadLength(remainingLength);
                startIndex += remainingLength;
                setState((byte) -1);
            }
        }

        return startIndex;
    }


    private int getRemainingLength() {
        return contentLength - readLength;
    }


    private boolean isConnectionClose() {
        return connectionClose;
    }

    /**
     * "Host: srv:8080" splits into three parts and gives "srv:8080"; "Host: srv" gives "srv".
     * Parts after the third are dropped, and a line without a colon gives null.
     */
    public static String parseHostValue(String hostLine) {
        if (hostLine == null) {
            return null;
        }
        String[] hostStrs = hostLine.split(":");
        if (hostStrs.length == 2) {
            return hostStrs[1].trim();
        } else if (hostStrs.length >= 3) {
            return hostStrs[1].trim() + ":" + hostStrs[2].trim();
        }
        return null;
    }

    /**
     * Returns only the trimmed text between the first and second colon, so "Connection:
     * keep-alive" gives "keep-alive", while a value that holds a colon is cut at it.
     */
    public static String parseHeaderValue(String headerLine) {
        if (headerLine == null) {
            return null;
        }
        String valueStr = null;
        String[] headers = headerLine.split(":");
        if (headers.length >= 2) {
            valueStr = headers[1].trim();
        }
        return valueStr;
    }

    @Override
    public final int parse(final byte[] response) {
        return parseFrom(response, 0);
    }

    @Override
    public final int parseFrom(byte[] bytes, int startIndex) {

        if (bytes == null) {
            return 0;
        }
        int size = bytes.length;
        while (startIndex < size && !isEnded()) {
            switch (getState()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    startIndex = parseHeaderBytes(bytes, startIndex);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    startIndex = readBody(bytes, startIndex);
                    break;
                default:
                    break;
            }
        }
        return startIndex;
    }

    @Override
    public final int getHeaderSize() {
        return status2;
    }


    @Override
    public final String getDescription() {

        // The text is capped at the first 8192 header bytes and decoded with the platform default
        // charset.
        if (headerBuffer.getBytes() == null) {
            return "";
        }
        byte[] headerBytes = headerBuffer.getBytes();

        if (headerBytes.length > 8192) {
            byte[] tmp = new byte[8192];
            System.arraycopy(headerBytes, 0, tmp, 0, 8192);
            headerBytes = tmp;
        }
        return new String(headerBytes);

    }

}
