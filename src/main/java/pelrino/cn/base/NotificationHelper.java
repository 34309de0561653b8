/*
 * Builds and posts status-bar notifications from one shared application context. It also keeps
 * static registries so that posted notifications can be found, tagged, updated and cancelled
 * later. sendNotification and sendSystemNotification each build with NotificationCompat: they pick
 * sound and vibration, fill a default layout when no RemoteViews is given, and attach click and
 * delete PendingIntents keyed by the notification id before posting. Only sendNotification records
 * what it posted, in the application's notificationsMap. showNotification instead edits a raw
 * Notification kept in the static notificationMap, which the lookup, progress, text, refresh and
 * delete methods operate on, while tags group ids so a whole group can be cancelled at once.
 */
package pelrino.cn.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.eltetor.TITApplication;
import com.eltetor.core.BaseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.main.notification.ClientNotification;
import pelrino.cn.main.receivers.NotificationBroadcastReceiver;

@Instrumented
public class NotificationHelper extends BaseObject
{
	/**
	 * Notifications posted through showNotification, keyed by id. The map is static, so every
	 * helper instance shares it, and it is created by the first constructor call.
	 */
	public static Map<Integer, Notification> notificationMap;
	/**
	 * Lists of ids per caller-chosen tag key. It stays null until the first setNotificationTag
	 * call, so readers check for null first.
	 */
	public static Map<Object, List<Integer>> notificationTagMap;//存储个类型的通知
	/**
	 * Extra key under which the delete intent carries the notification id to the broadcast
	 * receiver.
	 */
	public static final String EXTRA_NOTIFICATION_ID="notificationid";
	/**
	 * Next id handed out by getAnUnUseID. It starts at 100, grows by one per call and is shared by
	 * all instances.
	 */
	public static int Count=100;//给通知绑定一个内置id
	public Context context;
	public NotificationHelper()
	{

		// Every system call and PendingIntent here uses the application instance, not a caller's
		// context.
		context = TITApplication.mInstance;
		if (notificationMap == null)
			notificationMap = new HashMap<Integer, Notification>();
	}
	/**
	 *  发送app-notification
	 * @param title  标题
	 * @param summary   摘要
	 * @param remoteViews   自定义view
	 * @param isOngoing 是否常驻标记
	 * @param target    点击进入地点
	 * @param bundle    参数
	 * @param id    通知id
	 */
	public void sendNotification(String title,String summary,RemoteViews remoteViews,boolean isOngoing,Class<?> target,Bundle bundle,int id){
		NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(context, null);
		// A previous record for the same id decides the sound. If its getTimeSpan() is at most
		// 1000, this post is silent and does not vibrate; otherwise it rings and vibrates. The old
		// record is removed either way and is replaced at the end of this method.
		if(YaoShiBangApplication.notificationsMap.containsKey(id)) {
			//如果突出表中存在 并且时间不超过1s 将声音取消
			if(YaoShiBangApplication.notificationsMap.get(id).getTimeSpan()<=1000) {
				mBuilder.setSound(null);
				mBuilder.setVibrate(null);
			}else{
				mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);//设置铃声
			}
			YaoShiBangApplication.notificationsMap.remove(id);
		}else{
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);//设置铃声
		}

		// For ongoing posts the sound chosen above is cleared, but any default vibration set above
		// stays in place.
		if(isOngoing){
			//常驻
			mBuilder.setOngoing(true);
			mBuilder.setSound(null);
		}

		mBuilder.setTicker(summary);
		mBuilder.setAutoCancel(true);

		//设置图标
		mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			mBuilder.setSmallIcon(R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao);
		} else {
			mBuilder.setSmallIcon(R.drawable.icon_alpha);
		}

		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setTicker(summary);
		
		// When no custom view is passed, the default layout is filled with the title, the summary
		// and the current time as hours and minutes, for example 09:05.
		RemoteViews customView = remoteViews;
		if(customView == null){
		//自定义views
			customView = new RemoteViews(context.getPackageName(), R.layout.notification_appdefault);
			customView.setTextViewText(R.id.notification_tv_title, title);
			customView.setTextViewText(R.id.notification_tv_content, summary);
			customView.setTextViewText(R.id.notification_tv_time, DateUtil.Date2String(new Date(), "HH:mm"));
		}
		mBuilder.setContent(customView);
		//插入点击事件
		if(target != null){
			try {
				// The target's type decides which kind of PendingIntent is built. A class that is
				// neither an Activity nor a Service gets no click action. The request code is the
				// notification id, so each id has its own intent, and FLAG_CANCEL_CURRENT replaces
				// an earlier one so that new extras apply.
				if(Activity.class.isAssignableFrom(target)){
					Intent intent = new Intent();
					// With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task
					// has the activities above it cleared and receives this intent.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setClass(context, target);
					if(bundle != null){
						intent.putExtras(bundle);
					}
					
					PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					//点击后response动作
					mBuilder.setContentIntent(pendingIntent);
					// The same intent is also given as a high-priority full-screen intent; the
					// other two senders do not do this.
					mBuilder.setFullScreenIntent(pendingIntent, true);
				}else if(Service.class.isAssignableFrom(target)){
					Intent intent = new Intent(context, target);
					if(bundle != null){
						intent.putExtras(bundle);
					}
					PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pendingIntent);
				}
			}catch (Exception e) {
				// A failure while building the click action is only logged, and the notification
				// is still posted without it.
				logErr(e);
			}
		} else {
			// With no target, an empty Intent still supplies a content intent.
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}
		// Dismissing the notification broadcasts the action notification_cancelled, carrying the
		// id, to NotificationBroadcastReceiver. Using the id as the request code keeps each
		// notification's delete intent separate.
		Intent deleteIntent = new Intent(TITApplication.mInstance,NotificationBroadcastReceiver.class);
		deleteIntent.setAction("notification_cancelled");
		deleteIntent.putExtra(EXTRA_NOTIFICATION_ID, id);
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(TITApplication.mInstance, id, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setDeleteIntent(deletePendingIntent);
		//显示到手机通知栏
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification build = mBuilder.build();

		// Storing the fire time under this id is what lets the next sendNotification call with the
		// same id measure the gap and decide whether to stay silent.
		ClientNotification mClientNotification = new ClientNotification();
		mClientNotification.notification = build;
		mClientNotification.firetime = System.currentTimeMillis();
		YaoShiBangApplication.notificationsMap.put(id, mClientNotification);

		// Posting again with an id that is already shown replaces that notification.
		mNotifyMgr.notify(id, build);

	}
	/**
	 *  发送系统级notification,通知并不入内存
	 * @param title  标题
	 * @param summary   摘要
	 * @param remoteViews   自定义view
	 * @param isOngoing 是否常驻标记
	 * @param target    点击进入地点
	 * @param bundle    参数
	 * @param id    通知id
	 */
	public void sendSystemNotification(String title,String summary,RemoteViews remoteViews,boolean isOngoing,Class<?> target,Bundle bundle,int id,boolean isShackble){
		// Built the same way as sendNotification, except that sound depends only on isShackble and
		// nothing is recorded. Repeated posts are therefore never silenced by timing.
		NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(context, null);

		// When isShackble is true the post has no sound and no vibration. When it is false, the
		// default notification sound and default vibration apply.
		if(isShackble){
			mBuilder.setSound(null);
			mBuilder.setVibrate(null);
		}else{
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);//设置铃声
		}

		if(isOngoing){
			//常驻
			mBuilder.setOngoing(true);
			mBuilder.setSound(null);
		}

		mBuilder.setAutoCancel(true);

		//设置图标
		mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			mBuilder.setSmallIcon(R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao);
		} else {
			mBuilder.setSmallIcon(R.drawable.icon_alpha);
		}

		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setTicker(summary);

		RemoteViews customView = remoteViews;
		if(customView == null){
			//自定义views
			customView = new RemoteViews(context.getPackageName(), R.layout.notification_appdefault);
			customView.setTextViewText(R.id.notification_tv_title, title);
			customView.setTextViewText(R.id.notification_tv_content, summary);
			customView.setTextViewText(R.id.notification_tv_time, DateUtil.Date2String(new Date(), "HH:mm"));
		}
		mBuilder.setContent(customView);
		//插入点击事件
		if(target != null){
			try {
				if(Activity.class.isAssignableFrom(target)){
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setClass(context, target);
					if(bundle != null){
						intent.putExtras(bundle);
					}

					// No full-screen intent is set on this path.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					//点击后response动作
					mBuilder.setContentIntent(pendingIntent);
				}else if(Service.class.isAssignableFrom(target)){
					Intent intent = new Intent(context, target);
					if(bundle != null){
						intent.putExtras(bundle);
					}
					PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pendingIntent);
				}
			}catch (Exception e) {
				logErr(e);
			}
		} else {
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}
		Intent deleteIntent = new Intent(TITApplication.mInstance,NotificationBroadcastReceiver.class);
		deleteIntent.setAction("notification_cancelled");
		deleteIntent.putExtra(EXTRA_NOTIFICATION_ID, id);
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(TITApplication.mInstance, id, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setDeleteIntent(deletePendingIntent);
		//显示到手机通知栏
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The built notification is posted and then discarded. getNotificationByID and the update
		// methods cannot reach it.
		mNotifyMgr.notify(id, mBuilder.build());

	}
	/**
	 * 显示通知
	 * 这个方法是由android管理
	 * @param title
	 * @param summary
	 * @param remoteViews
	 * @param isOngoing 常驻（如果常驻，请手动使用deleteNotification来删除）
	 * @param target
	 * @param bundle
	 * @param id
	 * @return
	 */
	public Notification showNotification(String title,String summary,RemoteViews remoteViews,boolean isOngoing
			,Class<?> target,Bundle bundle,int id){
		// The stored Notification for an id is reused, so calling again with the same id edits and
		// reposts the same object. A new id gets a fresh object added to notificationMap.
		Notification notification = null;
		if(notificationMap.containsKey(id)) {
			notification = notificationMap.get(id);
		}else {
			notification = new Notification();
			notificationMap.put(id, notification);
		}


		// The ongoing branch replaces the whole flags value. The other branch ORs auto-cancel into
		// whatever flags the entry already has.
		if(isOngoing){
			//常驻
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.sound = null;//点常驻的通知不响
		}else{
			notification.flags|=Notification.FLAG_AUTO_CANCEL;//点击通知后消失
			// DEFAULT_ALL turns on the default sound, vibration and lights.
			notification.defaults = Notification.DEFAULT_ALL;//设置铃声
		}

		//设置图标
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			notification.icon = R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao;
		} else {
			notification.icon = R.drawable.icon_alpha;
            // Only from Lollipop on does this path also set a large icon.
            notification.largeIcon = ImageUtil.getBitmap(TITApplication.mInstance,R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao);
		}
		notification.tickerText = summary;//通知时在状态栏显示的内容
		notification.when = System.currentTimeMillis();

		RemoteViews customView = remoteViews;
		if(customView == null){
			//自定义views
			customView = new RemoteViews(context.getPackageName(), R.layout.notification_appdefault);
			customView.setTextViewText(R.id.notification_tv_title, title);
			customView.setTextViewText(R.id.notification_tv_content, summary);
			customView.setTextViewText(R.id.notification_tv_time, DateUtil.Date2String(new Date(), "HH:mm"));
		}

		notification.contentView = customView;
		NotificationManager mNotifyMgr = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//插入点击事件
		if(target != null){
			try {
				if(Activity.class.isAssignableFrom(target)){
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setClass(context, target);
					if(bundle != null){
						intent.putExtras(bundle);
					}
					// Here an activity target uses FLAG_UPDATE_CURRENT, which keeps any existing
					// PendingIntent for the id but replaces its extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pendingIntent;
				}else if(Service.class.isAssignableFrom(target)){
					Intent intent = new Intent(context, target);
					if(bundle != null){
						intent.putExtras(bundle);
					}
					PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pendingIntent;
				}
			}catch (Exception e) {
				logErr(e);
			}
		} else {
			notification.contentIntent = PendingIntent.getActivity(context, id, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		}
		// The returned object is the one held in notificationMap. Callers can therefore pass it to
		// getNotificationID, setNotificationTag or deleteNotification.
		mNotifyMgr.notify(id, notification);
		return notification;
	}
	/**
	 * The shorter overloads fill in defaults and chain into the full version. For example,
	 * showNotification(t, s, 5) becomes the full call with a null view, not ongoing, a null
	 * target, a null bundle and id 5.
	 */
	public Notification showNotification(String title,String summary,RemoteViews remoteViews,boolean isOngoing
			,int id){
		return showNotification(title, summary, remoteViews, isOngoing, null, id);
	}
	public Notification showNotification(String title,String summary,RemoteViews remoteViews,boolean isOngoing
			,Class<?> target,int id){
		return showNotification(title, summary, remoteViews, isOngoing, target, null, id);
	}
	public Notification showNotification(String title,String summary,RemoteViews remoteViews,int id){
		return showNotification(title, summary, remoteViews, false, id);
	}
	public Notification showNotification(String title,String summary,int id){
		return showNotification(title, summary, null, id);
	}
	/**
	 * 删除notification
	 * @param id
	 */
	public void deleteNotification(int id){
		// Cancels the shown notification and drops the stored object. An id that is not in the map
		// is still cancelled, and tag lists still hold the id afterwards.
		NotificationManager mNotifyMgr = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancel(id);
		notificationMap.remove(id);
	}
	public void deleteNotification(Notification notification){
		// The reverse lookup returns -1 for a notification not held in notificationMap, and
		// nothing happens then.
		int id = getNotificationID(notification);
		if(id != -1){
			deleteNotification(id);
		}
	}
	
	/**
	 * Each id listed under the tag is deleted, then the tag itself is removed. A null tag, or one
	 * that was never set, does nothing.
	 */
	public void deleteNotificationByTag(Object tag){
		if(tag == null){
			return;
		}
		if(notificationTagMap != null && notificationTagMap.containsKey(tag)){
			List<Integer> ids = notificationTagMap.get(tag);
			for(Integer id:ids){
				deleteNotification(id);
			}
			
			notificationTagMap.remove(tag);
		}
	}
	/**
	 * 获取一个未被占用的id
	 * @return
	 */
	public int getAnUnUseID(){
		// Post-increment returns the current value and then advances it, so the first two calls
		// return 100 and 101. The ids are unique only among those drawn from this counter.
		return Count++;
	}
	/**
	 * 根据id获取通知
	 * @param id
	 * @return
	 */
	public Notification getNotificationByID(int id){
		// Returns null for ids not posted through showNotification, including everything sent
		// through the two send methods.
		if(notificationMap.containsKey(id)){
			return notificationMap.get(id);
		}
		return null;
	}
	/**
	 * 根据notification获取id
	 * @param notification
	 * @return
	 */
	public int getNotificationID(Notification notification){
		if(notification == null){
			return -1;
		}
		// Reverse lookup by position. The keySet and values of the same unmodified HashMap iterate
		// in the same order, so the value's index in one array finds its key in the other. For
		// example, values [n1, n2] with keys [7, 3] maps n2, at index 1, to 3.
		if(notificationMap.containsValue(notification)){
			Object[] keys = notificationMap.keySet().toArray();
			List<Object> keylist = Arrays.asList(keys);
			Object[] values = notificationMap.values().toArray();
			List<Object> valuelist = Arrays.asList(values);
			int index = valuelist.indexOf(notification);
			Object id = keylist.get(index);
			// The key is a boxed Integer; it is turned into text and parsed back to an int.
			return Integer.valueOf(id.toString()) ;
		}
		return -1;
	}
	/**
	 * 更新对应id的通知的内容
	 * @param id
	 */
	public void refreshNotificationByID(int id){
		NotificationManager mNotifyMgr = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reposts the stored object, for example after its fields were changed. For an id not in
		// the map, the lookup's null is what gets passed to notify.
		Notification notification = getNotificationByID(id);
		mNotifyMgr.notify(id, notification);
	}
	/**
	 * 设置notification的标签
	 * @param notificationid
	 * @param tag
	 */
	public void setNotificationTag(int notificationid, Object tag){
		// -1 is what getNotificationID returns for an unknown notification; it is logged and no
		// tag is set.
		if(notificationid == -1){
			logErr(new Exception(StringUtils.concat("no this notification id-->", notificationid)));
			return;
		}
		if(notificationTagMap == null){
			notificationTagMap = new HashMap<Object, List<Integer>>();
		}
		List<Integer> list = null;
		// A tag's list is created on first use. Ids are appended without a duplicate check, so
		// tagging an id twice lists it twice and deleteNotificationByTag cancels it twice.
		if(notificationTagMap.containsKey(tag)){
			list = notificationTagMap.get(tag);
		}else{
			list = new ArrayList<Integer>();
			notificationTagMap.put(tag, list);
		}
		list.add(notificationid);
		
		
	}
	/**
	 * 设置notification的标签
	 * @param notification
	 * @param tag
	 */
	public void setNotificationTag(Notification notification, Object tag){
		// The notification must come from showNotification; otherwise its id resolves to -1 and
		// the tag is not set.
		setNotificationTag(getNotificationID(notification), tag);
	}
	/**
	 * 使用id更新进度
	 * @param id
	 * @param resid
	 * @param value
	 */
	public void setProcessByID(int id,int resid,int value){
		try {
			// The id must be in notificationMap with a contentView. Otherwise the resulting
			// exception is caught and logged, and nothing is reposted.
			Notification notification = notificationMap.get(id);
			// The bar's maximum is fixed at 100, so value is read as a percentage: 40 fills the
			// bar to 40 of 100.
			notification.contentView.setProgressBar(resid, 100, value, false);
			NotificationManager mNotifyMgr = 
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(id, notification);
		}catch (Exception e) {
			logErr(e);
		}
		
	}
	/**
	 * 设置id的值
	 * @param id
	 * @param resid
	 * @param value
	 */
	public void setTextByID(int id,int resid,String value){
		try {
			// Follows the same rule as setProcessByID: an unknown id or a missing contentView ends
			// in a logged exception without a repost.
			Notification notification = notificationMap.get(id);
			notification.contentView.setTextViewText(resid, value);
			NotificationManager mNotifyMgr = 
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(id, notification);
		}catch (Exception e) {
			logErr(e);
		}
		
	}
}
