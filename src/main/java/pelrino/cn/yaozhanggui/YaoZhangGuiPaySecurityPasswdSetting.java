/*
 * Lets a user set a payment password by entering the login password and then the new pay password
 * twice. onCreate binds the widgets through getWidget before functionModel and the checkbox
 * listener use them, then wires the confirm button. A confirm tap first checks the inputs locally.
 * It then sends the login password to YzgWebHelper.getEncryptPasswd, and only if that reply
 * succeeds does it pass the returned encoded string plus MD5.getMD5 of the pay password to
 * YzgWebHelper.setPaymentPassword. The two requests are chained in nested callbacks, and the
 * activity finishes only when the second reply carries code "40001"; every other outcome ends in a
 * toast.
 */
package pelrino.cn.yaozhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.database.model.DBModel_EncryptPasswd;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.MD5;
import pelrino.cn.yaozhanggui.model.UserAccount;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

/**
 * 
 * 药账柜   支付安全————密码设置界面
 *
 */

public class YaoZhangGuiPaySecurityPasswdSetting extends Activity {
	
	private RelativeLayout rlPaySecurityPasswdSetting = null;
	private RelativeLayout rlPaySecurityPhoneSetting = null;
	
	private EditText etLoginPasswd;    //登录密码
	private EditText etPayPasswd;     //支付密码
	private EditText etPayPasswdConfirm;     //确认支付密码
    private ImageButton headerBack; 
    private ImageButton btConfirm;   //完成
    
    private CheckBox checkboxDisplay ;//显示密码
    /**
     * Set from the first server reply inside the confirm callback and used at once for the second
     * request; it stays null until a getEncryptPasswd call returns "40001".
     */
    String encodedstring;   //登录密码加密后的字符串
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_paysecurity_passwd_setting);
		
		// Must run before functionModel and the checkbox listener below, since both dereference
		// the fields it assigns; reversing the order would throw NullPointerException.
		getWidget();
		
        functionModel();
        //选择“显示密码”的checkbox
        checkboxDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        		// Checked shows all three fields as plain text and unchecked masks them again, so
        		// the three fields always share one visibility state.
        		if(isChecked){
        			etLoginPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        			etPayPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        			etPayPasswdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        		}else{
        			etLoginPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        			etPayPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        			etPayPasswdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        		}
        	}
        	
        });
      
        
        
		// The confirm button is looked up here rather than in getWidget; a separate ClickEvent per
		// button works because ClickEvent keys its action only on the view id.
		btConfirm = (ImageButton) findViewById(R.id.bt_confirm);
		btConfirm.setOnClickListener(new ClickEvent());
        
	}
		
    
	private void functionModel() {
		 
		headerBack.setOnClickListener(new ClickEvent());
		
		etLoginPasswd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}	
		});
		etPayPasswd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}	
		});
		
		etPayPasswdConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//两次密码是否一致
        		if(hasFocus==false){
					if(etPayPasswdConfirm.getText().toString().equals(etPayPasswd.getText().toString())){
						
					}else{
						Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					}
				}
			}	
		});
	}


	private void getWidget() {
		
		headerBack = (ImageButton) findViewById(R.id.headerBack);
        etLoginPasswd = (EditText) findViewById(R.id.et_passwd_login_passwd);
        etPayPasswd = (EditText) findViewById(R.id.et_passwd_pay_passwd);
        etPayPasswdConfirm = (EditText) findViewById(R.id.et_pay_passwd_confirm);
        checkboxDisplay = (CheckBox) findViewById(R.id.cb_display);
		
	}
	
	/**
	 * Shared click handler for the back and confirm buttons that picks the action by the clicked
	 * view's id; unknown ids fall to default and do nothing.
	 */
	class ClickEvent implements View.OnClickListener{
		
		private Intent mIntent ;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.headerBack:
				finish();
				break;
				
			case R.id.bt_confirm:
			
				// Rejects the tap when any field is empty or the two pay password entries differ,
				// for example "1234" against "1243"; no request is sent in that case.
				if(etLoginPasswd.getText().toString().isEmpty() || etPayPasswd.getText().toString().isEmpty() || etPayPasswdConfirm.getText().toString().isEmpty()
						|| !etPayPasswdConfirm.getText().toString().equals(etPayPasswd.getText().toString())){
					Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "请检查输入信息是否正确完整", Toast.LENGTH_SHORT).show();
				}
				else{
					
					// First request: the login password goes out as typed, and the pay password is
					// set only from inside this callback.
					YzgWebHelper.getEncryptPasswd(etLoginPasswd.getText().toString(), new IResultListener(){ //加密登录密码，将其装入实体类中
			    	    
			            @Override
			            public void onResult(CoreFuncReturn cfr)
			            {
			                // isOK false means the request itself failed and is reported as a
			                // network error. A reply that arrives with any code other than "40001"
			                // is reported as a wrong login password instead.
			                if (cfr.isOK)
			                {
			                  String json = (String) cfr.tag;
			                  DBModel_httprequest<Map<String, Object>> httprequest = new DBModel_httprequest();
			                  httprequest.setModelByJson(json);
			                  DBModel_EncryptPasswd encryptPasswd = new DBModel_EncryptPasswd();
			                  // The reply's data is cast to a list of maps, and only its first
			                  // entry fills the DBModel_EncryptPasswd.
			                  List<Map<String, Object>> listsw =  (List<Map<String,Object>>)httprequest.data;
			                  
			                 if(httprequest.code.equals("40001")){    //成功	
			                  
			                  encryptPasswd.setModelByMap(listsw.get(0));
			                  encodedstring = encryptPasswd.encodedstring;
			                  
			                  // Second request. The pay password text is read from the field when
			                  // this callback runs, not when confirm was tapped, and it is sent as
			                  // MD5.getMD5 of that text.
			                  YzgWebHelper.setPaymentPassword(encodedstring, MD5.getMD5(etPayPasswd.getText().toString()), 
			                		  new IResultListener(){  
			                      @Override
			              	        public void onResult(CoreFuncReturn cfr)
			                      {
			                      	if (cfr.isOK)
			                      	{
			                      		String json = (String) cfr.tag;
			                              DBModel_httprequest<UserAccount> httpResult = new DBModel_httprequest<UserAccount>();
			                              httpResult.setModelByJson(json);
			                              
			                              // Only code "40001" counts as success and closes the
			                              // screen; any other code gets the same network error
			                              // toast as a failed request.
			                              if(httpResult.code.equals("40001")){
			                              	Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "密码设置成功", Toast.LENGTH_SHORT).show();
			                              	finish();
			                              	
			                              }else{
			                              	
			                              	Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			                              }
			                      	}else{
			                      		Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			                      	}
			                      }
			                  });
			                  
			                 }else{
			                	 
			                	 Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "登录密码填写错误，请重试", Toast.LENGTH_SHORT).show();
			                 }
			                }else{
			                	Toast.makeText(YaoZhangGuiPaySecurityPasswdSetting.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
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
