/*
 * Shows a bottom popup that runs one online iFlytek dictation session and hands back the
 * recognized text. The constructor inflates the layout, wires the buttons and then, through
 * IatInitHelp, creates the recognizer and starts listening, so recording begins before show() is
 * called. The SDK drives the UI through mRecognizerListener: speech start pulses the circle,
 * volume swaps the microphone image, end of speech switches to a spinning gear, and the last
 * result or an error dismisses the window. Partial results collect in mIatResults and are joined
 * in arrival order for OnIatResultListener. The context must be an Activity, because show, dismiss
 * and setBackgroundAlpha cast it.
 */
package cn.jalrivia.xfyun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalrivia.xfyun.interfaces.OnIatResultListener;
import cn.jalrivia.xfyun.util.IatInitHelp;
import cn.jalrivia.xfyun.util.JsonParser;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科大讯飞，在线语音
 *
 */
public class IatPopupWindow extends PopupWindow {

	public static String TAG = "IatPopupWindow";
	
	/**
	 * One Toast is created in init and reused by showTip, so a new tip replaces the text of the
	 * previous one instead of stacking toasts.
	 */
	public Toast mToast; // 语音识别提示土司
	
	public SpeechRecognizer mIat; // 启动语音识别，录音并上传到服务器识别，将识别结果解析出来
	/**
	 * A LinkedHashMap so onResult can join the pieces in the order they arrived; a put with an
	 * existing key replaces that text but keeps its original position.
	 */
	public HashMap<String, String> mIatResults = new LinkedHashMap<String, String>(); // 当前语音识别文本
	
	public Button btn_end_say;	//结束说话
	public ImageView iv_delete;	//叉叉
	public TextView tv_say_goods_name;	//话题，这句话说完后显示的东东
	public TextView tv_listener;	//说>>>听话<<<
	public FrameLayout fl_listener;	//听
	public ImageView iv_animation_circle;	//听，外面的阴影圆
	public ImageView iv_animation_listener;	//听，动画的话筒
	public FrameLayout fl_end;	//等待
	public ImageView iv_animation_identify;	//等待，动画的齿轮
	
	public Context context;
	public View.OnClickListener onClickListener;
	public OnIatResultListener onIatResultListener;
	
	/**
	 * Despite its name this only stores a click listener, and it is called only when the delete
	 * icon is tapped, after dismiss, with that icon as the view; dismissal by result, error or
	 * outside touch does not call it.
	 */
	public void setOnDismissListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public void setOnIatResultListener(OnIatResultListener onIatResultListener) {
		this.onIatResultListener = onIatResultListener;
	}

	public IatPopupWindow(Context context) {
		super(context);
		this.context = context;
		// mRecognizerListener is a field initializer, so it is already set when init runs here and
		// can be handed to the recognizer.
		init();
	}
	
