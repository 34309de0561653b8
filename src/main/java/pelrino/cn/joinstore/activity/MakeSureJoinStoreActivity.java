/*
 * Confirms a user's request to join a drugstore or to switch from their current one, then submits
 * it to the server. onCreate inflates the layout, binds views, reads the stores and type from the
 * launching Intent, then wires listeners; setView reads fields that initData fills, so that order
 * matters. On the join button, the typed real name is validated and the request goes to joinStore
 * when no old store was passed, otherwise to exchangeStore. Choosing the manager role first routes
 * through checkManagerEnable, which continues only when the server reports no existing manager.
 * Fields isAssistant, realName and type are shared by every request path.
 */
package pelrino.cn.joinstore.activity;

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
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.model.JoinStoreSuccessResult;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;

/**
 * 确认信息
 */
public class MakeSureJoinStoreActivity extends BaseActivity {
	public static final String EXTRA_AREA = "area";
	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_STORE = "store";
	public static final String EXTRA_STREET = "street";
	
	/**
	 * Path codes held in orignType; initData forces ORGIN_TYPE_NEW for a store with id 0,
	 * otherwise the value comes from nearestStore.originType.
	 */
	public static final int ORGIN_TYPE_RECOMMAND = 1001;		//入驻路径-> 推荐
	public static final int ORGIN_TYPE_SEARCH = 1002;			//入驻路径-> 搜索
	public static final int ORGIN_TYPE_CHOSE = 1003;			//入驻路径-> 选择
	public static final int ORGIN_TYPE_NEW = 1004;				//入驻路径-> 新建
	
	/**
	 * Starts true in initData and is updated by the role radio group; true sends role "0" to the
	 * server, false sends "1" and triggers the manager check first.
	 */
	public boolean isAssistant;
	public NearestStore nearestStore;
	public String storeName;
	public String realName;
	/**
	 * Read from the "request_code" extra, 0 when absent; a nonzero value makes a successful
	 * exchange return its result to the caller instead of unwinding to the home screen.
	 */
	public int requestCode;

	public YSBNavigationBar mNavigationBar;
	public TextView tv_storeName;	
	public EditText edt_realName;
	public RadioGroup rg_position;
	public LinearLayout ll_inviteCode;
	public EditText edt_inviteCode;
	public Button btn_join;
	/**
	 * Store the user belongs to now; null means a first join, which also hides the invite code
	 * row.
	 */
	public NearestStore oldStore;
	
	/**
	 * Store type as a decimal string, e.g. "0" when the launching Intent carries no "type" extra.
	 */
	public String type;
	public int orignType;
	
