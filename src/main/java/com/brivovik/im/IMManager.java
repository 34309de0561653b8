/*
 * Singleton facade for the instant-messaging client: static calls do nothing until init has
 * created the instance, and then forward to private instance methods that reach IMService only
 * through startService and stopService intents. Results come back as broadcasts on
 * BroadcastConstants.ACTION. The receiver registered by startIM updates the connected flag and
 * reposts each broadcast to one of two Handlers. Those Handlers fan the event out to the
 * registered status or message listeners on the Handler's thread. Message blocks take a separate
 * path: startIM installs a listener in SocketMessageUtil that calls every message listener
 * directly. The expected order is init, then startIM, then stopIM, and start and stop both need an
 * option whose getApplication is not null.
 */
package com.brivovik.im;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.eltetor.common.JsonHelper;
import com.brivovik.im.constants.BroadcastConstants;
import com.brivovik.im.constants.MediaTypeConstants;
import com.brivovik.im.constants.MessageTypeConstants;
import com.brivovik.im.model.SocketMessageModel;
import com.brivovik.im.service.IMService;
import com.brivovik.im.third_party.ThirdPartyPushManager;
import com.brivovik.im.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/***
 * ------------------------------------------------------
 * 阿弥陀佛 om mi tuo fo
 * IM即时通信管理器
 * ------------------------------------------------------
 */
public final class IMManager {
	
	/**
	 * Created by the first init and reused by later ones; each static method copies it into a
	 * local first, so a single null check covers the whole call.
	 */
	public static IMManager mInstance = null;
	
	/**
	 * Receiver registered by startIM; null before the first start and right after stopIM, whose
	 * delayed task unregisters the old object it captured.
	 */
	public BroadcastReceiver  mReceiver;
	
	/**
	 * A repeated call keeps the same instance, listeners and Handlers but replaces the option and
	 * the cached push manager; the first call must run on a thread with a Looper, because the
	 * constructor creates the Handlers there.
	 */
	public static void init(IMOption option){
		if(mInstance == null){
			mInstance = new IMManager();
		}
		mInstance.instanceInit(option);
	}
	
	public IMOption mOption;
	
	/**
	 * Both Handlers are bound to the Looper of the thread that constructed the manager, so every
	 * listener callback they dispatch runs on that thread.
	 */
	public Handler _statusHandler;
	public Handler _msgHandler;
	
	/**
	 * The message list is also walked by the block listener, and a CopyOnWriteArrayList iterator
	 * walks a snapshot, so an add or remove during that walk does not throw; status listeners are
	 * only touched through the status Handler and these methods.
	 */
	public List<IMStatusListener> _statusListenerList;
	public List<IMMessageListener> _msgListenerList;
	
	public ThirdPartyPushManager thirdPartyPushManager;
	
	/**
	 * Written by the broadcast receiver: true on a connected status, false on disconnected,
	 * disconnecting, connecting and exception statuses; volatile so the static isConnected sees
	 * the latest value from any thread.
	 */
	public volatile boolean isConnected;
	
	//仅仅有连接和不连接的区分
	public static boolean isConnected(){
		IMManager im = mInstance;
		if(im == null){
			return false;
		}
		return im.isConnected;
	}
	
	public static void addIMStatusListener(IMStatusListener l){
		IMManager im = mInstance;
		if(im == null){ 
			return; 
		}
		im.addStatusListener(l);
	}
	
	public static void addIMMessageListener(IMMessageListener l){
		IMManager im = mInstance;
		if(im == null){ 
			return; 
		}
		im.addMessageListener(l);
	}
	
	public static void removeIMStatusListener(IMStatusListener l){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		im.removeStatusListener(l);
	}
	
	public static void removeIMMessageListener(IMMessageListener l){
		IMManager im = mInstance;
		if(im == null){
			return; 
		}
		im.removeMessageListener(l);
	}
	
	public static void clearIMStatusListener(){
		IMManager im = mInstance;
		if(im != null){
			im._statusListenerList.clear();
		}
	}
	
	public static void clearIMMessageListener(){
		IMManager im = mInstance;
		if(im != null){
			im._msgListenerList.clear();
		}
	}
	
	public static void reconnectImmediately(){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		im.instanceReconnectImmediately();
	}
	
