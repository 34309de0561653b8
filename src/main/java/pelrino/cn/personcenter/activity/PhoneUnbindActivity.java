/*
 * Shows the first step of changing the phone: it displays the stored number, sends a verification
 * code to that number, and checks the code the user enters. The code area and the navigation bar's
 * "next" text stay hidden until the replace button is tapped, and that tap reveals both. A
 * successful check returns a secret key and a flag. The flag picks either the three-element check
 * screen or the change-bind screen, and either one receives the key before this screen finishes.
 * setListener relies on InitView having looked up every view.
 */
package pelrino.cn.personcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.VerificationCodeButton;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.personcenter.model.OldPhoneUnbindCheckModel;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class PhoneUnbindActivity extends BaseActivity{
	
	public RelativeLayout relativeLayout;
	public YSBNavigationBar ysbNavigationBar;
	
	public TextView connectPhoneNumber;
	public EditText registerCodeEditText;
	public VerificationCodeButton sendRegisterCodeBtn;

	public RelativeLayout writePasswordLayout;
	public Button replaceBtn;

	public View view;

	
	public TextView tv_secend_title;
	public ListView myLessonList;
	/**
	 * Starts as an empty string. InitView fills it from the stored user phone, and it is used only
	 * to set the label.
	 */
	public String phone="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String ViewName = PhoneUnbindActivity.class.getName();
		e.a.a(ViewName);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.person_connectcellphone);
        InitView();
        setListener();
        e.a.b(ViewName);
	}
	
	private void InitView(){
		 RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		
		 tv_secend_title = (TextView) findViewById(R.id.tv_secend_title);
		connectPhoneNumber = (TextView) findViewById(R.id.connectPhoneNumber);
		writePasswordLayout = (RelativeLayout) findViewById(R.id.writePasswordLayout);
		
		 replaceBtn = (Button) findViewById(R.id.replaceBtn);
		
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.connect_cellphone_nav);
		registerCodeEditText = (EditText) findViewById(R.id.registerCodeEditText);
		sendRegisterCodeBtn = (VerificationCodeButton) findViewById(R.id.sendRegisterCodeBtn);

		ysbNavigationBar.setTitle(getString(R.string.title_bind_phone));
		ysbNavigationBar.changeStyle(2);
		
		// Hidden so the "next" step cannot be triggered before the replace button reveals the code
		// area.
		ysbNavigationBar.setRightVisibility(View.INVISIBLE);
		writePasswordLayout.setVisibility(View.GONE);

		// The number is read once at creation, so a change made elsewhere while this screen lives
		// is not shown.
		phone=YSBUserManager.getUserPhone();
     	connectPhoneNumber.setText(phone);
	
	}
	
	private void setListener(){
		
		sendRegisterCodeBtn.setOnClickListener(new View. OnClickListener() {
			public void onClick(View v) {
				g.a.a(v, PhoneUnbindActivity.class);
				// The number comes from the label rather than from user input, so the empty branch
				// fires only when no phone is stored. Unlike the bind screen, it is not trimmed.
				String phoneNumber = connectPhoneNumber.getText().toString();
				if(!phoneNumber.isEmpty()){
					if(!RegexUtils.isMobileNO(phoneNumber)){
						showToast(getString(R.string.text_input_right_phone_number));
						g.a.b(v, PhoneUnbindActivity.class);
						return;
					}
					
					registerCodeEditText.requestFocus();
					sendRegisterCodeBtn.start();
					// Requests a code for the current number with the "SEND_TO_OLD_PHONE" purpose.
					// The bind screen uses "CHANGE_PHONE" for the new number.
					VerifyWebHelper.sendVerificationCode(phoneNumber, "SEND_TO_OLD_PHONE", new IModelResultListener() {
						
						@Override
						public void onSuccess(String status, Object resultModel, List queryModel, String message,
								String jsonString) {

						}
						
						@Override
						public boolean onGetResultModel(NetResultModel netResultModel) {
							showToast(netResultModel.message);
							// Shows the server's message for any result model. onSuccess and
							// onFail do nothing here.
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
					showToast("请输入手机号");
				}
				g.a.b(v, PhoneUnbindActivity.class);
			}
		});
		ysbNavigationBar.setLeftListener(v -> finish());

		// Runs getData. The user can reach it only after the replace button has made it visible.
		ysbNavigationBar.enableRightTextView("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PhoneUnbindActivity.class);
				getData();
				g.a.b(v, PhoneUnbindActivity.class);
			}
		});

		replaceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, PhoneUnbindActivity.class);
				// Only the first tap does anything: it reveals the code area and the "next" text
				// and greys out this button. Later taps find the layout already visible.
				if(writePasswordLayout.getVisibility() != View.VISIBLE){
					writePasswordLayout.setVisibility(View.VISIBLE);
					ysbNavigationBar.setRightVisibility(View.VISIBLE);
					replaceBtn.setBackgroundResource(R.drawable.bg_frame_line_gray);
					StringUtils.setTextColor(PhoneUnbindActivity.this, R.color.btn_gray, replaceBtn);
				}
				g.a.b(view, PhoneUnbindActivity.class);
			}
		});
	}

	/**
	 * Rejects an empty code locally. Otherwise it sends only the code, with no phone number, to
	 * the unbind check.
	 */
	private void getData(){
		String vaildCode = StringUtils.getText(registerCodeEditText);

		if(vaildCode.isEmpty()){
			showToast(getString(R.string.text_please_input_verification_code));
			return;
		}
		showLoadingView();
		PersonWebHelper.oldPhoneUnbindCheck(vaildCode, new IModelResultListener<OldPhoneUnbindCheckModel>() {
			@Override
			public void onSuccess(String status, OldPhoneUnbindCheckModel resultModel, List<OldPhoneUnbindCheckModel> queryModel, String message, String jsonString) {
				// needThreeMetaCheck picks the next screen. Both routes receive the same secretKey
				// from this result.
				if(resultModel.needThreeMetaCheck){
					PersoncenterManager.enterPhoneBindThreeActivity(PhoneUnbindActivity.this,resultModel.secretKey);
				}else{
					PersoncenterManager.enterPhoneChangeBindActivity(PhoneUnbindActivity.this,resultModel.secretKey);
				}
				// Finishing here means pressing back from the next screen does not return to this
				// one.
				finish();
			}

			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
			// The loading view is hidden when any result model arrives. onError hides it itself.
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

	private void time() {
		sendRegisterCodeBtn.start();
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown that the send-code click started, if the button was found.
		if(sendRegisterCodeBtn != null) {
			sendRegisterCodeBtn.cancel();
		}
	}

}
