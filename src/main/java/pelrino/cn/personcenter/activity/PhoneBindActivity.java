/*
 * Shows a screen for binding a new mobile number. It reads a secret key from the launching intent,
 * sends a verification code to the typed number, and then submits the number, the code and the key
 * to the bind request. onCreate reads the key before the listeners exist, and it finds the views
 * before setListener attaches handlers to them. After a successful bind the user info is synced
 * and the stored phone is overwritten if it still differs, then the screen closes. The send-code
 * countdown is cancelled in onDestroy.
 */
package pelrino.cn.personcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.VerificationCodeButton;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class PhoneBindActivity extends BaseActivity{
	
	public YSBNavigationBar ysbNavigationBar;
	public EditText editPhoneNumber;
	public EditText registerCodeEditText;
	public VerificationCodeButton sendRegisterCodeBtn;
	public Button btn_connect;
	/**
	 * Taken from the "extra_secretKey" extra and passed unchanged with every bind request. It is
	 * null if the launching intent lacked that extra.
	 */
	public String secretKey;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		String ViewName = PhoneBindActivity.class.getName();
		e.a.a(ViewName);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.person_connectcellphone_code);
        // Runs before setListener, so secretKey is already set when the bind listener can first
        // fire.
        getIntentParent();
        InitView();
        setListener();
        e.a.b(ViewName);
	
	}
	
	private void InitView()
	{
		RelativeLayout relativeLayout =(RelativeLayout) findViewById(R.id.relativeLayout);
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.connect_cellphone_code_nav);
		btn_connect = (Button) findViewById(R.id.btn_connect);
		editPhoneNumber = (EditText) findViewById(R.id.editPhoneNumber);
		registerCodeEditText = (EditText) findViewById(R.id.registerCodeEditText);
		sendRegisterCodeBtn = (VerificationCodeButton) findViewById(R.id.sendRegisterCodeBtn);
	
	}
	private void getIntentParent() {
		secretKey = getIntent().getStringExtra("extra_secretKey");
	}

	private void setListener()
	{
		ysbNavigationBar.setTitle(getString(R.string.title_bind_phone));
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setLeftListener(v -> finish());
		// A code is requested only for a non-empty, valid number that differs from the stored
		// phone. Each failed check shows a toast and returns early.
		sendRegisterCodeBtn.setOnClickListener(new View. OnClickListener() {
			public void onClick(View v) 
			{
				g.a.a(v, PhoneBindActivity.class);
				String phoneNumber = editPhoneNumber.getText().toString().trim();
				if(!phoneNumber.isEmpty()){
					if(!RegexUtils.isMobileNO(phoneNumber)){
						showToast(getString(R.string.text_input_right_phone_number));
						g.a.b(v, PhoneBindActivity.class);
						return;
					}
					// Rebinding the number already on the account is rejected locally, with no
					// server call.
					if(phoneNumber.equals(YSBUserManager.getUserPhone())){
						showToast("您已绑定该手机");
						g.a.b(v, PhoneBindActivity.class);
						return;
					}
					registerCodeEditText.requestFocus();
					// The countdown starts before the request is sent, so it keeps running even if
					// the request then fails.
					sendRegisterCodeBtn.start();
					VerifyWebHelper.sendVerificationCode(phoneNumber, "CHANGE_PHONE", new IModelResultListener() {
						
						@Override
						public void onSuccess(String status, Object resultModel, List queryModel, String message,
								String jsonString) {

						}
						
						// Shows the server's message from the raw result as a toast. onSuccess and
						// onFail add nothing to this.
						@Override
						public boolean onGetResultModel(NetResultModel netResultModel) {
							showToast(netResultModel.message);
							return false;
						}
						
						@Override
						public void onFail(String status, String message, String jsonString) {
							
						}
						
						@Override
						public void onError(String info) {
							showToast(info);
						}
					});
				}else{
					showToast("请输入新手机号码");
				}
				g.a.b(v, PhoneBindActivity.class);
			}
		});
		// The phone check takes priority over the code check. For example, input "123" with an
		// empty code shows only the phone toast.
		btn_connect.setOnClickListener(new View. OnClickListener() {
			public void onClick(View v)
			{
				g.a.a(v, PhoneBindActivity.class);
				final String editphoneNumber = editPhoneNumber.getText().toString().trim();
				String vaildcode = registerCodeEditText.getText().toString().trim();
				boolean isphoneNumberError = false;
				// Despite its name, this is set true when the code field is empty, and that blocks
				// the request.
				boolean isNotEmptyVaildCode = false;
				if (CommonUtil.isStringEmpty(editphoneNumber)
						|| !RegexUtils.isMobileNO(editphoneNumber)) {
					isphoneNumberError = true;
				}
				if (CommonUtil.isStringEmpty(vaildcode)) {
					isNotEmptyVaildCode = true;
				}
				if(isphoneNumberError){
					showToast(getString(R.string.text_input_right_phone_number));
				}else if(isNotEmptyVaildCode){
					showToast(getString(R.string.text_please_input_verification_code));
				}else{
					showLoadingView();
					PersonWebHelper.bindPhone(editphoneNumber, vaildcode, secretKey, new IModelResultListener() {
						@Override
						public void onSuccess(String status, Object resultModel, List queryModel, String message,
								String jsonString) {
							// The listener ignores loginSuccess, so the screen closes after the
							// sync callback whether or not the sync succeeded.
							YSBAuthManager.syncUserInfo(new YSBAuthManager.OnGetUserInfoListener() {
								@Override
								public void onGetUserInfo(boolean loginSuccess) {
									// If the synced profile does not yet carry the number just
									// bound, that number is written locally so the other screens
									// read the new phone.
									if(!editphoneNumber.equals(YSBUserManager.getUserPhone())){
										YSBUserManager.setUserPhone(editphoneNumber);
									}
									finish();
								}
							});
						}

						@Override
						public boolean onGetResultModel(NetResultModel netResultModel) {
							// The loading view is hidden once a result model arrives. onError
							// hides it separately.
							hideLoadingView();
							return true;
						}
						
						@Override
						public void onFail(String status, String message, String jsonString) {
							showToast(message);
						}
						
						@Override
						public void onError(String info) {
							hideLoadingView();
							showToast(info);
						}
					});
				}
				g.a.b(v, PhoneBindActivity.class);
			}
		});
	}
	
	private void time() {
		sendRegisterCodeBtn.start();
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check guards the cancel. Cancelling stops the countdown that the send-code
		// click started.
		if(sendRegisterCodeBtn != null) {
			sendRegisterCodeBtn.cancel();
		}
	}

}
