/*
 * Login screen: it fills in saved credentials, restyles the login button as the two fields fill,
 * and on tap runs an update check before calling YSBAuthManager.login. onCreate must call
 * initView, then initListener, then autoFill, because autoFill's setText calls fire the
 * TextWatchers from initListener and so set the clear icons and button style for the filled text.
 * btn_login is disabled on tap and enabled again when login() rejects empty input or when the
 * login callback returns. The result goes back to the caller: RESULT_OK after a successful login
 * or after a non-cancelled request 1008, RESULT_CANCELED when the user backs out.
 */
package pelrino.cn.auth_v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.checkUpdate.UpdateHelper;

public class LoginActivity extends BaseActivity {
    /** 上次登陆成功时保存的用户输入的密码，在下次登陆时自动填充 */
    public static final String PREVIOUS_LOGIN_PSD = "previousLoginPassword";

    public YSBNavigationBar navigationBar;
    public EditText edt_account;
    public EditText edt_password;
    public Button btn_login;
    public TextView tv_forgetPassword;
    public ImageView iv_accountClear;
    public ImageView iv_passwordClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(LoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_login);

        initView();
        initListener();
        autoFill();
        e.a.b(LoginActivity.class.getName());
    }

    /**
     * Null values become empty strings so setText and the watchers get "" rather than null. The
     * password is read from the key that login() writes only after a successful login.
     */
    private void autoFill() {
        String account = AppConfig.getUserDefault("account", String.class);
        String psw = AppConfig.getUserDefault(PREVIOUS_LOGIN_PSD, String.class);
        edt_account.setText(account == null ? "" : account);
        edt_password.setText(psw == null ? "" : psw);
    }

    private void clickLoginLogic() {
        // The button is disabled to block repeat taps while the update check and the login request
        // are pending.
        btn_login.setEnabled(false);
        loginAfterCheckVersion();
    }

    private void initListener() {
        navigationBar.setTitle(getString(R.string.title_text_login));
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LoginActivity.class);
                setResult(RESULT_CANCELED);
                finish();
                g.a.b(v, LoginActivity.class);
            }
        });

        navigationBar.enableRightTextView(getString(R.string.title_text_register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LoginActivity.class);
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                g.a.b(v, LoginActivity.class);
            }
        });

        edt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Trace for autoFill with both values saved: the account text fires first while the
            // password field is still empty, so only the clear icon shows. The password text then
            // fires the other watcher, which finds the account filled and turns the button orange.
            // Clearing either field brings back the gray style. The style is only visual: the
            // button stays clickable, and login() makes its own emptiness check.
            @Override
            public void afterTextChanged(Editable s) {
                String pass = StringUtils.getText(edt_password);
                if(!"".equals(s.toString().trim())){
                    iv_accountClear.setVisibility(View.VISIBLE);
                    if(!"".equals(pass)){
                        btn_login.setBackgroundResource(R.drawable.ck_orange_orange_corner);
                        btn_login.setTextColor(Color.WHITE);
                    }
                }else {
                    iv_accountClear.setVisibility(View.INVISIBLE);
                    btn_login.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
                    StringUtils.setTextColorRes(LoginActivity.this, R.color._999999, btn_login);
                }
            }
        });

        edt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = StringUtils.getText(edt_account);
                if(!"".equals(s.toString().trim())){
                    iv_passwordClear.setVisibility(View.VISIBLE);
                    if(!"".equals(account)){
                        btn_login.setBackgroundResource(R.drawable.ck_orange_orange_corner);
                        btn_login.setTextColor(Color.WHITE);
                    }
                }else {
                    iv_passwordClear.setVisibility(View.INVISIBLE);
                    btn_login.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
                    StringUtils.setTextColorRes(LoginActivity.this, R.color._999999, btn_login);
                }
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LoginActivity.class);
                clickLoginLogic();
                g.a.b(v, LoginActivity.class);
            }
        });

        tv_forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LoginActivity.class);
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                g.a.b(v, LoginActivity.class);
            }
        });

        // Setting "" runs the matching watcher, which hides the icon and greys the button.
        iv_accountClear.setOnClickListener(v -> edt_account.setText(""));
        iv_passwordClear.setOnClickListener(v -> edt_password.setText(""));
    }

    private void initView() {
        navigationBar = findViewById(R.id.auth_login_navigation_bar);
        edt_account = findViewById(R.id.auth_login_edt_account);
        edt_password = findViewById(R.id.auth_login_edt_password);
        btn_login = findViewById(R.id.auth_login_btn_login);
        tv_forgetPassword = findViewById(R.id.auth_login_tv_forget_password);
        iv_accountClear = findViewById(R.id.auth_login_iv_account_clear);
        iv_passwordClear = findViewById(R.id.auth_login_iv_password_clear);
    }

    /** 检查版本更新后调用 login() */
    private void loginAfterCheckVersion() {
        // 检测更新，有可用更新则提示
        UpdateHelper.manualCheckUpdate((hastUpdate, needUpdate, isDowning, downingProgress) -> {
            // Only an update that is both available and required stops the login with the forced
            // dialog. Rejecting it goes on to login(), and onAccept does nothing here. Any other
            // outcome logs in at once, and the download flags are not read.
            if (hastUpdate && needUpdate) {
                UpdateHelper.forceShowUpdateDialog(new UpdateHelper.onDialogItemClickListener() {
                    @Override
                    public void onAccept() {

                    }

                    @Override
                    public void onRejected() {
                        login();
                    }
                });
            } else {
                login();
            }
        });
    }

    final void login() {
        String account = StringUtils.getText(edt_account);
        String password = StringUtils.getText(edt_password);

        // Empty input must enable the button again here, since no login callback will follow to do
        // it.
        if (account.isEmpty() || password.isEmpty()) {
            showToast(getString(R.string.hint_account_and_password_cannot_be_empty));
            btn_login.setEnabled(true);
            return;
        }

        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // The callback enables the button and closes the loading dialog before it branches, so
        // success and failure both restore the screen.
        YSBAuthManager.login(account, password, true, new YSBAuthManager.OnLoginResultListener() {
            @Override
            public void onLoginResult(boolean isLoginSuccess, String errorMessage) {
                btn_login.setEnabled(true);
                LoadingDialogManager.mInstance.dismissDialog();
                if (isLoginSuccess) {
                    // 登陆成功才保存密码，用作下次填充
                    AppConfig.setUserDefault(PREVIOUS_LOGIN_PSD, password);
                    // RESULT_OK tells the activity that started this one that the login succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child result is ignored. Only request code 1008 with a non-cancel result
        // passes success on by finishing with RESULT_OK.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == 1008) {
            // LoginActivity 返回原 Activity
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 标记为用户主动取消了登陆
        setResult(RESULT_CANCELED);
        // The result is set before super finishes the activity, so the caller receives the cancel.
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard for both fields and returns true, so the touch is consumed and not
        // passed to the default handler.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edt_account.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(edt_password.getWindowToken(), 0);
        return true;
    }
}
