/*
 * Lets the user change their password. A button handler checks three trimmed fields locally, then
 * sends the old and new passwords through PersonWebHelper.resetPassword behind a progress dialog.
 * The result listener parses the JSON reply into a DBModel_httprequest and branches on its code:
 * one code logs the user out and opens the login screen, and every other code shows the server
 * message. Touches that reach the activity post a message to UIHandle, which hides the soft
 * keyboard. onCreate has to bind the views before it attaches listeners, because the handlers read
 * those view fields.
 */
package pelrino.cn.personcenter;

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
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.AnimationMethod;
import pelrino.cn.personcenter.network.PersonWebHelper;

public class ResetPasswordActivity extends BaseActivity {
	
	public int screenW, screenH;
	public DisplayMetrics dm;
	private EditText oldPassword, newPassword, affirmPassword;
	private AnimationMethod animationTools;
	private YSBNavigationBar ysbNavigationBar;
	private TextView tvPasswordTips;
	Button confirmResetBtn;
	private final int HIDING_KEYBOARD = 0;
	private ProgressDialog dialog;
	
	/**
	 * Created while the activity is being built, so the handler is tied to that thread's looper,
	 * and the keyboard calls run there.
	 */
	private final Handler UIHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HIDING_KEYBOARD:
				InputMethodManager keyboard = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(oldPassword.getWindowToken(), 0);
				keyboard.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
				keyboard.hideSoftInputFromWindow(affirmPassword.getWindowToken(), 0);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Fills screenW and screenH from the default display's metrics, then binds every view field
	 * that the listeners and the handler use.
	 */
	void InitView(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.reset_pw_nav);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		affirmPassword = (EditText) findViewById(R.id.affirmPassword);
		tvPasswordTips = (TextView) findViewById(R.id.tvPasswordTips);
		confirmResetBtn = (Button) findViewById(R.id.confirmResetBtn);
	}
	
	private void setListener() {
		ysbNavigationBar.setTitle("修改密码");
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setLeftListener(v -> finish());
		
		confirmResetBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All three values are trimmed, so surrounding spaces do not count toward the
					// length limits: " abc123 " counts as 6 characters.
					String old_PassWord = oldPassword.getText().toString().trim();
					String new_PassWord = newPassword.getText().toString().trim();
					String affirm_PassWord = affirmPassword.getText().toString().trim();
					// The checks run in order and only the first failure shows a toast. The old
					// password only has to be non-empty, while the new and confirm values must
					// each be 6–16 characters; a 5-character new password stops at the second
					// check.
					if (old_PassWord.isEmpty()) {
						Toast.makeText(ResetPasswordActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
					}
					else if (new_PassWord.length()<6 || new_PassWord.length()>16) {
						Toast.makeText(ResetPasswordActivity.this, "请输入6-16位的新密码", Toast.LENGTH_SHORT).show();
					}
					else if (affirm_PassWord.length()<6 || affirm_PassWord.length()>16) {
						Toast.makeText(ResetPasswordActivity.this, "请输入6-16位的确认密码", Toast.LENGTH_SHORT).show();
					}
					else if (!new_PassWord.equals(affirm_PassWord)) {
						Toast.makeText(ResetPasswordActivity.this, "新密码两次不同", Toast.LENGTH_SHORT).show();
					}
					else{
						// Indeterminate and cancelable; it is kept in a field so the network
						// callback can dismiss it.
						dialog = ProgressDialog.show(ResetPasswordActivity.this, null, "正在修改......", true, true);
						PersonWebHelper.resetPassword(old_PassWord,new_PassWord,new IResultListener() {
							
							@Override
							public void onResult(CoreFuncReturn cfr) {
								// The raw response body arrives as a String in cfr.tag, and its
								// parsed code and message drive the branch below.
								String responseString = (String)cfr.tag;
								DBModel_httprequest resModel = new DBModel_httprequest();
								resModel.setModelByJson(responseString);
								// On code "40001" the user is logged out, the saved password is
								// blanked, PersonalCenterActivity is finished and the login screen
								// is opened.
								if (resModel.code.equals("40001")) {
									showToast(resModel.message + "，请重新登录", Toast.LENGTH_LONG);
									YSBAuthManager.logout();
							   		AppConfig.setUserDefault("password", "");
							   		YaoShiBangApplication.getInstance().finishContainActivity(PersonalCenterActivity.class);
									YSBAuthManager.enterLogin(ResetPasswordActivity.this);
								} else {
								    // Any other code, success included, only shows the server
								    // message and closes the dialog, leaving this screen open.
								    Toast.makeText(ResetPasswordActivity.this, resModel.message, Toast.LENGTH_SHORT).show();
								    dialog.dismiss();
								}
								
								
							}
						});
					}
				}

			});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_resetpassword);
		InitView();
		setListener();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed arrive here; returning true consumes them after
		// the keyboard hide is queued.
		sendMSG(HIDING_KEYBOARD);
		return true;
	}

	/**
	 * A fresh Message carries the code, and the handler runs it on a later pass of the looper
	 * rather than inline.
	 */
	public void sendMSG(int what) {
		Message msg = new Message();
		msg.what = what;
		UIHandle.sendMessage(msg);
	}
}
