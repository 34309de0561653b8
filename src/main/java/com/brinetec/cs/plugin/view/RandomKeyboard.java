/*
 * Shows a full-screen popup PIN pad whose ten digit keys get a freshly shuffled 0 to 9 labelling
 * each time a keyboard is built, with the entry held in an EditText. create keeps at most one
 * keyboard through the static instance, inflates a portrait or landscape layout, and shows it at
 * the bottom of the anchor view; dismiss clears the instance. Digit keys append their label up to
 * maxLength, delete trims one character, and cancel dismisses. Confirm either flags a short entry
 * with a toast and a red background, or dismisses and passes the text to the callback.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinetec.cs.plugin.device.DeviceInfo;
import com.brinetec.cs.plugin.device.ResourceHelper;

import java.util.Random;

/**
 * 软键盘
 */
@SuppressLint("ViewConstructor")
public class RandomKeyboard extends PopupWindow {
	public interface Callback2 {
		void callBack(String value);
	}

	private static RandomKeyboard instance = null;
	private View rootView;
	private Callback2 callback;
	private Context context;
	private int maxLength = 0;
	private int minLength = 0;
	/**
	 * Holds the orientation passed to create; the value 1 selects the portrait layout and enables
	 * the per-model bottom margin.
	 */
	private int mode;
	/**
	 * Set when confirm rejects a short entry and cleared by the next digit press.
	 */
	private boolean errorShown = false;
	private LinearLayout container;

	public RandomKeyboard(View rootView, int width, int height, boolean focusable,
						   Context context, int min, int max, int mode) {
		super(rootView, width, height, focusable);
		this.context = context;
		this.rootView = rootView;
		this.maxLength = max;
		this.minLength = min;
		this.mode = mode;
		setupViews();
	}

