/*
 * Confirms joining a store, or switching from a current store to another, by collecting a real
 * name and a position before calling the server. The intent supplies nearestStore and an optional
 * oldStore, and a non-null oldStore selects switch mode. The join button checks the name and then
 * routes by mode. Choosing store manager first runs checkManagerEnable, which either shows
 * ManagerFailDialog or continues to the join or switch logic named by DoAfterCheck. On success
 * both paths sync user info, cache three provider values, set result code 3 and return home;
 * failures close the loading dialog and show a message.
 */
package pelrino.cn.joinstore_new;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.HomeManager;
import pelrino.cn.joinstore_new.model.JoinStoreSuccessResult;
import pelrino.cn.joinstore_new.model.NearestStore;
import pelrino.cn.joinstore_new.net.JoinStoreWebHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.modules.Model_JoinSotreReturnData;

public class MakeSureJoinStoreActivity extends BaseActivity{
	
	/**
	 * Intent extra keys; initData reads the values under EXTRA_OLD_STORE and EXTRA_NEAREST_STORE.
	 */
	public static final String EXTRA_STORE = "store";
	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_AREA = "area";
	public static final String EXTRA_STREET = "street";
	public static final String EXTRA_OLD_STORE = "oldStore";
	public static final String EXTRA_NEAREST_STORE = "nearestStore";
	
	YSBNavigationBar mNavigationBar;
	
	TextView tv_storeName;
	EditText edt_realName;
	RadioGroup rg_position;
	LinearLayout ll_inviteCode;
	EditText edt_inviteCode;
	Button btn_join;
	
	/**
	 * A null oldStore means a first join; a non-null one means a switch, which hides the invite
	 * code row and sends the button to exchangeStore.
	 */
	NearestStore oldStore;
	NearestStore nearestStore;
	
	/**
	 * Sent to all three server calls: "1" when the target store id is 0, otherwise "0".
	 */
	String type;
	String storeName;
	String realName;
	/**
	 * Set to true in initData and changed only by the radio group listener; sent to the server as
	 * "0" for assistant and "1" for manager.
	 */
	boolean isAssistant; //职位: true->shop assistant; false->store manager
	
	/**
	 * Stops repeated join submissions: set on entry to joinStoreLogic and cleared in each failure
	 * branch. It stays set on success because the screen then leaves for home. The switch path
	 * does not use it.
	 */
	private final AtomicBoolean lock = new AtomicBoolean(false);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exceptions are logged, not rethrown. For example, a missing nearest store extra throws
		// at nearestStore.storetitle, so setView never runs and the button has no listener.
		try {
			setContentView(R.layout.joinstore_make_sure);
			initView();
			initData();
			setView();
		} catch (Exception e) {
			logErr(e);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The cancel result is set before super so the caller receives it when the activity
		// finishes.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	private void initView() {
		mNavigationBar = (YSBNavigationBar)findViewById(R.id.joinstore_make_sure_navigation_bar);
		tv_storeName = (TextView)findViewById(R.id.joinstore_make_sure_tv_store_name);
		edt_realName = (EditText)findViewById(R.id.joinstore_make_sure_edt_real_name);
		rg_position = (RadioGroup)findViewById(R.id.joinstore_make_sure_rg_position);
		ll_inviteCode = (LinearLayout)findViewById(R.id.joinstore_make_sure_ll_invite_code);
		edt_inviteCode = (EditText)findViewById(R.id.joinstore_make_sure_edt_invite_code);
		btn_join = (Button)findViewById(R.id.joinstore_make_sure_btn_join);
	}
	
	private void initData() {
		Intent intent = getIntent();
		// nearestStore must be present because its fields are read below; oldStore may be absent.
		oldStore = (NearestStore) intent.getSerializableExtra(EXTRA_OLD_STORE);
		nearestStore = (NearestStore) intent.getSerializableExtra(EXTRA_NEAREST_STORE);
		
		// Concatenating with "" makes a null title display as the text "null" instead of throwing.
		storeName = nearestStore.storetitle + "";
		realName = YSBUserManager.getRealName();
		
		isAssistant = true;
		type = "0";
		// For example, a store id of 57 keeps type "0", while id 0 gives "1".
		if (nearestStore.storeid == 0) {
			type = "1";
		}
	}
	