	/**
	 * Only chat messages with audio or picture media are passed on in instanceSendDownloadMessage;
	 * anything else returns without notice.
	 */
	public static void getMediaFileBySocketMessage(SocketMessageModel msgModel){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		im.instanceSendDownloadMessage(msgModel);
	}
	
	public static ThirdPartyPushManager getThirdPartyPushManager(){
		IMManager im = mInstance;
		if(im == null){
			return null;
		}
		return im.thirdPartyPushManager;
	}
	
	//未初始化时返回一个默认配置
	public static IMOption getOption(){
		IMManager im = mInstance;
		if(im != null){
			IMOption option = im.mOption;
			if(option != null){
				return option;
			}
		}
		// Never returns null: before init, or when the option is null, each call builds a fresh
		// default with null strings, zero ids and intervals, a resend count of 2 and a 10000 ms
		// send timeout; its syncHostPort returns false without any network call, and the inherited
		// getHost returns null.
		return new IMOption() {
			
			@Override
			public String getAppName() {
				return null;
			}
			
			@Override
			public Application getApplication() {
				return null;
			}
			
			@Override
			public int getClientType() {
				return 0;
			}
			
			@Override
			public String getDeviceID() {
				return null;
			}
			
			@Override
			public String getDownloadDir() {
				return null;
			}
			
			@Override
			public int getHeartBeatMillions() {
				return 0;
			}
			
			@Override
			public String getNetworkSuccessCode() {
				return null;
			}
			
			@Override
			public String getPlatformName() {
				return null;
			}
			
			@Override
			public int getReconnectMillions() {
				return 0;
			}
			
			@Override
			public int getResendTTL() {
				return 2;
			}
			
			@Override
			public int getSendTimeoutMillions() {
				return 10000;
			}
			
			@Override
			public String getURL(int i) {
				return null;
			}
			
			@Override
			public int getUserID() {
				return 0;
			}
			
			@Override
			public String getUserToken() {
				return null;
			}
			
			@Override
			public String getVersionName() {
				return null;
			}
			
			@Override
			public boolean syncHostPort() {
				return false;
			}
		};
	}
	
	/**
	 * 阿弥陀佛 发送消息
	 * @param msgModel
	 */
	public static void sendMessage(SocketMessageModel msgModel){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		// Null is ignored; the call returns as soon as the intent is handed to startService, so
		// nothing here waits for the send to happen.
		im.instanceSend(msgModel);
	}
	
	/**
	 * 阿弥陀佛 启动监听
	 */
	public static void startIM(){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		im.instanceStartIM();
	}
	
	/**
	 * 阿弥陀佛 停止监听
	 */
	public static void stopIM(){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		// Passing true also stops third-party push when the option enables it;
		// stopIMWithoutThirdParty passes false and leaves it running.
		im.instanceStopIM(true);
	}
	
	/**
	 * 阿弥陀佛 调用外部第三方推送的情况，需要关闭IM，不关闭第三方推送
	 */
	public static void stopIMWithoutThirdParty(){
		IMManager im = mInstance;
		if(im == null){
			return;
		}
		im.instanceStopIM(false);
	}
	
	public IMManager(){
		_statusListenerList = new ArrayList<>();
		_msgListenerList = new CopyOnWriteArrayList<>();
		// The Handlers are created here, so the constructing thread needs a Looper; the connection
		// flag starts false until a connected broadcast arrives.
		initStatusHandler();
		initMsgHandler();
		isConnected = false;
	}
	
	private void instanceInit(IMOption option){
		this.mOption = option;
		// Cached only for the static getThirdPartyPushManager; start and stop ask the option for
		// its manager again.
		this.thirdPartyPushManager = mOption.getThirdPartyPushManager();
	}
	
