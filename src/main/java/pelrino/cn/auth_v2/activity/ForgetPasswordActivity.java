/*
 * Starts a password reset. The user types a phone number, requests an SMS or voice code for it,
 * and on Next the number and code are checked with the server before the next step opens. initView
 * binds the widgets and then calls drawView, which scales sizes and margins from a 640-pixel-wide
 * design to the real screen width. setView wires the navigation bar and the Next button, and adds
 * a text watcher that points both code widgets at whatever number is currently typed. After a
 * successful check, the phone and code go to ForgetPasswordNextActivity as the "phone_" and
 * "verify_code" extras, while this screen stays open beneath it. Touches on the activity hide the
 * keyboard through a weakly referenced handler.
 */
package pelrino.cn.auth_v2.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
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
import pelrino.cn.verfication.net.VerifyWebHelper;

/**
 * 找回密码
 */

public class ForgetPasswordActivity extends BaseActivity
{
    public YSBNavigationBar navigationBar;         // 导航栏
    
    public Button bNext;                           // 下一步按钮
    
    public LinearLayout llPhone;                  // 电话图片、号码文本框
    public ImageView ivPhone;                     // 电话图片
    public EditText etPhone;                      // 电话文本框
    
    public VerifyCoder verifyCoder;         // 验证码
    public SoundVerifyCoder soundVerifyCoder;       // 语音验证码
    
