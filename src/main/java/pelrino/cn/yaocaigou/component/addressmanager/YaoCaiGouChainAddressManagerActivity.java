/*
 * Lets the user add or edit a chain headquarters' delivery address. onCreate reads a
 * TakeOverAddressModel and a source-page tag from the launching intent, and onResume copies that
 * model's address, store title and GSP flag into the views, plus the current user's name and
 * phone. Saving checks the fields, writes them into the same model, and sends it with
 * CaiGouWebHelper.saveOrUpdateTakeoverInfo2. When the page is opened from "addressDelivery", a
 * trash icon deletes the address instead. The isDefault flag is toggled by the click handler and
 * read by submitAddress.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.AddressInfoHelper;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.confirmorder.YCGConfirmOrderManager;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YaoCaiGouChainAddressManagerActivity extends BaseActivity {

	private YSBNavigationBar nav_address_chain;
	private RelativeLayout rlStoreName;
	private TextView tvStoreName;
	private EditText etStoreAddress;
	private EditText etReceiverName;
	private EditText etReceiverPhone;
	private ImageButton isDefaultButton;
	private RelativeLayout rlContent;	
	private TextView submit;
	private TextView tv_storeDelivery_gsp;
	
	/**
	 * The address model read by onResume, setView, the save checks, submitAddress and
	 * deleteAddress; it stays null when the intent carries no "takeOverAddress" extra.
	 */
	public TakeOverAddressModel takeOver;
	/**
	 * Only the value "addressDelivery" changes anything: it switches the page into edit mode in
	 * setView.
	 */
	private String fromPage;
	
	/**
	 * Holds "1" or "0" and is copied into takeOver.isdefault on submit.
	 */
	private String isDefault;
	/**
	 * Assigned here and never read in this class.
	 */
	private static long timer = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaocaigou_chain_address_manager_activity);
	
		try {
			// If either extra read throws, the catch calls finish(), but onCreate still goes on to
			// set up the views below.
			this.takeOver = (TakeOverAddressModel) getIntent().getSerializableExtra("takeOverAddress");
			this.fromPage = getIntent().getExtras().get("whereComesFrom").toString();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
		
		// initView must run before setView, because setView uses the fields that initView binds.
		initView();
		initLoadingView();
		setView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(this.takeOver != null){
			try {
				// An empty stored address leaves the address field as it is instead of blanking
				// it.
				if(!this.takeOver.address.equals("")){
					etStoreAddress.setText(this.takeOver.address);
				}
				tvStoreName.setText(this.takeOver.storetitle);
				// A positive gsp_certification shows the GSP label; setView locks the address
				// field in the same case.
				if(this.takeOver.gsp_certification > 0){
					tv_storeDelivery_gsp.setVisibility(View.VISIBLE);
				} else {
					tv_storeDelivery_gsp.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.getStackTrace();			
			}
		}
		try {
			// Name and phone are overwritten on every resume, so edits made before leaving the
			// page are replaced.
			etReceiverName.setText(YSBUserManager.getRealName());
			etReceiverPhone.setText(YSBUserManager.getUserPhone());
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	private void initView() {
		nav_address_chain = (YSBNavigationBar) findViewById(R.id.nav_address_chain);
		rlStoreName = (RelativeLayout)findViewById(R.id.rl_chain_address_store_name);
		rlContent = (RelativeLayout) findViewById(R.id.YaoCaiGouChainAddrAdd);
		tv_storeDelivery_gsp = (TextView)findViewById(R.id.tv_storeDelivery_gsp);
		tvStoreName = (TextView) findViewById(R.id.tv_chain_address_store_name);
		etStoreAddress = (EditText) findViewById(R.id.et_chain_address_store_address);
		etReceiverName = (EditText) findViewById(R.id.et_chain_address_receiver_name);
		etReceiverPhone = (EditText) findViewById(R.id.tv_chain_address_receiver_phone);
		isDefaultButton = (ImageButton) findViewById(R.id.ibtn_chain_address_default_setting_choose);
		submit = (TextView) findViewById(R.id.tv_mono_address_add_validation);
	}
	
	private void initLoadingView() {}	
	
	private void setView() {
		rlStoreName.setOnClickListener(new ClickListener());
		isDefaultButton.setOnClickListener(new ClickListener());
		submit.setOnClickListener(new ClickListener());
		
		submit.setText(getString(R.string.yaocaigou_save));
		
		// The page starts with the address marked as default.
		isDefault = "1";   //设置为默认
		try {			
			if(fromPage != null && fromPage.equals("addressDelivery")){
				// Edit mode adds a delete icon, changes the title and stops the store row from
				// being clicked, so the store can't be changed.
				nav_address_chain.enableRightImageView(R.drawable.yaocaigou_trash_can, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(fromPage != null && fromPage.equals("addressDelivery"))
								deleteAddress(takeOver.takeoverid);
						} catch (Exception e) {
							e.getStackTrace();
						}
					}
				});
				
				nav_address_chain.setTitle(getString(R.string.yaocaigou_edit_address));
				rlStoreName.setClickable(false);
			} else {
				nav_address_chain.setTitle(getString(R.string.yaocaigou_add_address));				
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		// The address of a GSP-certified store can't be edited; any other store, or a null
		// takeOver, leaves the field editable.
		if(takeOver != null && takeOver.gsp_certification > 0){
			etStoreAddress.setEnabled(false);
		} else {
			etStoreAddress.setEnabled(true);
		}	
	
	}
	
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_chain_address_default_setting_choose:
				if (isDefault.equals("1")) {
					isDefault = "0";
					isDefaultButton
							.setImageResource(R.drawable.yaocaigou_address_delivery_not_choose);
				} else {
					isDefault = "1";
					isDefaultButton
							.setImageResource(R.drawable.yaocaigou_address_delivery_on_choose);
				}
				break;

			case R.id.tv_mono_address_add_validation:				
				// The checks run in order: store name (which also needs a non-null takeOver), then
				// address, receiver name and phone. The first one that fails shows its message and
				// returns without submitting. The phone is checked with rule 1 and is not trimmed;
				// the other fields use rule 4.
				if(takeOver != null && AddressInfoHelper.checkValidation(4, tvStoreName.getText().toString().trim())){
					if(!AddressInfoHelper.checkValidation(4, etStoreAddress.getText().toString().trim())){
						showToast("请输入详细地址");
						return;
					}
					if(!AddressInfoHelper.checkValidation(4, etReceiverName.getText().toString().trim())){
						showToast("请输入收货人姓名");
						return;
					}
					if(!AddressInfoHelper.checkValidation(1, etReceiverPhone.getText().toString())){
						showToast("请输入手机号码");	
						return;					
					}
				} else {
					showToast("请输入连锁总部名称");
					return;
				}				
				
				submitAddress();				
				
				break;

			case R.id.rl_chain_address_store_name:
				Intent intent = new Intent(
						YaoCaiGouChainAddressManagerActivity.this, YaocaigouSearchAddressActivity.class);
				startActivity(intent);
				// The address is cleared as the search screen opens, so the old store's address
				// isn't kept; onResume fills it in again only if takeOver.address is non-empty.
				etStoreAddress.setText("");
				break;
			}
		}
	}
	
	private void submitAddress() {
		// The loading view is hidden at the start of the callback, whichever way the result goes.
		showLoadingView("正在更新药店信息", 0);
		// "2" matches the wholesaleposition of 2 stored on success; the individual-store path in
		// YaoCaiGouIdentifyUserActivity uses "1".
		takeOver.selectwholesaleposition = "2";
		takeOver.consignee = etReceiverName.getText().toString().trim();
		takeOver.addressee = etStoreAddress.getText().toString().trim();
		takeOver.phone = etReceiverPhone.getText().toString().trim();
		takeOver.isdefault = isDefault;
		CaiGouWebHelper.saveOrUpdateTakeoverInfo2(takeOver, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				hideLoadingView();
				if (cfr.isOK) {
					// Adding "" turns a null tag into the text "null" instead of throwing;
					// deleteAddress casts the tag directly.
					String tag = cfr.tag + "";
					DBModel_httprequest model = new DBModel_httprequest();
					model.setModelByJson(tag);
					// "40001" is the success code for both save and delete.
					if (model.code.equals("40001")) {
						// On success, the application is asked to finish the identify-user screen
						// and this page stays open; the user type is then updated and the delivery
						// info is reloaded.
						YaoShiBangApplication.getInstance().FinishActivity(YaoCaiGouIdentifyUserActivity.class);
						//记住现用户类型
						YSBUserManager.getUserInfo().wholesaleposition = 2;
						YCGConfirmOrderManager.reloadDeliveryUserinfo();
					} else {
						showToast(model.message);
					}
				} else {
					// On a transport failure a log line is written and a message is shown.
					Log.e("result :", cfr.msg);
					showToast("更新药店信息失败");
				}
			}
		});
	}
	
	private void deleteAddress(String takeoverId){
		CaiGouWebHelper.deleteTakeoverInfo(takeoverId, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				// When cfr.isOK is false the page stays open and shows a failure message.
				if (cfr.isOK) {
					hideLoadingView();
					// A direct cast, unlike the concatenation in submitAddress.
					String tag = (String) cfr.tag;
					DBModel_httprequest model = new DBModel_httprequest();
					model.setModelByJson(tag);
					if (model.code.equals("40001")) {
						showToast("成功删除地址");						
						finish();
					} else {
						showToast("删除地址失败");
					}
				} else {
					showToast("删除地址失败");
				}
			}
		});
	}
}
