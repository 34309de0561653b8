/*
 * Formats a remaining duration in seconds as an optional day count followed by zero-padded hours,
 * minutes and seconds. The RADIX fields give each unit's length in seconds.
 */
package pelrino.cn.libs.timer.util;

import android.util.Log;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 时限限时工具类
 */
public class TimeUtil {

    public static final String TAG = "TimeUtil";
    /**
     * 小时进制偏移值
     */
    public static long RADIX_HOUR = 60 * 60;
    /**
     * 分钟进制偏移值
     */
    public static long RADIX_MINUTE = 60;
    /**
     * 秒数进制偏移值
     */
    public static long RADIX_SECOND = 1;
    /**
     * 天数进制偏移值
     */
    public static long RADIX_DAY = RADIX_HOUR * 24;

    /**
     * 格式化时间项
     */
    public static String FormatTimeItem(long time) {
        try {
            // The "#00" pattern pads to at least two digits, so 5 gives "05" and 123 stays "123";
            // on an exception the error is logged and an empty string is returned.
            DecimalFormat df = new DecimalFormat("#00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(time);
        } catch (Exception e) {
            Log.e(TAG, "格式化时间项异常", e);
        }
        return "";
    }


    /**
     * 获得时限文字
     *
     * @param times 剩余时间(单位:秒)
     */
    public static String timeLimitText(long times) {
        StringBuilder sb = new StringBuilder();
        if (times <= 0) {
            return "";
        }

        // Each unit takes the quotient and passes the remainder on: 90061 s gives 1 day, leaving
        // 3661, then 1 hour, leaving 61, then 1 minute and 1 second, so "1天 01:01:01". Under a
        // day, the day part is omitted.
        long day = times / RADIX_DAY;
        times = times % RADIX_DAY;
        if (day > 0) {
            sb.append(day).append("天 ");
        }
        long hour = times / RADIX_HOUR;
        times = times % RADIX_HOUR;
        sb.append(FormatTimeItem(hour)).append(":");
        long minute = times / RADIX_MINUTE;
        times = times % RADIX_MINUTE;
        sb.append(FormatTimeItem(minute)).append(":");
        long second = times / RADIX_SECOND;
        sb.append(FormatTimeItem(second));
        return sb.toString();
    }
}
