/*
 * Creates and configures an iFlytek cloud speech recognizer and stops it again. init builds the
 * recognizer, sets its parameters and starts listening with the caller's listener before returning
 * it, so callbacks can begin at once. cancel acts only while the recognizer is still listening.
 */
package cn.jalrivia.xfyun.util;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 科大讯飞，在线语音
 *
 */
public class IatInitHelp {

	public static SpeechRecognizer init(final Context context, RecognizerListener mRecognizerListener) {

		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {

			@Override
			public void onInit(int code) {
				// An initialisation failure is only reported as a toast of the numeric code; init
				// still configures and starts the recognizer.
				if (code != ErrorCode.SUCCESS) {
					Toast.makeText(context, "" + code, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 设置听写参数，详见《科大讯飞MSC API手册(Android)》SpeechConstant类
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// Parameters are reset first, then the cloud engine and JSON results are chosen, and
		// IatPopupWindow parses that JSON.
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		mIat.setParameter(SpeechConstant.LANGUAGE, "");
		mIat.setParameter("domain", "");

		mIat.setParameter("", "4000");

		mIat.setParameter("", "1000");

		mIat.setParameter("", "0");

		//开始听写
		mIat.startListening(mRecognizerListener);
		
		return mIat;
	}
	
	public static void cancel(SpeechRecognizer mIat) {
		// 取消
		if (mIat.isListening()) {
			// cancel drops the pending session and destroy releases the recognizer; when it is not
			// listening, neither is called.
			mIat.cancel();
			mIat.destroy();
		}
	}
}
