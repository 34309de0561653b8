/*
 * Shows a full-screen popup numeric keypad that builds an entry in memory and passes it to a
 * callback when confirmed. create inflates a portrait or landscape layout, builds a keyboard only
 * when the static instance is empty, and shows it at the bottom of the anchor view; dismiss clears
 * that instance so the next create builds a fresh one. The password string holds the entry, and
 * the field is rewritten from it after every change. In spaced mode a space is added after every
 * four digits, and the length limits count digits only. Confirm checks the minimum length, and on
 * failure shows a toast and a red field background, which the next digit press clears.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brinetec.cs.plugin.device.ResourceHelper;

/**
 * 软键盘
 */
@SuppressLint("ViewConstructor")
public class PasswordKeyboard extends PopupWindow {
	public interface Callback2 {
		void callBack(String value);
	}

	/**
	 * Holds the keyboard built by create; while it is non-null, create returns it and ignores its
	 * new arguments.
	 */
	private static PasswordKeyboard instance = null;
	private View contentView;
	private EditText passwordField = null;
	private Callback2 callback;
	private int minLength;
	private int maxLength;
	/**
	 * Holds the current entry; each key handler changes this string first and then copies it into
	 * passwordField.
	 */
	private String password = "";
	private String initialPassword = null;
	private boolean xKeyDisabled;
	private boolean spacedMode;
	private String hint;
	/**
	 * Set by showError and cleared by the next digit press, which restores the normal field
	 * background.
	 */
	private boolean errorShown = false;
	private Context context;
	/**
	 * Static and set by create before the constructor runs, so setupViews reads the orientation of
	 * the latest create call.
	 */
	private static int orientation;

	public PasswordKeyboard(View rootView, int width, int height, boolean focusable,
                             Context context, String hint, int min, int max, String defaultValue,
                             boolean disableX, boolean spaced) {
		super(rootView, width, height, focusable);
		this.context = context;
		this.contentView = rootView;
		this.minLength = min;
		this.maxLength = max;
		this.initialPassword = defaultValue;
		this.xKeyDisabled = disableX;
		this.spacedMode = spaced;
		this.hint = hint;
		setupViews();
	}

