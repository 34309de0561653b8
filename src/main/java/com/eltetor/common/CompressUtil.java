/*
 * Converts text to gzip bytes wrapped by BASE64Encoder, and back again. compress gzips the
 * string's bytes and encodes them. deCompress(String) decodes with BASE64Decoder and hands the
 * bytes to the byte-array form, which gunzips them and builds a string in UTF-8 unless a charset
 * is given. Failures are caught and turned into null or fallback results rather than thrown.
 */
package com.eltetor.common;

import com.eltetor.common.misc.BASE64Decoder;
import com.eltetor.common.misc.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/***
 * 数据压缩类
 **/
public class CompressUtil {

    /**
     *
     * @Description: 压缩并进行Base64编码
     * @param str
     * @return String
     */
    public static String compress(String str) {

        // Null in, null out; an empty string still yields a non-empty result because gzip writes a
        // header and trailer.
        if (str == null)
            return null;

        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();

            gzip = new GZIPOutputStream(out);

            gzip.write(str.getBytes());
            // finish() flushes the remaining compressed data and the trailer into out before its
            // bytes are read below.
            gzip.finish();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
                // Encoding happens here, after close, so a failure while closing or encoding makes
                // the result null.
                str = new BASE64Encoder().encode(out.toByteArray());
            } catch (Exception e) {
                str = null;
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }

        return str;
    }

    /**
     * @param str
     * @return String
     * @Description: Base64解码后解压缩
     */
    public static String deCompress(String str) {


        byte[] bss = null;
        if (str != null) {

            try {
                // An undecodable input leaves bss null, which makes the result null instead of
                // attempting to gunzip.
                bss = new BASE64Decoder().decodeBuffer(str);
            } catch (Exception e) {
                bss = null;
            }

            if (null != bss) {
                str = deCompress(bss);
            } else {
                str = null;
            }
        }

        return str;
    }

    /**
     * <p>Description:使用gzip进行解压缩</p>
     *
     * @param bss 二进制数据
     * @return String 明文
     */
    public static String deCompress(byte[] bss) {
        return deCompress(bss, "utf-8");
    }

    /**
     * <p>Description:使用gzip进行解压缩</p>
     *
     * @param str 二进制数据
     * @return String 明文
     */
    public static String deCompress(byte[] str, String charset) {

        if (str == null)
            return null;

        String result = null;
        ByteArrayInputStream byteIs = null;
        ByteArrayOutputStream outs = null;
        GZIPInputStream gunzip = null;
        byte[] buf = null;
        try {

            byteIs = new ByteArrayInputStream(str);
            gunzip = new GZIPInputStream(byteIs);
            outs = new ByteArrayOutputStream();

            // Reads 4096-byte chunks until read() returns -1 at the end of the stream.
            buf = new byte[4096];
            int num = -1;
            while ((num = gunzip.read(buf)) > 0) {
                outs.write(buf, 0, num);
            }

            result = new String(outs.toByteArray(), charset);


        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Input that is not valid gzip comes back as its raw bytes decoded in the charset;
                // if the charset itself is unsupported, result stays null.
                result = new String(str, charset);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {

            // Each stream is closed in its own try, so a null stream (left null when a constructor
            // threw first) or a failing close does not skip the rest.
            try {
                outs.close();
            } catch (Exception e) {

            }

            try {
                gunzip.close();
            } catch (Exception e) {

            }

            try {
                byteIs.close();
            } catch (Exception e) {

            }

        }
        return result;
    }

}
