/*
 * Validates user-entered strings by mode. checkValidation maps each mode constant to a regular
 * expression that must match the whole string. The address mode is the exception: it counts
 * leading Chinese characters in checkStartWith2Chinese.
 */
package pelrino.cn.libs.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressInfoHelper {
    public static final int CHINESE_CHAR_VALID = 3; // 检查中文
    public static final int MOBILE_VALID = 1; // 检查手机号
    public static final int ADDR_CHAR_VALID = 5; // 检查地址前两个字是否含有两个以上中文
    public static final int EMAIL_VALID = 0; // 检查邮箱
    public static final int POSTCODE_VALID = 2; // 检查邮编
    public static final int NO_EMPTY = 4; // 检查不为空字符
    public static final int IS_ALL_SPACE = 7; // 是否都是空格
    public static final int ID_NUM_VALID = 6; // 验证身份证

    /**
     * 验证
     */
    public static boolean checkValidation(int model, String string) {
        String regx = "";
        // Unknown modes leave regx empty, so they return false without matching.
        switch (model) {
            case EMAIL_VALID:
                regx = "(^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$)";
                break;
            case CHINESE_CHAR_VALID:
                regx = "^[\\u4E00-\\u9FA5\\ud855\\udd84]{2,}";
                break;
            case MOBILE_VALID:
                regx = "^(1[3-9])\\d{9}$";
                break;
            case POSTCODE_VALID:
                regx = "^[1-9]\\d{5}$";
                break;
            case NO_EMPTY:
                regx = "^[\\S]{1,}";//不为空字符
                break;
            case ADDR_CHAR_VALID:
                return checkStartWith2Chinese(string);
            case ID_NUM_VALID:
                // Accepts 15 or 18 characters of digits, where only the last may be x or X.
                regx = "(\\d{14}[0-9xX])|(\\d{17}[0-9xX])";
                break;
            case IS_ALL_SPACE:
                // True only for strings of at least two characters whose first and last characters
                // are not whitespace; "a" and " ab" both give false.
                regx = "^[^\\s].*[^\\s]$";
                break;
            default:
                regx = "";
                break;
        }
        // A null string makes matcher throw, which is caught here and reported as false.
        if (!regx.equals("")) {
            try {
                Pattern p = Pattern.compile(regx);
                Matcher m = p.matcher(string);
                return m.matches();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    public static boolean checkStartWith2Chinese(String string) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        int count = 0;
        for (int i = 0; i < string.length(); i++) {
            // Only indexes 0 and 1 can raise count, so the result is true exactly when both of the
            // first two characters fall in U+4E00 to U+9FA5. "北京路" gives true and "a北京" gives
            // false. A null string throws.
            boolean matches = Pattern.matches("[\u4e00-\u9fa5]", string.substring(i, i + 1));
            if (matches) {
                if (i <= 1) {
                    count++;
                }
            }
        }
        return count >= 2;
    }
}
