/*
 * Shows a payment popup at the bottom of an activity where the user enters an SMS code, a card
 * expiry month and a CVV. Input goes through an on-screen digit pad, and the system keyboard is
 * kept hidden. A pipe-separated init string configures the popup: it sets the prompt texts, the
 * amount, whether a code is needed and how the first code request is made. Taps on the two fields
 * send a message to a handler that relabels the pad, in plain order for the code and shuffled for
 * the CVV. The pay button checks every input and reports success to a ResultListener. Any other
 * dismissal reports "fail" unless the static failOnDismiss flag was cleared first.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

import com.brinetec.cs.plugin.device.PreferenceStore;
import com.brinetec.cs.plugin.network.http.CaptchaCallback;
import com.brinetec.cs.plugin.network.http.client.CaptchaSender;
import com.brinetec.cs.plugin.network.request.SmsRequest;
import com.brinetec.cs.plugin.pub.SessionCache;
import com.brinetec.cs.plugin.view.datepick.picker.DatePicker2;

/**
 * The fields are shared by the anonymous listeners built in initViews, so they hold the popup's
 * whole input state rather than locals.
 */
@SuppressLint({ "HandlerLeak", "ViewConstructor" })
public class CreditKeyboardPopup extends PopupWindow {

	public View anchorView;

	public View rootView;

	public EditText cvvEdit;
	public Button captchaButton;
	public EditText captchaEdit;
	public Button payButton;
	public TextView validityText;
	public ImageButton clearButton;
	public ResultListener resultListener;

	public LinearLayout inputMsgLayout;
	public RelativeLayout keyboardLayout;
	public DatePicker2 datePicker;
	public Calendar calendar;

	public Activity activity;

	// Set from the yyyyMMdd expiry input at start, then overwritten by each valid date pick; after
	// a pick, month is zero-padded ("3" becomes "03") and year keeps only its last two digits.
	public String year;
	public String month;
	public String day;
	public int cvnMin = 0;
	public int cvnMax = 0;

	// Only filled when the expiry input is not the literal string "null"; maxExpiryDate is the
	// same day and month twenty years later.
	public String expiryDate;
	public String maxExpiryDate;
	public String expiryInput;

	// 0 means the pad types into the code field with keys in order; 1 means it types into the CVV
	// field with shuffled keys; setupDigitKeys and the back button both branch on it.
	public int inputMode = 0;
	// Holds "capt" or "cvv"; a second tap on the field named here hides the pad instead of showing
	// it.
	public String focusedField = "capt"; // 键盘辅助功能：当前焦点在哪个输入框 cvv/capt
	// Kept as a string because it comes from the init data or the JSON reply and is parsed each
	// time a countdown starts, so a non-numeric value throws there.
	public String countDownSeconds = "40"; // 验证码倒计时秒数默认40秒
	public CaptchaCountDown countDownTimer; // 验证码倒计时定时器

	public String captchaRequired = ""; // 是否需要输入短信验证码
	public String rawData;
	// Static, so it is shared by every instance: clearing it makes exactly the next dismiss skip
	// the "fail" report, and that dismiss sets it back to true.
	public static boolean failOnDismiss = true;

	public CommonDialog dialog = null;

	public CookieStore cookieStore;

	// Builds, shows and wires the popup in one call; -1 for width and height is
	// LayoutParams.MATCH_PARENT, so the popup fills the window's width and height. The listener is
	// set after toggle() has already shown the popup.
	public static CreditKeyboardPopup newInstance(Activity activity, View anchorView, String rawData, int cvnMin, int cvnMax, String expiryDate, CookieStore cookieStore, ResultListener resultListener) {
		CreditKeyboardPopup ckp = new CreditKeyboardPopup(activity, anchorView, rawData, -1, -1, true, cvnMin, cvnMax, expiryDate, cookieStore);
		ckp.setBackgroundDrawable(new BitmapDrawable());
		ckp.update();
		ckp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ckp.toggle();
		ckp.setResultListener(resultListener);
		return ckp;
	}