    public MyHandler myHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        e.a.a(ForgetPasswordActivity.class.getName());
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_forget_password);
        
        // initView has to come first because setView attaches listeners to the fields it binds.
        initView();
        setView();
        
       
        e.a.b(ForgetPasswordActivity.class.getName());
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
        
        // 手机输入框
        LinearLayout.LayoutParams paramsPhone = (LinearLayout.LayoutParams) llPhone.getLayoutParams();
        // Each design value is multiplied before dividing by 640 so integer division loses less.
        // At 1080 pixels wide, 90*1080/640 = 97200/640 = 151.875, which truncates to 151.
        paramsPhone.height = 90 * screenWidth / 640;
        // At 1080 wide the side margins are 26*1080/640 = 43 and the top margin is 42*1080/640 =
        // 70, and the bottom margin stays 0.
        paramsPhone.setMargins(26 * screenWidth / 640, 42 * screenWidth / 640, 26 * screenWidth / 640, 0);
        llPhone.setLayoutParams(paramsPhone);
        
        LinearLayout.LayoutParams paramsPhoneIcon = (LinearLayout.LayoutParams) ivPhone.getLayoutParams();
        // The icon's 30 by 44 design size becomes 50 by 74 at 1080 wide (32400/640 and 47520/640,
        // both truncated).
        paramsPhoneIcon.width = 30 * screenWidth / 640;
        paramsPhoneIcon.height = 44 * screenWidth / 640;
        paramsPhoneIcon.setMargins(19 * screenWidth / 640, 19 * screenWidth / 640, 33 * screenWidth / 640, 19 * screenWidth / 640);
        ivPhone.setLayoutParams(paramsPhoneIcon);
        
        LinearLayout.LayoutParams paramsPhoneEdit = (LinearLayout.LayoutParams) etPhone.getLayoutParams();
        paramsPhoneEdit.setMargins(0, 5 * screenWidth / 640, 19 * screenWidth / 640, 5 * screenWidth / 640);
        etPhone.setLayoutParams(paramsPhoneEdit);
        
        
        // 验证码
        LinearLayout.LayoutParams paramsVerifyCode = (LinearLayout.LayoutParams) verifyCoder.getLayoutParams();
        paramsVerifyCode.setMargins(26 * screenWidth / 640, 26 * screenWidth / 640, 26 * screenWidth / 640, 0);
        verifyCoder.setLayoutParams(paramsVerifyCode);
        
        //语音验证码
        LinearLayout.LayoutParams paramsSoundVerifyCode = (LinearLayout.LayoutParams) soundVerifyCoder.getLayoutParams();
        paramsSoundVerifyCode.setMargins(26 * screenWidth / 640, 0, 26 * screenWidth / 640, 0);
        soundVerifyCoder.setLayoutParams(paramsSoundVerifyCode);
        
        // 下一步按钮
        LinearLayout.LayoutParams paramsButtonNext = (LinearLayout.LayoutParams) bNext.getLayoutParams();
        // The width is copied unscaled from the phone row's params, for example its layout value,
        // while the height takes the row's scaled height so the button matches the row's height.
        paramsButtonNext.width = paramsPhone.width;
        paramsButtonNext.height = paramsPhone.height;
        paramsButtonNext.setMargins(26 * screenWidth / 640, 70 * screenWidth / 640, 26 * screenWidth / 640, 0);
        bNext.setLayoutParams(paramsButtonNext);
    }
    
    /**
     * 控件对应
     */
    private void initView()
    {
        navigationBar = (YSBNavigationBar) findViewById(R.id.forget_password_navigation_bar);
        
        llPhone = (LinearLayout) findViewById(R.id.forget_password_ll_phone);
        ivPhone = (ImageView) findViewById(R.id.forget_password_iv_phone);
        etPhone = (EditText) findViewById(R.id.forget_password_edt_phone);
        
        bNext = (Button) findViewById(R.id.forget_password_btn_next);
        
        verifyCoder = (VerifyCoder) findViewById(R.id.forget_password_verify_coder);
        soundVerifyCoder = (SoundVerifyCoder) findViewById(R.id.forget_password_sound_verify_coder);
        soundVerifyCoder.setVisibility(View.VISIBLE);
        verifyCoder.setVisibility(View.VISIBLE);
        
        // Called last, since drawView reads the layout params of every view bound above.
        drawView();
    }
    
    /**
     * 加载信息
     */
    private void setView()
    {
        /********************** 导航栏 **********************/
    	myHandler = new MyHandler(this);
        navigationBar.setTitle("找回密码");
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new OnClickListener() {
            public void onClick(View arg0) {
            	g.a.a(arg0,ForgetPasswordActivity.class);
                finish();
                g.a.b(arg0,ForgetPasswordActivity.class);
            }
        });
        
        /********************** 下一步按钮 **********************/
        bNext.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	g.a.a(v,ForgetPasswordActivity.class);
                // 当前输入的手机号码
                final String phone = StringUtils.getInputText(etPhone);
                // 验证码
                final String verify = verifyCoder.getInputVerifyCode();
                
                // The phone is checked before the code, and either one empty after trimming shows
                // a toast without sending a request.
                if (phone.trim().equals(""))
                    showToast("请输入验证手机号");
                else if (verify.trim().equals(""))
                    showToast("验证失败");
                else
                {
                    // The dialog is shown on the button's context, which is this activity.
                    LoadingDialogManager.mInstance.showLoadingDialog(v.getContext());
                    // "RESET_PW" matches the purpose given to setCoder in the text watcher, so the
                    // code is checked under the same purpose it was requested for.
                    VerifyWebHelper.checkVerifyCode(phone, verify, "RESET_PW", new IModelResultListener() {
                        @Override
                        public void onSuccess(String msgid, Object rootNode, List errors, String url, String msg) {
                            // The next screen starts on top without finish(), so Back returns here
                            // with the number and code still filled in.
                            Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordNextActivity.class);
                            intent.putExtra("phone_", phone);
                            intent.putExtra("verify_code", verify);
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String msgid, String msg, String url) {
                            // Shows the server's failure message; the user stays on this screen to
                            // correct the input.
                            showToast(msg);
                        }

                        @Override
                        public void onError(String msg) {
                            LoadingDialogManager.mInstance.dismissDialog();
                            showToast(msg);
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            // Dismisses the loading dialog when the result model arrives.
                            LoadingDialogManager.mInstance.dismissDialog();
                            return true;
                        }
                    });
 			
                }
                g.a.b(v,ForgetPasswordActivity.class);
            }
        });
        
        /********************** 验证码 **********************/
        // 监听手机号码输入框文本发生变化，使获取验证码的手机号根据动态变化
        etPhone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }
            
            @Override
            public void afterTextChanged(Editable arg0)
            {
                // 设置获取验证的手机号码
                verifyCoder.setCoder(etPhone.getText().toString() + "", "RESET_PW");
                soundVerifyCoder.setCoder(etPhone.getText().toString() + "", "RESET_PW");
            }
        });
        
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch the child views do not consume queues a keyboard-hide request.
        sendMSG(HIDING_KEYBOARD);
        return super.onTouchEvent(event);
    }
    
    public static final int HIDING_KEYBOARD = 0;
    
    /**
     * Static with a WeakReference, so pending messages do not keep a finished activity from being
     * collected.
     */
    private static class MyHandler extends Handler{   
	    
	    public WeakReference<ForgetPasswordActivity> mActivity; 
	     
	    public MyHandler(ForgetPasswordActivity activity){ 
	        mActivity = new WeakReference<ForgetPasswordActivity>(activity);   
	    } 
	    @Override   
	    public void handleMessage(Message msg) {   
	        ForgetPasswordActivity aa = mActivity.get(); 
	        switch (msg.what) { 
		        case HIDING_KEYBOARD:
		            InputMethodManager imm = (InputMethodManager) aa.getSystemService(Context.INPUT_METHOD_SERVICE);  
		            // The phone field's window token identifies the window whose soft input should
		            // close.
		            imm.hideSoftInputFromWindow(aa.etPhone.getWindowToken(), 0);
		            break; 
	        } 
	    } 
	}
	
	/**
	 * Queues the message on the handler's looper, so the handling runs after the current event
	 * dispatch.
	 */
	public void sendMSG(int which){
	    Message msg = new Message();
	    msg.what = which;
	    myHandler.sendMessage(msg);
	}
    
}
