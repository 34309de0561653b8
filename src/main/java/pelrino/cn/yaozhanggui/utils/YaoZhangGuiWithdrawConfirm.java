/*
 * Confirms a withdrawal with a verification code before the request is submitted. onCreate builds
 * the screen and sizes the button and coder views from the screen width. onResume reloads the
 * user's phone, the withdrawal extras from the calling intent and the verification state. Pressing
 * the confirm button first checks the typed code with the server. Depending on the state read in
 * onResume, it then either forwards the extras to the real-name certification screen, or submits
 * the withdrawal with the device location and opens the success screen; the activity finishes
 * itself before each forward.
 */
package pelrino.cn.yaozhanggui.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.SoundVerifyCoder;
import pelrino.cn.base.VerifyCoder;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.personcenter.PersonRealNameCertification;
import pelrino.cn.mywealth.mymoney.activity.ApplyWithdrawOk;

/**
 * 申请提现前的验证码确认页面
 */
public class YaoZhangGuiWithdrawConfirm extends BaseActivity{

	// 返回按钮
	private ImageButton headerBack;
	// 手机号码
	private TextView tvPhoneNumber;
	// 最终确认按钮
	private Button ibtnOutCash;
	private Button btnGetVerifyCode;
	// 输入框
	private EditText etVerifyCode;
	// 手机号
	String phoneNumber;
	/**
	 * Bound to the user's phone in onResume; getInputVerifyCode supplies the only code the confirm
	 * button submits.
	 */
	private VerifyCoder verifyCoder;
	/**
	 * Bound to the same phone and type value and made visible, but its input is never read in this
	 * class.
	 */
	private SoundVerifyCoder soundVerifyCoder;
	// 屏幕的宽度高度
	private DisplayMetrics dm;

	// 申请提现的那个账户
	String withdrawAccount;
	// 申请提现的金额
	String outcashValue;
	// 身份验证所需的真实姓名
	String realName;

