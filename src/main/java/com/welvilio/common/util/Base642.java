package com.welvilio.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 主要用于base64编码解码.
 */
public class Base642 {

    /**
     * Default values for encoder/decoder flags. 默认flag为0, 所以不使用任何行为即可.
     */
    public static int DEFAULT = 0;

    /**
     * Encoder flag bit to omit the padding '=' characters at the end of the output (if any). 此flag
     * 为1. 为忽略编码过后的填充符. "="
     */
    public static int NO_PADDING = 1;

    /**
     * Encoder flag bit to omit all line terminators (i.e., the output will be on one long line). 此flag
     * 为2.编码后所产生的行终止符将被忽略
     */
    public static int NO_WRAP = 2;

    /**
     * Encoder flag bit to indicate lines should be terminated with a CRLF pair instead of just an LF.
     * Has no effect if {@code NO_WRAP} is specified as well. 此flag为4. 设置编码内容\\r\\n,而不仅是\\n.没有任何效果如果设置了NO_WRAP
     */
    public static int CRLF = 4;

    /**
     * Encoder/decoder flag bit to indicate using the "URL and filename safe" variant of Base64. 此flag为8
     */
    public static int URL_SAFE = 8;

    /**
     * 此flag为16
     */
    public static int NO_CLOSE = 16;

    // --------------------------------------------------------
    // Decoder
    // --------------------------------------------------------

    /**
     * Decode the Base64-encoded data in input and return the data in a new byte array.
     *
     * <p>The padding '=' characters at the end are considered optional, but if any are present, there
     * must be the correct number of them.
     *
     * @param str   the input String to decode, which is converted to bytes using the default charset
     * @param flags controls certain features of the decoded output. Pass {@code DEFAULT} to decode
     *              standard Base64.
     * @return the new byte array containing the decoded bytes. 将输入的字符串类型的参数转化为byte类型,然后利用decode的byte流来代替
     * @throws IllegalArgumentException if the input contains incorrect padding
     */
    public static byte[] decodeString(String str, int flags) {
        // The string is turned into bytes with the platform default charset, so non-ASCII input
        // depends on that setting; valid Base64 text is plain ASCII, so in practice this does not
        // change the result.
        return decode(str.getBytes(), flags);
    }

    /**
     * Decode the Base64-encoded data in input and return the data en new byte array.
     *
     * <p>The padding '=' characters at the end are considered optional, but if any are present, there
     * must be the correct number of them.
     *
     * @param input the input array to decode
     * @param flags controls certain features of the decoded output. Pass {@code DEFAULT} to decode
     *              standard Base64.
     * @return 解码转换过后的新的数据的byte[].
     */
    public static byte[] decode(byte[] input, int flags) {
        // A null input array throws NullPointerException here, before any decoding starts.
        return decodeRange(input, 0, input.length, flags);
    }

    /**
     * Decode the Base64-encoded data in input and return the data en new byte array.
     *
     * <p>The padding '=' characters at the end are considered optional, but if any are present, there
     * must be the correct number of them.
     *
     * @param input  the input array to decode
     * @param offset the index of the first byte in input to consider
     * @param len    how many bytes to process, beginning with the first.
     * @param flags  controls certain features of the decoded output. Pass {@code DEFAULT} to decode
     *               standard Base64.
     * @return 进行base64解码过后的byte数组
     */
    public static byte[] decodeRange(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Decoder decoder = new Decoder(flags, new byte[len * 3 / 4]);

        // The final argument is true, so the decoder treats this as the whole input and checks
        // that the trailing group and its padding are complete.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        // 返回解码过后的byte
        if (decoder.outputLength == decoder.output.length) {
            // The buffer is len*3/4 bytes, which is exact only when the input holds no whitespace
            // or padding; for example, 8 input characters give 6 bytes.
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        // 返回解码后长度为decoder.outputLength的byte
        byte[] temp = new byte[decoder.outputLength];
        // Padding, whitespace and line breaks make the real output shorter than the estimate, so
        // the valid prefix is copied out.
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }

    /**
     * Base64-encode the given data and return a newly allocated String with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output. Passing {@code DEFAULT} results in
     *              output that adheres to RFC&nbsp;2045.
     * @return String containing newly-encoded base64 characters.
     */
    public static String encodeToString(byte[] input, int flags) {
        try {
            // Base64 output is ASCII only, so decoding it as US-ASCII cannot lose any characters.
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated String with the result.
     *
     * @param input  the data to encode
     * @param offset the index of the first byte to encode
     * @param len    how many bytes of input to encode
     * @param flags  controls certain features of the encoded output. Passing {@code DEFAULT} results in
     *               output that adheres to RFC&nbsp;2045.
     * @return String containing newly-encoded base64 characters.
     */
    public static String encodeToStringRange(byte[] input, int offset, int len, int flags) {
        try {
            // The same ASCII reasoning applies here to the encoded range.
            return new String(encodeRange(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated byte[] with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output. Passing {@code DEFAULT} results in
     *              output that adheres to RFC&nbsp;2045.
     */
    public static byte[] encode(byte[] input, int flags) {
        // A null input array throws NullPointerException when its length is read.
        return encodeRange(input, 0, input.length, flags);
    }

    /**
     * Base64-encode the given data and return a newly allocated byte[] with the result.
     *
     * @param input  the data to encode
     * @param offset the index of the first byte to encode
     * @param len    how many bytes of input to encode
     * @param flags  controls certain features of the encoded output. Passing {@code DEFAULT} results in
     *               output that adheres to RFC&nbsp;2045.
     * @return 返回经过了从byte[]到base64的编码
     */
    public static byte[] encodeRange(byte[] input, int offset, int len, int flags) {
        // The output array is left null at first and assigned after the exact size has been
        // computed below.
        Encoder encoder = new Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.do_padding) {
            // With padding on, a partial group still takes 4 characters; for example, len 4 gives
            // 4 + 4 = 8.
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            // 输入输出非整倍数, 输出比输入多一些
            switch (len % 3) {
                case 0:
                    break;
                // Without padding, 1 leftover byte needs 2 characters and 2 leftover bytes need 3,
                // because each character carries 6 bits.
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // Account for the newlines, if any.
        int NEW_LINE_GROUPS = 57;
        // One line break is counted per started 57-byte group, since 57 input bytes make a
        // 76-character line. For example, len 58 gives 2 breaks, or 4 bytes when CRLF is used;
        // empty input gets no break.
        if (encoder.do_newline && len > 0) {
            output_len +=
                    (((len - 1) / (NEW_LINE_GROUPS) + 1) * (encoder.do_cr ? 2 : 1));
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        // This check runs only when assertions are enabled; the size computed above must match
        // exactly what the encoder writes.
        assert encoder.outputLength == output_len;

        return encoder.output;
    }
}