	/**
	 * Set by joinStoreLogic before its request and cleared in each result branch, so repeated taps
	 * while a join is in flight do nothing.
	 */
	public final AtomicBoolean lock = new AtomicBoolean(false);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String className = MakeSureJoinStoreActivity.class.getName();
		e.a.a(className);
		
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.joinstore_make_sure);	
			initView();
			initData();
			setView();
		} catch (Exception err) {
			logErr(err);
		}
		
		e.a.b(className);
	}
	
	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED so a caller that started this screen for a result can tell no
		// store change happened.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	private void initData() {
		Intent intent = getIntent();
		
		oldStore = (NearestStore) intent.getSerializableExtra("oldStore");
		nearestStore = (NearestStore) intent.getSerializableExtra("nearestStore");
		requestCode = intent.getIntExtra("request_code", 0);
		
		// Concatenating with "" turns a null title into the text "null" instead of leaving
		// storeName null.
		storeName = nearestStore.storetitle + "";
		realName = YSBUserManager.getRealName();
		isAssistant = true;
		orignType = nearestStore.originType;
		type = "" + intent.getIntExtra("type", 0);
		
		// new store (id == 0): type comes from the intent
		if (nearestStore.storeid == 0) {
			// A store id of 0 marks a new store: its type comes from the Intent, e.g. extra 2
			// gives type "2" and nearestStore.type 2, and the path becomes ORGIN_TYPE_NEW.
			int iType = Integer.parseInt(type);
			nearestStore.type = iType;
			orignType = ORGIN_TYPE_NEW;
		}
	}
	
	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_make_sure_navigation_bar);
		tv_storeName = (TextView) findViewById(R.id.joinstore_make_sure_tv_store_name);
		edt_realName = (EditText) findViewById(R.id.joinstore_make_sure_edt_real_name);
		rg_position = (RadioGroup) findViewById(R.id.joinstore_make_sure_rg_position);
		ll_inviteCode = (LinearLayout) findViewById(R.id.joinstore_make_sure_ll_invite_code);
		edt_inviteCode = (EditText) findViewById(R.id.joinstore_make_sure_edt_invite_code);
		btn_join = (Button) findViewById(R.id.joinstore_make_sure_btn_join);
	}
	
	private void setView() {
		mNavigationBar.setTitle("");
		mNavigationBar.changeStyle(2);
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, MakeSureJoinStoreActivity.class);
				setResult(RESULT_CANCELED);
				
				finish();
				g.a.b(v, MakeSureJoinStoreActivity.class);
			}
		});
		
		tv_storeName.setText(storeName);
		
		if (!TextUtils.isEmpty(realName)) {
			edt_realName.setText(realName);

			int verifyState = YSBUserManager.getVerifyState();
			// Verify states 100 and any value of 120 or above count as verified and lock the name
			// field; e.g. 110 leaves it editable. The field is only touched when a stored real
			// name exists.
			boolean isVerifyOK = verifyState == 100 || verifyState >= 120;
			edt_realName.setEnabled(!isVerifyOK);
			edt_realName.setFocusable(!isVerifyOK);
		}
		
		rg_position.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than the shop assistant one makes isAssistant false.
				isAssistant = checkedId == R.id.joinstore_make_sure_rb_shop_assistant;
			}
		});
		
		if (oldStore != null) {
			ll_inviteCode.setVisibility(View.GONE);
		}
		
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, MakeSureJoinStoreActivity.class);
				// Taps flagged by the fast-click helper with a 2000 ms window are dropped
				// entirely.
				if (!FastClickDetectUtil.isFastClick(2000)) {
					// Picking the store the user already belongs to only shows a toast and sends
					// no request.
					if (oldStore != null && oldStore.storeid == nearestStore.storeid) {
						showToast("您已加入该药店！", Toast.LENGTH_LONG);
					} else {
						// realName is refreshed from the field before validation, so later
						// requests send what was typed rather than the stored name.
						realName = StringUtils.textOf(edt_realName);
						if (checkNameInput()) {
							if (null == oldStore) {
								joinStore();
							} else {
								exchangeStore();
							}
						}
					}
				}
				g.a.b(v, MakeSureJoinStoreActivity.class);
			}
		});
	}
	
	private void joinStore() {
		// Manager applicants first ask the server whether the store already has a manager;
		// assistants join directly.
		if (!isAssistant) {
			checkManagerEnable(DoAfterCheck.JOIN);
		} else {
			joinStoreLogic();
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void joinStoreLogic() {
		//当上一次未执行完毕，本次点击无响应
		if (lock.getAndSet(true)) {
			// getAndSet returns the previous value, so only the first tap after a reset gets past
			// this point.
			return;
		}
		
		logMsg("----join store click----");
		String inviteCode = StringUtils.textOf(edt_inviteCode);
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		// The role is sent as "0" for assistant and "1" for manager; the invite code is sent as
		// typed and may be empty.
		JoinStoreWebHelper.joinStore(inviteCode, type, realName, isAssistant ? "0" : "1", nearestStore, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn rtn) {
				if (rtn.isOK) {
					DBModel_httprequest result = new DBModel_httprequest();
					result.setModelByJson("" + rtn.tag);
					JoinStoreSuccessResult item = new JoinStoreSuccessResult();
					item.setModelByMap((Map) result.data);
					// Any code other than 40001 is treated as a failure: the lock and loading
					// dialog are released and the code plus message are shown so the user can
					// retry.
					if (!result.code.equals("40001")) {
										
						//同于让用户重新输入数据
						lock.set(false);
						
						LoadingDialogManager.mInstance.dismissDialog();
						showToast("" + result.code + result.message, Toast.LENGTH_LONG);
						return;
					}
					DBModel_httprequest baseModel = result;
					JoinStoreSuccessResult model = new JoinStoreSuccessResult();
					model.setModelByMap((Map) baseModel.data);

					if (baseModel.code.equals("40001")) {
						// State 0 means success; 1 and any other value show the server's reason
						// and keep this screen open.
						switch (model.state) {
						default:
							showToast(model.reason);
							break;
						case 0:
							Activity act = MakeSureJoinStoreActivity.this;
							Toast.makeText(act, "更换药店成功", Toast.LENGTH_LONG).show();
							orginTypeTracker(item.userInfo.drugstoreid);
							// On success the returned user info replaces the stored one, and each
							// store selection screen of the join flow is closed before this one
							// finishes.
							YSBUserManager.setUserInfo(model.userInfo);					
							TITApplication.mInstance.finishParticularActivity(ChoseNearStoreActivity.class);
							TITApplication.mInstance.finishParticularActivity(ChoseStoreAddressActivity.class);
							TITApplication.mInstance.finishParticularActivity(ChoseStoreActivity.class);
							TITApplication.mInstance.finishParticularActivity(JoinStoreActivity.class);
							
							finish();
							break;
						case 1:
							String msg = "" + model.reason;
							showToast(msg);
							break;
						}
					}
					//设置再次可点击
					lock.set(false);
				} else {//同于让用户重新输入数据
					// Failed calls also release the lock so the button works again.
					lock.set(false);
					showToast(rtn.msg);
				}
				// Reached on every path except the non-40001 branch, which dismisses the dialog
				// itself before returning.
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
	}

	private void orginTypeTracker(String drugStoreId) {
	}
	
	private void checkManagerEnable(final DoAfterCheck todo) {
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		JoinStoreWebHelper.checkManagerEnable(type, nearestStore, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn rtn) {
				if (rtn.isOK) {
					// The loading dialog is dismissed before continuing because joinStoreLogic
					// opens its own.
					LoadingDialogManager.mInstance.dismissDialog();
					NetResultModel baseModel = new NetResultModel();
					baseModel.setModelByJson("" + rtn.tag);
					
					// 查询成功
					if (baseModel.code.equals("40001")) {
						
						// 有管理员账号开通
						if (("" + JsonHelper.getValueByName("" + rtn.tag, "success")).equals("1")) {
							// A "success" value of "1" in the response means a manager already
							// exists; the dialog names the store and that manager, and nothing is
							// submitted.
							String managerName = "" + JsonHelper.getValueByName("" + rtn.tag, "storemanagername");
							String shopName = nearestStore.storetitle;
							ManagerFailDialog dia = new ManagerFailDialog(MakeSureJoinStoreActivity.this, shopName, managerName);
							dia.show();
						} else {// 无管理员
							// JOIN continues to the join request; EXCHANGE opens the exchange
							// confirmation.
							if (todo == DoAfterCheck.JOIN) {
								joinStoreLogic();
							} else {
								exchangeStoreLogic();
							}
						}
					} else {// 查询错误，请求错误
						// A query that returns a code other than 40001 only shows the server
						// message.
						showToast(baseModel.message);
					}
				} else {
					LoadingDialogManager.mInstance.dismissDialog();
					showToast(rtn.msg);
				}
			}
		});
	}
	
	/**
	 * checkManagerEnable 检测店长开通记录后执行动作的枚举
	 *
	 */
	private enum DoAfterCheck {
		/**
		 * Tells checkManagerEnable which flow to resume once the store is confirmed to have no
		 * manager.
		 */
		JOIN, EXCHANGE;
	}
	
	/**显示存在管理员的dialog*/
	private class ManagerFailDialog extends Dialog{
		
		/**
		 * Notice that the store already has a manager; its button only dismisses it, leaving this
		 * screen open for another choice.
		 */
		public Button btn;
		public TextView tv_shop_name,tv_shop_manager_name;
		
		public ManagerFailDialog(Context context,String shopName,String shopManagerName) {
			super(context, R.style.Theme_TranslucentDlg);
			
			setContentView(R.layout.joinstore_dialog);
			// Wrap-content size and centre gravity are applied after setContentView so the window
			// fits the inflated layout.
			getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
			
			tv_shop_name = (TextView) findViewById(R.id.joinstore_dialog_tv_shop_name);
			tv_shop_manager_name = (TextView) findViewById(R.id.joinstore_dialog_tv_shop_manager_name);
			tv_shop_name.setText(shopName);
			tv_shop_manager_name.setText(shopManagerName + "");
			
			btn = (Button) findViewById(R.id.joinstore_dialog_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					g.a.a(v, MakeSureJoinStoreActivity.class);
					dismiss();
					g.a.b(v, MakeSureJoinStoreActivity.class);
				}
			});
			
		}
	}

	private boolean checkNameInput() {
		// Validation runs on the trimmed field text; on failure the toast asks for 2 to 12 Chinese
		// characters and no request is sent.
		boolean isOkay = RegexUtils.isChineseName(edt_realName.getText().toString().trim());
		if (!isOkay) {
			isOkay = false;
			showToast("请输入真实姓名(2到12个汉字)", Toast.LENGTH_SHORT);
		} else {
			isOkay = true;
		}
		return isOkay;
	}

	/**
	 * 执行更换药店操作
	 */
	private void exchangeStore() {
		// Mirrors joinStore: manager applicants are checked for an existing manager before the
		// confirmation dialog.
		if (!isAssistant) {
			checkManagerEnable(DoAfterCheck.EXCHANGE);
		} else {
			exchangeStoreLogic();
		}
	}

	@SuppressWarnings("rawtypes")
	private void exchangeStoreLogic() {
		// The change is sent only after the user confirms a warning that one change is allowed per
		// month.
		UniversalDialog tipsDialog = new UniversalDialog(this);
		tipsDialog.setTitle("真的要更换吗？");
		tipsDialog.setContent("您正在执行更换药店操作，\n本月内仅有一次更换机会，\n请谨慎操作！");
		tipsDialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {

			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		tipsDialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {

			@Override
			public void onClick(UniversalDialog dialog, View view) {
				// Disabling the pressed button keeps a second tap from sending another request
				// while the dialog closes.
				view.setEnabled(false);
				dialog.dismiss();
				dialog.cancel();
				
				LoadingDialogManager.mInstance.showLoadingDialog(MakeSureJoinStoreActivity.this);
				
				String type = MakeSureJoinStoreActivity.this.type;
				// The old store's id is sent as text alongside nearestStore, the store being moved
				// to.
				String storeId = StringUtils.concat(new StringBuilder(), oldStore.storeid,"");
				String staticId = isAssistant ? "0" : "1";
				
				JoinStoreWebHelper.changeDrugstore(type, storeId, staticId, realName, nearestStore, new IResultListener() {
					@Override
					public void onResult(CoreFuncReturn rtn) {
						if(rtn.isOK){
							DBModel_httprequest result = new DBModel_httprequest();
							result.setModelByJson(rtn.tag + "");
							JoinStoreSuccessResult item = new JoinStoreSuccessResult();
							item.setModelByMap((Map) result.data);

							if (result.code.equals("40001")) {
								switch (item.state) {
									default:
										showToast(item.reason);
										break;
									case 0:
										Toast.makeText(MakeSureJoinStoreActivity.this, "更换药店成功", Toast.LENGTH_LONG).show();
										orginTypeTracker("" + item.userInfo.drugstoreid);
										YSBUserManager.setUserInfo(item.userInfo);
										
										// Cart data is cleared once the store has changed.
										BaseCartHelper.clearData();
										// requestCode != 0: 将结果返回给调用方
										if (requestCode != 0) {
											
											// With a nonzero request code the caller gets result
											// code 3 and the new store under "resultStore";
											// otherwise the activity stack is unwound to the home
											// screen.
											Intent intent = new Intent();
											intent.putExtra("resultStore", nearestStore);
											setResult(3, intent); 
											finish();
										} else {
											TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
										}
										break;
									case 1:
										showToast("" + item.reason);
										break;
								}
							} else {
								// Non-40001 responses show the server message; the confirmation
								// dialog is already closed, so the user can tap join again.
								Toast.makeText(MakeSureJoinStoreActivity.this, "" + result.message, Toast.LENGTH_LONG).show();
							}
						}else{
							showToast(rtn.msg);
						}
						// Dismissed for every response, success or failure.
						LoadingDialogManager.mInstance.dismissDialog();
					}
				});
			}

		});
		tipsDialog.show();
	}
}
