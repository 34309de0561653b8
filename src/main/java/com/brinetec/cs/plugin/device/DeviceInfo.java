/*
 * Static helpers that read device and environment facts on Android: permission checks, screen and
 * navigation-bar heights, network state, root markers, telephony identifiers and the device MAC
 * address. The methods keep no state, and each call queries system services or network interfaces
 * afresh. MAC lookup is the one chained path. getMacAddress tries getWifiMacAddress, then
 * getMacByInetAddress (which relies on getLocalInetAddress), then getWifiMac. As a last resort it
 * switches Wi-Fi on through enableWifi, polls getWifiMac, and switches Wi-Fi back off through
 * disableWifi.
 */
package com.brinetec.cs.plugin.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brinetec.cs.plugin.pub.SessionCache;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import unnamed.StringUtils;

public class DeviceInfo {

	/**
	 * 判断是否有相应的权限
	 * @param context 上下文
	 * @param permission 权限
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean hasPermission(Context context,String permission){
		boolean ret=false;
		// From API 23 the context checks its own runtime grant; older releases go through
		// PackageManager.checkPermission, passing SessionCache.userName as the package-name
		// argument.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			ret=(context.checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED);
		}else{
			ret=(context.getPackageManager().checkPermission(permission, SessionCache.userName)==PackageManager.PERMISSION_GRANTED);
		}
		return ret;
	}

	/**
	 *获取实际屏幕高度,包含底部操作栏
	 * @param mActivity
	 * @return
	 */
	public static int getRealScreenHeight(Activity mActivity) {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm=new DisplayMetrics();
		int heightPixels=0;
		try {
			// Display.getRealMetrics is reached by reflection and fills dm with the full display
			// size, including system bars; if anything fails, the stack trace is printed and 0 is
			// returned.
			Class<?> c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			heightPixels=dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return heightPixels;
	}

	/**
	 * 获取当前设备的mac地址
	 * @param context 应用上下文
	 * @return 当前设备的mac地址
	 */
	public static String getMacAddress(Context context) {
		// Sources are tried in turn and the first non-null result wins. The first two give
		// upper-case colon-separated text, while the third returns whatever WifiManager reports.
		String mac = getWifiMacAddress();
		if (mac != null) {
			return mac;
		}
		mac = getMacByInetAddress();
		if (mac != null) {
			return mac;
		}
		mac = getWifiMac(context);
		if (mac != null) {
			return mac;
		}

		// enableWifi returns true only if it sent the enable request itself, so Wi-Fi is switched
		// off at the end only in that case and an already-on radio is left alone.
		boolean wifiOpen = enableWifi(context); // 启用wifi，用来获取mac
		int timeout = 10; // 最多获取多少次Mac，如果多次还获取不到，则言不了了之
		// At most 10 reads, with a 100 ms sleep before every read except the first, so about 900
		// ms of waiting at most; if every read fails, mac stays null and null is returned.
		for (int i = 0; i < timeout; i++) {
			if (i != 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mac = getWifiMac(context);
			if (mac != null) {
				break;
			}
		}
		if (wifiOpen) {
			disableWifi(context);// 还原本来的wifi状态
		}
		return mac;
	}

	/**
	 * Renders each byte as two lower-case hex digits with no separator: {-1, 10} becomes 255 and
	 * 10, giving "ff0a". The StringBuffer argument is only an initial capacity.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length);
		// 把数组每一字节换成16进制连成字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			// Java bytes are signed, so negative values are shifted into 0..255 before formatting.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return String.valueOf(md5str);
	}

	/**
	 * 判断手机是否已 Root
	 *
	 * @return 是否 Root
	 */
	public static boolean isRooted() {
		boolean isRooted = false;

		// /system/xbin/su is checked only when /system/bin/su is not found; no other location is
		// considered.
		String su = "/system/bin/su";
		isRooted = StringUtils.fileExists(su);
		if (!isRooted) {
			su = "/system/xbin/su";
			isRooted = StringUtils.fileExists(su);
		}

		return isRooted;
	}

	/**
	 * 执行 chmod 命令，给指定路径授予777权限（读、写、执行）
	 * @param path
	 *            路径
	 * @return 始终返回true
	 * @throws IOException
	 */
	public static boolean grantFullPermission(String path) throws IOException {
		// Runtime.exec starts chmod without waiting for it, so the true result says nothing about
		// whether the mode changed. Only a failure to start the process surfaces, as IOException.
		Runtime.getRuntime().exec(new String[] { "chmod", "777", path });
		return true;
	}

	/**
	 * 判断sd卡是否安装
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			// Both conditions must hold, and with no active network the answer is false.
			return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED && mNetworkInfo.isAvailable();
		}
		return false;
	}

	public static String getMacByInetAddress() {
		String mac = null;
		try {
			// If getLocalInetAddress gives null, or the interface or its hardware address is
			// missing, the resulting exception is swallowed by the empty catch and null is
			// returned.
			NetworkInterface inter = NetworkInterface.getByInetAddress(getLocalInetAddress());
			byte[] mData = inter.getHardwareAddress();
			StringBuffer buf = new StringBuffer();
			for (int idx = 0; idx < mData.length; idx++) {
				if (idx != 0) {
					buf.append(':'); // 间隔
				}
				// Masking with 0xFF removes sign extension and single digits are padded, so bytes
				// {0x0A, 0xFF} give "0a:ff" and then "0A:FF".
				String s = Integer.toHexString(mData[idx] & 0xFF);
				if (s.length() == 1) {
					s = "0" + s;

				}
				buf.append(s);
			}
			mac = buf.toString();
			mac = mac.toUpperCase();
			return mac;
		} catch (Exception e) {
		}
		return mac;
	}

	public static boolean hasReceiveSmsPermission(Context context) {
		try {
			// Scans the permissions this app declares in its manifest, not whether they were
			// granted; any lookup failure yields false.
			PackageInfo ifo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] tt = ifo.requestedPermissions;
			if (tt == null || tt.length < 1) {
				return false;
			}
			for (String perm : tt) {
				if (Manifest.permission.RECEIVE_SMS.equals(perm)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getWifiMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 (any case) counts. A missing hardware address
				// ends the search with null instead of trying other interfaces.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return null;
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two upper-case hex digits plus a colon, and the trailing
					// colon is removed below: {0x0A, 0x1B} gives "0A:1B:" and then "0A:1B". An
					// empty address yields "", not null.
					res1.append(String.format("%02X:",b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same manifest scan as hasReceiveSmsPermission, here for READ_SMS.
	 */
	public static boolean hasReadSmsPermission(Context context) {
		try {
			PackageInfo ifo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] tt = ifo.requestedPermissions;
			if (tt == null || tt.length < 1) {
				return false;
			}
			for (String perm : tt) {
				if (Manifest.permission.READ_SMS.equals(perm)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The TelephonyManager value is passed through unchanged and can be null.
		return telephonyManager.getLine1Number();
	}

	/**
	 * 获取本机ip
	 * 
	 * @return
	 */
	public static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			// 列举
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				NetworkInterface ni = en_netInterface.nextElement(); // 得到下一个元素
				Enumeration<InetAddress> en_ip = ni.getInetAddresses(); // 得到一个ip地址的列举
				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					// Accepts the first non-loopback address whose text has no colon, which
					// excludes IPv6 forms. Rejected addresses reset ip to null, so the outer break
					// fires only on a real match; null comes back when nothing qualifies or
					// enumeration fails.
					if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
						break;
					} else {
						ip = null;
					}
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * 获取设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId2(Context context) {
		TelephonyManager gsm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return gsm.getDeviceId();
	}

	/**
	 * 获取手机的sim卡id
	 * 
	 * @param context
	 * @return
	 */
	public static String getSubscriberId2(Context context) {
		TelephonyManager gsm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return gsm.getSubscriberId();
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The deprecated Display getters report the area laid out for apps, not the full panel;
		// the array is {width, height}.
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		int[] wh = { width, height };
		return wh;
	}

	/**
	 * 获取虚拟按键高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		int[] size = getScreenSize(context);
		// The context must be an Activity, otherwise the cast throws. The result is real height
		// minus usable height, for example 1920 - 1794 = 126; if the reflective lookup fails, the
		// real height is 0 and the result is negative.
		return getRealScreenHeight((Activity) context) - size[1];
	}

	/**
	 * 获取mac地址
	 * 
	 * @param context 应用上下文
	 * @return mac地址
	 */
	public static String getWifiMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wm.getConnectionInfo();
		// A missing info or address returns null, and the fixed value 02:00:00:00:00:00 is treated
		// the same, so getMacAddress moves on to its next source.
		if (winfo == null || winfo.getMacAddress() == null) {
			return null;
		}
		if ("02:00:00:00:00:00".equals(winfo.getMacAddress().trim())) {
			return null;
		}
		return winfo.getMacAddress().trim();
	}

	/**
	 * 判断wifi是否打开,如果没有打开则开启
	 * 
	 * @param context 应用上下文
	 * @return true表示之前是关闭状态，已被开启
	 */
	public static boolean enableWifi(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// ENABLING counts as on, so nothing is sent and false is returned. Every other state
		// triggers setWifiEnabled(true) and returns true without waiting for Wi-Fi to come up.
		if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wm.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			return false;

		}
		wm.setWifiEnabled(true);
		return true;
	}

	/**
	 * 关闭wifi
	 * 
	 * @param context 应用上下文
	 */
	public static void disableWifi(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Switches Wi-Fi off unconditionally; getMacAddress calls it only after enableWifi
		// reported that it turned Wi-Fi on.
		wm.setWifiEnabled(false);
	}

}