	// The layout is looked up by name, passing SessionCache.userName as the package for
	// getIdentifier. initViews must run after setContentView because every view is found inside
	// rootView.
	public CreditKeyboardPopup(Activity activity, View anchorView, String rawData, int w, int h, boolean focus, int cvnMin, int cvnMax, String expiryDate, CookieStore cookieStore) {
		super(activity);
		this.expiryInput = expiryDate;
		this.anchorView = anchorView;
		this.activity = activity;
		this.cvnMin = cvnMin;
		this.cvnMax = cvnMax;
		this.cookieStore = cookieStore;
		this.rawData = rawData;
		Resources resources = activity.getResources();
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(resources.getIdentifier(
				"brinetec_qunar_creditkeyboard", "layout", SessionCache.userName), null);
		setContentView(rootView);
		setFocusable(focus);
		setOutsideTouchable(false);
		setWidth(w);
		setHeight(h);
		this.initViews();
	}

	// Binds all views and listeners. With an empty init string it only shows an error toast, and
	// the listeners and date ranges are never set.
	public void initViews() {

		this.captchaEdit = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_captchas");
		this.captchaButton = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckn_getCapt");
		this.payButton = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_payBtn");
		this.cvvEdit = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_cvvEdit");
		this.validityText = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_validitTxt");
		this.inputMsgLayout = PreferenceStore.findView(this.rootView, this.activity, "brinetec_inputMsg");
		keyboardLayout = PreferenceStore.findView(rootView, this.activity, "brinetec_diglayout");
		final LinearLayout captLine = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_captLine");
		TextView captTxt = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_captTxt");
		final TextView bankMsg1 = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_bankMsg1");
		final TextView bankMsg2 = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_bankMsg2");

		// Slides the pad up from one of its own heights below into place; animation2 is the
		// reverse, from its place down by one height.
		final Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);// 设置动画持续时间

		final Animation animation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation2.setDuration(500);