	private void initStatusHandler(){
		_statusHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// With no status listeners, the message is consumed and nothing else happens.
				if(_statusListenerList.size() == 0){
					return true;
				}
				int what = msg.what;
				// what is the status code posted by the receiver; each case calls the matching
				// callback on every non-null listener in list order, and an unknown code is
				// consumed silently.
				switch(what){
				case BroadcastConstants.STATUS_TYPE_CONNECTED:
					//连接
					for (int i = 0; i < _statusListenerList.size(); i++) {
						IMStatusListener listener = _statusListenerList.get(i);
						if(listener != null){
							listener.onConnected();
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_DISCONNECTED:
					//断开
					for (int i = 0; i < _statusListenerList.size(); i++) {
						IMStatusListener listener = _statusListenerList.get(i);
						if(listener != null){
							listener.onDisconnected();
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_DISCONNECTING:
					//断开中
					for (int i = 0; i < _statusListenerList.size(); i++) {
						IMStatusListener listener = _statusListenerList.get(i);
						if(listener != null){
							listener.onDisconnecting();
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_CONNECTING:
					//连接中
					for (int i = 0; i < _statusListenerList.size(); i++) {
						IMStatusListener listener = _statusListenerList.get(i);
						if(listener != null){
							listener.onConnecting();
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_EXCEPTION:
					for (int i = 0; i < _statusListenerList.size(); i++) {
						IMStatusListener listener = _statusListenerList.get(i);
						if(listener != null){
							listener.onException();
						}
					}
					break;
				}
				return true;
			}
		});
	}
	
	private void initMsgHandler(){
		_msgHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				// obj carries the whole broadcast Intent; without the IM_MESSAGE_CONTENT extra,
				// the event is dropped for every type, progress events included.
				Intent intent = (Intent) msg.obj;
				SocketMessageModel msgModel = null;
				if(intent != null && intent.hasExtra("IM_MESSAGE_CONTENT")){
					msgModel = (SocketMessageModel)intent.getSerializableExtra("IM_MESSAGE_CONTENT");
				}
				if(msgModel == null){
					return true;
				}
				IMMessageListener listener = null;
				String dirtyWord = null;
				String mediaFilePath = null;
				switch(what){
				case BroadcastConstants.STATUS_TYPE_MSG:
					//接受消息
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onReceiveMessage(msgModel);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_DOWNLOADING:
					//下载文件进度
					int progress = intent.getIntExtra("IM_MESSAGE_DOWNLOADING_PROGRESS", 0);
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onDownloadingMediaMessage(msgModel, progress);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_DOWNLOAD_ERROR:
					//文件下载出错
					mediaFilePath = intent.getStringExtra("IM_MESSAGE_DOWNLOADING_PROGRESS");
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onDownloadMediaMessageError(msgModel, mediaFilePath);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_DOWNLOADED:
					//文件下载完毕
					mediaFilePath = intent.getStringExtra("IM_MESSAGE_DOWNLOADING_PROGRESS");
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onDownloadedMediaMessage(msgModel, mediaFilePath);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_UPLOADING:
					//上传文件进度
					int uploadingProgress = intent.getIntExtra("IM_MESSAGE_DOWNLOADING_PROGRESS", 0);
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onUploading(msgModel, uploadingProgress);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_UPLOAD_ERROR:
					//上传文件失败
					mediaFilePath = intent.getStringExtra("IM_MESSAGE_DOWNLOADING_PROGRESS");
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onUploadFail(msgModel, mediaFilePath);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_UPLOADED:
					//上传文件成功
					mediaFilePath = intent.getStringExtra("IM_MESSAGE_DOWNLOADING_PROGRESS");
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onUploaded(msgModel, mediaFilePath);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_SENT:
					//发送成功
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onMessageSent(msgModel);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_SEND_FAIL:
					//发送失败
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onMessageSendFail(msgModel);
						}
					}
					break;
				case BroadcastConstants.STATUS_TYPE_SEND_FAIL_DIRTY_WORD:
					//消息被过滤脏词
					mediaFilePath = null;
					// The model is changed in place before any listener sees it, so every listener
					// gets the rewritten data.
					Map<String, Object> dataMap = msgModel.data;
					if(dataMap != null && dataMap.containsKey("mediaFilePath")){
						// The value under mediaFilePath is parsed as JSON text: if it holds
						// dirtyWordHint abc and mediaFilePath /x.jpg, listeners get dirtyWord abc
						// and data.mediaFilePath becomes /x.jpg; if data lacks the key, dirtyWord
						// stays null and data is left as it was.
						Map<String, Object> msgDataMap = JsonHelper.json2Map((String) (msgModel.data.get("mediaFilePath")));
						if(msgDataMap != null){
							dirtyWord = null;
							if(msgDataMap.containsKey("dirtyWordHint")){
								dirtyWord = (String) msgDataMap.get("dirtyWordHint");
							}
							if(msgDataMap.containsKey("mediaFilePath")){
								mediaFilePath = (String) msgDataMap.get("mediaFilePath");
								//将msgModel数据中的mediaFilePath替换为内容中的路径
								msgModel.data.put("mediaFilePath", mediaFilePath);
							}else{
								// Without an inner path the entry is set to null, so listeners
								// never receive the raw JSON text as a file path.
								msgModel.data.put("mediaFilePath", null);
							}
						}
					}
					for (int i = 0; i < _msgListenerList.size(); i++) {
						listener = _msgListenerList.get(i);
						if(listener != null){
							listener.onMessageSendFailIncludeDirtyWord(msgModel, dirtyWord);
						}
					}
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Null and duplicate registrations, judged by contains, are ignored, so each listener is
	 * called at most once per event.
	 */
	private void addStatusListener(IMStatusListener l){
		if(l == null){
			return;
		}
		if(_statusListenerList.contains(l)){
			return;
		}
		_statusListenerList.add(l);
	}
	
	private void addMessageListener(IMMessageListener l){
		if(l == null){
			return;
		}
		if(_msgListenerList.contains(l)){
			return;
		}
		_msgListenerList.add(l);
	}
	
	private void removeStatusListener(IMStatusListener l){
		// Removing a null or unregistered listener leaves the list unchanged.
		_statusListenerList.remove(l);
	}
	
	private void removeMessageListener(IMMessageListener l){
		_msgListenerList.remove(l);
	}
	
	// 阿弥陀佛 下面放的是实例方法，不对外公开
	
	private void instanceReconnectImmediately(){
		Intent intent = new Intent(mOption.getApplication(), IMService.class);
		intent.putExtra("IM_RECONNECT_IMMEDIATELY", 0);
		// Each request is a startService intent; when IMService is already running, Android
		// delivers the intent to the running service instead of creating a second one.
		mOption.getApplication().startService(intent);
	}
	
	private void instanceSend(SocketMessageModel msgModel){
		if(msgModel == null){
			return;
		}
		Intent intent = new Intent(mOption.getApplication(), IMService.class);
		intent.putExtra("IM_SEND_MESSAGE", msgModel);
		mOption.getApplication().startService(intent);
	}
	
	private void instanceSendDownloadMessage(SocketMessageModel msgModel){
		if(msgModel == null){
			return;
		}
		if(msgModel.getMsgType() != MessageTypeConstants.MSG_TYPE_CHAT){
			return;
		}
		if(msgModel.getChatMsgMediaType() != MediaTypeConstants.AUDIO && msgModel.getChatMsgMediaType() != MediaTypeConstants.PICTURE){
			return;
		}
		Intent intent = new Intent(mOption.getApplication(), IMService.class);
		intent.putExtra("IM_DOWNLOAD_MEDIA_MESSAGE", msgModel);
		mOption.getApplication().startService(intent);
	}
	
	private void instanceStartIM(){
		// The block listener is installed before the service starts and the receiver after
		// startService; a second startIM replaces both, since registerMessageReceiver unregisters
		// the previous receiver first.
		registerMessageBlockListener();
		// Third-party push starts together with IM only when the option enables it.
		if(mOption.enableThirdPartyPush()){
			mOption.getThirdPartyPushManager().start();
		}
		Intent intent = null;
		if(mOption.getHost() != null && mOption.getPort() > 0){
			intent = new Intent(mOption.getApplication(), IMService.class);
		}else{
			intent = new Intent(mOption.getApplication(), IMService.class);
		}
		mOption.getApplication().startService(intent);
		registerMessageReceiver();
	}
	
	//是否同时停止第三方推送
	private void instanceStopIM(boolean needStopThirdParty){
		mOption.getApplication().stopService(new Intent(mOption.getApplication(), IMService.class));
		if(needStopThirdParty && mOption.enableThirdPartyPush()){
			mOption.getThirdPartyPushManager().stop();
		}
		unregisterMessageBlockListener();
		// The receiver is detached from the field now but unregistered only after 3000 ms on the
		// status Handler, so broadcasts that arrive in that time still reach listeners; a startIM
		// inside that window registers a new receiver, which the delayed task leaves alone because
		// it holds the old one.
		final BroadcastReceiver receiver = mReceiver;
		mReceiver = null;
		_statusHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mOption.getApplication().unregisterReceiver(receiver);
				} catch (Exception e) {}
			}
		}, 3000);
	}
	
	private void registerMessageReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstants.ACTION);
		// Dropping the previous receiver keeps two receivers from posting every broadcast twice;
		// the exception is ignored when stopIM's delayed task has already unregistered it.
		if(mReceiver != null){
			try {
				mOption.getApplication().unregisterReceiver(mReceiver);
			} catch (Exception e) {}
		}
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// A broadcast without this extra yields -1; any code that matches no case is
				// ignored.
				int what = intent.getIntExtra("IM_STATUS_TYPE", -1);
				Message msg = new Message();
				switch(what){
				// Connected sets the flag and falls through to the shared status dispatch below,
				// where the other three connection states clear it instead.
				case BroadcastConstants.STATUS_TYPE_CONNECTED:
					//连接
					isConnected = true;
				case BroadcastConstants.STATUS_TYPE_DISCONNECTED:
					//断开
				case BroadcastConstants.STATUS_TYPE_DISCONNECTING:
					//断开中
				case BroadcastConstants.STATUS_TYPE_CONNECTING:
					//连接中
					if(what != BroadcastConstants.STATUS_TYPE_CONNECTED){
						isConnected = false;
					}
					_statusHandler.sendEmptyMessage(what);
					break;
				// Exception also clears the flag but is dispatched on its own.
				case BroadcastConstants.STATUS_TYPE_EXCEPTION:
					isConnected = false;
					_statusHandler.sendEmptyMessage(what);
					break;
				// Message, transfer and send-result events forward the whole Intent as obj, so the
				// message Handler reads the model and the extras on its own thread.
				case BroadcastConstants.STATUS_TYPE_MSG:
					//接受消息
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_DOWNLOADING:
					//下载文件进度
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_DOWNLOAD_ERROR:
					//文件下载出错
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_DOWNLOADED:
					//文件下载完毕
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_UPLOADING:
					//上传文件进度
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_UPLOAD_ERROR:
					//上传文件失败
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_UPLOADED:
					//上传文件成功
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_SENT:
					//发送成功
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_SEND_FAIL:
					//发送失败
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
					
				case BroadcastConstants.STATUS_TYPE_SEND_FAIL_DIRTY_WORD:
					//消息被过滤脏词
					msg.what = what;
					msg.obj = intent;
					_msgHandler.sendMessage(msg);
					break;
				}
			}
		};
		// From API 33, RECEIVER_NOT_EXPORTED keeps this receiver from getting broadcasts sent by
		// other apps; older versions use the plain registration.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mOption.getApplication().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mOption.getApplication().registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * The same object is held by SocketMessageUtil's static field; stopIM clears only that static
	 * field and leaves this one set.
	 */
	public SocketMessageUtil.OnMessageBlockReceivedListener _messageBlockReceivedListener;
	
	private void registerMessageBlockListener(){
		_messageBlockReceivedListener = new SocketMessageUtil.OnMessageBlockReceivedListener() {
			
			@Override
			public boolean onMessageBlockReceivedInThread(
					List<SocketMessageModel> msgBlockList) {
				// Every listener is asked, even after one has returned true; for answers false,
				// true, false the result is true, and with no listeners it is false.
				boolean isSucceed = false;
				for (IMMessageListener listener : _msgListenerList) {
					if(listener != null){
						if(listener.onReceivedMessageBlockInThread(msgBlockList)){
							isSucceed = true;
						}
					}
				}
				return isSucceed;
			}
		};
		// SocketMessageUtil holds a single static slot, so this replaces any block listener set
		// before, and unregistering clears it no matter who set it.
		SocketMessageUtil._blockListener = _messageBlockReceivedListener;
	}
	
	private void unregisterMessageBlockListener(){
		SocketMessageUtil._blockListener = null;
	}
	
}
