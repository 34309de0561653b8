/*
 * Holds HTTP/2 frame type, flag, settings and error code values as mutable static bytes, a name
 * table indexed by frame type, and the connection preface as text and bytes, plus byte-array
 * search helpers. indexOfFrom and indexOfRange scan forward for the target's first element and
 * then compare the rest. contains and containsAt wrap indexOfFrom with null and empty checks and
 * turn any exception into a logged false. The preface helpers pass the preface arrays to those
 * wrappers, so a match anywhere at or after the start index counts.
 */
package com.welvilio.http2;

import com.welvilio.logging.AgentLog;

/**
 * Http/2 frame内容分析相关的常量
 */
public final class Http2Constants {
    // region  == FRAME 一些帧参数常量部分 ================================================================================
    public static byte FRAME_FLAG_ACK = 0x01;
    public static byte FRAME_FLAG_END_HEADERS = 0x04;

    public static byte FRAME_TYPE_DATA = (byte) 0x00;
    public static byte FRAME_TYPE_HEADERS = (byte) 0x01;
    public static byte FRAME_TYPE_PRIORITY = (byte) 0x02;
    public static byte FRAME_TYPE_RST_STREAM = (byte) 0x03;
    public static byte FRAME_TYPE_SETTINGS = (byte) 0x04;
    public static byte FRAME_TYPE_PUSH_PROMISE = (byte) 0x05;
    public static byte FRAME_TYPE_PING = (byte) 0x06;
    public static byte FRAME_TYPE_GOAWAY = (byte) 0x07;
    public static byte FRAME_TYPE_WINDOW_UPDATE = (byte) 0x08;
    public static byte FRAME_TYPE_CONTINUATION = (byte) 0x09;

    public static byte ERROR_CONNECT = 0x0A;
    public static byte ERROR_ENHANCE_YOUR_CALM = 0x0B;
    public static byte ERROR_INADEQUATE_SECURITY = 0x0C;
    public static byte ERROR_HTTP_1_1_REQUIRED = 0x0D;

    /**
     * Filled by the static initializer: index i holds the name for frame type value i, so
     * FRAME_TYPE_NAMES[FRAME_TYPE_SETTINGS] is "SETTINGS". Type values above 9 have no entry and
     * would index past the array.
     */
    public static String[] FRAME_TYPE_NAMES;
// endregion

    // region == FRAME 常用的标志符号部分  ===============================================================================

    public static String PREFACE_STRING = "PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n";

    public static byte SETTINGS_NONE = 0x0;
    public static byte SETTINGS_HEADER_TABLE_SIZE = 0x1;
    public static byte SETTINGS_ENABLE_PUSH = 0x2;
    public static byte SETTINGS_MAX_CONCURRENT_STREAMS = 0x3;
    public static byte SETTINGS_INITIAL_WINDOW_SIZE = 0x4;
    public static byte SETTINGS_MAX_FRAME_SIZE = 0x5;

    /**
     * DEFAULT_MAX_FRAME_SIZE is 16384 bytes. MAX_FRAME_SIZE_LIMIT is 16777215, the largest value
     * the 24-bit frame length field can hold.
     */
    public static int DEFAULT_MAX_FRAME_SIZE = 0x4000;
    public static int MAX_FRAME_SIZE_LIMIT = 0xFFFFFF;

    public static byte FLAG_NONE = 0x0;
    public static byte ERROR_PROTOCOL = 0x1;
    public static byte ERROR_INTERNAL = 0x2;
    public static byte ERROR_FLOW_CONTROL = 0x3;
    public static byte ERROR_SETTINGS_TIMEOUT = 0x4;
    public static byte ERROR_STREAM_CLOSED = 0x5;
    public static byte ERROR_FRAME_SIZE = 0x6;
    public static byte ERROR_REFUSED_STREAM = 0x7;
    public static byte ERROR_CANCEL = 0x8;
    public static byte ERROR_COMPRESSION = 0x9;
    public static byte ERROR_CONNECT_REFUSED = 0xA;
    public static byte ERROR_ENHANCE_CALM = 0xB;

    public static byte FLAG_END_STREAM = 0x1;
    public static byte FLAG_ACK_SETTINGS = 0x1;
    public static byte FLAG_END_HEADERS_CONT = 0x4;
    public static byte FLAG_END_PUSH_PROMISE = 0x4;
    public static byte FLAG_PADDED = 0x8;
    public static byte FLAG_PRIORITY = 0x20;
    public static byte FLAG_PRIORITY_ALT = 0x20;
    public static byte PRIORITY_WEIGHT_ONE = 0x1;
    public static byte PRIORITY_WEIGHT_TWO = 0x2;
    public static byte PRIORITY_WEIGHT_THREE = 0x3;
    public static byte PRIORITY_WEIGHT_FOUR = 0x4;
// endregion

    // region  == FRAME 我们会使用到的一些状态   ============================================================================

    // 从流的开头出现，就是连接请求的前导消息的内容是什么
    public static final byte[] PREFACE_BYTES = Http2Constants.PREFACE_STRING.getBytes();
    /**
     * Searched by startsWithPrefaceLiteral and hasPrefaceLiteralAt instead of PREFACE_BYTES. It is
     * a fixed table and is not built from PREFACE_STRING.
     */
    public static final byte[] PREFACE_BYTES_LITERAL = new byte[]{80, 82, 73, 32, 42, 32, 72, 84, 84, 80, 47, 50, 46, 48, 13, 10, 13, 10};

