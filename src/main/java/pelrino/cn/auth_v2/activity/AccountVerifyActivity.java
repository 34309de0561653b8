/*
 * Runs a second-step login check for an account whose number and password are already stored,
 * asking the user for an SMS or voice code before login finishes. onCreate loads the layout.
 * initView then binds the widgets and reads the tip text from the launching intent, and setView
 * wires the navigation bar, the code inputs and the Next button. setView relies on initView having
 * bound every field first. The stored account and password are read once into final locals that
 * all listeners capture. A successful login stores the password, returns RESULT_OK and closes the
 * screen, and touches on the activity hide the soft keyboard through a weakly referenced handler.
 */
package pelrino.cn.auth_v2.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;

import java.lang.ref.WeakReference;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.SoundVerifyCoder;
import pelrino.cn.base.VerifyCoder;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;

/**
 * 已有账号验证
 */
public class AccountVerifyActivity extends BaseActivity{
	
	public YSBNavigationBar navigationBar;         // 导航栏
	
	
	public Button bNext;                           // 下一步按钮
    
    public LinearLayout llPhone;                  // 手机部分
    
    public LinearLayout llPhoneTipLayout;        // 当前的手机号，显示登录的手机号码信息
    public TextView phoneTip;                   // 提示当前的手机号，显示登录的手机号码信息
    
    
    public VerifyCoder verifyCoder;         // 验证码
    public SoundVerifyCoder soundVerifyCoder;       // 语音验证码
    
    public MyHandler myHandler;
    
    public TextView VerifyTip;                //显示判断信息
    
    /**
     * Intent extra key under which the launching screen passes the message shown in VerifyTip.
     */
    public static final String ACCOUNT_VERIFY_TIP = "tip_message";   
    
