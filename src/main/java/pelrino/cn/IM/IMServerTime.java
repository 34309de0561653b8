/*
 * Estimates server time from the local clock minus a stored offset, where the offset is local time
 * minus server time. The value -9001 marks the offset as unknown; while it is unknown,
 * getServerTime returns local time and starts a new async fetch. For example, local 10000 and
 * server 9000 give offset 1000.
 */
package pelrino.cn.IM;

import java.util.Date;

import pelrino.cn.base.net.YSBWebHelper;

public class IMServerTime {
    public static volatile int timeGapBetweenLocalNServer;

    public static Date getServerTime(){
        Date date;
        if (timeGapBetweenLocalNServer != -9001){
            date = new Date(System.currentTimeMillis() - timeGapBetweenLocalNServer);
        }else{
            date = new Date();
            init();
        }
        return date;
    }

    public static void init() {
        timeGapBetweenLocalNServer = -9001;
        YSBWebHelper.getServerTimeAsync(date -> {
            if (date == null) return;
            timeGapBetweenLocalNServer = (int) (System.currentTimeMillis() - date.getTime());
        });
    }
}
