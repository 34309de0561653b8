/*
 * Holds an Android Notification with its fire time and reports how many milliseconds have passed
 * since then.
 */
package pelrino.cn.main.notification;

import android.app.Notification;

/**
 * @description 客户端通知信息实体
 */
public class ClientNotification
{
	/**
	 * 当前通知的执行时间
	 */
	public long firetime = 0;
	public Notification notification;
	
	/**
	 * 获取当前通知已延迟的毫秒数
	 */
	public long getTimeSpan()
	{
		return System.currentTimeMillis() - firetime;
	}
}
