/*
 * Second step of binding a phone: the user types a new number, requests a code for it with
 * REQUEST_CODE_TYPE_REPLACE_CONNECT_NUMBER, then submits the number, the code and the login token
 * through YSBWebHelper.checkcode. The send-code tap first rejects empty, malformed or
 * already-bound numbers, then starts a 50-tick countdown that disables the button. A "40001"
 * response closes this screen. Step one finishes itself after starting this activity, so closing
 * here leaves the binding flow entirely.
 */
package pelrino.cn.personcenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.RegexUtils;

/**
 * 
 * 绑定手机第二步，验证并绑定新手机号
 * 
 */
public class PersonConnectCellPhoneCodeActivity extends BaseActivity {
	private YSBNavigationBar ysbNavigationBar;
	private Button sendRegisterCodeBtn, btn_connect;
	private EditText editPhoneNumber;
	public int screenH, screenW;
	public DisplayMetrics dm;
	private EditText registerCodeEditText;

	/**
	 * Unlike step one, exceptionCatch here also hides the loading overlay.
	 */
	private void InitView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels; // 获取屏幕分辨率高度
		screenW = dm.widthPixels;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.connect_cellphone_code_nav);
		btn_connect = (Button) findViewById(R.id.btn_connect);
		editPhoneNumber = (EditText) findViewById(R.id.editPhoneNumber);
		registerCodeEditText = (EditText) findViewById(R.id.registerCodeEditText);
		sendRegisterCodeBtn = (Button) findViewById(R.id.sendRegisterCodeBtn);
		initLoadingView(layout, new loadingViewListener() {

			@Override
			public void timeout() {
				hideLoadingView();
			}

			@Override
			public void exceptionCatch(Exception e) {
				hideLoadingView();
			}

			@Override
			public void cancelClick() {
				hideLoadingView();
			}

			@Override
			public void backgroundClick() {

			}
		});

	}

	/**
	 * Navigation bar setup lives here rather than in InitView, so it also depends on InitView
	 * having run first.
	 */
	private void setListener() {
		ysbNavigationBar.setTitle("绑定手机");
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setLeftListener(v -> finish());
		sendRegisterCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String phpne = editPhoneNumber.getText().toString().trim();
				if (!phpne.isEmpty()) {
					if (!RegexUtils.isMobileNO(phpne)) {
						showToast("请输入正确的手机号码");
					} else if (phpne.equals(YSBUserManager.getUserPhone())) {
						showToast("您已绑定该手机");
					} else {
						// 光标自动跳转
						registerCodeEditText.requestFocus();
						// The countdown starts as soon as local checks pass, before the server
						// replies.
						time();
						YSBWebHelper
								.requestcode(
										phpne,
										YSBWebHelper.REQUEST_CODE_TYPE_REPLACE_CONNECT_NUMBER,
										new IResultListener() {

											@Override
											public void onResult(CoreFuncReturn cfr) {
												if (cfr.isOK) {
													try {
														NetResultModel rm = new NetResultModel();
														rm.setModelByJson("" + cfr.tag);

														showToast(rm.message);
													} catch (Exception e) {
														showToast("获取验证码失败");
													}
												} else {
													showToast(cfr.msg);
												}
											}
										});
					}
				} else {
					showToast("请输入新手机号码");
				}

			}
		});

		// 完成按钮
		btn_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission checks only that both fields are non-empty. The format and
				// same-number checks apply only in the send-code handler.
				String Phone_num = editPhoneNumber.getText().toString().trim();
				String Principal = registerCodeEditText.getText().toString()
						.trim();
				String loginToken = YSBUserManager.getToken();
				if (Phone_num.equals("")) {
					showToast("请输入手机号");
				} else if (Principal.equals("")) {
					showToast("请输入验证码");
				} else {
					showLoadingView("正在绑定", 10000);
					YSBWebHelper
							.checkcode(Phone_num, Principal, loginToken,
									new IResultListener() {

										@Override
										public void onResult(CoreFuncReturn cfr) {
											if (cfr.isOK) {
												try {
													NetResultModel rm = new NetResultModel();
													rm.setModelByJson(""
															+ cfr.tag);
													showToast(rm.message);
													// Only "40001" closes the screen; other codes keep
													// the entered values so the user can retry.
													if (rm.code.equals("40001")) {
														finish();
													}
												} catch (Exception e) {
													showToast("绑定失败");
												}
											} else {
												showToast(cfr.msg);
											}
											// Outside the try, so the overlay is cleared whether
											// the request succeeded, failed or could not be
											// parsed.
											hideLoadingView();
										}
									});
				}

			}
		});
	}

	/**
	 * Same countdown as step one: 50 set in onPreExecute, the first tick shows 49, and zero
	 * restores the button with the label "发送验证码".
	 */
	private void time() {

		new AsyncTask<Integer, Integer, Integer>() {

			Timer timer;
			int seconds;

			@Override
			protected Integer doInBackground(Integer... params) {

				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						seconds--;
						publishProgress(seconds);

						if (seconds == 0) {
							timer.cancel();
						}
					}
				}, 0, 1000);
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {

				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				sendRegisterCodeBtn.setEnabled(false);
				timer = new Timer();
				seconds = 50;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {

				super.onProgressUpdate(values);
				sendRegisterCodeBtn.setText(values[0] + "秒后重发");

				if (values[0] == 0) {
					sendRegisterCodeBtn.setEnabled(true);
					sendRegisterCodeBtn.setText("发送验证码");
				}
			}

		}.execute(0, 0, 0);
	}

	/**
	 * The layout must be set before InitView looks up views, and InitView must finish before
	 * setListener uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_connectcellphone_code);
		InitView();
		setListener();
	}

}
