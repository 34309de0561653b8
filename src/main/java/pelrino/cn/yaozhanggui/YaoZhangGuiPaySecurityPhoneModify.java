/*
 * Shows a pay password field with a show/hide checkbox. A confirm tap dims the page and opens a
 * centered popup sized from the screen, and the popup's own button closes it and restores the
 * white background. The back and confirm buttons share ClickEvent, which picks the action by view
 * id.
 */
package pelrino.cn.yaozhanggui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import pelrino.cn.R;

/**
 * 药账柜   支付安全---------修改手机
 */

public class YaoZhangGuiPaySecurityPhoneModify extends Activity {
	
	private LinearLayout llYaoZhangGuiPhoneModifyLayout = null;
	private RelativeLayout rlPaySecurityPasswdSetting = null;
	private RelativeLayout rlPaySecurityPhoneSetting = null;
    private ImageButton headerBack; 
    
	private EditText etPayPasswd;    //支付密码
	
	private CheckBox checkboxDisplay ;//显示密码
	
	private ImageButton btConfirm;   //更换手机按钮
	
	private LayoutInflater layoutInflater = null;
	private View popupWindowView = null;//提醒页面的view
	private WindowManager wm = null;//获取屏幕尺寸
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_paysecurity_phone_modify);
		
        llYaoZhangGuiPhoneModifyLayout = (LinearLayout) findViewById(R.id.yaozhanggui_phoneodify_Layout);
		// wm supplies the display size for the popup, and layoutInflater builds the popup view on
		// each confirm tap; both must be set here before any click arrives.
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);//获取屏幕尺寸
		layoutInflater = (LayoutInflater) getSystemService(YaoZhangGuiPaySecurityPhoneModify.this.LAYOUT_INFLATER_SERVICE);

		headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(new ClickEvent());
        etPayPasswd = (EditText) findViewById(R.id.et_phone_paypasswd);
        checkboxDisplay = (CheckBox) findViewById(R.id.cb_display);
        
        checkboxDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        		// Checked shows the pay password as plain text, and unchecked masks it.
        		if(isChecked){
        			etPayPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        		}else{
        			etPayPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        		}
        	}
        	
        });
        

		btConfirm = (ImageButton) findViewById(R.id.bt_confirm);
		btConfirm.setOnClickListener(new ClickEvent());
        
	}
		
    
	
	class ClickEvent implements View.OnClickListener{
		
		private Intent mIntent ;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.headerBack:
				finish();
				break;
			case R.id.bt_confirm:
				   
				// The root layout is grayed as a backdrop while the popup is open; only the
				// popup's button sets it back to white.
				llYaoZhangGuiPhoneModifyLayout.setBackgroundColor(getResources().getColor(R.color.yaozhanggui_gray));
				// A new view and PopupWindow are built on every tap, and the OK button is found
				// inside the inflated popup view rather than in the activity layout.
				popupWindowView = layoutInflater.inflate(R.layout.yaozhanggui_popupwindow_view,null);
				ImageButton button = (ImageButton) popupWindowView.findViewById(R.id.bt_popup_ok);
				
				int iPopupWindowLayoutWidth = wm.getDefaultDisplay().getWidth();//屏幕的宽
				int iPopupWindowLayoutHeight = wm.getDefaultDisplay().getHeight();//屏幕的高
				
				// Width is three quarters of the screen and height one third, in integer math: a
				// 1080 x 1920 display gives 1080*3/4 = 810 by 1920/3 = 640. The last argument
				// makes the popup focusable.
				final PopupWindow pop = new PopupWindow(null, iPopupWindowLayoutWidth*3/4, iPopupWindowLayoutHeight/3,true);
				pop.setContentView(popupWindowView);
				
				// The root layout only supplies the window to attach to; Gravity.CENTER with zero
				// offsets puts the popup in the middle of the screen.
				pop.showAtLocation(llYaoZhangGuiPhoneModifyLayout, Gravity.CENTER, 0, 0);//将popupWindow居中显示

				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//关闭弹窗
						pop.dismiss();
						llYaoZhangGuiPhoneModifyLayout.setBackgroundResource(R.color.white);
					}
				});
				
				break;
				
			
			default:
				break;
			}
			
		}
		
	}


	
}
