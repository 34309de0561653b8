package pelrino.cn.yaoshitong.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 药师通工具类
 */
public class YaoshitongUitl {

    /**
     * 会话、消息的时间显示：今天显示“HH:mm”，昨天显示“昨天 HH:mm”，今年显示“MM-dd HH:mm”，更早显示“yyyy-MM-dd HH:mm”
     */
    public static String formatContactTime(Date date) {
        if (date == null)
            return "";
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);

        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int dayDiff = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (dayDiff == 0)
                return hm;
            if (dayDiff == 1)
                return "昨天 " + hm;
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
