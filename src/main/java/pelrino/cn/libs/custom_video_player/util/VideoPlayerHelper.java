/*
 * Static helpers that turn a change in byte count over a time span in milliseconds into bytes per
 * second, and format that rate using 1024-based units.
 */
package pelrino.cn.libs.custom_video_player.util;

import pelrino.cn.base.DecimalUtil;

public class VideoPlayerHelper {

    /**
     * Example: from 0 to 512000 bytes in 500 ms gives 1024000 B/s. Because the division is done in
     * doubles, a time of 0 yields Infinity or NaN instead of throwing.
     */
    public static double getNetWorkSpeed(long fileSizeBefore, long fileSizeAfter , long timeMilliSecond){
        long size = fileSizeAfter - fileSizeBefore;
        double finalSize = size;
        double finalTime = timeMilliSecond;
        return finalSize/(finalTime / 1000);
    }

    /**
     * The thresholds are strict, so exactly 1024 B/s stays in the B/s branch. Zero or a negative
     * rate becomes "0.0 B/s".
     */
    public static String getSpeedInAutoUnit(double speed){
        String auto;
        double gb = speed / 1024 / 1024 / 1024;
        if (gb > 1) {
            auto = DecimalUtil.formatMoney(gb) + "GB/s";
        } else {
            double mb = speed / 1024 / 1024;
            if (mb > 1) {
                auto = DecimalUtil.formatMoney(mb) + "MB/s";
            } else {
                double kb = speed / 1024;
                if (kb > 1) {
                    auto = DecimalUtil.formatMoney(kb) + "KB/s";
                } else {
                    if (speed > 0) {
                        auto = DecimalUtil.formatMoney(speed) + "B/s";
                    } else {
                        auto = "0.0 B/s";
                    }
                }
            }
        }
        return auto;
    }
}