	private void init() {
		View contentView = View.inflate(context, R.layout.iat_layout, null);		
		setContentView(contentView);
		
		btn_end_say = (Button) contentView.findViewById(R.id.btn_end_say);
		iv_delete = (ImageView) contentView.findViewById(R.id.iv_delete);
		tv_listener = (TextView) contentView.findViewById(R.id.tv_listener);
		tv_say_goods_name = (TextView) contentView.findViewById(R.id.tv_say_goods_name);
		
		fl_listener = (FrameLayout) contentView.findViewById(R.id.fl_listener);
		iv_animation_circle = (ImageView) contentView.findViewById(R.id.iv_animation_circle);
		iv_animation_listener = (ImageView) contentView.findViewById(R.id.iv_animation_listener);
		
		fl_end = (FrameLayout) contentView.findViewById(R.id.fl_end);
		iv_animation_identify = (ImageView) contentView.findViewById(R.id.iv_animation_identify);
		
		// 宽度和高度
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setOutsideTouchable(true);// 设置外部可以点击,点击外部后消失
		setTouchable(true);// 响应ontouch
		setFocusable(true);// 设置可以获取焦点

		// 设置PopupWindow的背景：空
		setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		
		// Creating the recognizer also starts listening, and nothing else in this class starts it
		// again, so each dictation session needs a new instance.
		mIat = IatInitHelp.init(context, mRecognizerListener);
		
		btn_end_say.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Calls onEndOfSpeech directly so the UI switches to the recognizing state at once
				// instead of waiting for the SDK callback.
				mIat.stopListening();
				mRecognizerListener.onEndOfSpeech();
			}
		});

		// 叉叉操作
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
				if (onClickListener != null)
					onClickListener.onClick(v);
			}
		});
	}
	
	/**
	 * 语音听写监听器
	 */
	public RecognizerListener mRecognizerListener = new RecognizerListener() {

		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			
			// Called on each SDK volume callback; listening maps the level to one of six
			// microphone images.
			listening(volume);
		}
		
		@Override
		public void onResult(RecognizerResult result, boolean islast) {
			
			// Each result, partial or last, is stored first so the last piece is included in the
			// joined text.
			printResult(result);
			
			if (islast) {

				// ending dismisses the window, which also passes the recognizer to
				// IatInitHelp.cancel, before the listener receives the text.
				ending();
				// Joins every stored piece in map order; if nothing was stored the listener gets
				// an empty string.
				StringBuffer resultBuffer = new StringBuffer();
				for (String key : mIatResults.keySet()) {
					resultBuffer.append(mIatResults.get(key));
				}
				if (onIatResultListener != null)
					onIatResultListener.onResult(resultBuffer.toString());
			}
		}

		@Override
		public void onError(SpeechError error) {
			// showTip ignores a null or empty description; the window is dismissed either way and
			// no text is delivered.
			showTip(error.getErrorDescription());
			ending();
		}

		@Override
		public void onEndOfSpeech() {
			
			identifying();
		}

		@Override
		public void onBeginOfSpeech() {
			listenerStart();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			
		}
	};

	private void listenerStart() {
		
		// Grows the shadow circle from 10% to full size around its centre once per second,
		// repeating until identifying clears it.
		ScaleAnimation animation = new ScaleAnimation(0.1F, 1.0F, 0.1F, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(ScaleAnimation.INFINITE);
		animation.setDuration(1000);
		iv_animation_circle.startAnimation(animation);
	}

	/**
	 * Last volume bucket shown; it starts at -1, which no bucket equals, so the first volume
	 * callback always sets an image.
	 */
	public int volC = -1;

	/**
	 * 音量来的时候监听
	 * @param volume 音量：0-30
	 */
	private void listening(int volume) {
		// Buckets of six: volume 15 falls in 13 to 18 and gives 3, showing voice_00003; 0 or any
		// value outside 1 to 30 stays 0.
		int vol_value = 0;
		
		if(1<=volume && volume<=6)
			vol_value = 1;
		if(7<=volume && volume<=12)
			vol_value = 2;
		if(13<=volume && volume<=18)
			vol_value = 3;
		if(19<=volume && volume<=24)
			vol_value = 4;
		if(25<=volume && volume<=30)
			vol_value = 5;
		
		// 这一点只是防止监听频繁，切换图片
		if (volC == vol_value) return;
		volC = vol_value;
		
		switch (volC) {
		case 0:
			iv_animation_listener.setImageResource(R.mipmap.voice_00000);
			break;
		case 1:
			iv_animation_listener.setImageResource(R.mipmap.voice_00001);
			break;
		case 2:
			iv_animation_listener.setImageResource(R.mipmap.voice_00002);
			break;
		case 3:
			iv_animation_listener.setImageResource(R.mipmap.voice_00003);
			break;
		case 4:
			iv_animation_listener.setImageResource(R.mipmap.voice_00004);
			break;
		case 5:
			iv_animation_listener.setImageResource(R.mipmap.voice_00005);
			break;
		}
	}

	/**
	 * 识别中
	 */
	private void identifying() {
		
		tv_listener.setText( R.string.text_identification_ing );
		tv_say_goods_name.setVisibility(View.INVISIBLE);
		// Disabling and greying the end button keeps it from stopping the recognizer again once
		// recognition is under way.
		btn_end_say.setEnabled(false);
		btn_end_say.setBackgroundResource(R.color._ffdfce);
		btn_end_say.setTextColor(context.getResources().getColor(R.color._f2f2f2));
		
		fl_listener.setVisibility(View.GONE);
		iv_animation_circle.clearAnimation();
		fl_end.setVisibility(View.VISIBLE);

		// Spins the gear from 0 to 350 degrees about its centre every 700 ms, repeating until
		// ending clears it.
		RotateAnimation animation = new RotateAnimation(0, 350F,  ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(ScaleAnimation.INFINITE);
		animation.setDuration(700);
		iv_animation_identify.startAnimation(animation);
	}

	/**
	 * 结束
	 */
	private void ending() {

		iv_animation_identify.clearAnimation();
		dismiss();
	}

	private void printResult(RecognizerResult results) {
		// The text comes from JsonParser and is stored under a key read from the same JSON; if
		// parsing throws, the key stays null, which the HashMap accepts.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

	}
	
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}
	
	public void show() {
		
		// Anchors at the bottom of the Activity's decor view; alpha 1 keeps the Activity window
		// fully opaque behind the popup.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(1f);
	}
	
	@Override
	public void dismiss() {
		// Cancels any active recognition whenever the window closes, including outside touch and
		// the delete icon.
		super.dismiss();

		// setBackgroundAlpha adds FLAG_DIM_BEHIND, so the flag is cleared after it to leave the
		// Activity undimmed.
		setBackgroundAlpha(1);
		IatInitHelp.cancel(mIat);
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void setBackgroundAlpha(float bgAlpha) {

	    // Changes the alpha of the Activity's own window, not of the popup, and adds
	    // FLAG_DIM_BEHIND to it.
	    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
	    lp.alpha = bgAlpha; // 0.0-1.0
	    ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    ((Activity) context).getWindow().setAttributes(lp);
	}
}