    /**
     * Stays null when the intent carries no such extra, and setText(null) then shows empty text.
     */
    public String VerifyTipMessage;           //獲取tip_messaage 信息
    

    
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    e.a.a(AccountVerifyActivity.class.getName());
	    
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.home_account_verify);
	    
	    // The order matters: setView dereferences every field that initView binds, so swapping
	    // these calls would throw a NullPointerException.
	    initView();
	    setView();
	    

	    e.a.b(AccountVerifyActivity.class.getName());
	}
	
	
	/**
     * 绘制界面
     */
    @SuppressWarnings("deprecation")
	private void drawView()
    {
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
    }
    
    
    
    /**
     * 控件对应
     */
    private void initView()
    {
        navigationBar = (YSBNavigationBar) findViewById(R.id.account_verify_navigation_bar);
        
        llPhone = (LinearLayout) findViewById(R.id.account_verify_ll_phone);
        
        llPhoneTipLayout = (LinearLayout)findViewById(R.id.home_register_ll_phone_tip_layout);
        phoneTip = (TextView)findViewById(R.id.account_verify_phone_tip);
       
        verifyCoder = (VerifyCoder) findViewById(R.id.account_verify_verify_coder);
        soundVerifyCoder = (SoundVerifyCoder) findViewById(R.id.account_verify_sound_verify_coder);
        // Both code widgets are forced visible here, whatever visibility the layout declares.
        soundVerifyCoder.setVisibility(View.VISIBLE);
        verifyCoder.setVisibility(View.VISIBLE);

        // 接收传递的信息，在当前要显示的页面
        VerifyTipMessage = getIntent().getStringExtra(ACCOUNT_VERIFY_TIP);
        // The tip string is read before this view is bound and is only applied to it in setView.
        VerifyTip = (TextView) findViewById(R.id.account_verify_message);
        
        bNext = (Button) findViewById(R.id.account_verify_btn_next);
        
        drawView();
    }
    
    
    /**
     * 加载信息
     */
    private void setView()
    {
    	
    	// Created before any listener or touch can post through sendMSG, which uses this field
    	// directly.
    	myHandler = new MyHandler(this);
        /********************** 导航栏 **********************/
        navigationBar.setTitle("账号登陆验证");
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new OnClickListener() {
            public void onClick(View arg0) {
                g.a.a(arg0, AccountVerifyActivity.class);
                finish();
                g.a.b(arg0, AccountVerifyActivity.class);
            }
        });
      
        // Both values come from stored user defaults, not from input on this screen, and are final
        // so the anonymous listeners below can capture them.
        final String phone = AppConfig.getUserDefault("account", String.class);
        final String password = AppConfig.getUserDefault("password", String.class);
        
        //打印出当前登陆的信息
        String tip = "您当前的账号号码:";
        // Shows the stored account number after the fixed prefix in phoneTip.
        StringUtils.setPrefixedText(tip, phone, phoneTip);
        
        // 显示传入的提示信息
        VerifyTip.setText(VerifyTipMessage);
        
       
        /********************** 验证码 **********************/
        // 设置获取验证的手机号码
        verifyCoder.setCoder(phone, "APP_LOGIN");
        // Both the SMS and voice widgets request codes for the stored number under the "APP_LOGIN"
        // purpose, the same account later passed to login.
        soundVerifyCoder.setCoder(phone, "APP_LOGIN");
        // 监听验证码输入框文字变化的监听器
        verifyCoder.setCodeChangeListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                // Trimmed, so input made only of spaces counts as empty and keeps the gray style.
                String verifyCode = arg0.toString().trim();
                
                // 手机号和验证码都不为空时，下一步按钮显示为可点击样式
                if(!"".equals(phone) && !"".equals(verifyCode)) {
                	// For example, typing "1234" with a stored number gives white text on an
                	// orange background, and deleting it back to "" restores the gray look. This
                	// changes only the style, so the click handler repeats its own empty check.
                	bNext.setTextColor(Color.WHITE);
                    bNext.setBackgroundResource(R.drawable.ck_orange_orange_corner);
                } else {
                	StringUtils.setTextColorRes(AccountVerifyActivity.this, R.color._999999, bNext);
                    bNext.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
                }
            }
        });
        
        /********************** 下一步按钮 **********************/
        bNext.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, AccountVerifyActivity.class);
                // 验证码
                String verifyCode = verifyCoder.getInputVerifyCode();
                
                // Empty or whitespace-only input stops here with a toast, and no request is sent.
                if (verifyCode.trim().equals("")) {
                	showToast("请输入验证码");
                } else {
                      if (!phone.isEmpty() && !password.isEmpty()){
                          // Disabled so repeated taps cannot start a second login while one is
                          // pending; the result callback enables it again.
                          bNext.setEnabled(false);
                          //进行登陆操作
                          LoadingDialogManager.mInstance.showLoadingDialog(AccountVerifyActivity.this);
                          YSBAuthManager.login(phone, password, verifyCode, true, new YSBAuthManager.OnLoginResultListener() {
                              @Override
                              public void onLoginResult(boolean isSuccess, String msg) {
                            	  // Re-enabling and dismissing the dialog happen before the
                            	  // branch, so both success and failure restore the button and the
                            	  // loading state.
                            	  bNext.setEnabled(true);
                                  LoadingDialogManager.mInstance.dismissDialog();
                                  if (isSuccess) {
                                      // 登录成功，保存密码，用作登陆页下次填充
                                      AppConfig.setUserDefault("previousLoginPassword", password);
                                      // RESULT_OK lets a caller that started this screen for a
                                      // result know that verification succeeded.
                                      setResult(RESULT_OK);
                                      finish();
                                  } else {
                                      // 登录失败，提示原因
                                      showToast(msg);
                                  }
                              }
                          });
                      }else
                      { showToast(getString(R.string.hint_account_and_password_cannot_be_empty));
                    	bNext.setEnabled(true);}
                }
                g.a.b(v, AccountVerifyActivity.class);
            }
        });
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that reaches the activity, meaning no child view consumed it, queues a request
        // to hide the keyboard.
        sendMSG(HIDING_KEYBOARD);
        return super.onTouchEvent(event);
    }
    
    public static final int HIDING_KEYBOARD = 0;
    
    /**
     * Static with a WeakReference so that queued messages do not keep a finished activity from
     * being collected.
     */
    private static class MyHandler extends Handler{   

        public WeakReference<AccountVerifyActivity> mActivity; 
         
        public MyHandler(AccountVerifyActivity activity){ 
            mActivity = new WeakReference<AccountVerifyActivity>(activity);   
        } 
        @Override   
        public void handleMessage(Message msg) {   
            AccountVerifyActivity aa = mActivity.get(); 
            switch (msg.what) { 
            case HIDING_KEYBOARD:
                InputMethodManager imm = (InputMethodManager) aa.getSystemService(Context.INPUT_METHOD_SERVICE);  
                // phoneTip only supplies the window token; any view attached to this window would
                // work.
                imm.hideSoftInputFromWindow(aa.phoneTip.getWindowToken(), 0);
                break; 
            } 
        } 
    }
    
    /**
     * sendMessage queues the message on the handler's looper, so the keyboard hides after the
     * current touch dispatch returns rather than inside it.
     */
    public void sendMSG(int which){
        Message msg = new Message();
        msg.what = which;
        myHandler.sendMessage(msg);
    }

}