		// This handler is created on the thread running initViews, so relabelling runs on a later
		// pass of that thread's message loop, after the tap handler that sent the message returns.
		// What 1 selects plain keys for the code, and what 2 selects shuffled keys for the CVV.
		final Handler changeDigitHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1: {
					inputMode = 0; // 此时输入验证码，键盘为非打乱的
					setupDigitKeys(inputMode);
					break;
				}
				case 2: {
					inputMode = 1; // 此时输入CVV码，键盘为打乱的
					setupDigitKeys(inputMode);
					break;
				}
				}
			}
		};

		// Needs at least nine '|' fields, in order: amount, customer name, bank name, card id,
		// code-needed flag, bind id, request flag, countdown seconds, phone number; fewer fields
		// throw ArrayIndexOutOfBoundsException.
		if (!"".equals(this.rawData)) {
			String[] rawArr = this.rawData.split("\\|");
			String payAmount = rawArr[0];
			String customerName = rawArr[1];
			String bankName = rawArr[2];

			String cardId = rawArr[3];
			captchaRequired = rawArr[4];

			String bindID = rawArr[5];
			String verifyCodeRequestFlag = rawArr[6];
			countDownSeconds = rawArr[7];
			String phoneNo = rawArr[8];

			String msg = "请输入" + customerName + "信用卡(" + bankName + ")信息";
			bankMsg1.setText(msg);
			bankMsg2.setText(msg);
			this.payButton.setText("支付 " + payAmount + " 元");

			if ("0".equals(captchaRequired)) { // 如果不需要输入验证码
				captLine.setVisibility(View.GONE);
				bankMsg2.setVisibility(View.VISIBLE);
			} else {
				// Keeps the first three and the characters from index 7 on, so "12345678901" shows
				// as "123****8901"; it needs a phone string of at least seven characters.
				String maskedPhoneNo = phoneNo.substring(0, 3) + "****" + phoneNo.substring(7, phoneNo.length());
				captTxt.setText("请输入 " + maskedPhoneNo + " 收到的短信验证码");
				captLine.setVisibility(View.VISIBLE);
				bankMsg2.setVisibility(View.GONE);

				// Any flag value other than "0" sends no request and starts the countdown at once
				// from the init seconds.
				if ("0".equals(verifyCodeRequestFlag)) { // 需要发送请求
					sendCaptchaRequest();
					Toast.makeText(this.activity, "正在请求验证码", Toast.LENGTH_SHORT)
							.show();
				} else {
					countDownTimer = new CaptchaCountDown(Integer.valueOf(countDownSeconds) * 1000, 1000);
					countDownTimer.start();
				}
			}

			// Starts disabled; it is enabled again only by the countdown's onFinish or by a
			// request reply.
			this.captchaButton.setEnabled(false);

			this.captchaButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
					sendCaptchaRequest();
					Toast.makeText(CreditKeyboardPopup.this.activity, "正在请求验证码",
							Toast.LENGTH_SHORT).show();
					captchaButton.setEnabled(false);
					com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
				}

			});

			// Switching to TYPE_NULL on touch, before the click fires, keeps the system keyboard
			// from opening; returning false lets the touch go on to produce the click.
			this.captchaEdit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					captchaEdit.setInputType(InputType.TYPE_NULL); // 对验证码输入框来说，不使用系统输入法，使用自定义键盘
					return false;
				}

			});
			this.captchaEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					com.welvilio.j.g.a.a(arg0, CreditKeyboardPopup.class);
					captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					InputMethodManager imm = (InputMethodManager) CreditKeyboardPopup.this.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(captchaEdit
								.getWindowToken(), 0);
					}

					Message msg = new Message();
					msg.what = 1; // 输入验证码
					changeDigitHandler.sendMessage(msg);

					// Only the tapped field stays focusable in touch mode, so requestFocus is sure
					// to land on it and not on the other field.
					cvvEdit.setFocusableInTouchMode(false);
					captchaEdit.setFocusableInTouchMode(true);
					captchaEdit.requestFocus();
					// A hidden pad is always shown. If the pad is visible and the previous focus
					// was this same field, it is hidden; if focus came from the other field, it
					// stays up.
					if (keyboardLayout.getVisibility() == View.GONE) {
						keyboardLayout.setVisibility(View.VISIBLE);// 显示
						keyboardLayout.startAnimation(animation);// 开始动画
					} else if ("capt".endsWith(focusedField)) {
						keyboardLayout.setVisibility(View.GONE);
						keyboardLayout.startAnimation(animation2);
					}
					focusedField = "capt"; // 表示当前焦点为验证码输入框
					com.welvilio.j.g.a.b(arg0, CreditKeyboardPopup.class);
				}

			});
			this.cvvEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					com.welvilio.j.g.a.a(arg0, CreditKeyboardPopup.class);
					InputMethodManager imm = (InputMethodManager) CreditKeyboardPopup.this.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(
								cvvEdit.getWindowToken(), 0);
					}

					Message msg = new Message();
					msg.what = 2; // 输入CVN
					changeDigitHandler.sendMessage(msg);

					captchaEdit.setFocusableInTouchMode(false);
					cvvEdit.setFocusableInTouchMode(true);
					cvvEdit.requestFocus();
					if (keyboardLayout.getVisibility() == View.GONE) {
						keyboardLayout.setVisibility(View.VISIBLE);// 显示
						keyboardLayout.startAnimation(animation);// 开始动画
					} else if ("cvv".endsWith(focusedField)) {
						keyboardLayout.setVisibility(View.GONE);
						keyboardLayout.startAnimation(animation2);
					}
					focusedField = "cvv";
					com.welvilio.j.g.a.b(arg0, CreditKeyboardPopup.class);
				}
			});

			RelativeLayout secLine = (RelativeLayout) PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_secLine");
			calendar = Calendar.getInstance();
			setupDatePicker();

			OnClickListener onClickListener = null;
			// Compares against the four-letter string "null", not a null reference. In this case
			// the allowed range runs from today to the same day twenty years on, and the picker
			// starts on the current month. Calendar months are 0-based, hence the +1.
			if("null".equals(expiryInput)){
				datePicker.setRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.setRangeEnd(calendar.get(Calendar.YEAR) + 20, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
						keyboardLayout.setVisibility(View.GONE);
						datePicker.show();
						com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
					}
				};
			} else{
				// Reads characters 0-4 as year, 4-6 as month and 6-8 as day. The range starts on
				// that date and ends on the same day and month twenty years later. Both branches
				// bind the same open-picker listener; only the range differs.
				year = expiryInput.substring(0, 4);
				month = expiryInput.substring(4, 6);
				day = expiryInput.substring(6, 8);
				expiryDate =  year + "-" + month + "-" + day;
				String max = String.valueOf(Integer.valueOf(year) + 20);
				maxExpiryDate = new StringBuilder().append(max).append("-").append(month).append("-").append(day).toString();
				datePicker.setRangeStart(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
				datePicker.setRangeEnd(Integer.valueOf(max), Integer.parseInt(month), Integer.parseInt(day));
				datePicker.setSelectedItem(Integer.parseInt(year), Integer.parseInt(month));

				onClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
						keyboardLayout.setVisibility(View.GONE);
						datePicker.show();
						com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
					}

				};
			}
			secLine.setOnClickListener(onClickListener);

			// Clearing through setText("") also goes through the watcher below, which hides this
			// button and disables pay again.
			this.clearButton = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_clearBtn");
			this.clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					com.welvilio.j.g.a.a(arg0, CreditKeyboardPopup.class);
					cvvEdit.setText("");
					com.welvilio.j.g.a.b(arg0, CreditKeyboardPopup.class);
				}

			});

			this.cvvEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// The digit keys replace the whole text with setText, so after is the new full
					// length. The pay button is enabled only when the CVV length falls within
					// [cvnMin, cvnMax].
					if (after != 0) {
						// INVISIBLE rather than GONE keeps the button's space, so the row does not
						// shift as the first digit appears.
						clearButton.setVisibility(View.VISIBLE);
					} else {
						clearButton.setVisibility(View.INVISIBLE);
					}
					// With cvnMin 3 and cvnMax 4, typing the third digit gives after = 3 and
					// enables pay; a fifth digit is never reached because the digit keys stop at
					// cvnMax.
					if (after >= cvnMin && after <= cvnMax) {
						payButton.setBackgroundResource(PreferenceStore.getResourceId(activity, "brinetec_qunar_paybtn_ok", "drawable"));
						payButton.setEnabled(true);
					} else {
						payButton.setBackgroundResource(PreferenceStore.getResourceId(activity, "brinetec_qunar_paybtn_nor", "drawable"));
						payButton.setEnabled(false);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Initial state: the code field has focus and the pad is in plain mode 0, even when
			// the code row is hidden.
			this.cvvEdit.setFocusableInTouchMode(false);
			this.captchaEdit.setFocusableInTouchMode(true);
			this.captchaEdit.requestFocus();
			this.focusedField = "capt"; // 表示当前焦点为验证码输入框

			this.setupDigitKeys(this.inputMode);

			LinearLayout backBtn = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_digit_backBtn");
			backBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
					if (inputMode == 1) { // 处于cvv 输入阶段
						String keyContent = cvvEdit.getText().toString();
						// Removes one trailing character; a field of length 0 or 1 is cleared
						// outright through setText(null).
						if (null != keyContent && keyContent.length() > 1) {
							keyContent = keyContent.substring(0,keyContent.length() - 1);
							cvvEdit.setText(keyContent);
							cvvEdit.setSelection(keyContent.length());
						} else
							cvvEdit.setText(null);
					} else { // 处于capt 输入阶段
						String keyContent = captchaEdit.getText().toString();
						if (null != keyContent && keyContent.length() > 1) {
							keyContent = keyContent.substring(0,keyContent.length() - 1);
							captchaEdit.setText(keyContent);
							captchaEdit.setSelection(keyContent.length());
						} else
							captchaEdit.setText(null);
					}
					com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
				}

			});

			ImageButton closeBtn = PreferenceStore.findView(this.rootView, this.activity, "brinetec_ckb_closeBtn");
			closeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
					// Goes through the overridden dismiss, so closing reports "fail" unless
					// failOnDismiss was cleared.
					CreditKeyboardPopup.this.dismiss();
					com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
				}

			});

			this.payButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
					Toast toast = null;
					// Checks run in a fixed order and stop at the first failure: code present
					// (only when the flag is "1"), expiry text present, CVV length at least cvnMin
					// and at most cvnMax, then all digits.
					if ("1".equals(captchaRequired)) { // 需要输入短信验证码
						if ("".equals(captchaEdit.getText().toString())) {
							toast = Toast.makeText(activity, "请输入验证码",
									Toast.LENGTH_LONG);
							toast.show();
							com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
							return;
						}
					}
					if ("".equals(validityText.getText().toString())) {
						toast = Toast.makeText(activity, "请输入信用卡有效期",
								Toast.LENGTH_LONG);
						toast.show();
						com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
						return;
					}

					String cvvCode = cvvEdit.getText().toString().trim();
					int cvvCodeLen = cvvCode.length();
					if (cvvCodeLen < cvnMin) {
						toast = Toast.makeText(activity, "CVN位数不宜小于" + cvnMin + "位",
								Toast.LENGTH_LONG);
						toast.show();
						com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
						return;
					}
					if (cvvCodeLen > cvnMax) {
						toast = Toast.makeText(activity, "CVN位数不宜超过" + cvnMax + "位", Toast.LENGTH_LONG);
						toast.show();
						com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
						return;
					}

					if (!isNumeric(cvvCode)) {
						toast = Toast.makeText(activity, "输入的CVN非法", Toast.LENGTH_LONG);
						toast.show();
						com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
						return;
					}
					// Year and month come from calendar, which a valid date pick sets; the month
					// is 1-based and not padded, e.g. month index 2 gives "3".
					if (resultListener != null) {
						resultListener.onResult("success",
								String.valueOf(calendar.get(Calendar.YEAR)),
								String.valueOf(calendar.get(Calendar.MONTH) + 1), cvvCode, captchaEdit
								.getText().toString());
					}
					com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
				}
			});
		} else {
			Toast.makeText(activity, "接收初始化数据出错", Toast.LENGTH_LONG).show();
		}
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}


	// Hiding also hides the digit pad, but showing does not bring the pad back.
	public void setInputLayoutVisible(boolean showOrHide) {
		if (showOrHide) {
			this.inputMsgLayout.setVisibility(View.VISIBLE);
		} else {
			this.inputMsgLayout.setVisibility(View.GONE);
			this.keyboardLayout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(String resourceName) {
		return (T) PreferenceStore.findView(this.rootView, this.activity,
				resourceName);
	}

	// "*" also matches the empty string, so an empty CVV passes this check; only the length checks
	// before it can reject that case.
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
	}

	/**
	 * 日期转换
	 *
	 */
	@SuppressLint("SimpleDateFormat")
	public Long parseTimeMillis(String year) {
		// Expects "yyyy-MM-dd", e.g. expiryDate; on a ParseException it prints the trace and
		// returns null, not a time.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		Long timeMillis = null;
		try {
			date = simpleDateFormat.parse(year);
			timeMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMillis;
	}

	// Shows the popup at the bottom of the anchor's window; when it is already showing it
	// dismisses, which triggers the fail report.
	public void toggle() {
		if (!this.isShowing()) {
			this.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		// Uses resultListener without a null check, so the listener has to be set before any
		// dismissal that reports.
		if (failOnDismiss)
			this.resultListener.onResult("fail", "", "", "", "");
		else
			failOnDismiss = true;
		super.dismiss();
	}

	// status is "success" or "fail"; on "fail" the other four arguments are empty strings.
	public interface ResultListener {
		void onResult(String status, String localYear, String localMonth, String cvvCode, String dcsvc);
	}

	// fail re-enables the request button but shows the error dialog only when an exception is
	// given.
	private class CaptchaResponseHandler implements CaptchaCallback {

		//请求验证码失败
		@Override
		public void fail(Exception e) {
			captchaButton.setEnabled(true);
			if(e!=null){
				CreditKeyboardPopup.this.showErrorDialog("请求验证码失败！");
			}
		}
		//请求验证码成功
		@Override
		public void success(String bodyContent) {
			if(bodyContent!=null){
				try{
					// Enabled first so a failed reply still leaves a way to retry; on status "y"
					// the new countdown's ticks disable the button again.
					captchaButton.setEnabled(true);
					JSONObject resultJson = new JSONObject(bodyContent);
					if(resultJson.has("status")){
						if("y".equals(resultJson.getString("status"))){
							countDownSeconds = resultJson.getString("countDownTime");
							countDownTimer = new CaptchaCountDown(Integer.valueOf(countDownSeconds) * 1000, 1000);
							countDownTimer.start();
						}
						else{
							String info = resultJson.getString("info");
							String errCode = resultJson.getString("errCode");
							CreditKeyboardPopup.this.showErrorDialog(info+"，错误码："+errCode);
						}
					}
					else{
						CreditKeyboardPopup.this.showErrorDialog("数据字段获取出错！");
					}
				}
				catch(Exception e){
					CreditKeyboardPopup.this.showErrorDialog("数据解析异常！");
				}
			}
			else{
				CreditKeyboardPopup.this.showErrorDialog("服务返回数据异常！");
			}
		}

	}

	// Each call replaces the listeners on all ten keys, and each listener captures this call's
	// inputType, so the mode stays fixed until the next call. The digit typed is the key's label,
	// so in shuffled mode the key's position has no link to the digit it enters.
	private void setupDigitKeys(final int inputType) {
		int[] keyNumArr = this.shuffledDigits();
		for (int i = 0; i < 10; ++i) {
			Button digitButton = (Button) this.findView("brinetec_ckb_digit_" + i);
			digitButton.setText(inputType == 1 ? String.valueOf(keyNumArr[i]) : String.valueOf(i)); // 如果inputType为1，键盘顺序为打乱的
			digitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					com.welvilio.j.g.a.a(v, CreditKeyboardPopup.class);
					String keyContent;
					String curContent;
					Button button = (Button) v;
					button.setPressed(true);
					if (inputType == 1){
						keyContent = cvvEdit.getText().toString();
						// Taps beyond cvnMax digits are ignored; with cvnMax 3 and "123" already
						// entered, the key does nothing.
						if (!TextUtils.isEmpty(keyContent)&& keyContent.length() >= cvnMax) {
							com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
							return;
						}
						curContent = button.getText().toString();
						cvvEdit.setText(keyContent + curContent);
						cvvEdit.setSelection((keyContent + curContent).length());
					} else{
						keyContent = captchaEdit.getText().toString();
						// The code field is capped at six digits in the same way.
						if (!TextUtils.isEmpty(keyContent)&& keyContent.length() >= 6) {
							com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
							return;
						}
						curContent = button.getText().toString();
						captchaEdit.setText(keyContent + curContent);
						captchaEdit.setSelection((keyContent + curContent).length());
					}
					com.welvilio.j.g.a.b(v, CreditKeyboardPopup.class);
				}

			});
		}

	}

	// 随机生成10位不同的数字（用于键盘数字随机）
	private int[] shuffledDigits() {
		// Draws without replacement: step i picks j from the first 10 - i live slots, takes that
		// digit and moves the last live digit into slot j. Example: at i = 0 with j = 3, result[0]
		// = 3 and keyNum[3] becomes 9, so each digit appears exactly once.
		int[] result = new int[10];
		int[] keyNum = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		Random r = new Random();
		for (int i = 0; i < keyNum.length; i++) {
			int j = r.nextInt(keyNum.length - i);
			result[i] = keyNum[j];
			keyNum[j] = keyNum[keyNum.length - 1 - i];
		}
		return result;
	}

	// Field initializers run before the constructor body, so this listener already exists when
	// setupDatePicker attaches it during initViews.
	public DatePicker2.DateSelectListener dateSelectListener = new DatePicker2.DateSelectListener() {
		@Override
		public void onDateSelected(String year, String month) {
			int selectedYear = Integer.parseInt(year);
			int selectedMonth = Integer.parseInt(month);

			Calendar temp = Calendar.getInstance();
			// Only months before the current month are rejected; the current month itself is
			// accepted. For example, with the current month index 2, picking month 3 of this year
			// gives 3 - 1 = 2, which is not less than 2.
			if (selectedYear < temp.get(Calendar.YEAR)
					|| (selectedYear == temp.get(Calendar.YEAR)
					&& (selectedMonth - 1) < temp.get(Calendar.MONTH))) {
				Toast.makeText(CreditKeyboardPopup.this.activity, "信用卡有效期过期，请重新选择", 1)
						.show();
				return;
			} else {
				// Only YEAR and MONTH change; the calendar keeps today's day and time fields.
				CreditKeyboardPopup.this.calendar.set(Calendar.YEAR, selectedYear);
				CreditKeyboardPopup.this.calendar.set(Calendar.MONTH, selectedMonth - 1);
				String date = (CreditKeyboardPopup.this.calendar
						.get(Calendar.MONTH) + 1)
						+ "月 / "
						+ CreditKeyboardPopup.this.calendar
						.get(Calendar.YEAR) + "年";
				CreditKeyboardPopup.this.validityText.setText(date);

				CreditKeyboardPopup.this.month = String.valueOf(CreditKeyboardPopup.this.calendar
						.get(Calendar.MONTH) + 1);
				if (Integer.valueOf(CreditKeyboardPopup.this.month).intValue() < 10) {
					CreditKeyboardPopup.this.month = new StringBuilder().append("0").append(CreditKeyboardPopup.this.month)
							.toString();
				}
				CreditKeyboardPopup.this.year = String
						.valueOf(CreditKeyboardPopup.this.calendar
								.get(Calendar.YEAR)).substring(2);
			}
			// Only a pick that is not expired gets here; it stores and shows the same year and
			// month as the branch above.
			CreditKeyboardPopup.this.calendar.set(Calendar.YEAR,
					Integer.parseInt(year));
			CreditKeyboardPopup.this.calendar.set(Calendar.MONTH,
					Integer.parseInt(month) - 1);
			String date = CreditKeyboardPopup.this.calendar.get(Calendar.MONTH)
					+ 1 + "月 / "
					+ CreditKeyboardPopup.this.calendar.get(Calendar.YEAR)
					+ "年";
			CreditKeyboardPopup.this.validityText.setText(date);
		}
	};

	// Builds the expiry picker; its date range and starting selection are set afterwards in
	// initViews.
	private void setupDatePicker() {
		this.datePicker = new DatePicker2(this.activity, 1);
		this.datePicker.setTitleText("设置有效期"); // 标签
		this.datePicker.setTextSize(20);
		this.datePicker.setTitleTextColor(Color.rgb(51, 181, 229));
		this.datePicker.setTextColor(Color.rgb(51, 181, 229));
		this.datePicker.setLineColor(Color.rgb(51, 181, 229));
		this.datePicker.setOffset(2);

		this.datePicker.setGravity(Gravity.CENTER);
		// The picker takes 70% of the screen height.
		this.datePicker.setHeight((int) (datePicker.getScreenHeight() * 0.7)); // 日期组件高度

		this.datePicker.setPickerListener(this.dateSelectListener);
	}

	// The request carries the cookies from the store the caller passed in. The reply arrives at a
	// new CaptchaResponseHandler, which starts the countdown or shows an error.
	private void sendCaptchaRequest(){
		SmsRequest smsRequest = new SmsRequest();
		smsRequest.getRequester().setCookieStore(cookieStore);
		smsRequest.getRequester().setParams(smsRequest.getParams());
		CaptchaCallback callback = this.new CaptchaResponseHandler();
		new CaptchaSender().send(smsRequest, callback);
	}

	//验证码倒计时
	class CaptchaCountDown extends CountDownTimer {

		/**
		 * Both values are in milliseconds; callers pass seconds × 1000 with a one-second tick,
		 * e.g. 40 seconds gives 40000 ms.
		 */
		public CaptchaCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			CreditKeyboardPopup.this.captchaButton.setTextColor(-16604162);
			CreditKeyboardPopup.this.captchaButton.setText("重新发送");
			CreditKeyboardPopup.this.captchaButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			CreditKeyboardPopup.this.captchaButton.setEnabled(false);
			CreditKeyboardPopup.this.captchaButton.setTextColor(-5328977);
			// Shows the remaining whole seconds, found by integer division of the milliseconds
			// left.
			CreditKeyboardPopup.this.captchaButton.setText("(" + millisUntilFinished / 1000 + ")重新发送");
		}

	}

	// The callback dismisses only for the dialog's single button id. The width (80% of the display
	// width) and wrap-content height are applied after show().
	private void showErrorDialog(String msg){
		dialog = new CommonDialog(activity, true, 0, new
				CommonDialog.ClickCallback(){
			@Override
			public void onButtonClick(View view) {
				if (view.getId() == PreferenceStore.getViewId(activity,"brinetec_dia_onebtn"))
					dialog.dismiss();
			}
		});
		dialog.setTitleVisible(false);
		dialog.setMessage(msg);
		dialog.show();
		Display d = this.activity.getWindowManager().getDefaultDisplay();
		LayoutParams p = dialog.getWindow().getAttributes();
		p.height = LayoutParams.WRAP_CONTENT;
		p.width = (int)(d.getWidth() * 0.80);
		dialog.getWindow().setAttributes(p);
	}
}
