/*
 * Static wrappers around iFlytek setup and usage statistics. The app id reaches SpeechUtility as a
 * key=value string built from SpeechConstant.APPID. onResume and onPause bracket a page named by
 * loginName, and onPause ends the page before pausing, the reverse of onResume's order.
 */
package cn.jalrivia.xfyun.util;

import android.content.Context;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;

public class XfSpeechHelp {

	// 用appId初始化语音服务
	public static void iniTSpeechUtility(Context context, String appId) {
		
		SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + appId);
	}
	
	public static void onResume(Context context, String loginName) {
		
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(context);
		FlowerCollector.onPageStart(loginName);
	}
	
	public static void onPause(Context context, String loginName) {
		
		// 开放统计 移动数据统计分析
		FlowerCollector.onPageEnd(loginName);
		FlowerCollector.onPause(context);
	}
}