    static {
        // the names are built here and stored in FRAME_TYPE_NAMES
        String[] frameTypeNames = {
            "DATA",
            "HEADERS",
            "PRIORITY",
            "RST_STREAM",
            "SETTINGS",
            "PUSH_PROMISE",
            "PING",
            "GOAWAY",
            "WINDOW_UPDATE",
            "CONTINUATION"
        };
        // The assignment runs during class initialization, so other classes reading
        // FRAME_TYPE_NAMES see the filled array and not null.
        FRAME_TYPE_NAMES = frameTypeNames;
    }

    public Http2Constants() {}
// endregion

    public static boolean containsAt(final byte[] source, int start, final byte[] target){
        // start is passed as the fromIndex of indexOfFrom, so the result is true for a match
        // beginning at start or anywhere later. A negative start acts as 0, and a start at or past
        // the end gives false.
        if (source == null || source.length == 0){
            return false;
        }

        if (target == null || target.length == 0){
            return false;
        }

        // Any runtime exception from the search is printed, logged through AgentLog and reported
        // as no match, so callers never see it thrown.
        try {
            return indexOfFrom(source, target,start) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
            AgentLog.logger.error("get target array index in source array exception", e);
            return false;
        }
    }
    /**
     * Has the same guards as containsAt but searches from index 0, so the result is true when
     * target occurs at any position in source.
     */
    public static boolean contains(final byte[] source,final byte[] target){
        if (source == null || source.length == 0){
            return false;
        }

        if (target == null || target.length == 0){
            return false;
        }

        try {
            return indexOfFrom(source, target, 0) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
            AgentLog.logger.error("get target array index in source array exception", e);
            return false;
        }
    }

    // sourceOffset and targetOffset mark where the searched ranges begin in each array
    public static int indexOfRange(final byte[] source, int sourceOffset, int sourceCount,
                                   final byte[] target, int targetOffset, int targetCount,
                                   int fromIndex){
        // sourceOffset + sourceCount bounds the search and must not exceed source.length, or the
        // scan can index past the array.
        if (fromIndex >= sourceCount) {
            // A start at or beyond the counted range can only match an empty target, which is
            // reported at position sourceCount.
            return (targetCount == 0 ? sourceCount : -1);
        }
        // A negative start is clamped to 0 rather than rejected.
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (targetCount == 0) {
            return fromIndex;
        }

        byte first = target[targetOffset];
        // The last position where a full match can still begin. Example: source count 10 and
        // target count 3 give sourceOffset + 7.
        int max = sourceOffset + (sourceCount - targetCount);


        // The inner while moves i to the next element equal to first. If none remains, i ends past
        // max and the outer loop exits.
        for (int i = sourceOffset + fromIndex; i <= max; i++) {
            /* Look for first character. */
            if (source[i] != first) {
                while (++i <= max && source[i] != first);
            }

            /* Found first character, now look at the rest of target */
            if (i <= max) {
                int j = i + 1;
                // end is one past the last source index to compare. j reaching end means all
                // targetCount - 1 remaining elements matched.
                int end = j + targetCount - 1;
                for (int k = targetOffset + 1; j < end && source[j]
                        == target[k]; j++, k++);

                if (j == end) {
                    /* Found whole string. */
                    return i - sourceOffset;
                }
            }
        }
        // The result of this method is relative to sourceOffset, and -1 means no match.
        return -1;
    }
    /**
     * Runs the same scan as indexOfRange with both offsets 0 and counts equal to the full array
     * lengths, so the index returned is absolute. Example: source {1,2,3,2,3}, target {2,3} and
     * fromIndex 2 give max 3. i skips index 2 and stops at 3, source[4] matches target[1], j
     * reaches end 5, and 3 is returned. A null array throws on .length, which is why contains and
     * containsAt check for null first.
     */
    public static int indexOfFrom(final byte[] source, final byte[] target, int fromIndex) {
        int sourceCount = source.length;
        int targetCount = target.length;

        int sourceOffset = 0;
        int targetOffset = 0;
        if (fromIndex >= sourceCount) {
            return (targetCount == 0 ? sourceCount : -1);
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (targetCount == 0) {
            return fromIndex;
        }

        byte first = target[targetOffset];
        int max = sourceOffset + (sourceCount - targetCount);

        for (int i = sourceOffset + fromIndex; i <= max; i++) {
            /* Look for first character. */
            if (source[i] != first) {
                while (++i <= max && source[i] != first);
            }

            /* Found first character, now look at the rest of target */
            if (i <= max) {
                int j = i + 1;
                int end = j + targetCount - 1;
                for (int k = targetOffset + 1; j < end && source[j]
                        == target[k]; j++, k++);

                if (j == end) {
                    /* Found whole string. */
                    return i - sourceOffset;
                }
            }
        }
        return -1;
    }

    /**
     * Because it goes through contains, this finds the preface at any position in source, not only
     * at index 0.
     */
    public static boolean startsWithPreface(final byte[] source){
        return contains(source,Http2Constants.PREFACE_BYTES);
    }

    /**
     * Finds the preface beginning at start or at any later index.
     */
    public static boolean hasPrefaceAt(final byte[] source, int start){
        return containsAt(source,start, Http2Constants.PREFACE_BYTES);
    }

    public static int indexOfFromStart(final byte[] source, final byte[] target){
        return indexOfFrom(source, target, 0);
    }

    /**
     * Searches all of source for the literal byte table.
     */
    public static boolean startsWithPrefaceLiteral(final byte[] source){
        return contains(source,Http2Constants.PREFACE_BYTES_LITERAL);
    }

    /**
     * Searches for the literal table from start onward.
     */
    public static boolean hasPrefaceLiteralAt(final byte[] source, int start){
        return containsAt(source,start,Http2Constants.PREFACE_BYTES_LITERAL);
    }
}
