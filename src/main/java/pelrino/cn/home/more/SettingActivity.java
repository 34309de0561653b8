/*
 * Settings screen with a push-notification toggle, a link to the help screen and a logout button
 * guarded by a confirm dialog. onCreate binds the views, then getState loads the saved push flag
 * into PUSH_STATE and the toggle icon. setListener then wires the handlers, which read and flip
 * that same field. The toggle writes each new value to two stores: the isAccessPush user default
 * and the push key of the user preferences.
 */
package pelrino.cn.home.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.HomeManager;
import pelrino.cn.home.more.setting.SettingHelpActivity;
import pelrino.cn.libs.AnimationMethod;

public class SettingActivity extends BaseActivity 
	{
		public pelrino.cn.base.widget.YSBNavigationBar ysbNavigationBar;
		public int screenW,screenH;
		/**
		 * Current push choice, shared by getState and the toggle handler; the icon and both stored
		 * copies follow it.
		 */
		public boolean PUSH_STATE;
		public boolean MESSAGE_STATE;
		public DisplayMetrics dm;
		public AnimationMethod animationTools;
		
		/*　加载布局变量*/
		public RelativeLayout pushSettingLayout;
		public ImageButton pushCheckBtn;
		public RelativeLayout helpLayout;
		public Button exitLogin;
		
		
		/*用户信息缓存*/
		public SharedPreferences sp;
		public SharedPreferences state;
		/**
		 * Reassigned from state.edit() on every toggle click.
		 */
		public SharedPreferences.Editor editor;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			String name = SettingActivity.class.getName();
			e.a.a(name);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.more_setting);
			InitView();
			// getState must follow InitView because it sets the icon on pushCheckBtn.
			getState();
			setListener();
			String name1 = SettingActivity.class.getName();
			e.a.b(name1);
		}
		
		/**
		 * 初始化
		 */
		public void InitView() {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenH = dm.heightPixels;
			screenW = dm.widthPixels;
			ysbNavigationBar=(YSBNavigationBar)findViewById(R.id.setting_nav);
			ysbNavigationBar.changeStyle(2);
			ysbNavigationBar.setTitle("设置");
			pushSettingLayout=(RelativeLayout)findViewById(R.id.pushSettingLayout);
			pushCheckBtn=(ImageButton)findViewById(R.id.pushCheckBtn);
			helpLayout=(RelativeLayout)findViewById(R.id.helpLayout);
			// Private preferences file named user; the toggle writes its push key.
			state=getSharedPreferences("user", Context.MODE_PRIVATE);
			sp=getSharedPreferences("itcast", Context.MODE_PRIVATE);
			exitLogin=(Button)findViewById(R.id.exitLogin);
		}
	
		/*　弹窗提醒  退出*/
		private void exitDialog(){
			UniversalDialog dialog = new UniversalDialog(SettingActivity.this);
			// Touches outside the dialog do not close it, so a stray tap outside leaves it open.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleBarVisibility(false);
			dialog.setContent("确定退出吗？");
			dialog.addButton("返回", 2, new UniversalDialog.OnClickListener() {
				
				@Override
				public void onClick(UniversalDialog dialog, View view) {
					dialog.dismiss();
				}
			});
			dialog.addButton("退出", 1, new UniversalDialog.OnClickListener() {
				
				@Override
				public void onClick(UniversalDialog dialog, View view) {
					// Logout runs before the dialog is dismissed and
					// HomeManager.finishToHomeActivity is called.
					YSBAuthManager.logout();
					dialog.dismiss();
					
					HomeManager.finishToHomeActivity();
				}
			});
			dialog.show();
		}
		
		
		
		/*　获取状态*/
		private void getState()
		{
			// Reads the saved isAccessPush flag; false picks the normal icon and true the pressed
			// one.
			PUSH_STATE=AppConfig.getUserDefault("isAccessPush", boolean.class);
			if(PUSH_STATE==false)
			{
				pushCheckBtn.setImageResource(R.drawable.more_setting_check_normal);
			}
			else
			{
				pushCheckBtn.setImageResource(R.drawable.more_setting_check_press);
			}
		}
		
		/*　设置监听事件*/
		@SuppressLint("CommitPrefEdits")
		private void setListener()
		{
			ysbNavigationBar.setLeftListener((v)->{
				SettingActivity.this.finish();
			});
			//推送设置
			pushCheckBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, SettingActivity.class);
					// Flips the flag, e.g. false becomes true with the pressed icon, and saves it
					// to the user default at once.
					if(PUSH_STATE==false)
					{
						pushCheckBtn.setImageResource(R.drawable.more_setting_check_press);
						PUSH_STATE=true;
						AppConfig.setUserDefault("isAccessPush", PUSH_STATE);
					}
					else if(PUSH_STATE)
					{
						pushCheckBtn.setImageResource(R.drawable.more_setting_check_normal);
						PUSH_STATE=false;
						AppConfig.setUserDefault("isAccessPush", PUSH_STATE);
					}
					// The new value is also mirrored under push in the user preferences, and
					// commit writes it synchronously before the handler returns.
					editor=state.edit();
					editor.putBoolean("push", PUSH_STATE);
					editor.commit();
					g.a.b(v, SettingActivity.class);
				}
			});
			//帮助 添加相关点击事件
			helpLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, SettingActivity.class);
					// Opens SettingHelpActivity on top of this screen with an explicit Intent.
					Intent intent=new Intent();
					intent.setClass(SettingActivity.this, SettingHelpActivity.class);
					startActivity(intent);
					g.a.b(v, SettingActivity.class);
				}
			});
			//退出登录
			exitLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					g.a.a(v, SettingActivity.class);
					// Logout happens only through the dialog's exit button, not on this click.
					exitDialog();
					g.a.b(v, SettingActivity.class);
				}
			});
		}
		
		
	}
