/*
 * Collects a phone number and an SMS or voice verification code for sign-up, lets the user open
 * the registration agreement, and on Next asks the server to check the code before opening
 * RegisterNextActivity with the phone and code as extras. onCreate inflates the layout, then
 * initView binds the widgets, then setView wires every listener; that order matters because each
 * listener reads the bound fields. Every edit to the phone field re-targets both code widgets at
 * the new number with the "REGISTER" type. Touches that reach the activity post a message to a
 * weakly held handler, which hides the soft keyboard.
 */
package pelrino.cn.auth_v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.SoundVerifyCoder;
import pelrino.cn.base.VerifyCoder;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.verfication.net.VerifyWebHelper;
import pelrino.cn.webview.WebViewManager;

public class RegisterActivity extends BaseActivity {
    /**
     * Message.what value that UIHandle treats as "hide the keyboard"; it is the only case the
     * handler acts on, and any other value is ignored.
     */
    public static final int HIDING_KEYBOARD = 0;
    public YSBNavigationBar navigationBar;
    public LinearLayout llPhone;
    public EditText etPhone;
    public ImageView ivPhone;
    public TextView tv_agree;
    public LinearLayout llAgreementCheck;
    public CheckBox cc_agreementCheck;
    public Button btn_next;
    public VerifyCoder verifyCoder;
    public SoundVerifyCoder soundVerifyCoder;

    /**
     * Created in setView; sendMSG posts through it, so it must exist before the first touch
     * reaches onTouchEvent.
     */
    public UIHandle uiHandle;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * alive; if the activity has already been collected, the message is dropped.
     */
    private static class UIHandle extends Handler {
        public WeakReference<RegisterActivity> mActivity;

        public UIHandle(RegisterActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = mActivity.get();

            if (activity != null) {
                switch (msg.what) {
                    case HIDING_KEYBOARD:
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The phone field's window token identifies the activity window whose
                        // input method is closed.
                        imm.hideSoftInputFromWindow(activity.etPhone.getWindowToken(), 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
		e.a.a(RegisterActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById there would return
        // null.
        setContentView(R.layout.home_register_change);
        initView();
        setView();
        e.a.b(RegisterActivity.class.getName());
    }

    @SuppressWarnings("deprecation")
    private void drawView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
    }

    private void initView() {
        navigationBar = (YSBNavigationBar) findViewById(R.id.home_register_navigation_bar);
        llPhone = (LinearLayout) findViewById(R.id.home_register_ll_phone);
        etPhone = (EditText) findViewById(R.id.home_register_edt_phone);
        llAgreementCheck = (LinearLayout) findViewById(R.id.home_register_ll_agreement_check);
        btn_next = (Button) findViewById(R.id.home_register_btn_next);

        cc_agreementCheck = (CheckBox) findViewById(R.id.home_register_cb_agreement_check);
        tv_agree = (TextView) findViewById(R.id.home_register_tv_agreement);
        verifyCoder = (VerifyCoder) findViewById(R.id.home_register_verify_coder);
        soundVerifyCoder = (SoundVerifyCoder) findViewById(R.id.home_register_sound_verify_coder);
        // Both code widgets are shown, so the user can ask for either a text code or a voice code.
        soundVerifyCoder.setVisibility(View.VISIBLE);
        verifyCoder.setVisibility(View.VISIBLE);
        drawView();
    }

    private void setView() {
        // Built first in setView so touch messages have a target as soon as the listeners are
        // live.
        uiHandle = new UIHandle(RegisterActivity.this);
        navigationBar.setTitle(getString(R.string.title_text_register));
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, RegisterActivity.class);
                finish();
                g.a.b(v, RegisterActivity.class);
            }
        });

        tv_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                g.a.a(v, RegisterActivity.class);
                // The loading view is hidden again in onError and onGetResultModel.
                showLoadingView();

