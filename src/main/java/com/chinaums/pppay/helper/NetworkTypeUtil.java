package com.chinaums.pppay.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 当前移动数据网络类型（TelephonyManager.NETWORK_TYPE_*），取不到时为 NETWORK_TYPE_UNKNOWN
 */
public class NetworkTypeUtil {

	public static int getNetworkType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getDataNetworkType();
		} catch (Exception e) {
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
	}
}
