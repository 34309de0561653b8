package pelrino.cn.libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态：判断当前连接类型，监听网络变化
 */
public class NetHelper {

	/** 无网络 */
	public static final int NET_NONE = 0;
	/** WIFI */
	public static final int NET_WIFI = 1;
	/** 移动数据 */
	public static final int NET_MOBILE = 2;
	/** 其它连接 */
	public static final int NET_OTHER = 3;

	/**
	 * 按当前网络走不同分支
	 */
	public interface OnNetStateCallback {
		void onNoNetWork();

		void onWifi();

		void onMobileData();

		/**
		 * 其它连接方式
		 */
		void onCancle();
	}

	/**
	 * 网络变化，state 为 NET_NONE / NET_WIFI / NET_MOBILE / NET_OTHER
	 */
	public interface OnNetworkStateChangeListener {
		void onNetworkChange(int state);
	}

	private final Context mContext;
	private final List<OnNetworkStateChangeListener> listeners = new ArrayList<>();
	private BroadcastReceiver receiver;

	public NetHelper(Context context) {
		mContext = context;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前连接类型
	 */
	public static int getNetState(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NET_MOBILE;
		}
		return NET_OTHER;
	}

	public static boolean isNetworkConnected(Context context) {
		return getNetState(context) != NET_NONE;
	}

	public static boolean isWifiConnected(Context context) {
		return getNetState(context) == NET_WIFI;
	}

	public static void netWorkStateWorkFlow(Context context, OnNetStateCallback callback) {
		switch (getNetState(context)) {
			case NET_NONE:
				callback.onNoNetWork();
				break;
			case NET_WIFI:
				callback.onWifi();
				break;
			case NET_MOBILE:
				callback.onMobileData();
				break;
			default:
				callback.onCancle();
				break;
		}
	}

	/**
	 * 网络类型名：WIFI、MOBILE、OTHER、NONE
	 */
	public String getNetWorkType() {
		switch (getNetState(mContext)) {
			case NET_WIFI:
				return "WIFI";
			case NET_MOBILE:
				return "MOBILE";
			case NET_OTHER:
				return "OTHER";
			default:
				return "NONE";
		}
	}

	public void addNetworkChangeListener(OnNetworkStateChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 注册网络变化广播，变化时通知已添加的监听
	 */
	public void registerNetworkReceiver() {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int state = getNetState(context);
				for (OnNetworkStateChangeListener l : new ArrayList<>(listeners)) {
					l.onNetworkChange(state);
				}
			}
		};
		mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterBroadCast() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
		listeners.clear();
	}
}