                // Asks the system config for the key APP_REGISTER_AGREEMENT_URL and reads the
                // model field of the same name on success.
                GetSysConfHelper.getSysConf("APP_REGISTER_AGREEMENT_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>(){
                    @Override
                    public void onError(String errorDes) {
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String code, String message, String detailMsg) {
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onSuccess(String code, BaseSysConfigModel model, List<BaseSysConfigModel> modelList, String message, String detailMsg) {
                        String agreementUrl = model.APP_REGISTER_AGREEMENT_URL;
                        // A null or empty URL opens nothing and shows no message.
                        if (!TextUtils.isEmpty(agreementUrl)){
                            WebViewManager.enterWebView(RegisterActivity.this, agreementUrl, true);
                        }
                    }


                });
                g.a.b(v, RegisterActivity.class);
			}
		});
        cc_agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The agreement text turns gray when unchecked and orange when checked, so its
                // color mirrors the checkbox state.
                if (!isChecked) {
                    tv_agree.setTextColor(getResources().getColor(R.color._707070));
                } else {
                    tv_agree.setTextColor(getResources().getColor(R.color.step_time_bar_orange));
                }
            }
        });


		// Restyles Next only when the code text changes: for example, with phone "139…" and code
		// "" the button stays gray, and typing one code digit turns it white on orange. Editing
		// the phone field does not restyle the button.
		verifyCoder.setCodeChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = StringUtils.getText(etPhone);
				String verifyCoder = s.toString().trim();

				if (!"".equals(phone) && !"".equals(verifyCoder)) {
					btn_next.setTextColor(Color.WHITE);
					btn_next.setBackgroundResource(R.drawable.ck_orange_orange_corner);
				} else {
					StringUtils.setTextColor(RegisterActivity.this, R.color._999999, btn_next);
					btn_next.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
				}
			}
		});

        btn_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, RegisterActivity.class);
                // Checks run in order: agreement first, then a non-empty phone. The code itself is
                // not checked locally; the server decides.
                if (!cc_agreementCheck.isChecked()) {
                    showToast("请先阅读示例应用用户使用协议");
                }

                else {
                    final String phone = StringUtils.getText(etPhone);
                    // Covers both a null result and an empty field.
                    if (phone == null || phone.equals("")) {
                        showToast("请输入正确手机号");
                    } else {
                        final String verify = verifyCoder.getInputVerifyCode();
                        //检测验证码
                        VerifyWebHelper.checkVerifyCode(phone, verify, "REGISTER", new IModelResultListener() {
                            @Override
                            public void onSuccess(String code, Object model,List list, String message, String detailMsg) {
                                // Runs only after the server accepts the code; phone and code are
                                // forwarded so the next step can submit them with the password.
                                Intent intent = new Intent(
                                        RegisterActivity.this,
                                        RegisterNextActivity.class);
                                intent.putExtra(RegisterNextActivity.EXTRA_PHONE, phone);
                                intent.putExtra(RegisterNextActivity.EXTRA_VERIFY_CODE, verify);
                                startActivity(intent);
                            }

                            @Override
                            public void onFail(String code, String message, String detailMsg) {
                                // Shows the server's message for a rejected code; the user stays
                                // on this screen.
                                showToast(message);
                            }

                            @Override
                            public void onError(String errorDes) {
                                showToast(errorDes);
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel netResultModel) {
                                return true;
                            }
                        });

                    }
                }
                g.a.b(view, RegisterActivity.class);
        }});


        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every keystroke, so both widgets always hold the latest number when
                // the user asks for a code.
                verifyCoder.setCoder(etPhone.getText().toString() + "",
                        "REGISTER");
                soundVerifyCoder.setCoder(etPhone.getText().toString() + "",
                        "REGISTER");
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touches that no child view consumed reach here; the keyboard is hidden through the
        // handler, and the super result is returned unchanged.
        sendMSG(HIDING_KEYBOARD);
        return super.onTouchEvent(ev);
    }

    /**
     * Builds a fresh Message for each call, with the argument as its what code.
     */
    public void sendMSG(int fgLoaging) {
        Message msg = new Message();
        msg.what = fgLoaging;
        uiHandle.sendMessage(msg);
    }
}
