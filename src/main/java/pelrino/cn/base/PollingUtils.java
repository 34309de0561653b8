/*
 * Starts and stops a repeating alarm that launches a given Service with a given action. A stop
 * call finds the same alarm by rebuilding an identical PendingIntent.
 */
package pelrino.cn.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.eltetor.core.BaseObject;

/**
 * 轮询启动Service的辅助工具类
 */
public class PollingUtils extends BaseObject{
    /**
     * 开始轮询服务
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
    	try {
    		// 得到AlarmManager实例
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 定义意图，该意图用于启动Service
            Intent intent = new Intent(context, cls);
            intent.setAction(action);
            // Request code 0, the same component and the same action make this PendingIntent match
            // the one stopPollingService builds. That match lets AlarmManager.cancel find the
            // alarm.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 设置定时器的起始时间，当前时间为起始时间 ,ELAPSED_REALTIME
            long firstime = SystemClock.elapsedRealtime();
            // 设置定时器的时间间隔
            seconds = seconds * 1000;
            // 启动定时器，每隔seconds时间执行动作
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime, seconds, pendingIntent);

    	} catch (Exception e) {
    		// The static method has no instance, so it creates one only to use the inherited
    		// logErr.
    		PollingUtils pollingUtils = new PollingUtils();
			pollingUtils.logErr(e);
		}
    }
    
    /**
     * 描述: 停止轮询服务
     * @param context
     * @param cls
     * @param action
     */
    public static void stopPollingService(Context context,Class<?> cls, String action) {
    	try {
    		//获取AlarmManager服务实例
    		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		Intent intent = new Intent(context, cls);
    		intent.setAction(action);
    		// Only the class and action need to match the start call; after cancelling, no further
    		// alarms fire.
    		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		//取消服务
    		manager.cancel(pendingIntent);
		} catch (Exception e) {
			PollingUtils pollingUtils = new PollingUtils();
			pollingUtils.logErr(e);
		}
    	
    }
    
}
