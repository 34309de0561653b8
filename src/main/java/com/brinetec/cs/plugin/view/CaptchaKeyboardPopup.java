/*
 * Shows a full-screen popup where the user enters a six-digit password and, when the parameter
 * string asks for it, an SMS captcha. Both are typed on an on-screen digit pad rather than the
 * system keyboard. The constructor inflates the layout, and initViews parses the pipe-separated
 * parameters, may request an SMS code and attaches the listeners. A handler switches the pad
 * between captcha mode with ordered digits and password mode with shuffled digits. Text watchers
 * on both fields enable the pay button, which checks the input and passes status, password and
 * captcha to the KeyboardResultListener; closing the popup reports "fail" while isExit is true.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

import java.util.Random;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

import com.brinetec.cs.plugin.device.PreferenceStore;
import com.brinetec.cs.plugin.network.http.CaptchaCallback;
import com.brinetec.cs.plugin.network.http.impl.CaptchaSender;
import com.brinetec.cs.plugin.network.request.CaptchaRequest;
import com.brinetec.cs.plugin.pub.SessionCache;

import unnamed.StringUtils;

@SuppressLint({"HandlerLeak", "ViewConstructor"})
public class CaptchaKeyboardPopup extends PopupWindow {
    // Activity passed to the constructor; showDialog casts it back to Activity to read the display
    // size.
    public Context context;
    // View whose window the popup is shown over in toggleShow.
    public View anchor;
    // Inflated layout root; every findView lookup searches inside it.
    public View content;
    // Password field fed only by the digit pad; its cursor colour is driven by the handler
    // messages 3 and 4.
    public MyPasswordView passwordView;
    public Button captchaButton;
    public EditText captchaInput;
    public Button payButton;
    public TextView hintView;
    // Container of the digit pad, shown and hidden with the slide animations built in initViews.
    public RelativeLayout digitLayout;
    public KeyboardResultListener resultListener;
    public int keyboardMode = 0;  // 0: captcha input, 1: password with shuffled digits
    // Compared in the captcha and password click handlers to decide whether a second tap hides the
    // pad; the password handler sets it to the empty string.
    public String inputTarget = "capt";  // "capt" while the captcha input is active
    // Raw pipe-separated parameter string; initViews reads twelve fields from it.
    public String infoString = "";
    // Field 4 of the parameters; "0" hides the captcha line, and the pay button demands a captcha
    // only when it is "1".
    public String captchaFlag = "";
    // Countdown length in whole seconds as text, parsed with Integer.valueOf before each
    // CaptchaCountDown is built.
    public String countDownSeconds = "60";
    // Set by the password field's watcher when the password reaches six characters, and read by
    // the captcha field's watcher.
    public boolean captchaComplete = false;
    // Set by the captcha field's watcher when the captcha reaches six characters, and read by the
    // password field's watcher.
    public boolean passwordComplete = false;
    public boolean captchaRequired = false;
    public CaptchaCountDown countDownTimer;
    // Cookies attached to every SMS code request so the request shares the caller's session.
    public CookieStore cookieStore;
    // Static, so shared by all instances; while true, dismiss reports "fail" to the listener, and
    // when false it skips that report once and resets to true.
    public static boolean isExit = true;
    // Cursor blink timer created by CursorFocusListener on focus gain; dismiss cancels it.
    public Timer timer;
    public CommonDialog dialog = null;

    public interface KeyboardResultListener {
        /**
         * Receives "success" with the password and captcha from the pay button, or "fail" with
         * empty strings from dismiss.
         */
        void onResult(String status, String pbk, String captcha);
    }

    public void setResultListener(KeyboardResultListener listener) {
        resultListener = listener;
    }

    // Width and height of -1 are MATCH_PARENT, so the popup fills the window. The background
    // drawable is what lets PopupWindow react to outside touches. The listener is attached only
    // after toggleShow, so showing the popup must not depend on it.
    public static CaptchaKeyboardPopup createAndShow(Activity activity, View anchor, String params, int gravity, int animResId, CookieStore cookieStore, KeyboardResultListener listener) {
        CaptchaKeyboardPopup popup = new CaptchaKeyboardPopup(activity, anchor, params, -1, -1, true, gravity, animResId, cookieStore);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.toggleShow();
        popup.setResultListener(listener);
        return popup;
    }

    @Override
    public void dismiss() {
        // Stops the cursor blink timer so its task no longer posts messages after the popup is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        if (isExit) {
            // Runs with no null check, so a listener must be set before the popup can be dismissed
            // while isExit is true.
            resultListener.onResult("fail", "", "");
        } else {
            isExit = true;
        }
        super.dismiss();
    }

    // Gravity and animResId are accepted but not used here; the popup is shown at the bottom by
    // toggleShow. initViews must run after setContentView because its lookups search the inflated
    // content.
    public CaptchaKeyboardPopup(Activity activity, View anchor, String params, int width, int height, boolean focusable, int gravity, int animResId, CookieStore cookieStore) {
        super(activity);
        this.anchor = anchor;
        this.context = activity;
        this.infoString = params;
        this.cookieStore = cookieStore;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The third argument of getIdentifier is the package name, taken from
        // SessionCache.userName; a wrong package yields id 0 and inflation fails.
        int resId = activity.getResources().getIdentifier("brinetec_qunar_keyboard", "layout", SessionCache.userName);
        content = inflater.inflate(resId, null);
        setContentView(content);
        setFocusable(focusable);
        setOutsideTouchable(false);
        setWidth(width);
        setHeight(height);
        initViews();
    }

    // Builds a captcha request carrying the stored cookies and its own parameters, then sends it
    // with SmsCodeCallback handling the reply.
    private void requestSmsCode() {
        CaptchaRequest request = new CaptchaRequest();
        request.getRequester().setCookieStore(cookieStore);
        request.getRequester().setParams(request.getParams());

        CaptchaCallback callback = new SmsCodeCallback();
        new CaptchaSender().send(request, callback);
    }

    // Handles the SMS code reply. One status value starts a countdown of the length the server
    // returns, any other status shows a dialog with info and errCode, and a missing status, a
    // parse failure or a null result shows an empty dialog.
    private class SmsCodeCallback implements CaptchaCallback {
        @Override
        public void success(String result) {
            if (result != null) {
                // Re-enabled first; a countdown started below disables it again on its first tick.
                captchaButton.setEnabled(true);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("status")) {
                        if ("".equals(jsonObj.getString("status"))) {
                            countDownSeconds = jsonObj.getString("countDownTime");
                            // A countDownTime of "60" gives 60000 ms with a tick every 1000 ms. A
                            // non-numeric value throws NumberFormatException, which the catch
                            // below turns into an error dialog.
                            countDownTimer = new CaptchaCountDown(Integer.valueOf(countDownSeconds) * 1000, 1000L);
                            countDownTimer.start();
                        } else {
                            String errorInfo = jsonObj.getString("info");
                            String errCode = jsonObj.getString("errCode");
                            showErrorMessage(CaptchaKeyboardPopup.this, errorInfo + "" + errCode);
                        }
                    } else {
                        showErrorMessage(CaptchaKeyboardPopup.this, "");
                    }
                } catch (Exception e) {
                    // Also catches a missing info, errCode or countDownTime key, since getString
                    // throws JSONException for absent keys.
                    showErrorMessage(CaptchaKeyboardPopup.this, "");
                }
            } else {
                showErrorMessage(CaptchaKeyboardPopup.this, "");
            }
        }

        @Override
        public void fail(Exception ex) {
            // Re-enabled even when ex is null, but the dialog appears only for a non-null
            // exception.
            captchaButton.setEnabled(true);
            if (ex != null) {
                StringUtils.logError("", ex);
                showErrorMessage(CaptchaKeyboardPopup.this, "");
            }
        }
    }

    // Looks up the views and parses the twelve parameter fields, then sets up the tip text, the
    // captcha line and the SMS request or countdown. After that it attaches the listeners for the
    // buttons, fields and digit pad, and finally puts focus on the captcha field with ordered
    // digits.
    public void initViews() {
        hintView = findView("brinetec_ckb_hintMsg");
        captchaInput = findView("brinetec_ckb_captchas");
        passwordView = findView("brinetec_pwkeyboard_passwordview");
        captchaButton = findView("brinetec_ckn_getCapt");
        payButton = findView("brinetec_ckb_payBtn");
        digitLayout = findView("brinetec_diglayout");

        LinearLayout layoutCaptLine = findView("brinetec_ckb_captLine");
        LinearLayout layoutTipMsg = findView("brinetec_ckb_tipMsg");
        TextView bypaymTxt = findView("brinetec_ckb_captTxt");
        TextView bankTxt = findView("brinetec_ckb_bankMsg");
        String bankName = "", bankNo = "", mobile = "", bankShortName = "";

        // Slides the pad up from one full height below its place; hideAnim slides it down out of
        // view, both over 500 ms.
        final Animation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnim.setDuration(500);
        final Animation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnim.setDuration(500);

        // Created while initViews runs, so it is bound to that thread's looper. CursorBlinkTask
        // posts messages 3 and 4 from the Timer thread, and the cursor colour changes then run on
        // this looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 1 selects the captcha mode and 2 the password mode; each rebuilds the pad so
                    // the labels match the mode.
                    case 1:
                        setKeyboardMode(CaptchaKeyboardPopup.this, 0);
                        refreshDigits(CaptchaKeyboardPopup.this, getKeyboardMode(CaptchaKeyboardPopup.this));
                        break;
                    case 2:
                        setKeyboardMode(CaptchaKeyboardPopup.this, 1);
                        refreshDigits(CaptchaKeyboardPopup.this, getKeyboardMode(CaptchaKeyboardPopup.this));
                        break;
                    // 3 and 4 alternate the password cursor between two colours, which makes it
                    // blink.
                    case 3:
                        passwordView.setCursor(0xff000000);
                        break;
                    case 4:
                        passwordView.setCursor(0x818b90);
                        break;
                }
            }
        };

        // Cleared before parsing, so with an empty parameter string no countdown length is left
        // over.
        countDownSeconds = "";
        if (!"".equals(infoString)) {
            // Needs at least twelve fields, or an ArrayIndexOutOfBoundsException follows.
            // String.split drops trailing empty fields, so an empty last field also shortens the
            // array.
            String arr[] = infoString.split("\\|");
            bankShortName = arr[0];
            bankName = arr[1];
            bankNo = arr[2];
            mobile = arr[3];
            captchaFlag = arr[4];
            String showPass = arr[5];
            String resend = arr[6];
            countDownSeconds = arr[7];
            // Overwrites the value read from field 3, so field 8 is the number that is masked and
            // shown.
            mobile = arr[8];
            String showTips = arr[9];
            String tipMsg = arr[10];
            String showTitle = arr[11];

            bankTxt.setText(StringUtils.concat("", bankName, "", bankNo, ""));
            payButton.setText(showTitle);

            // The tip line is shown only when showTips is "1" and tipMsg is neither empty nor a
            // single space.
            if (!"1".equals(showTips) || "".equals(tipMsg) || " ".equals(tipMsg)) {
                layoutTipMsg.setVisibility(View.GONE);
            } else {
                layoutTipMsg.setVisibility(View.VISIBLE);
                // Two characters are prefixed so the first span styles them and the second styles
                // the rest of the tip.
                SpannableString ss = new SpannableString(StringUtils.join("**", tipMsg));
                ss.setSpan(new TextAppearanceSpan(context, PreferenceStore.getStyleId(context, "brinetec_ckb_hintMsg1")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(context, PreferenceStore.getStyleId(context, "brinetec_ckb_hintMsg2")), 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintView.setText(ss, TextView.BufferType.SPANNABLE);
            }

            // Sending SMS state
            if ("0".equals(captchaFlag)) {  // Not required
                captchaRequired = false;
                layoutCaptLine.setVisibility(View.GONE);
            } else {
                // Keeps the first three digits and everything from index 7 on, so "12345678901"
                // becomes "123****8901". A number shorter than seven characters throws
                // StringIndexOutOfBoundsException.
                String newMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                bypaymTxt.setText("" + newMobile + " \u6536\u5230\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801");
                captchaRequired = true;
                layoutCaptLine.setVisibility(View.VISIBLE);
                if ("0".equals(resend)) {  // Not sent yet
                    requestSmsCode();
                    Toast.makeText(context, "\u6b63\u5728\u8bf7\u6c42\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
                } else {
                    // Resumes the countdown with the remaining seconds from field 7 instead of
                    // requesting a new code; no SMS request is sent on this path.
                    countDownTimer = new CaptchaCountDown(Integer.valueOf(countDownSeconds) * 1000, 1000L);
                    countDownTimer.start();
                }
            }
        } else {
            // Returns before any listener is attached, so the buttons, fields and digit pad react
            // to nothing in this case.
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            return;
        }

        // Starts disabled; the countdown's onFinish or the SMS callback enables it again.
        captchaButton.setEnabled(false);
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                requestSmsCode();
                Toast.makeText(context, "\u6b63\u5728\u8bf7\u6c42\u9a8c\u8bc1\u7801...", Toast.LENGTH_SHORT).show();
                captchaButton.setEnabled(false);
                com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
            }
        });

        // Switching to TYPE_NULL on touch keeps the system keyboard from opening. Returning false
        // lets the touch continue to the click listener below.
        captchaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                captchaInput.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });
        captchaInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                // Restores the numeric input type after the touch handler cleared it, then hides
                // any soft keyboard that is still open.
                captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (manager != null) {
                    manager.hideSoftInputFromWindow(captchaInput.getWindowToken(), 0);
                }

                // Sent through the handler rather than called directly, so the pad rebuild runs
                // after this click handler returns.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                // Only one field can be focused in touch mode, so focus and the pad's target stay
                // on the captcha field.
                passwordView.setFocusableInTouchMode(false);
                captchaInput.setFocusableInTouchMode(true);
                captchaInput.requestFocus();

                // A hidden pad is always shown. A visible pad is hidden only when the endsWith
                // test against the previous inputTarget passes; otherwise it stays up and just
                // changes target.
                if (digitLayout.getVisibility() == View.GONE) {
                    digitLayout.setVisibility(View.VISIBLE);
                    digitLayout.startAnimation(showAnim);
                } else if ("capt".endsWith(inputTarget)) {
                    digitLayout.setVisibility(View.GONE);
                    digitLayout.startAnimation(hideAnim);
                }

                inputTarget = "capt";
                com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
            }
        });

        // Same touch and click pattern as the captcha field, but it sends message 2, which turns
        // on the shuffled password digits.
        passwordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordView.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });

        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (manager != null) {
                    manager.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                }
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);

                // Moves touch focus to the password field; gaining focus starts the blink timer
                // through CursorFocusListener.
                captchaInput.setFocusableInTouchMode(false);
                passwordView.setFocusableInTouchMode(true);
                passwordView.requestFocus();

                if (digitLayout.getVisibility() == View.GONE) {
                    digitLayout.setVisibility(View.VISIBLE);
                    digitLayout.startAnimation(showAnim);
                } else if ("".endsWith(inputTarget)) {
                    digitLayout.setVisibility(View.GONE);
                    digitLayout.startAnimation(hideAnim);
                }

                inputTarget = "";
                com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
            }
        });

        // Digit presses call setText with the whole new text, so after is the full new length.
        // Pressing a sixth digit on "12345" gives after 6, which hides the pad and marks
        // captchaComplete.
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The pay button is enabled here when no captcha is required or when the captcha
                // watcher has already set passwordComplete.
                if (after == 6) {
                    digitLayout.setVisibility(View.GONE);
                    digitLayout.startAnimation(hideAnim);
                    setCaptchaComplete(CaptchaKeyboardPopup.this, true);
                    if (!isCaptchaRequired(CaptchaKeyboardPopup.this) || isPasswordComplete(CaptchaKeyboardPopup.this)) {
                        payButton.setBackgroundResource(PreferenceStore.getResourceId(context, "brinetec_qunar_paybtn_ok", "drawable"));
                        payButton.setEnabled(true);
                    }
                } else {
                    // Any edit that leaves a length other than six, including backspace, disables
                    // the pay button again.
                    setCaptchaComplete(CaptchaKeyboardPopup.this, false);
                    payButton.setBackgroundResource(PreferenceStore.getResourceId(context, "brinetec_qunar_paybtn_nor", "drawable"));
                    payButton.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the password watcher but records completion in passwordComplete. It enables the
        // pay button only when a captcha is required and the password watcher has set
        // captchaComplete.
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after == 6) {
                    digitLayout.setVisibility(View.GONE);
                    digitLayout.startAnimation(hideAnim);
                    setPasswordComplete(CaptchaKeyboardPopup.this, true);
                    if (isCaptchaRequired(CaptchaKeyboardPopup.this) && isCaptchaComplete(CaptchaKeyboardPopup.this)) {
                        payButton.setBackgroundResource(PreferenceStore.getResourceId(context, "brinetec_qunar_paybtn_ok", "drawable"));
                        payButton.setEnabled(true);
                    }
                } else {
                    setPasswordComplete(CaptchaKeyboardPopup.this, false);
                    payButton.setBackgroundResource(PreferenceStore.getResourceId(context, "brinetec_qunar_paybtn_nor", "drawable"));
                    payButton.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gaining and losing focus starts and stops the cursor blink timer stored in the timer
        // field.
        passwordView.setOnFocusChangeListener(new CursorFocusListener(CaptchaKeyboardPopup.this, handler));

        // Initial state: captcha field focused, captcha mode and ordered digits, matching
        // keyboardMode 0.
        passwordView.setFocusableInTouchMode(false);
        captchaInput.setFocusableInTouchMode(true);
        captchaInput.requestFocus();
        inputTarget = "capt";

        fillDigitButtons(0);

        // Backspace acts on the field chosen by keyboardMode, not on the field that has focus.
        LinearLayout backBtn = findView("brinetec_ckb_digit_backBtn");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                if (getKeyboardMode(CaptchaKeyboardPopup.this) == 1) {
                    String oldText = passwordView.getText().toString();
                    String newText = "";
                    // "1234" becomes "123"; a single character or an empty field becomes empty.
                    if (oldText != null && oldText.length() > 1) {
                        newText = oldText.substring(0, oldText.length() - 1);
                    }
                    passwordView.setText(newText);
                } else {
                    String oldText = captchaInput.getText().toString();
                    String newText = "";
                    if (oldText != null && oldText.length() > 1) {
                        newText = oldText.substring(0, oldText.length() - 1);
                        captchaInput.setText(newText);
                        captchaInput.setSelection(newText.length());
                    } else {
                        // setText(null) leaves the EditText empty.
                        captchaInput.setText(null);
                    }
                }
                com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
            }
        });

        ImageButton closeBtn = findView("brinetec_ckb_closeBtn");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                dismiss();
                com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
            }
        });

        // Checks run in order: captcha present when the flag is "1", then password exactly six
        // characters after trimming, then digits only. The first failing check shows a toast and
        // stops. Success reports to the listener but does not dismiss the popup.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                if ("1".equals(captchaFlag) && "".equals(captchaInput.getText().toString())) {
                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                    com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
                    return;
                }

                String pass = passwordView.getText().toString().trim();
                if (pass.length() != 6) {
                    Toast.makeText(context, "\u5bc6\u7801\u5e94\u8be5\u4e3a6\u4f4d\u6570\u5b57", Toast.LENGTH_LONG).show();
                    com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
                    return;
                }

                // The length check above already rules out the empty string, which the [0-9]*
                // pattern would accept.
                if (!isNumeric(pass)) {
                    Toast.makeText(context, "\u8f93\u5165\u7684\u5bc6\u7801\u975e\u6cd5", Toast.LENGTH_LONG).show();
                    com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
                    return;
                }

                if (resultListener != null) {
                    resultListener.onResult("success", pass, captchaInput.getText().toString());
                }
                com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
            }
        });
    }

    // true shows the input message area and clears the password; false hides that area and the
    // digit pad.
    public void setInputMessageVisible(boolean flag) {
        LinearLayout layoutInputMsg = (LinearLayout) PreferenceStore.findViewByName(content, context, "brinetec_inputMsg");
        RelativeLayout layoutDigits = (RelativeLayout) PreferenceStore.findViewByName(content, context, "brinetec_diglayout");
        if (flag) {
            layoutInputMsg.setVisibility(View.VISIBLE);
        } else {
            layoutInputMsg.setVisibility(View.GONE);
            layoutDigits.setVisibility(View.GONE);
        }
        if (flag) {
            passwordView.setText("");
        }
    }

    // Matches the whole string against [0-9]*, so any non-digit character fails and an empty
    // string passes.
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    // Shows the popup at the bottom of the anchor's window with no offset, or dismisses it if it
    // is already showing, which reports "fail" while isExit is true.
    public void toggleShow() {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    // Relabels the ten pad buttons and replaces their click listeners each time it is called. Mode
    // 1 uses shuffled labels; any other mode uses 0 to 9 in order.
    private void fillDigitButtons(int mode) {
        // Drawn on every call, even in ordered mode, so each switch to password mode gets a new
        // order.
        int[] digits = randomDigits();
        for (int i = 0; i < 10; i++) {
            Button numBtn = findView(StringUtils.joinNumber("brinetec_ckb_digit_", i));
            String text;
            if (mode == 1) {
                text = String.valueOf(digits[i]);
            } else {
                text = String.valueOf(i);
            }
            numBtn.setText(text);
            // The captured mode decides which field a press appends to, so these listeners must be
            // rebuilt whenever the mode changes.
            numBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.welvilio.j.g.a.a(v, CaptchaKeyboardPopup.class);
                    Button btn = (Button) v;
                    btn.setPressed(true);
                    EditText editText;
                    String oldText, btnText;
                    if (mode == 1) {
                        editText = passwordView;
                        oldText = editText.getText().toString();
                        // Input stops at six characters; further presses leave the field
                        // unchanged.
                        if (!TextUtils.isEmpty(oldText) && oldText.length() >= 6) {
                            com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
                            return;
                        }
                        btnText = btn.getText().toString();
                        // Appends the button's label, not its index, so a shuffled pad still
                        // enters the digit the user sees.
                        passwordView.setText(oldText + btnText);
                        passwordView.setSelection((oldText + btnText).length());
                    } else {
                        editText = captchaInput;
                        oldText = editText.getText().toString();
                        if (!TextUtils.isEmpty(oldText) && oldText.length() >= 6) {
                            com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
                            return;
                        }
                        btnText = btn.getText().toString();
                        captchaInput.setText(oldText + btnText);
                        captchaInput.setSelection((oldText + btnText).length());
                    }
                    com.welvilio.j.g.a.b(v, CaptchaKeyboardPopup.class);
                }
            });
        }
    }

    // Resolves a view by its resource name inside the inflated content; the caller's variable type
    // fixes T, so a mismatch fails with ClassCastException.
    private <T extends View> T findView(String name) {
        return PreferenceStore.findViewByName(content, context, name);
    }

    // Returns the digits 0-9 in shuffled order for the password keypad
    private int[] randomDigits() {
        // Each step picks one of the first 10 - i unused values and moves the last unused value
        // into its slot. For example, at i = 0 with temp 3, result[0] is 3 and data[3] becomes 9.
        int[] data = new int[10];
        int[] result = new int[10];
        for (int i = 0; i < data.length; i++) {
            data[i] = i;
        }
        Random rand = new Random();
        for (int i = 0; i < data.length; i++) {
            int temp = rand.nextInt(data.length - i);
            result[i] = data[temp];
            data[temp] = data[data.length - 1 - i];
        }
        return result;
    }

    // Drives the captcha button: each tick disables it and shows the seconds left, and the finish
    // re-enables it.
    class CaptchaCountDown extends CountDownTimer {

        public CaptchaCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the normal text colour and label so the user can ask for a new code.
            getCaptchaButton(CaptchaKeyboardPopup.this).setTextColor(0xff02a3fe);
            getCaptchaButton(CaptchaKeyboardPopup.this).setText("");
            getCaptchaButton(CaptchaKeyboardPopup.this).setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCaptchaButton(CaptchaKeyboardPopup.this).setEnabled(false);
            getCaptchaButton(CaptchaKeyboardPopup.this).setTextColor(0xffaeafaf);
            // Integer division truncates, so 4500 ms left shows 4.
            getCaptchaButton(CaptchaKeyboardPopup.this).setText(StringUtils.newBuilder("").append(millisUntilFinished / 1000).append("").toString());
        }
    }

    // These static accessors give the inner classes and listeners read and write access to the
    // instance's fields; each setter returns the value it stored.
    public static int getKeyboardMode(CaptchaKeyboardPopup instance) {
        return instance.keyboardMode;
    }

    public static int setKeyboardMode(CaptchaKeyboardPopup instance, int newKeyboardMode) {
        instance.keyboardMode = newKeyboardMode;
        return newKeyboardMode;
    }

    public static boolean isCaptchaComplete(final CaptchaKeyboardPopup instance) {
        return instance.captchaComplete;
    }

    public static String getCaptchaFlag(final CaptchaKeyboardPopup instance) {
        return instance.captchaFlag;
    }

    public static KeyboardResultListener getResultListener(final CaptchaKeyboardPopup instance) {
        return instance.resultListener;
    }

    public static String getCountDownSeconds(final CaptchaKeyboardPopup instance) {
        return instance.countDownSeconds;
    }

    public static String getInputTarget(final CaptchaKeyboardPopup instance) {
        return instance.inputTarget;
    }

    public static MyPasswordView getPasswordView(final CaptchaKeyboardPopup instance) {
        return instance.passwordView;
    }

    public static boolean isPasswordComplete(final CaptchaKeyboardPopup instance) {
        return instance.passwordComplete;
    }

    public static Button getCaptchaButton(final CaptchaKeyboardPopup instance) {
        return instance.captchaButton;
    }

    public static Context getContext(final CaptchaKeyboardPopup instance) {
        return instance.context;
    }

    public static RelativeLayout getDigitLayout(final CaptchaKeyboardPopup instance) {
        return instance.digitLayout;
    }

    public static EditText getCaptchaInput(final CaptchaKeyboardPopup instance) {
        return instance.captchaInput;
    }

    public static CommonDialog getDialog(final CaptchaKeyboardPopup instance) {
        return instance.dialog;
    }

    public static CaptchaCountDown getCountDownTimer(final CaptchaKeyboardPopup instance) {
        return instance.countDownTimer;
    }

    public static Button getPayButton(final CaptchaKeyboardPopup instance) {
        return instance.payButton;
    }

    public static boolean isCaptchaRequired(final CaptchaKeyboardPopup instance) {
        return instance.captchaRequired;
    }

    public static boolean setCaptchaComplete(final CaptchaKeyboardPopup instance, final boolean newCaptchaComplete) {
        instance.captchaComplete = newCaptchaComplete;
        return newCaptchaComplete;
    }

    public static String setInputTarget(final CaptchaKeyboardPopup instance, final String newInputTarget) {
        instance.inputTarget = newInputTarget;
        return newInputTarget;
    }

    public static String setCountDownSeconds(final CaptchaKeyboardPopup instance, final String newCountDownSeconds) {
        instance.countDownSeconds = newCountDownSeconds;
        return newCountDownSeconds;
    }

    public static boolean setPasswordComplete(final CaptchaKeyboardPopup instance, final boolean newPasswordComplete) {
        instance.passwordComplete = newPasswordComplete;
        return newPasswordComplete;
    }

    public static CaptchaCountDown setCountDownTimer(final CaptchaKeyboardPopup instance, final CaptchaCountDown newCountDownTimer) {
        instance.countDownTimer = newCountDownTimer;
        return newCountDownTimer;
    }

    // Rebuilds the pad for the given mode; the handler calls it after each mode change.
    public static void refreshDigits(CaptchaKeyboardPopup instance, int mode) {
        instance.fillDigitButtons(mode);
    }

    public static void triggerSmsRequest(CaptchaKeyboardPopup instance) {
        instance.requestSmsCode();
    }

    // Opens a dialog for every call; the SMS callback uses it for error replies.
    public static void showErrorMessage(CaptchaKeyboardPopup instance, String message) {
        instance.showDialog(message);
    }

    // Builds a dialog without a title whose single button closes it, then widens the shown window
    // to 80% of the display width, for example 864 px on a 1080 px display.
    private void showDialog(String message) {
        dialog = new CommonDialog(context, true, 0, new CommonDialog.ClickCallback() {
            @Override
            public void onButtonClick(View btn) {
                if (btn.getId() == PreferenceStore.getViewId(context, "brinetec_dia_onebtn")) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setTitleVisible(false);
        dialog.setMessage(message);
        dialog.show();

        // The cast holds because the constructor stores the Activity it receives. The window
        // attributes are changed after show, when the dialog window has its layout.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
    }
}
