/*
 * Second sign-up step: reads the phone and verification code passed in by RegisterActivity, checks
 * the two password fields, and sends the registration. If the response code is "40001", it logs in
 * with the new password two seconds later. A successful login posts a local "registered" notice
 * and closes LoginActivity. A failed login clears the saved credentials, unwinds to the home
 * screen and opens the login flow.
 */
package pelrino.cn.auth_v2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import org.json.JSONObject;

import unnamed.StringUtils;

import pelrino.cn.IM.MessageHelper;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.net.AuthWebHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;

public class RegisterNextActivity extends BaseActivity{
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_VERIFY_CODE = "verifyCode";
    public YSBNavigationBar navigationBar;
    public EditText et_new_password;
    public EditText et_new_password_again;
    public Button btn_commit;
    public TextView tv_tips;
    /**
     * Filled from EXTRA_PHONE and EXTRA_VERIFY_CODE in initView; getStringExtra yields null when
     * an extra is absent.
     */
    public String phoneNumber,verifyCode;

    public double[] loc;

    /**
     * The isLoginSucc flag decides whether the user stays signed in or is sent back to manual
     * login.
     */
    private void login(String phone, String password){
        YSBAuthManager.login(phone, password, false, new YSBAuthManager.OnLoginResultListener() {
            @Override
            public void onLoginResult(boolean isLoginSucc, String msg) {
                if (isLoginSucc) {// 登录成功
                    //注册成功发送消息
                    sendMessageHint();
                    // The per-user key is built after login succeeds, so getUserID refers to the
                    // newly registered account.
                    AppConfig.setUserDefault("isEverShow" + YSBUserManager.getUserID(), false);
                    TITApplication.mInstance.finishContainActivity(LoginActivity.class);
                } else { // 登录失败回到登录界面
                    // Clears the three stored credential values so the login screen starts empty.
                    AppConfig.setUserDefault("account", "");
                    AppConfig.setUserDefault("password", "");
                    AppConfig.setUserDefault("previousLoginPassword", "");
                    // Unwinds the activity stack to the home screen first, then opens login on top
                    // of it.
                    TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
                    YSBAuthManager.enterLogin(RegisterNextActivity.this);
                }
            }
        });
    }


    private void setView() {
        loc = ((YaoShiBangApplication) (TITApplication.mInstance)).getLocation();
        navigationBar.setTitle("注册");
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, RegisterNextActivity.class);
                finish();
                g.a.b(v, RegisterNextActivity.class);
            }
        });
        btn_commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                g.a.a(view, RegisterNextActivity.class);
                final String str_new_password = StringUtils.getText(et_new_password);
                String str_new_password_again = StringUtils.getText(et_new_password_again);

                // Both lengths must be 6 to 16 inclusive: 5 characters is rejected, 6 and 16 pass,
                // and 17 is rejected. The new password is checked first, then the confirmation,
                // then equality.
                if(str_new_password.length() < 6 || str_new_password.length() > 16){
                    Toast.makeText(RegisterNextActivity.this, "请输入6-16位的新密码", Toast.LENGTH_SHORT).show();
                } else if(str_new_password_again.length() < 6 || str_new_password_again.length() > 16){
                    Toast.makeText(RegisterNextActivity.this, "请输入6-16位的确认密码", Toast.LENGTH_SHORT).show();
                } else if(!str_new_password.equals(str_new_password_again)){
                    showToast("密码输入不一致，请重新输入");
                } else {
                    // The loading dialog times out after 10 * 1000 = 10000 ms with the given text;
                    // both callbacks do nothing.
                    showLoadingView("请求超时", 10 * 1000, new LoadingDialogManager.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onTimeout() {
                        }
                    });
                    AuthWebHelper.register(phoneNumber, str_new_password, verifyCode, new IResultListener() {
                        @Override
                        public void onResult(CoreFuncReturn cfr) {
                            if(cfr.isOK){
                                try {
                                    // On isOK, cfr.tag is cast to String and parsed as JSON; its
                                    // "message" is shown whatever the code.
                                    JSONObject jobj = new JSONObject((String) cfr.tag);
                                    Toast.makeText(RegisterNextActivity.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Only the response code "40001" leads to auto-login; any
                                    // other code just shows the message.
                                    if(jobj.getString("code").equals("40001")){
                                        // The 2000 ms delay on the view's queue leaves the toast
                                        // visible before login starts.
                                        view.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                login(phoneNumber, str_new_password);
                                            }
                                        }, 2000);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                Toast.makeText(RegisterNextActivity.this, cfr.msg, Toast.LENGTH_SHORT).show();
                            }
                            // Reached in both branches, including after a JSON failure lands in
                            // the catch, so the dialog is always hidden once a result arrives.
                            hideLoadingView();
                        }
                    });

                }
                g.a.b(view, RegisterNextActivity.class);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		e.a.a(RegisterNextActivity.class.getName());
        super.onCreate(savedInstanceState);
        initView();
        setView();
        e.a.b(RegisterNextActivity.class.getName());
    }
    private void initView() {
        // The layout is set here, so initView must run before any findViewById and before setView.
        setContentView(R.layout.home_register_change_next);
        navigationBar = (YSBNavigationBar) findViewById(R.id.home_register_next_navigation_bar);
        et_new_password = (EditText) findViewById(R.id.home_register_next_et_new_password);
        et_new_password_again = (EditText) findViewById(R.id.home_register_next_et_new_password_again);
        btn_commit = (Button) findViewById(R.id.home_register_next_btn_commit);
        tv_tips = (TextView) findViewById(R.id.tv_orderdetail_success_text);
        try{
            phoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
            verifyCode = getIntent().getStringExtra(EXTRA_VERIFY_CODE);
        }catch (Exception ex){
            phoneNumber = "";
            verifyCode ="";
        }
    }

    /**
     * Posts a local notification built from the register-success title and content strings; it is
     * called only after a successful auto-login.
     */
    private void sendMessageHint() {
        MessageHelper.createSimulatePush(
                getString(R.string.register_success_title),
                getString(R.string.register_success_content));
    }


    public void hideSoftInput() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(et_new_password.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(et_new_password.getWindowToken(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard directly on each touch that reaches the activity, then returns the
        // super result.
        hideSoftInput();
        return super.onTouchEvent(event);
    }

}