    private void setupViews() {
        passwordField = (EditText) ResourceHelper.findView(contentView, context, "brinetec_keyboard_password_hx");
        passwordField.setHint(hint);
        passwordField.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A default value seeds both the field and password, with the cursor after it; it is
        // copied as is, with no spaces inserted.
        if (initialPassword != null) {
            passwordField.setText(initialPassword);
            passwordField.setSelection(initialPassword.length());
            password = initialPassword;
        }

        // 数字按钮
        View.OnClickListener numberKeyListener = new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                com.welvilio.j.g.a.a(view, PasswordKeyboard.class);
                // 清除错误提示状态 -> 恢复正常输入状态
                if (errorShown && passwordField != null) {
                    int bgResId = ResourceHelper.getDrawableId(context, "brinetec_plugin_editbg");
                    passwordField.setBackgroundResource(bgResId);
                    errorShown = false;
                }
                Button btn = (Button) view;
                btn.setPressed(true);
                String digit = btn.getText().toString();
                // In spaced mode, digits without spaces are compared against maxLength; for
                // example, with maxLength 8 the text "1234 5678" is full at 9 characters.
                if (spacedMode) {
                    if (password.replace(" ", "").length() >= maxLength) {
                        com.welvilio.j.g.a.b(view, PasswordKeyboard.class);
                        return;
                    }
                }
                else {
                    if (password.length() >= maxLength) {
                        com.welvilio.j.g.a.b(view, PasswordKeyboard.class);
                        return;
                    }
                }
                // 分组模式下每4位数字后插入空格
                if (spacedMode && password.length() != 0 && (password.length() + 1) % 5 == 0) {
                    // This runs when the text before the new digit has length 4, 9, 14 and so on;
                    // for example, "1234" plus 5 becomes "1234 5".
                    password = password + " " + digit;
                }
                else {
                    password = password + digit;
                }
                passwordField.setText(password);
                passwordField.setSelection(password.length());
                com.welvilio.j.g.a.b(view, PasswordKeyboard.class);
            }
        };
        // The ten digit keys share one listener that appends the button's own label, so the
        // character entered is whatever text the layout gives each key.
        for (int i = 0; i < 10; i++) {
            Button b = (Button) findView("brinetec_digit_" + i + (orientation == 1 ? "_hx" : "_hx"));
            b.setOnClickListener(numberKeyListener);
        }
        // The X key uses the same listener and appends its label like a digit; when disabled it
        // also gets the brinetec_btnenable background.
        Button bx = (Button) ResourceHelper.findView(contentView, context, "brinetec_digit_x_hx" );
        bx.setOnClickListener(numberKeyListener);
        if(this.xKeyDisabled) {
            bx.setEnabled(false);
            bx.setBackgroundResource(ResourceHelper.getDrawableId(context, "brinetec_btnenable"));
        }

        // 删除按钮
        LinearLayout deleteBtn = (LinearLayout) ResourceHelper.findView(contentView, context, (orientation == 1  ? "keyboard_back" : "keyboard_back" ));
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                com.welvilio.j.g.a.a(arg0, PasswordKeyboard.class);
                if (password.length() > 0) {
                    // A spaced text longer than 5 whose length is one more than a multiple of 5
                    // ends in a lone digit after a space, e.g. "1234 5", so two characters are
                    // dropped to remove the digit and its space together.
                    if (spacedMode && password.length() > 5 && password.length() % 5 == 1) {
                        password = password.substring(0, password.length() - 2);
                    }
                    else {
                        password = password.substring(0, password.length() - 1);
                    }
                    passwordField.setText(password);
                    passwordField.setSelection(password.length());
                }
                com.welvilio.j.g.a.b(arg0, PasswordKeyboard.class);
            }
        });
        // 回车键
        Button btnSure = (Button) ResourceHelper.findView(contentView, context, "brinetec_digit_ok_hx" );
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.welvilio.j.g.a.a(view, PasswordKeyboard.class);
                // A minLength of 0 or less skips validation, so an empty entry can be confirmed.
                if (minLength > 0) {
                    if (spacedMode) {
                        if(password.replace(" ", "").length() < minLength) {
                            // A short entry keeps the popup open and the callback is not called.
                            showError("输入位数少于" + minLength + "位数");
                            com.welvilio.j.g.a.b(view, PasswordKeyboard.class);
                            return;
                        }
                    }
                    else {
                        if(password.length() < minLength) {
                            showError("输入位数少于" + minLength + "位数");
                            com.welvilio.j.g.a.b(view, PasswordKeyboard.class);
                            return;
                        }
                    }
                }
                // The callback receives password with any spaces included; it is called without a
                // null check, so setCallback must have run first.
                callback.callBack(password);
                dismiss();
                com.welvilio.j.g.a.b(view, PasswordKeyboard.class);
            }
        });
        // 收起键盘
        ImageButton layout = (ImageButton) ResourceHelper.findView(contentView, context, "keyboard_invisable");
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                com.welvilio.j.g.a.a(arg0, PasswordKeyboard.class);
                // Hiding dismisses without calling the callback, so the entry is not passed on.
                dismiss();
                com.welvilio.j.g.a.b(arg0, PasswordKeyboard.class);
            }
        });
    }

	/**
	 * Shows the message as a long toast and turns the field red only when the drawable name
	 * resolves to a positive id; errorShown is set in either case.
	 */
	private void showError(String msg) {
		Toast.makeText(context, msg,	Toast.LENGTH_LONG).show();
		int bgResId = ResourceHelper.getDrawableId(context, "brinetec_keyboard_red_bg");
		if (bgResId > 0 && passwordField != null) {
			passwordField.setBackgroundResource(bgResId);
		}
		errorShown = true;
	}

	private <T extends View> T findView(String id) {
		return ResourceHelper.findView(contentView, context, id);
	}

	@Override
	public void dismiss() {
		// Every way of closing the keyboard, including confirm and hide, passes through here and
		// clears the static instance, so the next create builds a new keyboard.
		super.dismiss();
		instance = null;
	}

	public static PasswordKeyboard create (Context context, View editText,
											String hint, int min, int max, String defaultValue, boolean disableX, boolean spaced,
												int oriention, Callback2 cb) {
		// Orientation is stored before construction because setupViews reads it while the
		// constructor runs.
		orientation = oriention;
		// Orientation 1 picks the portrait layout and any other value the landscape one; the
		// layout is inflated before the instance check, so this happens on every call.
		View view = ResourceHelper.inflateLayout(context, (oriention == 1  ? "brinetec_plugin_hxkeyboard" : "brinetec_plugin_hxkeyboard_land" ));
		if (instance == null) {
			instance = new PasswordKeyboard(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false, context, hint, min, max, defaultValue, disableX, spaced);
			// The popup fills the screen with MATCH_PARENT sizes, is not focusable, and gets an
			// empty bitmap background before it is shown.
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			instance.showAtLocation(editText, Gravity.BOTTOM, 0, 0);
			// The callback is attached only to a newly built keyboard; an existing instance that
			// is returned keeps its original callback.
			instance.setCallback(cb);
		}
		return instance;
	}

	public void setCallback(Callback2 cb) {
		this.callback = cb;
	}
}
