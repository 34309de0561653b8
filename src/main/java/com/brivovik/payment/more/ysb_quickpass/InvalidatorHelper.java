/*
 * Checks user-entered text against a rule picked by an int code. Each code maps to a regular
 * expression that must match the whole string. ADDR_CHAR_VALID instead requires the first two
 * characters to be Chinese. An unknown code leaves the expression empty and returns false.
 */
package com.brivovik.payment.more.ysb_quickpass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvalidatorHelper {
    public static final int
            EMAIL_VALID = 0,
            MOBILE_VALID = 1,
            POSTCODE_VALID = 2,
            CHINESE_CHAR_VALID = 3,
            NO_EMPTY = 4,
            ADDR_CHAR_VALID = 5,
            ID_NUM_VALID = 6,
            IS_ALL_SPACE = 7;

    public static boolean checkValidation(int validType, String target) {

        String expression = "";

        switch (validType) {
            case EMAIL_VALID:
                expression = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                break;

            case MOBILE_VALID:
                // Eleven digits starting 13 to 19, so "13812345678" passes and "12812345678"
                // fails.
                expression = "^(1[3-9])\\d{9}$";
                break;

            case POSTCODE_VALID:
                // Six digits with no leading zero, so "100080" passes and "010000" fails.
                expression = "^[1-9]\\d{5}$";
                break;

            case CHINESE_CHAR_VALID:
                // Because matches() is used, every character must be in the CJK range and there
                // must be at least two.
                expression = "^[\\u4E00-\\u9FA5]{2,}";
                break;

            case NO_EMPTY:
                // The whole string must be free of whitespace, so "a b" and "" both fail.
                expression = "^[\\S]{1,}";
                break;

            case ADDR_CHAR_VALID:
                return checkStartWith2Chinese(target);

            case ID_NUM_VALID:
                // Fifteen or eighteen characters, with only the last allowed to be x or X. No
                // checksum is computed.
                expression = "(\\d{14}[0-9xX])|(\\d{17}[0-9xX])";
                break;

            case IS_ALL_SPACE:
                // Passes only when the first and last characters are not whitespace and the length
                // is at least 2, so "a" and " ab" fail.
                expression = "^[^\\s].*[^\\s]$";
                break;
        }

        if (expression.equals(""))
            return false;
        // A null target makes matcher() throw, which is caught here and reported as false.
        try {
            Pattern regex = Pattern.compile(expression);
            Matcher matcher = regex.matcher(target);
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkStartWith2Chinese(String str){
        String destFormat = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

        int len = str.length();

        int count = 0;
        // Only positions 0 and 1 can add to the count. For example, "北京路" gives 2 and passes,
        // while "A北京" gives 1 and fails.
        for (int i = 0; i < len; i++) {
            boolean match = Pattern.matches(destFormat, str.substring(i, i+1));
            if (match && i <=1)
                count++;
        }

        /** 前两个字符均为中文汉字时才通过 */
        if (count < 2)
            return false;
        return true;
    }

}
