/*
 * Second step of password recovery: the user types a new password twice, and it is submitted with
 * the phone and verification code from the starting Intent through YSBWebHelper.reset. onCreate
 * builds the screen in a fixed order: initView finds the views, reads the extras and sizes the
 * views with drawView, then setView creates the handler and wires the navigation bar and commit
 * button. The commit callback parses the server's JSON reply and shows its message. The dialog
 * field is shared between the click handler and that callback so each result path can dismiss it.
 * Touches that no view consumes post a message to MyHandler, which hides the keyboard.
 */
package pelrino.cn.auth_v2.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 重置密码
 */
public class ForgetPasswordNextActivity extends BaseActivity{
	public YSBNavigationBar navigationBar;
	public EditText tv_new,tv_again;
	public Button btn_commit;
	public ProgressDialog dialog;
	public String phone;
	public TextView tv_tips;
	public String verify;
	/**
	 * Extra keys the starting Intent is expected to supply. A missing extra leaves phone or verify
	 * null, and that null is passed as it is to reset.
	 */
	final static public String INTENT_PHONE="phone_";
	final static public String INTENT_VERIFYCODE="verify_code";
	@Override
	public void onCreate(Bundle savedInstanceState) {
        e.a.a(ForgetPasswordNextActivity.class.getName());
        super.onCreate(savedInstanceState);
		setContentView(R.layout.home_forget_password_next);

		initView();
		setView();
        e.a.b(ForgetPasswordNextActivity.class.getName());
    }
	/**
	 * Sizes the views as fractions of screen width on a 640-unit design grid. Multiplying before
	 * dividing keeps precision, but integer division truncates: a width of 1080 gives a field
	 * width of 1080*568/640 = 958, a height of 1080*82/640 = 138 and a top margin of 1080*42/640 =
	 * 70. This must run after the views are found, since it edits their existing params, and the
	 * casts assume each parent is a LinearLayout.
	 */
	private void drawView(){
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_new.getLayoutParams();
		layoutParams.width = width * 568 / 640;
		layoutParams.height = width * 82 / 640;
		layoutParams.setMargins(0, width * 42 /640, 0, 0);
		tv_new.setLayoutParams(layoutParams);

		tv_new.setPadding(width * 19 / 640,0,width * 19 / 640,0);

		layoutParams = (LinearLayout.LayoutParams) tv_again.getLayoutParams();
		layoutParams.width = width * 568 / 640;
		layoutParams.height = width * 82 / 640;
		layoutParams.setMargins(0, width * 26 / 640, 0, 0);
		tv_again.setLayoutParams(layoutParams);

		tv_again.setPadding(width * 19 / 640,0,width * 19 / 640,0);

		layoutParams = (LinearLayout.LayoutParams) tv_tips.getLayoutParams();
		layoutParams.setMargins(width * 36 / 640,width * 30 / 640,width * 36 / 640,0);
		tv_tips.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) btn_commit.getLayoutParams();
		layoutParams.width = width * 568 / 640;
		layoutParams.height = width * 70 / 640;
		layoutParams.setMargins(0, width * 80 / 640, 0, 0);
		btn_commit.setLayoutParams(layoutParams);
	}

	private void initView() {
		navigationBar = (YSBNavigationBar) findViewById(R.id.home_forget_password_next_navigation_bar);
		tv_new = (EditText) findViewById(R.id.home_forget_password_next_tv_new);
		tv_again = (EditText) findViewById(R.id.home_forget_password_next_tv_again);
		btn_commit = (Button) findViewById(R.id.home_forget_password_next_btn_commit);
		tv_tips = (TextView) findViewById(R.id.tv_orderdetail_success_text);

		phone = getIntent().getStringExtra(INTENT_PHONE);
		verify = getIntent().getStringExtra(INTENT_VERIFYCODE);
		drawView();
	}
	
	private void setView() {
		// The handler is created before any listener is set, so sendMSG from onTouchEvent has a
		// handler once onCreate has run.
		myHandler = new MyHandler(this);
		
		navigationBar.setTitle("找回密码");
		navigationBar.setDefaultColorBar();
		navigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ForgetPasswordNextActivity.class);
				finish();
				g.a.b(v, ForgetPasswordNextActivity.class);
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, ForgetPasswordNextActivity.class);
				String newPsw = StringUtils.getText(tv_new);
				String againPsw = StringUtils.getText(tv_again);

				// Each field is checked on its own against the inclusive range 6 to 16 (5
				// characters fails, 16 passes) before the two are compared, so the toast names the
				// wrong field.
				if (newPsw.length()<6||newPsw.length()>16) {
					Toast.makeText(ForgetPasswordNextActivity.this, "请输入6-16位的新密码", Toast.LENGTH_SHORT).show();
				} else if (againPsw.length()<6||againPsw.length()>16) {
					Toast.makeText(ForgetPasswordNextActivity.this, "请输入6-16位的确认密码", Toast.LENGTH_SHORT).show();
				} else if (!newPsw.equals(againPsw)) {
					showToast("密码输入不一致，请重新输入");
				} else {
					// This dialog is indeterminate and cancelable, and it is kept in the field so
					// the asynchronous callback can dismiss it.
					dialog = ProgressDialog.show(ForgetPasswordNextActivity.this, null, "正在修改......", true, true);
					YSBWebHelper.reset(phone, verify, newPsw, new IResultListener() {
						
						@Override
						public void onResult(CoreFuncReturn cfr) {
							if (cfr.isOK) {
								try {
									// On success the reply body comes as a String in cfr.tag. A
									// bad cast or unparsable JSON jumps to the catch, which still
									// dismisses the dialog.
									String result = (String)cfr.tag;
									JSONObject json = new JSONObject(result);
									dialog.dismiss();
									// Only the exact code string "40001" adds a re-login hint and
									// hands LoginActivity.class to the application's
									// finishToActivity. Any other code shows only the server
									// message.
									if (json.getString("code").equals("40001")) {
										Toast.makeText(ForgetPasswordNextActivity.this, json.getString("message")+",请重新登录", Toast.LENGTH_SHORT).show();
										TITApplication.mInstance.finishToActivity(LoginActivity.class);
									}
									else {
										Toast.makeText(ForgetPasswordNextActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									dialog.dismiss();
									showToast("修改结果未知，请稍后重试");
								}
							}
							else {
								// On a failed call, the error text carried in cfr.msg is shown
								// instead of a parsed reply.
								dialog.dismiss();
								Toast.makeText(ForgetPasswordNextActivity.this, cfr.msg, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				g.a.b(v, ForgetPasswordNextActivity.class);
			}
			
		});
	}

	// 线程常量
	public static final int HIDING_KEYBOARD = 0;// 隐藏键盘

	public MyHandler myHandler;

	/**
	 * Holds the activity weakly so queued messages don't keep it reachable. A message that arrives
	 * after the activity is gone is dropped.
	 */
	private static class MyHandler extends Handler {
		public WeakReference<ForgetPasswordNextActivity> mActivity;

		public MyHandler(ForgetPasswordNextActivity activity) {
			mActivity = new WeakReference<ForgetPasswordNextActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPasswordNextActivity theActivity = mActivity.get();
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			// Hides the soft keyboard using the window token of the new-password field.
			case HIDING_KEYBOARD:
				InputMethodManager inputMethodManager = (InputMethodManager) theActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						theActivity.tv_new.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(
						theActivity.tv_new.getWindowToken(), 0);
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		sendMSG(HIDING_KEYBOARD);
		return super.onTouchEvent(event);
	}

	/**
	 * @功能:通知主界面更新
	 * @参数: what
	 */
	public void sendMSG(int what) {
		// Needs myHandler, which setView sets. The message is handled later on the handler's
		// looper, not inline.
		Message message = new Message();
		message.what = what;
		myHandler.sendMessage(message);
	}

}