	private void setView() {
		mNavigationBar.setTitle("加入药店");
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		tv_storeName.setText(storeName);
		if (!TextUtils.isEmpty(realName)) {
			edt_realName.setText(realName);
			
			// The name field is locked when the verify state is 100 or 120 and above; a state of
			// 110 leaves it editable. The check runs only when a stored real name exists.
			int verifyState = YSBUserManager.getVerifyState();
			if(verifyState == 100 || verifyState >= 120){
				edt_realName.setEnabled(false);
				edt_realName.setFocusable(false);
			} else {
				edt_realName.setEnabled(true);
				edt_realName.setFocusable(true);
			}
		}
		
		rg_position.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the shop assistant button counts as store manager.
				isAssistant = checkedId == R.id.joinstore_make_sure_rb_shop_assistant;
			}
		});
		
		if (oldStore != null) { //exchange store
			ll_inviteCode.setVisibility(View.GONE);
		}
		
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In switch mode, choosing the store the user already belongs to stops here,
				// before name validation.
				if(oldStore != null && (oldStore.storeid == nearestStore.storeid)){
					showToast("您已加入该药店！", 1);
					return;
				}
				
				// The field text replaces the cached name, so any edit the user made is what gets
				// sent.
				realName = edt_realName.getText().toString().trim();
				
				if(!checkNameInput())
					return;
				
				if (oldStore != null) { //exchange store
					exchangeStore();
				} else { //join store
					joinStore();
				}
			}
		});
	}
	
	private void joinStore(){
		// A manager must pass the server check before joining; an assistant joins directly.
		if (!isAssistant){ // store manager
			checkManagerEnable(DoAfterCheck.JOIN);
		} else {
			joinStoreLogic();
		}
	}
	
	private void joinStoreLogic(){
		// getAndSet returns the previous value, so a second tap while a request is in flight
		// returns at once.
		if(lock.getAndSet(true)) return;
		logMsg("----join store click----");
		
		String inviteCode = edt_inviteCode.getText().toString().trim();
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		JoinStoreWebHelper.joinStore(inviteCode, type, realName, isAssistant ? "0" : "1", nearestStore, new IResultListener(){
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if(cfr.isOK){
					DBModel_httprequest dr = new DBModel_httprequest();
					// cfr.tag holds the JSON envelope; its data part is cast to a map to fill the
					// result model.
					dr.setModelByJson(cfr.tag + "");
					
					JoinStoreSuccessResult sr = new JoinStoreSuccessResult();
					sr.setModelByMap((Map<String, Object>) dr.data);
					
					// Code "40001" means the request was handled; inside it, success 1 means
					// joined, and any other value shows the server hint.
					if(dr.code.equals("40001")){
						if(sr.success == 1){
							showToast("加入药店成功", 1);
							
							//同步更新本人当前所在药店ID
							YSBAuthManager.syncUserInfo();
							
							//缓存用户身份信息
							AppConfig.setUserDefault("city_id", sr.hasProvidersInfo.city_id);
							AppConfig.setUserDefault("have_providers", sr.hasProvidersInfo.have_providers);
							AppConfig.setUserDefault("have_dealers", sr.hasProvidersInfo.have_dealers);
							
							// The loading dialog and lock are left as they are here because the
							// app returns to the home screen.
							setResult(3);
							HomeManager.finishToHomeActivity();
						}else{
							lock.set(false);
							LoadingDialogManager.getInstance().dismissDialog();
							showToast(dr.hint, 1);
						}
					}else{
						lock.set(false);
						LoadingDialogManager.getInstance().dismissDialog();
						showToast(dr.code + "：加入药店失败", 1);
					}
				}else{
					// Transport failure clears the flag, closes the loading dialog and shows a
					// message.
					lock.set(false);
					LoadingDialogManager.getInstance().dismissDialog();
					showToast("很抱歉，加入药店失败！", 1);
				}
			}
		});
	}
	
	/**
	 * Position 1 sets the cached user type to 1 and position 2 sets it to 0; any other position
	 * changes nothing.
	 */
	private void cacheStoreTypeFromPosition(int position) {
		if (1 == position)
			YSBUserManager.getUserInfo().type = 1;
		else if (2 == position)
			YSBUserManager.getUserInfo().type = 0;
	}
	
	private void exchangeStore(){
		if (!isAssistant){ // store manager
			checkManagerEnable(DoAfterCheck.EXCHANGE);
		} else {
			exchangeStoreLogic();
		}
	}
	
	private void exchangeStoreLogic(){
		// A switch first asks for confirmation; the cancel button just closes the dialog.
		UniversalDialog dlg = new UniversalDialog(MakeSureJoinStoreActivity.this);
		
		dlg.setTitle("温馨提示");
		dlg.setContent("您正在执行更换药店操作，本月内仅有一次更换机会，请谨慎操作！");
		dlg.addButton("取消", 2, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dlg.setButtonTextSize(14, false);
		dlg.addButton("确定更换", 1, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(final UniversalDialog dialog, View v) {
				// Disabling the button stops a second tap from sending a second changeDrugstore
				// request.
				v.setEnabled(false);
				dialog.dismiss();
				dialog.cancel();
				
				LoadingDialogManager.getInstance().showLoadingDialog(MakeSureJoinStoreActivity.this);
				
				JoinStoreWebHelper.changeDrugstore(type, oldStore.storeid + "", (isAssistant ? "0" : "1"), realName, nearestStore, new IResultListener() {
					@Override
					public void onResult(CoreFuncReturn cfr) {
						// When isOK is false the loading dialog is closed and a failure message
						// is shown.
						if(cfr.isOK){
							DBModel_httprequest dr = new DBModel_httprequest();
							dr.setModelByJson(cfr.tag + "");
							
							Model_JoinSotreReturnData sr = new Model_JoinSotreReturnData();
							sr.setModelByMap((Map<String, Object>) dr.data);
							
							// success is turned into a string so it can be compared with the codes
							// "5" and "1".
							String changeCode = sr.success + "";
							
							if(dr.code.equals("40001")){
								// The loading dialog is closed before a one-button notice replaces
								// it.
								if(changeCode.equals("5")) { // 本月已经更换过药店
									LoadingDialogManager.getInstance().dismissDialog();
									
									UniversalDialog dlg = new UniversalDialog(
											MakeSureJoinStoreActivity.this);
									dlg.tv_title.setText("温馨提示");
									dlg.tv_content.setText("您本月已经更换过药店，如需再次变更请联系慧康客服" +
											"\n\n" +
											"联系电话：4000000000");
									dlg.addButton("好的", 1, new UniversalDialog.OnClickListener() {
										@Override
										public void onClick(UniversalDialog dialog, View v) {
											dialog.dismiss();
										}
									});
									
									dlg.show();
								}
								else if(changeCode.equals("1")) { // 成功
									showToast("更换药店成功", 1);
									
									//同步更新本人当前所在药店ID
									YSBAuthManager.syncUserInfo();
									
									//缓存用户身份信息
									AppConfig.setUserDefault("city_id", sr.hasProvidersInfo.city_id);
									AppConfig.setUserDefault("have_providers", sr.hasProvidersInfo.have_providers);
									AppConfig.setUserDefault("have_dealers", sr.hasProvidersInfo.have_dealers);
									
									// Success is handled as in joinStoreLogic: sync, cache
									// provider values, result 3, go home.
									setResult(3);
									HomeManager.finishToHomeActivity();
								} else
								{
									// Any other success code under 40001 shows the server message.
									LoadingDialogManager.getInstance().dismissDialog();
									showToast(dr.message, 1);
								}
							}else{
								LoadingDialogManager.getInstance().dismissDialog();
								showToast("更换药店失败原因：" + dr.message, 1);
							}
						}else{
							LoadingDialogManager.getInstance().dismissDialog();
							showToast("更换药店失败", 1);
						}
					}
				});
			}
		});
		
		dlg.show();
	}
	
	private void checkManagerEnable(final DoAfterCheck doAfterCheck){
		// The loading dialog opened here is closed first when isOK is true, so joinStoreLogic can
		// open its own.
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		JoinStoreWebHelper.checkManagerEnable(type, nearestStore, new IResultListener(){
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if(cfr.isOK){
					LoadingDialogManager.getInstance().dismissDialog();
					HttpResultModel result = new HttpResultModel();
					result.setModelByJson(cfr.tag + "");
					if(result.code.equals("40001")){
						// success is read by name from the raw JSON rather than from the parsed
						// model.
						String success = JsonHelper.getValueByName(cfr.tag + "", "success") + "";
						// A value of 1 shows the store title and storemanagername in
						// ManagerFailDialog and stops; any other value continues with the action
						// in doAfterCheck.
						if(success.equals("1")){
							String storemanager = JsonHelper.getValueByName(cfr.tag + "", "storemanagername") + "";
							new ManagerFailDialog(MakeSureJoinStoreActivity.this, nearestStore.storetitle, storemanager).show();
						}else{
							if (doAfterCheck == DoAfterCheck.JOIN)
								joinStoreLogic();
							else
								exchangeStoreLogic();
						}
					}else{
						// Codes other than 40001 show the server message through the one-argument
						// toast.
						showToast(result.message);
					}
				}else{
					// On transport failure the loading dialog is closed and a failure message is
					// shown.
					LoadingDialogManager.getInstance().dismissDialog();
					showToast("很抱歉，加入药店失败！", 1);
				}
			}
		});
	}
	
	/**
	 * Reads the field again rather than using realName; RegexUtils.isChineseName decides, and the
	 * toast describes the rule as 2 to 12 Chinese characters.
	 */
	private Boolean checkNameInput(){
		//用正则验证姓名
		if(!RegexUtils.isChineseName(edt_realName.getText().toString().trim()))
		{
			showToast("请输入真实姓名(2到12个汉字)", 500);
			return false;
		}
		return true;
		
	}
	
	/**
	 * Inner dialog that shows the store title and the manager name; its single button dismisses
	 * it.
	 */
	private class ManagerFailDialog extends Dialog{
		
		TextView tv_shop_name;
		TextView tv_shop_manager_name;
		Button btn;
		
		public ManagerFailDialog(Context context, String name, String managerName) {
			super(context, R.style.Theme_TranslucentDlg);
			setContentView(R.layout.joinstore_dialog);
			
			// The window wraps its content and is centred on screen.
			getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
			
			tv_shop_name = (TextView) findViewById(R.id.joinstore_dialog_tv_shop_name);
			tv_shop_manager_name = (TextView) findViewById(R.id.joinstore_dialog_tv_shop_manager_name);
			tv_shop_name.setText(name);
			tv_shop_manager_name.setText("店长：" + managerName);
			
			btn = (Button) findViewById(R.id.joinstore_dialog_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Tells checkManagerEnable which action to continue with once the check passes.
	 */
	private enum DoAfterCheck{
		JOIN,
		EXCHANGE
	}
	
	private void LoadUserInfo(int type) {
	}
}
