/*
 * Generic base for push managers: it owns the listener list, a Handler and a broadcast listener.
 * Broadcasts arrive as flag, text and extra, are wrapped in a model and posted through the
 * Handler, whose callback passes them to the subclass's onMessageToUIThread. start must be called
 * before broadcasts can reach the manager. The constructor also saves the click-handler class name
 * for the relay activity.
 */
package com.brivovik.im.third_party;

import android.os.Handler;
import android.os.Message;

import com.eltetor.common.FileUtil;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;
import com.brivovik.im.third_party.util.BroadcastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ThirdPartyPushManager<T extends ThirdPartyPushOption, E extends IPushReceiver> {
	public Handler mHandler;
	public Handler.Callback mCallback;
	public T mOption;
	public BroadcastHelper.IReceiveListener _iReceiveListener;
	public List<E> _receiverListeners;

	public ThirdPartyPushManager(T option) {
		this.mOption = option;
		this._receiverListeners = new ArrayList<>();
		mCallback=new Handler.Callback() {
			@Override public boolean handleMessage(Message msg) {
				ThirdPartyPushModel model = (ThirdPartyPushModel) msg.obj;
				onMessageToUIThread(model);
				// Returning false lets the Handler's own handleMessage run too, which does nothing
				// for a plain Handler.
				return false;
			}
		};
		// new Handler(callback) binds to the constructing thread's Looper, so the manager must be
		// built on a thread that has one.
		this.mHandler = new Handler(mCallback);
		_iReceiveListener = new BroadcastHelper.IReceiveListener() {
			@Override public boolean onReceive(int flag, String msg, Serializable extra) {
				ThirdPartyPushModel model = new ThirdPartyPushModel();
				model.flag = flag;
				model.msg = msg;
				model.extra = extra;
				sendMsgToMainThread(model);
				return false;
			}
		};
		// The class name is stored under thirdPartyPushIntentActivity, the key the relay activity
		// reads back.
		FileUtil.saveContextFile(this.mOption.getApplication(),
				"thirdPartyPushIntentActivity",
				this.mOption.getMessageClickIntentActivityClass().getName());
	}
	public T getOption() {
		return this.mOption;
	}
	public void start(){
		BroadcastHelper.init(this.mOption.getApplication());
		BroadcastHelper.addListener(this._iReceiveListener);

	}
	public void stop(){
		BroadcastHelper.destroy();
	}
	public void sendMsgToMainThread(Object obj) {
		// Only obj is set; what stays 0, which the callback never inspects.
		Message message = new Message();
		message.obj = obj;
		mHandler.sendMessage(message);
	}
	public abstract void onMessageToUIThread(ThirdPartyPushModel model);
	
	/**
	 * Duplicates are allowed: a listener added twice is called twice, and remove drops one copy.
	 */
	public void addReceiverListener(E listener) {
		this._receiverListeners.add(listener);
	}
	
	public void removeReceiverListener(E listener) {
		this._receiverListeners.remove(listener);
	}
	
	public void clearReceiverListener() {
		this._receiverListeners.clear();
	}
	
}
