// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: pads the fixed-length
// fields of pay data. Side 0 pads on the left, any other side on the right; a null string counts as
// empty and a string already that long is left as it is.
package com.chinaums.pppay.util;

public class StringUtil {
    public static String stringToCustomLengthWithZero(String s, int length, int side) {
        return stringToCustomLengthWithChar(s, length, side, '0');
    }

    public static String stringToCustomLengthWithChar(String s, int length, int side, char pad) {
        String value = s == null ? "" : s;
        StringBuilder padding = new StringBuilder();
        for (int i = value.length(); i < length; i++) {
            padding.append(pad);
        }
        return side == 0 ? padding + value : value + padding;
    }
}
