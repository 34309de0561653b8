/*
 * A screen where a buyer chooses between an individual store and a chain. onCreate binds the
 * views, scales their margins to the screen width using a 640-unit design, and sets the button
 * listeners. The individual button checks JoinStoreHelper.isAddStore(): if true, it copies the
 * current TakeOverInfo into a new TakeOverAddressModel and opens the add-confirm screen; if false,
 * it opens the address manager. The chain button opens YaoCaiGouChainAddressManagerActivity, which
 * asks the application to finish this screen after a successful save.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.confirmorder.YCGConfirmOrderManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

/**
 * 选择个体或者连锁
 */
public class YaoCaiGouIdentifyUserActivity extends BaseActivity{
	
	private YSBNavigationBar nav_address_useridentify;
	private TextView titleText;
	private Button singleBuyer;	
	private Button serialBuyer;
	private LinearLayout introTextLayout;
	private LinearLayout introDetailLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaocaigou_identify_user_activity);
		
		// init must run first, because fixUI and setViews use the views it binds.
		init();
		fixUI();
		setViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		nav_address_useridentify = (YSBNavigationBar) findViewById(R.id.nav_address_useridentify);
		titleText = (TextView) findViewById(R.id.yaocaigou_identify_title);
		singleBuyer = (Button) findViewById(R.id.yaocaigou_identify_single_chemist_buyer);
		serialBuyer = (Button) findViewById(R.id.yaocaigou_identify_serial_chemist_buyer);
		introTextLayout = (LinearLayout) findViewById(R.id.yaocaigou_identify_intro_text_layout);
		introDetailLayout = (LinearLayout) findViewById(R.id.yaocaigou_identify_intro_detail_layout);
	}
	
	/**
	 * 按屏幕宽度修整控件的边距
	 */
	private void fixUI(){
		// Each size below is screenWidth * n / 640 in integer arithmetic, multiplied before
		// dividing so little precision is lost. For a width of 1080, 60 gives 64800 / 640 = 101
		// and 120 gives 202.
		int screenWidth = AppConfig.getScreenWidth();
		
		LinearLayout.LayoutParams titleTextLayoutParams = (LinearLayout.LayoutParams)titleText.getLayoutParams();
		titleTextLayoutParams.setMargins(0, screenWidth * 60 / 640, 0, 0);
		titleText.setLayoutParams(titleTextLayoutParams);
		
		LinearLayout.LayoutParams singleButtonLayoutParams = (LinearLayout.LayoutParams)singleBuyer.getLayoutParams();
		singleButtonLayoutParams.setMargins(screenWidth * 120 / 640, screenWidth * 61 / 640, screenWidth * 120 / 640, 0);
		singleBuyer.setLayoutParams(singleButtonLayoutParams);
		
		LinearLayout.LayoutParams serialButtonLayoutParams = (LinearLayout.LayoutParams)serialBuyer.getLayoutParams();
		serialButtonLayoutParams.setMargins(screenWidth * 120 / 640, screenWidth * 40 / 640, screenWidth * 120 / 640, 0);
		serialBuyer.setLayoutParams(serialButtonLayoutParams);
		
		LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams)introTextLayout.getLayoutParams();
		textLayoutParams.setMargins(0, screenWidth * 60 / 640, 0, 0);
		introTextLayout.setLayoutParams(textLayoutParams);
		
		LinearLayout.LayoutParams detailLayoutParams = (LinearLayout.LayoutParams)introDetailLayout.getLayoutParams();
		// The detail block takes 470/640 of the width and has an 80/640 left margin; at a width of
		// 1080 these come to 793 and 135.
		detailLayoutParams.width = screenWidth * 470 / 640;
		detailLayoutParams.setMargins(screenWidth * 80 / 640, screenWidth * 60 / 640, 0, screenWidth * 92 / 640);
		introDetailLayout.setLayoutParams(detailLayoutParams);
	}
	
	/**
	 * 设置控件监听器
	 */
	private void setViews() {
		nav_address_useridentify.setTitle(getString(R.string.YSB_name));
		
		singleBuyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JoinStoreHelper.isAddStore()) {
					// The fields are copied one by one from the confirm-order manager's
					// TakeOverInfo, with cityname and areaname mapped to city and area.
					LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo = YCGConfirmOrderManager.getTakeOverInfo();
					TakeOverAddressModel takeOver = new TakeOverAddressModel();
					takeOver.storetitle = takeOverInfo.storetitle;
					// This path starts with the address not marked as default, while the chain
					// form starts with it marked as default.
					takeOver.isdefault = "0";
					takeOver.addressee = takeOverInfo.addressee;
					takeOver.consignee = takeOverInfo.consignee;
					takeOver.phone = takeOverInfo.phone;
					takeOver.storeid = takeOverInfo.storeid;
					takeOver.areaid = takeOverInfo.areaid;
					takeOver.takeoverid = takeOverInfo.takeoverid;
					takeOver.city = takeOverInfo.cityname;
					takeOver.area = takeOverInfo.areaname;
					// "1" marks the individual-store path; the chain form submits "2".
					takeOver.selectwholesaleposition = "1";
					
					Intent intent = new Intent(YaoCaiGouIdentifyUserActivity.this,YaoCaiGouAddressDeliveryAddConfirmActivity.class);
					// "takeOverAddress" is the same extra key that the chain address page reads.
					intent.putExtra("takeOverAddress", takeOver);		
					startActivity(intent);
				} else {
					// When isAddStore() is false, no address data is passed on.
					Intent intent = new Intent(YaoCaiGouIdentifyUserActivity.this,YaoCaiGouAddressManagerActivity.class);
					startActivity(intent);
				}
			}
		});
		
		serialBuyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful save, the chain page asks the application to finish this
				// activity.
				Intent intent = new Intent(YaoCaiGouIdentifyUserActivity.this,YaoCaiGouChainAddressManagerActivity.class);
				startActivity(intent);            
			}
		});
	}


}