	private void setupViews() {
		// On each of the three listed models in portrait, the keyboard body is raised by the
		// navigation bar height through its bottom margin.
		if(android.os.Build.MODEL.equalsIgnoreCase("HTC D826t") && mode == 1) {
			int bottomMargin = DeviceInfo.getNavigationBarHeight(context);
			RelativeLayout keyboardLL = (RelativeLayout) ResourceHelper.findView(rootView, context, "brinetec_keyboardLayout");
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) keyboardLL.getLayoutParams();
			ll.bottomMargin = bottomMargin;
			String msg = "heght" + bottomMargin;
			keyboardLL.setLayoutParams(ll);
		}
		if(android.os.Build.MODEL.equalsIgnoreCase("ALE-UL00") && mode == 1) {
			int bottomMargin = DeviceInfo.getNavigationBarHeight(context);
			RelativeLayout keyboardLL = (RelativeLayout) ResourceHelper.findView(rootView, context, "brinetec_keyboardLayout");
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) keyboardLL.getLayoutParams();
			ll.bottomMargin = bottomMargin;
			String msg = "heght" + bottomMargin;
			keyboardLL.setLayoutParams(ll);
		}
		if(android.os.Build.MODEL.equalsIgnoreCase("PLK-AL10") && mode == 1) {
			int bottomMargin = DeviceInfo.getNavigationBarHeight(context);
			RelativeLayout keyboardLL = (RelativeLayout) ResourceHelper.findView(rootView, context, "brinetec_keyboardLayout");
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) keyboardLL.getLayoutParams();
			ll.bottomMargin = bottomMargin;
			String msg = "heght" + bottomMargin;
			keyboardLL.setLayoutParams(ll);
		}
		/* 取出键盘容器 */
		View inputLayout = ResourceHelper.findView(rootView, context, "brinetec_digitBodyLayout");
		// The digit body is made visible whatever the layout's default visibility is.
		inputLayout.setVisibility(View.VISIBLE);

		final EditText passwordEdit = (EditText) ResourceHelper.findView(rootView, context, "brinetec_keyboard_password");
		passwordEdit.setTextColor(Color.BLACK) ;
		// Tapping the field clears its hint.
		passwordEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.welvilio.j.g.a.a(v, RandomKeyboard.class);
				passwordEdit.setHint("");
				com.welvilio.j.g.a.b(v, RandomKeyboard.class);
			}
		});

		// 产生0~9随机数
		int[] ds = shuffleDigits(10);
		// Key i shows ds[i] and the listener appends that label, not i; for example, if ds starts
		// 7, 2, the key named brinetec_digit_0 enters 7 and brinetec_digit_1 enters 2.
		for (int i = 0; i < 10; i++) {
			Button digitBtn = (Button) findView("brinetec_digit_" + i);
			digitBtn.setText(String.valueOf(ds[i]));
			digitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					com.welvilio.j.g.a.a(view, RandomKeyboard.class);
					// 清除错误提示状态 -> 恢复正常输入状态
					if (errorShown) {
						int bgResId = ResourceHelper.getDrawableId(context, "brinetec_plugin_editbg");
						passwordEdit.setBackgroundResource(bgResId);
						errorShown = false;
					}
					((Button) view).setPressed(true);
					String enText = passwordEdit.getText().toString();
					// The cap is checked only for non-empty text; with maxLength 0 the first digit
					// still goes in, and every later press is refused.
					if (!TextUtils.isEmpty(enText)) {
						if (enText.length() >= maxLength) {
							com.welvilio.j.g.a.b(view, RandomKeyboard.class);
							return;
						}
					}
					String char0 = ((Button) view).getText().toString();
					passwordEdit.setText(enText + char0);
					com.welvilio.j.g.a.b(view, RandomKeyboard.class);
				}
			});
		}

		LinearLayout delBtn = (LinearLayout) ResourceHelper.findView(rootView, context, "brinetec_digit_clear");
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.welvilio.j.g.a.a(view, RandomKeyboard.class);
				String enText = passwordEdit.getText().toString();
				// Text longer than one character loses its last character, so "1234" becomes
				// "123"; one character or none is cleared by setting null, which the EditText
				// shows as empty.
				if (enText != null && enText.length() > 1) {
					enText = enText.substring(0, enText.length() - 1);
				} else {
					enText = null;
				}
				passwordEdit.setText(enText);
				com.welvilio.j.g.a.b(view, RandomKeyboard.class);
			}
		});

		Button cancelBtn = (Button) ResourceHelper.findView(rootView, context, "brinetec_keyborad_cancel");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.welvilio.j.g.a.a(view, RandomKeyboard.class);
				dismiss();
				com.welvilio.j.g.a.b(view, RandomKeyboard.class);
			}
		});

		Button btn = (Button) ResourceHelper.findView(rootView, context, "brinetec_confirm_keyboard");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.welvilio.j.g.a.a(view, RandomKeyboard.class);
				String num = passwordEdit.getText().toString();
				// With minLength 0 any entry, even an empty one, passes; a short entry keeps the
				// popup open and does not call the callback.
				if (num.length() < minLength) {
					String msg = "密码位数不宜小于" + minLength + "位";
					int bgResId = ResourceHelper.getDrawableId(context, "brinetec_keyboard_red_bg");
					if (bgResId > 0 && passwordEdit != null) {
						passwordEdit.setBackgroundResource(bgResId);
					}
					Toast.makeText(context, msg,	Toast.LENGTH_LONG).show();
					errorShown = true;
				}
				else {
					// Dismissal comes before the callback, so instance is already null when the
					// callback runs, and a create called from inside it builds a fresh keyboard.
					dismiss();
					if (callback != null) {
						callback.callBack(num);
					}
				}
				com.welvilio.j.g.a.b(view, RandomKeyboard.class);
			}
		});
	}

	// Fisher-Yates shuffle algorithm
	private int[] shuffleDigits(int len) {
		int[] rv = new int[len];
		int[] tmp = new int[len];
		for (int i = 0; i < len; i++) {
			tmp[i] = i;
		}
		Random r = new Random();
		// Step j draws from the len - j values not yet used, copies the chosen one out, and moves
		// the last unused value into its slot; for example, with tmp [0,1,2] a first draw of 0
		// gives rv[0]=0 and leaves 2 and 1 to choose from.
		for (int j = 0; j < len; j++) {
			int index = r.nextInt(len - j);
			rv[j] = tmp[index];
			tmp[index] = tmp[len - j - 1];
		}
		return rv;
	}

	private <T extends View> T findView(String id) {
		return ResourceHelper.findView(rootView, context, id);
	}

	@Override
	public void dismiss() {
		// Clearing the static instance on every dismissal lets the next create build and show a
		// newly shuffled keyboard.
		super.dismiss();
		instance = null;
	}

	public static RandomKeyboard create (Context context, View editText,
										 int min, int max, int orientation, Callback2 cb) {
		// Orientation 1 picks the portrait layout and any other value the landscape one; the
		// layout is inflated before the instance check, on every call.
		View rootView = ResourceHelper.inflateLayout(context, (orientation == 1  ? "brinetec_plugin_keyboard" : "brinetec_plugin_keyboard_land" ));
		if (instance == null) {
			// Only a newly built keyboard is shown and given cb; while one exists, the call
			// returns it with its original callback and limits.
			instance = new RandomKeyboard(rootView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false, context, min, max, orientation);
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			instance.showAtLocation(editText, Gravity.BOTTOM, 0, 0);
			instance.setCallback(cb);
		}
		return instance;
	}

	public void setCallback(Callback2 cb) {
		this.callback = cb;
	}
}
