/*
 * Lets a signed-in user change their password using the old password, a new password typed twice
 * and an SMS verification code sent to their stored phone number. init() binds the views and set()
 * attaches all behavior. The code button starts its countdown and asks the server for a code. The
 * confirm button checks the inputs in order and then submits them. A successful reset logs the
 * user out, clears the stored password, closes the personal-center screen and opens login. The
 * keyboard and touch listeners keep the text cursors visible only while the user is typing, and
 * onDestroy stops the countdown.
 */
package pelrino.cn.personcenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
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
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.util.AsteriskPasswordTransformationMethod;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class ResetPasswordActivity extends BaseActivity {

    public KeyboardRelativeLayout keyboardRelativeLayout_person_center_reset;
    public YSBNavigationBar ysbNavigationBar;
    public ScrollView sv_person_center_reset;
    public EditText edtOldPassword;
    public EditText edtNewPassword;
    public EditText edtConfirmPassword;
    public Button confirmResetBtn;
    public EditText edtVerificationCode;
    public VerificationCodeButton vcbCode;
    public TextView tvPhoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ResetPasswordActivity.class.getName());
        super.onCreate(savedInstanceState);
        init();
        set();
        e.a.b(ResetPasswordActivity.class.getName());
    }

    private void init(){
        setContentView(R.layout.person_center_reset_password);
        keyboardRelativeLayout_person_center_reset = (KeyboardRelativeLayout)findViewById(R.id.keyboardRelativeLayout_person_center_reset);
        ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.nav_person_center_reset);
        sv_person_center_reset = (ScrollView)findViewById(R.id.sv_person_center_reset);
        edtOldPassword = (EditText)findViewById(R.id.edt_person_center_reset_old_password);
        edtNewPassword = (EditText)findViewById(R.id.edt_person_center_reset_new_password);
        edtConfirmPassword = (EditText)findViewById(R.id.edt_person_center_reset_affirm_password);
        confirmResetBtn = (Button)findViewById(R.id.btn_person_center_reset_confirm);
        edtVerificationCode = (EditText) findViewById(R.id.edt_person_center_reset_verification_code);
        vcbCode = (VerificationCodeButton)findViewById(R.id.vcb_person_center_reset_verification_code);
        tvPhoneNumber = (TextView)findViewById(R.id.tv_person_center_reset_phone_number);
    }

    private void set(){
        // The left button of the navigation bar just closes this screen.
        ysbNavigationBar.setLeftListener((v)-> finish());

        tvPhoneNumber.setText(getString(R.string.text_your_phone_number, YSBUserManager.getUserPhone()));

        // 设置密码输入框为星号显示
        edtOldPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edtNewPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edtConfirmPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        vcbCode.setOnClickListener(v -> {
            // The countdown starts before the request is sent and whatever its result, so the
            // button is locked even if sending fails. onDestroy cancels it.
            vcbCode.start();
            // The code is requested for the phone number held by YSBUserManager under the
            // "RESET_PW" purpose, not for anything the user types here.
            VerifyWebHelper.sendVerificationCode(YSBUserManager.getUserPhone(), "RESET_PW", new IModelResultListener() {
                @Override
                public void onError(String errorString) {

                }

                @Override
                public void onSuccess(String successString, Object model, List array, String more, String tag) {
                    showToast(more);
                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    // Returning true lets the result continue to onSuccess or onFail. No loading
                    // view was shown for this request, so nothing is hidden here.
                    return true;
                }

                @Override
                public void onFail(String errorString, String code, String more) {
                    showToast(code);
                }
            });
        });

        confirmResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ResetPasswordActivity.class);
                String oldPassword = edtOldPassword.getText().toString().trim();
                String newPassword = edtNewPassword.getText().toString().trim();
                String confirmPassword = edtConfirmPassword.getText().toString().trim();
                String verificationCode = edtVerificationCode.getText().toString().trim();

                // The checks run in a fixed order and stop at the first failure: code, then old
                // password, then new password length, then confirm length, then a match. Each
                // failure shows one prompt.
                if (CommonUtil.isStringEmpty(verificationCode)) {
                    showToast(getString(R.string.text_please_input_verification_code));
                    g.a.b(v, ResetPasswordActivity.class);
                    return;
                }

                if (CommonUtil.isStringEmpty(oldPassword)) {
                    showToast(getString(R.string.text_please_input_old_password));
                    g.a.b(v, ResetPasswordActivity.class);
                    return;
                }

                // Lengths are counted after trim() and must be 6 to 16 inclusive. For example,
                // "abc12" (5) is rejected, 6 or 16 characters pass, and 17 is rejected.
                if (newPassword.length() < 6 || newPassword.length() > 16) {
                    showToast(getString(R.string.text_please_input_6_16_new_password));
                    g.a.b(v, ResetPasswordActivity.class);
                    return;
                }

                if (confirmPassword.length() < 6 || confirmPassword.length() > 16) {
                    showToast(getString(R.string.text_please_input_6_16_confirm_password));
                    g.a.b(v, ResetPasswordActivity.class);
                    return;
                }

                // Equality is checked only after both lengths are valid, so a mismatch prompt
                // never hides a length error.
                if (!newPassword.equals(confirmPassword)) {
                    showToast(getString(R.string.text_difference_new_password));
                    g.a.b(v, ResetPasswordActivity.class);
                    return;
                }
                showLoadingView();
                // Only the old password, the new password and the code are sent. The confirmation
                // exists only for the local match check.
                PersonWebHelper.resetPassword(
                        oldPassword,
                        newPassword,
                        verificationCode,
                        new IModelResultListener() {
                    @Override
                    public void onError(String errorString) {

                    }

                    @Override
                    public void onSuccess(String successString, Object model, List array, String more, String tag) {
                        // After success the session is ended before login opens. Clearing the
                        // saved "password" value keeps the old password out of later logins, and
                        // finishing PersonalCenterActivity removes it from the back stack behind
                        // the login screen.
                        showToast(more + "，请重新登录");
                        YSBAuthManager.logout();
                        AppConfig.setUserDefault("password", "");
                        TITApplication.mInstance.finishContainActivity(PersonalCenterActivity.class);
                        YSBAuthManager.enterLogin(ResetPasswordActivity.this);
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        // This is the only place that hides the loading view shown before the
                        // reset request.
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onFail(String errorString, String code, String more) {
                        showToast(code);
                    }
                });
                // This runs as soon as the request has been started, not when its response
                // arrives.
                g.a.b(v, ResetPasswordActivity.class);
            }
        });

        //键盘弹出的初始化操作
        keyboardRelativeLayout_person_center_reset.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {

            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // When the keyboard closes, every visible cursor is hidden. The touch listeners
                // below turn a field's cursor back on when that field is touched.
                if(status == KeyboardRelativeLayout.KeyboardStatus.HIDE){
                    if(edtConfirmPassword.isCursorVisible())
                        edtConfirmPassword.setCursorVisible(false);
                    if(edtOldPassword.isCursorVisible())
                        edtOldPassword.setCursorVisible(false);
                    if(edtNewPassword.isCursorVisible())
                        edtNewPassword.setCursorVisible(false);
                    if (edtVerificationCode.isCursorVisible()) {
                        edtVerificationCode.setCursorVisible(false);
                    }
                }
            }
        });

        // 设置点击edittext的时候，显示光标，否则光标不显示
        edtOldPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtOldPassword.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch, so it gains focus and
                // opens the keyboard as usual.
                return false;
            }
        });
        edtNewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtNewPassword.setCursorVisible(true);
                return false;
            }
        });
        edtConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtConfirmPassword.setCursorVisible(true);
                return false;
            }
        });

        edtVerificationCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtVerificationCode.setCursorVisible(true);
                return false;
            }
        });

        //点击屏幕隐藏输入法
        View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is dismissed using the window tokens of the three password fields.
                // A flag of 0 hides it however it was opened.
                inputMethodManager.hideSoftInputFromWindow(edtOldPassword.getWindowToken(),
                        0);
                inputMethodManager.hideSoftInputFromWindow(edtNewPassword.getWindowToken(),
                        0);
                inputMethodManager.hideSoftInputFromWindow(edtConfirmPassword.getWindowToken(),
                        0);
                return false;
            }
        };
        // The listener is attached only to the scroll view, so it fires for touches the scroll
        // view receives. Returning false leaves scrolling working.
        sv_person_center_reset.setOnTouchListener(hideKeyboardListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init() never assigned the button. Cancelling stops
        // the countdown started by the code button once the screen is gone.
        if (vcbCode != null) {
            vcbCode.cancel();
        }
    }
}
