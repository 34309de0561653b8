package util;

/**
 * 字符串拼接
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder toStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * s 后接 suffix
     */
    public static String appendSuffix(String s, String suffix) {
        return s + suffix;
    }
}
