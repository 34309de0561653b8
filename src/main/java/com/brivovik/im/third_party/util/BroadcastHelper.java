package com.brivovik.im.third_party.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送接收器（可能运行在推送进程）与推送管理类之间的消息通道：
 * sendMsg 发出本应用内的广播，init 注册的接收器把广播转给 addListener 添加的监听
 */
public class BroadcastHelper {
	public static final String ACTION_THIRD_PARTY_PUSH = "com.brivovik.im.third_party.ACTION_PUSH";
	public static final String EXTRA_FLAG = "flag";
	public static final String EXTRA_MSG = "msg";
	public static final String EXTRA_EXTRA = "extra";

	public static Context mContext;
	public static BroadcastReceiver mReceiver;
	public static final List<IReceiveListener> _listeners = new ArrayList<>();

	public static synchronized void init(Context context) {
		mContext = context.getApplicationContext();
		if (mReceiver != null)
			return;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int flag = intent.getIntExtra(EXTRA_FLAG, 0);
				String msg = intent.getStringExtra(EXTRA_MSG);
				Serializable extra = intent.getSerializableExtra(EXTRA_EXTRA);
				List<IReceiveListener> listeners;
				synchronized (BroadcastHelper.class) {
					listeners = new ArrayList<>(_listeners);
				}
				for (IReceiveListener listener : listeners) {
					// 返回 true 表示消息已被处理，不再往后传
					if (listener.onReceive(flag, msg, extra))
						break;
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_THIRD_PARTY_PUSH);
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
	}

	public static synchronized void addListener(IReceiveListener listener) {
		if (listener != null && !_listeners.contains(listener))
			_listeners.add(listener);
	}

	/**
	 * 发送一条推送消息；尚未 init 时消息丢弃
	 */
	public static void sendMsg(int flag, String msg, Serializable extra) {
		Context context = mContext;
		if (context == null)
			return;
		Intent intent = new Intent(ACTION_THIRD_PARTY_PUSH);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_FLAG, flag);
		intent.putExtra(EXTRA_MSG, msg);
		if (extra != null)
			intent.putExtra(EXTRA_EXTRA, extra);
		context.sendBroadcast(intent);
	}

	public static synchronized void destroy() {
		if (mContext != null && mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		mReceiver = null;
		_listeners.clear();
	}

	public interface IReceiveListener {
		boolean onReceive(int flag, String msg, Serializable extra);
	}
}
