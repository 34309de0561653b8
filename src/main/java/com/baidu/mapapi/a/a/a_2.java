/*
 * Loads the matching native util library on class initialization, and fails with an SDK exception
 * when the base API version differs.
 */
package com.baidu.mapapi.a.a;

import com.baidu.mapapi.VersionInfo;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.baidu.platform.comapi.NativeLoader;

public class a_2  {
	static {
	    if 	(VersionInfo.getApiVersion().equals("4_0_0")){
	        NativeLoader.getInstance().loadLibrary("BaiduMapSDK_util_v4_0_0");
		}else {
			throw new BaiduMapSDKException("the version of util is not match with base");
		}
	}
}
