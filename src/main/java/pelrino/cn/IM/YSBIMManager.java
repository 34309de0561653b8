/*
 * Starts, stops and watches the IM connection for the logged-in user through one lazily created
 * instance. startIMServer creates the instance and runs the start once: IMManager setup, optional
 * vendor push registration, dispatch and MessageHelper listener registration, and clearing stale
 * sending flags. checkIMServer, which MessageHelper.sendMessage calls before each send, either
 * starts IM after login or makes sure IMService is running. stopIMServer undoes the start and
 * drops the instance, so the next check after login starts everything again. The static entry
 * points synchronize on the class and the instance steps on the instance.
 */
package pelrino.cn.IM;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.eltetor.TITApplication;
import com.brivovik.im.IMManager;
import com.brivovik.im.service.IMService;
import com.brivovik.im.third_party.HW.IHWPushReceiver;
import com.brivovik.im.third_party.HW.YSBHWPushManager;
import com.brivovik.im.third_party.IPushReceiver;
import com.brivovik.im.third_party.ThirdPartyPushManager;
import com.brivovik.im.third_party.XM.IXMPushReceiver;
import com.brivovik.im.third_party.XM.YSBXMPushManager;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;

import java.util.List;

import pelrino.cn.IM.net.IMWebHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.DBSaver.DBSaver;

public class YSBIMManager {

	/**
	 * Set after a completed start and cleared by stop; it keeps the start and stop steps from
	 * running twice in a row.
	 */
	public volatile boolean isStartIM;
	
	/**
	 * Cached result of the last service check; stop resets it so the next check asks the system
	 * again.
	 */
	public volatile boolean isIMServerAlive;
	
	/**
	 * Null until startIMServer and again after stopIMServer; checkIMServer takes null to mean IM
	 * has not been started.
	 */
	public static YSBIMManager mInstance;
	
	public YSBIMManager(){
		this.isStartIM = false;
		this.isIMServerAlive = false;
	}
	
	/**
	 * Does nothing when logged out or when marked alive and still running. If the service is not found it is
	 * started, but the flag stays false, so the next call checks again.
	 */
	private synchronized void checkIMServerAlive(){
		
		if(!YSBAuthManager.isLogin())
			return;
		
		if(isIMServerAlive && isServiceRun(TITApplication.mInstance, IMService.class.getName()))
			return;
		
		isIMServerAlive = isServiceRun(TITApplication.mInstance, IMService.class.getName());  
        if(!isIMServerAlive){  
            Intent intent = new Intent(TITApplication.mInstance, IMService.class);  
            TITApplication.mInstance.startService(intent);  
        }  
	}
	
	
	/**
	 * Runs the start sequence once; later calls return early while isStartIM is set.
	 */
	private synchronized void instanceStartIMServer(){
		if(isStartIM)
			return;
				
		IMManager.init(YSBIMOption.getInstance());
		if(YSBIMOption.getInstance().enableThirdPartyPush()){
			
			ThirdPartyPushManager thirdPartyPushManager;
			IPushReceiver receiver;
			// Huawei devices, matched on the lowercased manufacturer, use the Huawei push manager
			// and upload tokens with type 2; all other devices use the XM manager.
			if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
				thirdPartyPushManager = (YSBHWPushManager) YSBIMOption.getInstance().getThirdPartyPushManager();
				receiver = new IHWPushReceiver() {
					
					@Override
					public void onToken(String token) {
						IMWebHelper.uploadPushToken(token, 2, null);
						
					}
					
					@Override
					public void onReceiveMessage(ThirdPartyPushModel message) {
						
					}
					
					@Override
					public void onNotificationClicked(ThirdPartyPushModel message) {
						
					}
				};
			} else {
				thirdPartyPushManager = (YSBXMPushManager) YSBIMOption.getInstance().getThirdPartyPushManager();
				receiver = new IXMPushReceiver() {
					
					@Override
					public void onReceiveNotificationMessage(ThirdPartyPushModel message) {
						
					}
					
					@Override
					public void onReceiveMessage(ThirdPartyPushModel message) {
						
					}
					
					@Override
					public void onReceivePassThroughMessage(ThirdPartyPushModel message) {
						
					}
					
					@Override
					public void onClickNotificationMessage(ThirdPartyPushModel message) {							
						
					}
					
					@Override
					public void onBind(String regId) {
						// Xiaomi devices upload the registration id as type 1, other devices as 9.
						int pushType = -1;
						if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
							pushType = 1;
						} else {
							pushType = 9;
						}
						IMWebHelper.uploadPushToken(regId, pushType, null);
					}
				};
			}
			thirdPartyPushManager.addReceiverListener(receiver);
		}
		
		// isStartIM is set only after the IM start and the registrations finish, so an exception
		// before it leaves a later call free to retry.
		IMManager.startIM();
		IMDispatchCenter.getInstance(TITApplication.mInstance).register();
		IMManager.addIMMessageListener(MessageHelper.getInstance());
		this.isStartIM = true;
		
		// Records the IM start time and resets the count to 1 in user defaults.
		AppConfig.setUserDefault("IM_start_time", System.currentTimeMillis());
		AppConfig.setUserDefault("IM_Count", 1);
		
	
		DBSaver dBSaver = new DBSaver();
		// Rows left outgoing, unsent and still sending, for example by a session that ended
		// mid-send, are cleared so they no longer show as sending.
		dBSaver.execSQL("update Data_Chat set issending=0 where " + 
				"isreceive=0 and issend=0 and issending=1");
	}
	
	/**
	 * Reverses the start steps and clears both flags, so a restart begins from scratch.
	 */
	private synchronized void instanceStopIMServer(){
		if(!isStartIM)
			return;
		
		IMManager.stopIM();
		IMDispatchCenter.getInstance(TITApplication.mInstance).unregister();
		IMManager.removeIMMessageListener(MessageHelper.getInstance());
		this.isStartIM = false;
		this.isIMServerAlive = false;
	}
	
	/**
	 * 尚未创建实例时，已登录则启动IM；否则检查IM服务是否存活
	 */
	public static synchronized void checkIMServer(){
		if(mInstance == null){
			if(YSBAuthManager.isLogin())
				startIMServer();
			return;
		}
		
		mInstance.checkIMServerAlive();
	}
	
	/**
	 * Scans every running service, with MAX_VALUE removing the count limit, for an exact
	 * class-name match; returns false when none matches.
	 */
	public static boolean isServiceRun(Context mContext, String className) { 
	    boolean isRun = false;  
	    ActivityManager activityManager = (ActivityManager)  
	            mContext.getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningServiceInfo> serviceList = activityManager
	            .getRunningServices(Integer.MAX_VALUE);  
	    int size = serviceList.size();  
	    for (int i = 0; i < size; i++) {  
	        if (serviceList.get(i).service.getClassName().equals(className)) {  
	            isRun = true;  
	            break;  
	        }  
	    }  
	    return isRun;  
	} 
	

	/**
	 * Creates the instance on first use; while IM is started, repeated calls do nothing.
	 */
	public static synchronized void startIMServer(){
		
		if(mInstance == null)
			mInstance = new YSBIMManager();
		
		mInstance.instanceStartIMServer();
	}
	
	public static synchronized void stopIMServer(){
		if(mInstance == null)
			return;
		
		mInstance.instanceStopIMServer();
		// With mInstance null, checkIMServer treats IM as not started.
		mInstance = null;
	}
}
