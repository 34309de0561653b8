/*
 * A phone-verification screen that sends a code to the signed-in user's phone and checks what the
 * user types. onCreate first validates the extras; without a code type it shows an error toast and
 * closes before any view exists. Otherwise init finds the views and set wires them. The SMS button
 * and the voice link each send a request and start a shared countdown. During the countdown both
 * views stay disabled, so only one countdown runs at a time. The next button checks the code with
 * the server and, on success, returns RESULT_OK, with the code attached only when the caller's
 * page is 11. Back and the navigation bar return RESULT_CANCELED.
 */
package pelrino.cn.verfication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class PhoneVerifyActivity extends BaseActivity{
	
	/**
	 * These keys match the literal strings VerifyManager uses when it builds the launch intent.
	 */
	public static final String EXTRA_VERIFY_CODE_TYPE="verifyCodeType";
	public static final String EXTRA_VERIFY_CODE="verifyCode";
	public static final String EXTRA_NEXT_BUTTON_STRING = "nextButtonString";
	public static final String EXTRA_FROM_PAGE = "page";
	/**
	 * Selectors for beginTimeTickCount; WAIT_TIME is the countdown length in seconds.
	 */
	public final int TYPE_MSM=0;
	public final int TYPE_SOUND=1;
	public final int WAIT_TIME=30;
	public YSBNavigationBar mNavigationBar;
	public TextView tv_phone;
	public EditText edt_verifyCode;
	public Button btn_getVerifyCode;
	public Button btn_next;
	public TextView tv_soundVerify;
	public String verifyCodeType;
	public String nextButtonString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(PhoneVerifyActivity.class.getName());
		super.onCreate(savedInstanceState);
		// Returning here skips setContentView and init, so no view field is set on this path.
		if (!checkParams()) {
			showToast("参数错误");
			finish();
			e.a.b(PhoneVerifyActivity.class.getName());
			return;
		}
		setContentView(R.layout.phone_verify_activity);
		init();
		set();

		e.a.b(PhoneVerifyActivity.class.getName());
	}
	
	
	/**
	 * 计时
	 * @param type TYPE_MSM 短信，TYPE_SOUND 语音
	 */
	private void beginTimeTickCount(final int type){
		// Both views are disabled for the whole countdown, so this also rejects a second start
		// while one is running.
		if(!btn_getVerifyCode.isEnabled())
			return;
		tv_soundVerify.setEnabled(false);
		btn_getVerifyCode.setEnabled(false);
		if(type==TYPE_MSM){
			btn_getVerifyCode.setTextColor(0xff646464);
			btn_getVerifyCode.setBackgroundResource(R.drawable.bg_solid_gray4_stroke_bg2_corner);
			// The view tag holds the remaining seconds; the runnable reads it and writes back one
			// less on each tick.
			btn_getVerifyCode.setTag(WAIT_TIME);
		}else{
			tv_soundVerify.setTag(WAIT_TIME);
		}
		Runnable r=new Runnable() {
			
			@Override
			public void run() {
				int wait=(int) (type==TYPE_MSM?btn_getVerifyCode.getTag():tv_soundVerify.getTag());
				// The first tick comes 1 s after the click and shows 30, and each later tick shows
				// one less. The tick at 31 s shows 0 and stores -1, so the one at 32 s restores
				// the text and re-enables both views.
				if(wait<0){
					if(type==TYPE_MSM){
						btn_getVerifyCode.setText("重新获取");
						btn_getVerifyCode.setTextColor(0xFFFD5C02);
					}else{
						tv_soundVerify.setText(Html.fromHtml("收不到验证码？试试<font color='#fd5c02'>免费语音验证码</font>"));
					}
					// Both views are re-enabled whichever type ran, undoing the pair disabled at
					// the start.
					btn_getVerifyCode.setEnabled(true);
					tv_soundVerify.setEnabled(true);
					return;
				}
				if(type==TYPE_MSM){
					btn_getVerifyCode.setText("剩"+wait+"秒");
					btn_getVerifyCode.setTag(wait-1);
					// The runnable reposts itself on the same view once per second until the tag
					// goes negative.
					btn_getVerifyCode.postDelayed(this, 1000);
				}else{
					tv_soundVerify.setText(Html.fromHtml("请留意来电并接听<font color='#fd5c02'>（"+wait+"秒）</font>"));
					tv_soundVerify.setTag(wait-1);
					tv_soundVerify.postDelayed(this, 1000);
				}
				
			}
		};
		// The text stays unchanged for the first second because the first tick is delayed rather
		// than run immediately.
		if(type==TYPE_MSM){
			btn_getVerifyCode.postDelayed(r, 1000);
		}else{
			tv_soundVerify.postDelayed(r, 1000);
		}
			
	}
	
	private boolean checkParams() {
		Intent intent = getIntent();
		// Only the code type is required; the button label is optional.
		if (intent.hasExtra(EXTRA_VERIFY_CODE_TYPE)) {
			verifyCodeType = intent.getStringExtra(EXTRA_VERIFY_CODE_TYPE);
		} else {
			return false;
		}
		if (intent.hasExtra(EXTRA_NEXT_BUTTON_STRING)) {
			nextButtonString = intent.getStringExtra(EXTRA_NEXT_BUTTON_STRING);
		}
		return true;
	}


	private void init() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.phone_verify_activity_navigation_bar);
		tv_phone = (TextView) findViewById(R.id.phone_verify_activity_tv_phone);
		edt_verifyCode = (EditText) findViewById(R.id.phone_verify_activity_edt_verify_code);
		btn_getVerifyCode = (Button) findViewById(R.id.phone_verify_activity_btn_get_verify_code);
		btn_next = (Button) findViewById(R.id.phone_verify_activity_btn_next);
		tv_soundVerify=(TextView) findViewById(R.id.phone_verify_activity_tv_sound_verify_code);
		
	}

	private void set() {
		mNavigationBar.setTitle("验证手机");
		mNavigationBar.setDefaultColorBar();

		mNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		tv_phone.setText(StringUtils.newBuilder("验证码将发送至：").append(YSBUserManager.getUserPhone()).toString());
			btn_getVerifyCode.setTextColor(0xffffffff);
			btn_getVerifyCode.setText("获取验证码");
			btn_getVerifyCode.setBackgroundResource(R.drawable.bg_orange2_corner);
			//获取验证码
		btn_getVerifyCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public  void onClick(View view){
				// No listener is passed, so the send outcome is ignored, and the countdown starts
				// even if the request fails.
				VerifyWebHelper.sendVerificationCode(YSBUserManager.getUserPhone(), verifyCodeType, null);
				beginTimeTickCount(TYPE_MSM);
			}
		});
		
		tv_soundVerify.setText(Html.fromHtml("收不到验证码？试试<font color='#fd5c02'>免费语音验证码</font>"));
		tv_soundVerify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Voice requests use the same phone and type as SMS but run the countdown on the
				// link text instead of the button.
				VerifyWebHelper.getSoundVerifyCode(YSBUserManager.getUserPhone(), verifyCodeType, null);
				beginTimeTickCount(TYPE_SOUND);
			}
		});
		if (nextButtonString != null) {
			btn_next.setText(nextButtonString);
		}
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				next();
			}
		});
		
		
	}
	
	private void next() {
		final String verifyCode =edt_verifyCode.getText().toString(); 
		// Only an empty field is rejected; whitespace-only input is sent to the server.
		if (verifyCode.isEmpty()) {
			showToast("请输入验证码");
			return;
		}
		// 11 is the default when the extra is missing and is the only value that puts the code in
		// the result.
		final int fromPage = getIntent().getIntExtra(EXTRA_FROM_PAGE, 11);
		// Every path that ends the check dismisses this dialog: success, error and fail.
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		

		VerifyWebHelper.checkVerifyCode(YSBUserManager.getUserPhone(), verifyCode, verifyCodeType, new IModelResultListener() {


			@Override
			public void onSuccess(String method, Object target,
					List modelResultLists, String rootJson, String message) {
				LoadingDialogManager.mInstance.dismissDialog();
				// Callers launched with page 11 get the entered code under EXTRA_VERIFY_CODE;
				// others get only RESULT_OK.
				if (fromPage == 11) {
					Intent intent =new Intent();
					intent.putExtra(EXTRA_VERIFY_CODE, verifyCode);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_OK);
				}
				
				finish();
			}

			@Override
			public void onError(String volleyError) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(volleyError);
			}

			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				
				return true;
			}

			@Override
			public void onFail(String errorCode, String errorMessage,
					String rootJson) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(errorMessage);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity, so the caller sees
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

}
