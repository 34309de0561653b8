package com.iflytek.thirdparty;

import android.util.Log;

/**
 * 调试日志，只在 isLog 打开时输出调用位置
 */
public final class DebugLog {
	public static final String TAG = "MscSpeechLog";
	public static boolean isLog = false;

	public static void log() {
		if (!isLog)
			return;
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 1) {
			StackTraceElement caller = stack[1];
			Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
		}
	}
}
