/*
 * Turns a duration in seconds into "N天 hh:mm:ss" text by peeling off days, hours, minutes and
 * seconds with the radix constants, padding each clock field through FormatTimeItem.
 */
package com.eltetor.common.timer.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Description: TIME Util
 */

public class TimeUtil {

    public static final String TAG = "TimeUtil";
    /**
     * Seconds per unit; timeLimitText divides by these and keeps the remainder for the next
     * smaller unit.
     */
    public static long RADIX_DAY = 86400L;
    public static long RADIX_HOUR = 3600L;
    public static long RADIX_MINUTE = 60;
    public static long RADIX_SECOND = 1;

    /**
     * 格式化 long x=2L,y=|new DecimalFormat("#00").format(x)="02" 不满双位补0
     *
     * @param input 输入时间|小时|分钟|秒
     * @return 处理后的数据 小于等于9则处理为01-09
     */

    public static String FormatTimeItem(long input) {
        try {
            // Pads to at least two digits: 2 gives "02", while 123 stays "123".
            DecimalFormat decimalFormat = new DecimalFormat("#00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(input);
        } catch (Exception e) {
        }
        // Reached only when formatting throws, so that field comes out empty.
        return "";
    }


    /**
     * 秒转时 "dd天 hh:mm:ss"
     *
     * @param lseconds 时间
     */

    public static String timeLimitText(long lseconds) {
        StringBuilder stringBuilder = new StringBuilder();
        long lday = 0;
        long lhour = 0;
        long lminute = 0;
        long lsecond = 0;
        // Zero or negative durations give an empty string rather than "00:00:00".
        if (lseconds <= 0) {
            return "";
        }
        // Days are removed first so hours stay below 24; 90061 gives 1 day with 3661 left, then
        // 01:01:01, so "1天 01:01:01".
        lday = lseconds / RADIX_DAY;
        lseconds = lseconds % RADIX_DAY;
        if (lday > 0)
            stringBuilder.append(lday).append("天").append(" ");
        lhour = lseconds / RADIX_HOUR;
        lseconds = lseconds % RADIX_HOUR;
        stringBuilder
                .append(TimeUtil.FormatTimeItem(lhour)).append(":");
        lminute = lseconds / RADIX_MINUTE;
        lseconds = lseconds % RADIX_MINUTE;
        stringBuilder.append(TimeUtil.FormatTimeItem(lminute)).append(":");
        lsecond = lseconds / RADIX_SECOND;
        stringBuilder.append(TimeUtil.FormatTimeItem(lsecond));

        return stringBuilder.toString();
    }
}