	/**
	 * Set in onResume and read later inside the code-check callback: 0 and 110 route to
	 * certification, 100 routes to the withdrawal request.
	 */
	int userVerifyState = 0;
	// 返回码
	private static final int Constant_AGAIN = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yaozhanggui_money_withdraw_confirm_vericode);

		// Only widthPixels is used below; every size is scaled from it, so the layout keeps its
		// proportions across screens.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		headerBack = (ImageButton) findViewById(R.id.headerBack);
		// 关闭当前页面
		headerBack.setOnClickListener(new ClickEvent());

		tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		// 下一步，兑现完成
		ibtnOutCash = (Button) findViewById(R.id.ibtn_outcash);
		ibtnOutCash.setOnClickListener(new ClickEvent());
		verifyCoder = (VerifyCoder) findViewById(R.id.password_verifycoder);
		soundVerifyCoder = (SoundVerifyCoder) findViewById(R.id.sound_verifycoder);
		soundVerifyCoder.setVisibility(View.VISIBLE);
        verifyCoder.setVisibility(View.VISIBLE);
		// 设置最终兑现按钮的尺寸及位置
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ibtnOutCash
				.getLayoutParams();
		// Multiply before dividing so integer division keeps precision: at width 640 this gives
		// 480000/1129 = 425 px wide and 90 px high; at width 1080, 717 by 151.
		linearParams.width = width * 750 / 1129;
		linearParams.height = width * 90 / 640;

		// At width 640 the top margin is 50 px and the bottom 12800/1129 = 11 px.
		linearParams
				.setMargins(0, width * 50 / 640, 0, width * 20 / 1129);
		ibtnOutCash.setLayoutParams(linearParams);

		LinearLayout.LayoutParams linearParamsVerifyCoder = (LinearLayout.LayoutParams) verifyCoder
				.getLayoutParams();
		// 26 of every 640 px of width on left, top and right; the voice coder below gets the same
		// sides but no top margin, so it sits directly under the text coder.
		linearParamsVerifyCoder
				.setMargins(width * 26 / 640, width * 26 / 640, width * 26 / 640, 0);
		verifyCoder.setLayoutParams(linearParamsVerifyCoder);

		LinearLayout.LayoutParams linearParamsSoundVerifyCoder = (LinearLayout.LayoutParams) soundVerifyCoder
				.getLayoutParams();
		linearParamsSoundVerifyCoder
				.setMargins(width * 26 / 640, 0, width * 26 / 640, 0);
		soundVerifyCoder.setLayoutParams(linearParamsSoundVerifyCoder);

		// Only timeout acts: it shows a toast and hides the loading view so the button can be
		// pressed again.
		initLoadingView(getWindow().getDecorView(), new loadingViewListener() {

			@Override
			public void cancelClick() {
			}

			@Override
			public void backgroundClick() {
			}

			@Override
			public void exceptionCatch(Exception ex) {

			}

			@Override
			public void timeout() {
				showToast("网络连接超时，请重试", Toast.LENGTH_LONG);
				hideLoadingView();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume rather than once, so the phone, extras and state are current each
		// time the screen returns to the foreground.
		phoneNumber = YSBUserManager.getUserPhone();
		tvPhoneNumber.setText("验证码将发送至：" + phoneNumber);
		verifyCoder.setCoder(YSBUserManager.getUserPhone(), "3");
		soundVerifyCoder.setCoder(YSBUserManager.getUserPhone(), "3");
		// 获取传递值，尤其是withdrawAccount与outcashValue
		Intent intent = getIntent();
		// Extras may be null if the caller omitted them; they are passed on unchanged to whichever
		// screen comes next.
		withdrawAccount = intent.getStringExtra("withdrawAccount");
		outcashValue = intent.getStringExtra("outcashValue");
		realName = intent.getStringExtra("realName");

		// 获取用户是否通过身份验证
		userVerifyState = YSBUserManager.getVerifyState();
		// For other states the button keeps the label from the layout.
		if(userVerifyState == 0 || userVerifyState == 110) {
			ibtnOutCash.setText("下一步");
		}

	}

	private class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮点击事件
			case R.id.headerBack:
				finish();
				break;

			case R.id.ibtn_outcash:
				// Drops repeated taps so only one request chain is started.
				if (FastClickDetectUtil.isFastClick()) {
	            	return;
	            }
				// 获取输入的验证码
				String inputVerifyCode = verifyCoder.getInputVerifyCode();
				if(inputVerifyCode == null || inputVerifyCode.equals("")){
					Toast.makeText(YaoZhangGuiWithdrawConfirm.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}else {
					// The 10000 value is the limit passed to the loading view; when it runs out,
					// the timeout callback set in onCreate fires.
					showLoadingView("正在提交提现申请，请稍候...", 10000);

					// Uses the phone stored in onResume and the same type value the coders were
					// set up with; the withdrawal is sent only from inside this callback, after
					// the code check.
					YSBWebHelper.checkIdentifyCode(phoneNumber, inputVerifyCode, "3", new IResultListener() {

						@Override
						public void onResult(CoreFuncReturn cfr) {
							if (cfr.isOK) {
								String data = (String) cfr.tag;
								DBModel_httprequest response = new DBModel_httprequest();

								// The raw JSON string in cfr.tag is parsed into code, message and
								// data fields.
								response.setModelByJson(data);
								// 验证码验证成功
								if (response.code.equals("40001")) {
									// 尚未通过实名认证
									if (userVerifyState == 0 || userVerifyState == 110) {
										// 收起等待Loading
										hideLoadingView();
										// finish() before startActivity still opens the next
										// screen, because the activity's context stays valid until
										// it is destroyed.
										finish();
										// 跳转到实名认证界面
										Intent personCertification = new Intent(
												YaoZhangGuiWithdrawConfirm.this,
												PersonRealNameCertification.class);
										personCertification.putExtra("realName", realName);
										personCertification.putExtra("withdrawAccount", withdrawAccount);
										personCertification.putExtra("outcashValue", outcashValue);
										startActivity(personCertification);

									} else if (userVerifyState == 100) {
										// 申请提现
										// 得到经纬度
										double[] location = ((YaoShiBangApplication) YaoShiBangApplication
												.getInstance()).getLocation();
										// 万一定位出错就只好传 0,0 了
										if (location == null) {
											location = new double[2];
											location[0] = location[1] = 0;
										}
										YSBWebHelper
												.outCash(
														withdrawAccount,
														outcashValue,
														realName,
														Double.toString(location[0]),
														Double.toString(location[1]),
														new IResultListener() {

															@Override
															public void onResult(
																	CoreFuncReturn cfr) {
																// Second step of the chain; every branch below hides
																// the loading view before showing its result.
																if (cfr.isOK) {
																	System.out.print(cfr.msg);
																	String data = (String) cfr.tag;
																	DBModel_httprequest response = new DBModel_httprequest();
																	response.setModelByJson(data);
																	// 撤销等待Loading
																	hideLoadingView();
																	if (response.code
																			.equals("40001")) {
																		@SuppressWarnings("unchecked")
																		Map<String, Object> responseData = (Map<String, Object>) response.data;
																		// Expects response.data to be a map holding
																		// transactionnumber; the number is handed to the
																		// success screen.
																		String transactionnumber = responseData
																				.get("transactionnumber")
																				.toString();
																		finish();
																		// 申请成功跳转
																		Intent success = new Intent(
																				YaoZhangGuiWithdrawConfirm.this,
																				ApplyWithdrawOk.class);
																		success.putExtra(
																				"transactionnumber", transactionnumber);
																		startActivity(success);
																	} else {
																		Toast.makeText(
																				YaoZhangGuiWithdrawConfirm.this,
																				"申请提现失败，原因是:"
																						+ response.message,
																				Toast.LENGTH_LONG).show();
																	}
																} else {
																	hideLoadingView();
																	Toast.makeText(
																			YaoZhangGuiWithdrawConfirm.this,
																			"与后台通信失败，请检查网络连接:"
																					+ cfr.msg,
																			Toast.LENGTH_LONG).show();
																}
															}
														});
									}
								} else {
									// A rejected code keeps the user on this screen with the
									// server's message, so a new code can be entered.
									Toast.makeText(YaoZhangGuiWithdrawConfirm.this,
											response.message, Toast.LENGTH_LONG)
											.show();
									// 撤销等待Loading
									hideLoadingView();
								}
							} else {
								// Transport failure on the code check: cfr.msg is appended so the
								// user sees the cause.
								hideLoadingView();
								Toast.makeText(YaoZhangGuiWithdrawConfirm.this,
										"与后台通信失败，请检查网络连接:" + cfr.msg,
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}
}
