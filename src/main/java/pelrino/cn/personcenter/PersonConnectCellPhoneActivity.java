/*
 * First step of binding a phone: shows the account's current phone, sends a verification code to
 * it, and checks the code the user types. The code input and the "下一步" action stay hidden until
 * replaceBtn is pressed. Tapping sendRegisterCodeBtn starts a 50-tick countdown that disables it
 * and requests a code with REQUEST_CODE_TYPE_TO_OLD_NUMBER. "下一步" sends the code and login token
 * through PersonWebHelper.connectpassword. When the server answers "40001", it opens
 * PersonConnectCellPhoneCodeActivity and finishes this screen.
 */
package pelrino.cn.personcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import pelrino.cn.personcenter.network.PersonWebHelper;

/**
 * 
 * 绑定手机第一步获取验证码
 * 
 */
public class PersonConnectCellPhoneActivity extends BaseActivity {
	private ListView myLessonList;
	private View view;
	private RelativeLayout relativeLayout;
	private YSBNavigationBar ysbNavigationBar;
	private Button replaceBtn, sendRegisterCodeBtn;
	private TextView connectPhoneNumber;
	private TextView tv_secend_title;
	public int screenH, screenW;
	public DisplayMetrics dm;
	private EditText registerCodeEditText;
	private RelativeLayout writePasswordLayout;
	private String phone = "";

	/**
	 * Must run after setContentView, because every findViewById here reads that layout, and before
	 * setListener, which uses the views stored here.
	 */
	private void InitView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels; // 获取屏幕分辨率高度
		screenW = dm.widthPixels;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		tv_secend_title = (TextView) findViewById(R.id.tv_secend_title);
		connectPhoneNumber = (TextView) findViewById(R.id.connectPhoneNumber);
		writePasswordLayout = (RelativeLayout) findViewById(R.id.writePasswordLayout);
		replaceBtn = (Button) findViewById(R.id.replaceBtn);
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.connect_cellphone_nav);
		registerCodeEditText = (EditText) findViewById(R.id.registerCodeEditText);
		sendRegisterCodeBtn = (Button) findViewById(R.id.sendRegisterCodeBtn);
		// The loading overlay is removed on timeout or cancel; exceptions and background taps
		// leave it as it is.
		initLoadingView(layout, new loadingViewListener() {
			
			@Override
			public void timeout() {
				hideLoadingView();
			}
			
			@Override
			public void exceptionCatch(Exception e) {
				
			}
			
			@Override
			public void cancelClick() {
				hideLoadingView();
			}
			
			@Override
			public void backgroundClick() {
				
			}
		});
		ysbNavigationBar.setTitle("绑定手机");
		ysbNavigationBar.changeStyle(2);
		// The screen starts with only the send-code action usable; replaceBtn's listener reveals
		// the code entry and this right-hand action.
		ysbNavigationBar.setRightVisibility(View.INVISIBLE);
		writePasswordLayout.setVisibility(View.GONE);
		// Nothing in this screen edits this number, so codes always go to whatever YSBUserManager
		// stores for the user.
		phone = YSBUserManager.getUserPhone();
		connectPhoneNumber.setText(phone);
	}

	/**
	 * 绑定手机第一步check验证码
	 */
	private void getData() {

		String loginToken = YSBUserManager.getToken();
		String code = registerCodeEditText.getText().toString().trim();
		// Trimming means whitespace-only input counts as empty and no request is made.
		if (code.isEmpty()) {
			showToast("请输入验证码");
		} else {
			showLoadingView("正在验证", 10000);
			PersonWebHelper.connectpassword(code, loginToken,
					new IResultListener() {

						@Override
						public void onResult(CoreFuncReturn cfr) {
							if (cfr.isOK) {
								try {
									NetResultModel rm = new NetResultModel();
									// String concatenation turns a null tag into the text "null"
									// rather than passing null to the parser.
									rm.setModelByJson("" + cfr.tag);

									showToast(rm.message);
									// Any other code leaves the user on this screen with the
									// server's message shown; a null code throws inside the try
									// and shows "验证失败，请重试".
									if (rm.code.equals("40001")) {
										Intent intent = new Intent();
										intent.setClass(
												PersonConnectCellPhoneActivity.this,
												PersonConnectCellPhoneCodeActivity.class);
										startActivity(intent);
										finish();
									}
								} catch (Exception e) {
									showToast("验证失败，请重试");
								}
							} else {
								showToast(cfr.msg);
							}
							// Sits outside the try, so the overlay is hidden on success, server
							// failure and parse errors alike.
							hideLoadingView();
						}
					});
		}
	}

	private void setListener() {

		sendRegisterCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the displayed stored number; if it is empty, the user gets "请输入手机号" and no
				// code is requested.
				String phpne = connectPhoneNumber.getText().toString();
				if (!phpne.isEmpty()) {
					if (!RegexUtils.isMobileNO(phpne)) {
						showToast("请输入正确的手机号码");
					} else {
						// 光标自动跳转
						registerCodeEditText.requestFocus();
						// The countdown starts before the request is sent and does not depend on
						// its outcome.
						time();
						YSBWebHelper.requestcode(phpne,
								YSBWebHelper.REQUEST_CODE_TYPE_TO_OLD_NUMBER,
								new IResultListener() {

									@Override
									public void onResult(CoreFuncReturn cfr) {
										if (cfr.isOK) {
											try {
												NetResultModel rm = new NetResultModel();
												rm.setModelByJson("" + cfr.tag);

												showToast(rm.message);
											} catch (Exception e) {
												showToast("获取验证码失败，请重试");
											}
										} else {
											showToast(cfr.msg);
										}
									}
								});
					}
				} else {
					showToast("请输入手机号");
				}

			}
		});
	       ysbNavigationBar.setLeftListener(v -> finish());
	    ysbNavigationBar.enableRightTextView("下一步", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

	    replaceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One-way: once the layout is visible, further presses do nothing, and no code
				// here hides it again.
				if (writePasswordLayout.getVisibility() != View.VISIBLE) {
					writePasswordLayout.setVisibility(View.VISIBLE);
					ysbNavigationBar.setRightVisibility(View.VISIBLE);
					replaceBtn
							.setBackgroundResource(R.drawable.bg_frame_line_gray);
					replaceBtn.setTextColor(getResources().getColor(
							R.color.btn_gray));
				}

			}
		});
	}

	/**
	 * Countdown example: seconds starts at 50 and the first tick fires at once, showing "49秒后重发".
	 * Forty-nine one-second ticks later it reaches 0, the timer is cancelled, and the button is
	 * re-enabled with its original label.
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
				// onPreExecute runs before doInBackground, so timer and seconds are set before the
				// schedule call uses them.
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
					sendRegisterCodeBtn.setText("获取验证码");
				}
			}

		}.execute(0, 0, 0);
	}

	/**
	 * InitView must precede setListener, because the listeners dereference views that InitView
	 * assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_connectcellphone);
		InitView();
		setListener();
	}

}
