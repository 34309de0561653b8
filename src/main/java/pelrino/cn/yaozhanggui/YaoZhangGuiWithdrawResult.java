/*
 * Second withdrawal step: shows the amount and a masked bank card passed in the Intent, requests
 * an SMS verification code with a countdown, and checks the code and password fields before
 * collecting them. onCreate calls initView, which reads the Intent extras "money", "cardName",
 * "cardNumber" and "cardImgUrl". All clicks go through one ClickEvent switch. The countdown timer
 * is kept in a field so that onDestroy can cancel it if the screen closes mid-countdown.
 */
package pelrino.cn.yaozhanggui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.libs.MD5;

/*验证支付结果界面（第二步）*/
public class YaoZhangGuiWithdrawResult extends BaseActivity {
	//将我的账户界面的数据传过来的数据
	private TextView money;
	private TextView cardName;
	private TextView cardNumber;
	private ImageView id_cardImage;
	//提现界面初始化
	private ImageButton headerBack;
	private Button btWithdraw;
	private Button bt_verification;
	private TextView hintMessage;
	//页面跳转
	private Intent mIntent;
	//支付密码
	private EditText paymentPassword;
	//输入确认密码
	private EditText paymentPassword1;
	/*弹出提示框*/
	private ProgressDialog dialog;
	//输入验证码
	private EditText verificationCode;
	//提现全局变量
	private String str_money;
	private String str_cardName;
	private String str_cardNumber;
	private String str_verificationCode;
	private String str_paymentPassword;
	//用户手机号码
	private String phoneNumber;
	//验证码倒计时定时器
	private Timer countdownTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_withdraw_result);
		initView();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops the timer thread from publishing further ticks once the activity is
		// gone.
		if (countdownTimer != null)
			countdownTimer.cancel();
		super.onDestroy();
	}

	/* 初始化页面显示 */
	public void initView() {
		//标题头后退
		headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(new ClickEvent());
        //提现按钮
        btWithdraw = (Button) findViewById(R.id.bt_withdraw);
		btWithdraw.setOnClickListener(new ClickEvent());
		//获取验证码按钮
		bt_verification = (Button) findViewById(R.id.bt_verification);
		bt_verification.setOnClickListener(new ClickEvent());
		//验证码倒计时提示
		hintMessage = (TextView) findViewById(R.id.id_hintMessage);
		//银行卡图标
		id_cardImage = (ImageView) findViewById(R.id.id_card_image);
		//图片加载
		@SuppressWarnings("deprecation")
		DisplayImageOptions imageOptions=new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.yaozhanggui_bankcard)
			    .showImageOnFail(R.drawable.yaozhanggui_bankcard)
			    .showImageForEmptyUri(R.drawable.yaozhanggui_bankcard)
			    .cacheInMemory(true)
			    .cacheOnDisk(true)
			    .build();
		// The same bank card drawable is shown while loading, on failure and for an empty URL, and
		// the image is cached in memory and on disk.
		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("cardImgUrl"),
				id_cardImage, imageOptions);
		
		//输入下验证码
		verificationCode = (EditText) findViewById(R.id.id_verification_code);
		//输入支付密码
		paymentPassword = (EditText) findViewById(R.id.id_password);
		//输入确认密码
		paymentPassword1 = (EditText) findViewById(R.id.id_password1);
		//显示提现
		money = (TextView) findViewById(R.id.id_money);
		//显示银行信息
		cardName = (TextView) findViewById(R.id.id_card_name);
		cardNumber = (TextView) findViewById(R.id.id_card_number);
		//显示我的账户传过来的数据
		money.setText("您将提出 " + getIntent().getStringExtra("money") + "元   到以下账户:");
		cardName.setText(getIntent().getStringExtra("cardName"));
		// Only the last four characters of the card number are shown after a fixed mask. The extra
		// must be present and at least four characters long, or substring throws.
		cardNumber.setText("***************"
				+ getIntent().getStringExtra("cardNumber").substring(
						getIntent().getStringExtra("cardNumber").length() - 4,
						getIntent().getStringExtra("cardNumber").length()));
	}

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// headerBack, bt_withdraw and bt_verification each register their own ClickEvent
			// instance, but all of them share this switch.
			switch (v.getId()) {
			case R.id.headerBack:
				finish();
				break;
			//点击提现
			case R.id.bt_withdraw:
				//校验验证码和密码
				if (verificationCode.getText().toString().trim().isEmpty()) {
					Toast.makeText(YaoZhangGuiWithdrawResult.this, "请填写验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					// An empty password and a mismatch with the confirmation field give the same
					// message. The comparison uses the untrimmed text, while commitData hashes the
					// trimmed password.
					if (paymentPassword.getText().toString().trim().isEmpty()) {
						Toast.makeText(YaoZhangGuiWithdrawResult.this, "密码不正确",
								Toast.LENGTH_SHORT).show();
					} else if (!paymentPassword.getText().toString()
							.equals(paymentPassword1.getText().toString())) {
						Toast.makeText(YaoZhangGuiWithdrawResult.this, "密码不正确",
								Toast.LENGTH_SHORT).show();
					} else {
						commitData();
					}
				}
				break;
			//点击获取验证码：显示验证码信息
			case R.id.bt_verification:	
				phoneNumber=YSBUserManager.getUserPhone();
				// The countdown starts before the request is sent, so the button is disabled at
				// once and stays disabled for the full countdown even if the request fails; a
				// failure only shows result.msg.
				if(!phoneNumber.isEmpty()){
					time();
					YSBWebHelper.requestcode(phoneNumber, "3", new IResultListener() {										
						@Override
						public void onResult(CoreFuncReturn result) {
							if (result.isOK) {					
								try {
									JSONObject jObject = new JSONObject(
											(String) result.tag);
									jObject.getString("message");
									jObject.getString("code");
								} catch (Exception e) {
								}
							} else
								Toast.makeText(YaoZhangGuiWithdrawResult.this, result.msg,
										Toast.LENGTH_SHORT).show();
						}
					});					
				}else{
					Toast.makeText(YaoZhangGuiWithdrawResult.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}	
			}
		}
	}	
	//提现数据提交
	private void commitData() {
		// Amount, card name and card number are read from the Intent again rather than from the
		// views, and the password is kept only as its MD5 hash.
		str_money = getIntent().getStringExtra("money");
		str_cardName = getIntent().getStringExtra("cardName");
		str_cardNumber = getIntent().getStringExtra("cardNumber");
		str_verificationCode = verificationCode.getText().toString().trim();
		new MD5();
		str_paymentPassword = MD5.getMD5(paymentPassword.getText().toString().trim());
		phoneNumber=YSBUserManager.getUserPhone();
	}
	//发送验证码倒计时
	private void time() {
		// doInBackground only schedules the Timer and returns. Ticks then come from the Timer's
		// own thread through publishProgress, and onProgressUpdate applies them on the UI thread.
		new AsyncTask<Integer, Integer, Integer>() {
			Timer timer;
			int seconds;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//禁用获取验证码按钮
				bt_verification.setEnabled(false);
				//显示倒计时提示
				hintMessage.setVisibility(View.VISIBLE);
				timer = new Timer();
				countdownTimer = timer;
				// The counter is decremented before each publish. The first tick, sent
				// immediately, shows 49, and the 0 tick arrives about 49 seconds later, when the
				// timer cancels itself.
				seconds = 50;
			}
			@Override
			protected Integer doInBackground(Integer... params) {
				timer.schedule(new TimerTask() {						
					@Override
					public void run() {
						publishProgress(--seconds);
						if (seconds == 0)
							timer.cancel();
					}
				}, 0, 1000);
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				//显示剩余秒数
				hintMessage.setText("如果您没有收到"+values[0]+ "秒后再点击重发");
				// Only the final 0 tick re-enables the button and hides the hint, which allows a
				// new request.
				if (values[0] == 0) {
					bt_verification.setEnabled(true);
					hintMessage.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
			}			
		}.execute(0, 0, 0);
	}
}
