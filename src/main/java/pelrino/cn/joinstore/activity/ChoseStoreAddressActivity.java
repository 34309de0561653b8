/*
 * Lets the user pick a location in steps (city with district, then street, then store) and hands
 * the result to a confirmation page. initData seeds the chosen objects from the launching extras,
 * and setView wires buttons that open the picker activities with startActivityForResult.
 * onActivityResult accepts each picker's result (resultCode 5), clears the choices below that
 * level, mirrors the new values into nearestStore and opens the next picker. The picks (choseCity,
 * choseArea, choseStreet, choseStore), the flat nearestStore copy and the type value are shared by
 * all handlers. A confirmation result of 1 or 3 is passed back to the caller and the page
 * finishes.
 */
package pelrino.cn.joinstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.webview.WebViewManager;

/**
 * 门店地址选择页面：依次选择城市地区、街道、门店
 */
public class ChoseStoreAddressActivity extends BaseActivity {
	
	public YSBNavigationBar mNavigationBar;
	/**
	 * These three labels get coloured HTML text in setView; each sits inside one of the clickable
	 * rows rl_chain_head, rl_chain and tv_chose_store_joinysb.
	 */
	public TextView  applyBusiness;
	public TextView  purchaseEmployee;
	public TextView  purchaseHead;
	public TextView tv_label;
	//请选择
	public Button btn_city, btn_area, btn_street, btn_store;
	//已知
	public TextView tv_storeAddress;
	//下一步
	public Button btn_next;
	//选择后的对象
	public CityList.City choseCity;
	public Area choseArea;
	public StreetList.Street choseStreet;
	public StoreList.Store choseStore;
	/**
	 * Flat copy of every pick. Pickers and the confirm page receive it, and initData makes sure it
	 * is never null afterwards.
	 */
	public NearestStore nearestStore;
	//修改前的申请店铺
	public NearestStore oldNearStore;
	
	public RelativeLayout rl_chain;
	public RelativeLayout rl_chain_head;
	public RelativeLayout tv_chose_store_joinysb;
	/**
	 * These codes tell onActivityResult which picker returned. Every picker signals success with
	 * resultCode 5.
	 */
	public static final int REQUEST_CITY_AREA = 0;//选择地区
	public static final int REQUEST_STREET = 1;//选择街道
	public static final int REQUEST_STORE = 2;//选择门店
	public static final int REQUEST_MAKE_SURE = 3;//确认门店信息
	/**
	 * Read from the launching extras (default REQUEST_CITY_AREA) and forwarded to the confirm
	 * page. The onActivityResult parameter of the same name shadows this field.
	 */
	public int requestCode;
	/**
	 * Defaults to 0. The chain rows use 1 and 2, which also make setView open the city picker
	 * automatically. It is overwritten by the type extra each picker returns.
	 */
	public int type ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before setView, which dereferences the views. initData must also run
		// before setView so that setChoseBtnText can show prefilled picks.
		String sourceClsName = ChoseStoreAddressActivity.class.getName();
		e.a.a(sourceClsName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_chose_store_address);
		initView();
		initData();
		setView();
		
		String clsName = ChoseStoreAddressActivity.class.getName();
		e.a.b(clsName);
	}

	/**
	 * Has two modes. A request code of REQUEST_CITY_AREA (also the default) means a fresh entry
	 * prefilled from stored data. Any other code means the caller already made every pick, and the
	 * page may go straight to confirmation.
	 */
	private void initData() {
		Bundle data = getIntent().getExtras();
		if(data != null){
			requestCode = data.getInt("request_code",REQUEST_CITY_AREA);
			//参与者曾经填写过的地址
			oldNearStore = (NearestStore) data.getSerializable("oldStore");//上次申请的门店信息
			if (requestCode ==REQUEST_CITY_AREA) {
				nearestStore = (NearestStore) data.getSerializable("nearestStore");
				
				//用于填充默认值的门店：优先使用修改前的门店
				NearestStore defaultStore = oldNearStore;
				// An earlier application wins: its fields overwrite nearestStore (created if
				// absent), so editing starts from the old values rather than the nearest-store
				// suggestion.
				if (oldNearStore!=null) {
					if (nearestStore==null) {
						nearestStore = new NearestStore();
					}
					nearestStore.copyFrom(oldNearStore);
				}else {
					defaultStore = nearestStore;
				}
				
				// Rebuilds picker objects from the flat store. Area keeps ids as strings, so a
				// districtid of 110101 becomes "110101" through the +"" concatenation.
				if (defaultStore!=null) {//设置默认填写过的值					
					choseCity = new CityList.City();
					choseCity.cityid = defaultStore.cityid;
					choseCity.cityname = defaultStore.cityname;				
					
					choseArea = new Area();
					choseArea.cityid = defaultStore.cityid+"";
					choseArea.cityname = defaultStore.cityname;
					choseArea.districtid = defaultStore.districtid+"";
					choseArea.districtname = defaultStore.districtname;
					
					choseStreet = new StreetList.Street();
					choseStreet.streetid = defaultStore.streetid;
					choseStreet.streetname = defaultStore.streetname;
					
					// A store is preselected only when editing an earlier application. A
					// nearest-store suggestion fills location down to street only.
					if (oldNearStore!=null) {
						choseStore = new StoreList.Store();
						choseStore.storeid = defaultStore.storeid;
						choseStore.storetitle = defaultStore.storetitle;
						choseStore.address = defaultStore.address;
						choseStore.streetid = defaultStore.streetid+"";
						choseStore.streetname = defaultStore.streetname;						
					}
					
				}
				
				
				
				type = data.getInt("type", 0);
			}else{
				// Here all four picks come from extras and are dereferenced at once by
				// store2NearestStore and refreshArea, so the caller must supply resultStore,
				// changedCity, changedArea and changedStreet.
				nearestStore = new NearestStore();
			
				choseStore = (StoreList.Store) data.getSerializable("resultStore");
				choseCity = (CityList.City) data.getSerializable("changedCity");
				choseArea = (Area) data.getSerializable("changedArea");
				choseStreet = (StreetList.Street) data.getSerializable("changedStreet");
				
				
				type = data.getInt("type", 0);
				
				store2NearestStore();
				refreshArea();
				// A store id of 0 opens the confirm page immediately without waiting for the next
				// button.
				if(choseStore.storeid == 0){
					jump2Confirm();
				}
			}
			
		}
		
		// Click handlers write nearestStore.type unconditionally, so it is created here when no
		// extras arrived.
		if(nearestStore == null){
			nearestStore = new NearestStore();
		}

	}



	private void initView() {
		// Any exception from a lookup is logged and swallowed; views not reached stay null.
		try {
			mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_store_address_navigation_bar);
			tv_label = (TextView) findViewById(R.id.joinstore_chose_store_address_tv_label);
			btn_city = (Button) findViewById(R.id.joinstore_chose_store_address_btn_city);
			btn_area = (Button) findViewById(R.id.joinstore_chose_store_address_btn_area);
			btn_street = (Button) findViewById(R.id.joinstore_chose_store_address_btn_street);
			btn_store = (Button) findViewById(R.id.joinstore_chose_store_address_btn_store);
			tv_storeAddress = (TextView) findViewById(R.id.joinstore_chose_store_address_tv_store_address);
			btn_next = (Button) findViewById(R.id.joinstore_chose_store_address_btn_next);
			
			rl_chain = (RelativeLayout) findViewById(R.id.rl_chose_store_address_chain);
			tv_chose_store_joinysb = (RelativeLayout) findViewById(R.id.tv_chose_store_joinysb);
			rl_chain_head = (RelativeLayout) findViewById(R.id.rl_chose_store_chain_head);
			purchaseHead = (TextView) findViewById(R.id.ycg_joinstore_label_purchase_head);
			purchaseEmployee = (TextView) findViewById(R.id.ycg_joinstore_label_purchase);
			applyBusiness = (TextView) findViewById(R.id.ycg_joinstore_label_apply);
		} catch (Exception e) {
			logErr(e);
		}
	}
	
	/**
	 * Sends the same extras as the next button, plus type as its own extra. Unlike that button, it
	 * does not stamp type onto nearestStore.
	 */
	private void jump2Confirm() {
		Intent intent = new Intent(ChoseStoreAddressActivity.this, MakeSureJoinStoreActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("oldStore", oldNearStore);
		intent.putExtra("nearestStore", nearestStore);
		intent.putExtra("city", choseCity);
		intent.putExtra("area", choseArea);
		intent.putExtra("street", choseStreet);
		intent.putExtra("store", choseStore);		
		intent.putExtra("request_code", requestCode);
		
		startActivityForResult(intent, REQUEST_MAKE_SURE);
	}
	
	/**
	 * Copies city, district and street picks into nearestStore. A districtid of "310104" parses to
	 * 310104; a non-numeric id is logged and the previous districtid stays.
	 */
	private void refreshArea() {
		nearestStore.cityid = choseCity.cityid;
		nearestStore.cityname = choseCity.cityname;
		try {
			nearestStore.districtid = Integer.parseInt(choseArea.districtid);
		} catch (Exception e) {
			logErr(e);
		}
		nearestStore.districtname = choseArea.districtname;
		nearestStore.streetid = choseStreet.streetid;
		nearestStore.streetname = choseStreet.streetname;
	}

	/**
	 * The area button shows city and district joined by a space, e.g. "上海" and "徐汇" give "上海 徐汇".
	 * Street and store text are emptied when unset so their hints show again.
	 */
	private void setChoseBtnText() {
		
		if(choseCity != null && choseArea != null)
			btn_area.setText(choseCity.cityname + " " + choseArea.districtname);
		else
			btn_area.setHint("请选择城市地区");
		
		if(choseStreet != null)
			btn_street.setText(choseStreet.streetname);
		else{
			btn_street.setText("");
			btn_street.setHint("请选择街道");
		}
		
		if(choseStore != null){
			btn_store.setText(choseStore.storetitle);
			tv_storeAddress.setText("" + choseStore.address);
		}else{
			btn_store.setText("");
			btn_store.setHint("请选择药店");
		}
	}

	/**
	 * set view
	 */
	private void setView() {
		mNavigationBar.setTitle("");
		mNavigationBar.changeStyle(2);
		mNavigationBar.setLeftListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				setResult(RESULT_CANCELED);
				finish();
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		purchaseHead.setText(Html.fromHtml("我是<font color='#fe5c02'>连锁总部</font>采购人员"));
		purchaseEmployee.setText(Html.fromHtml("我是<font color='#fe5c02'>商业公司</font>采购人员"));
		applyBusiness.setText(Html.fromHtml("我是<font color='#fe5c02'>供应商, 想入驻卖货</font>"));
		
		// The city is chosen together with the district in ChoseCityActivity, so no separate city
		// button is shown.
		btn_city.setVisibility(View.GONE);
		
		btn_area.setHint("请选择城市地区");
		btn_street.setHint("请选择街道");
		btn_store.setHint("请选择药店");
		
		// Shows whatever initData prefilled; setting the hints just before only matters when a
		// pick is null.
		setChoseBtnText();
		
		btn_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseCityActivity.class);
				intent.putExtra("type", type);
				// Passing nearestStore lets the city picker see the current values.
				intent.putExtra("nearestStore", nearestStore);
				startActivityForResult(intent, REQUEST_CITY_AREA);
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		
		btn_street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				// A street can only be chosen within a district, so the district must come first.
				if(choseArea == null){
					showToast("请先选择城市地区");
				}else{
					Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseStreetActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("choseArea", choseArea);
					startActivityForResult(intent, REQUEST_STREET);
				}
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		
		btn_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				// The district check comes before the street check, so a user with neither set is
				// told to pick the district.
				if(choseArea == null){
					showToast("请先选择城市地区");
				}else if(choseStreet != null){
					Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseStoreActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("choseCity", choseCity);
					intent.putExtra("choseArea", choseArea);
					intent.putExtra("choseStreet", choseStreet);
					intent.putExtra("nearestStore", nearestStore);
					startActivityForResult(intent, REQUEST_STORE);
				}else{
					showToast("请先选择街道");
				}
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				// Picks are validated top-down. Each early return still calls g.a.b, so every path
				// that calls g.a.a also reaches g.a.b.
				if(choseCity == null || choseArea == null){
					showToast("请选择城市地区");
					g.a.b(v, ChoseStoreAddressActivity.class);
					return;
				}
				if(choseStreet == null){
					showToast("");
					g.a.b(v, ChoseStoreAddressActivity.class);
					return ;
				}
				if(choseStore == null){
					showToast("");
					g.a.b(v, ChoseStoreAddressActivity.class);
					return;
				}
				Intent intent = new Intent(ChoseStoreAddressActivity.this, MakeSureJoinStoreActivity.class);
				// type is stamped onto nearestStore here because, unlike jump2Confirm, this path
				// sends no separate type extra.
				nearestStore.type = type;
				intent.putExtra("oldStore", oldNearStore);
				intent.putExtra("nearestStore", nearestStore);
				intent.putExtra("city", choseCity);
				intent.putExtra("area", choseArea);
				intent.putExtra("street", choseStreet);
				intent.putExtra("store", choseStore);
				intent.putExtra("request_code", requestCode);
				
				startActivityForResult(intent, REQUEST_MAKE_SURE);
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});

		rl_chain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				// An early return drops the tap when FastClickDetectUtil reports a fast click.
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ChoseStoreAddressActivity.class);
					return;
				}
				// Type 2 is stamped on nearestStore and sent to the city picker. The type field
				// itself changes only when the picker returns its type extra.
				nearestStore.type = 2;
				Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseCityActivity.class);
				intent.putExtra("nearestStore", nearestStore);
				intent.putExtra("type", 2);
				startActivityForResult(intent, REQUEST_CITY_AREA);
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		tv_chose_store_joinysb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ChoseStoreAddressActivity.class);
					return;
				}
				nearestStore.type = type;
				// The loading view opened here is hidden in onGetResultModel or onError.
				showLoadingView();
				GetSysConfHelper.getSysConf("COOPERATION_APPLY_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
					
					@Override
					public void onSuccess(String info, BaseSysConfigModel result, List<BaseSysConfigModel> comlist, String href, String code) {
						// Reads the "COOPERATION_APPLY_URL" system config entry and opens it in a
						// web view only when it is non-empty.
						String url = result.COOPERATION_APPLY_URL;
						if (!TextUtils.isEmpty(url)) {
							WebViewManager.enterWebView(ChoseStoreAddressActivity.this, url, true);
						}
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel result) {
						hideLoadingView();
						return true;
					}
					
					@Override
					public void onFail(String info, String type, String code) {
					}
					
					@Override
					public void onError(String info) {
						hideLoadingView();
					}
				});
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		rl_chain_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ChoseStoreAddressActivity.class);
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ChoseStoreAddressActivity.class);
					return;
				}
				// Same as the rl_chain row but with type 1.
				nearestStore.type = 1;
				Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseCityActivity.class);
				intent.putExtra("nearestStore", nearestStore);
				intent.putExtra("type", 1);
				startActivityForResult(intent, REQUEST_CITY_AREA);
				g.a.b(v, ChoseStoreAddressActivity.class);
			}
		});
		// For types 1 and 2 the city picker opens by itself 498 ms after setup, carrying the
		// current type and nearestStore.
		if (type == 1 || type == 2) {// 进入页面后延迟自动打开城市选择
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseCityActivity.class);
					intent.putExtra("nearestStore", nearestStore);
					intent.putExtra("type", type);
					startActivityForResult(intent, REQUEST_CITY_AREA);
				}
			}, 498);
		}
	}
	
	/**
	 * Copies store-level fields only. Street fields reach nearestStore through refreshArea or the
	 * street result, not here.
	 */
	private void store2NearestStore() {
		nearestStore.storeid = choseStore.storeid;
		nearestStore.storetitle = choseStore.storetitle;
		nearestStore.lon = choseStore.lon;
		nearestStore.lat = choseStore.lat;
		nearestStore.isauto = choseStore.isAutoLocate;
		nearestStore.licenseUrlPath = choseStore.licenseImagePath;
		nearestStore.localPath = choseStore.localPath;
		nearestStore.url = choseStore.licenseImageUrl;
		nearestStore.address = choseStore.address;
		//店铺的原有类型
		nearestStore.originType = choseStore.originType;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new district invalidates the street and store. Both are cleared and the street picker
		// opens at once, continuing the chain.
		if(requestCode == REQUEST_CITY_AREA && resultCode == 5){
			choseCity = (CityList.City) data.getSerializableExtra("resultCity");
			choseArea = (Area) data.getSerializableExtra("resultArea");
			
			type = data.getIntExtra("type", 0);
			
			// Only city and district are mirrored here. Street fields in nearestStore keep their
			// old values until a street result arrives.
			if(nearestStore != null){
				nearestStore.cityid = choseCity.cityid;
				nearestStore.cityname = choseCity.cityname;
				try {
					nearestStore.districtid = Integer.parseInt(choseArea.districtid);
				} catch (Exception e) {
					logErr(e);
				}
				nearestStore.districtname = choseArea.districtname;
			}
			choseStreet = null;
			choseStore = null;
			setChoseBtnText();
			Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseStreetActivity.class);
			intent.putExtra("choseArea", choseArea);
			intent.putExtra("type", type);
			startActivityForResult(intent, REQUEST_STREET);
		}
		// A new street clears the store and opens the store picker straight away. nearestStore is
		// not passed here, unlike in the store button handler.
		if(requestCode == REQUEST_STREET && resultCode == 5){
			choseStreet = (StreetList.Street) data.getSerializableExtra("resultStreet");
			type = data.getIntExtra("type", 0);
			
			nearestStore.streetid = choseStreet.streetid;
			nearestStore.streetname = choseStreet.streetname;
			
			choseStore = null;
			setChoseBtnText();
			
			Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseStoreActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("choseCity", choseCity);
			intent.putExtra("choseArea", choseArea);
			intent.putExtra("choseStreet", choseStreet);
			startActivityForResult(intent, REQUEST_STORE);
		}
		if(requestCode == REQUEST_STORE && resultCode == 5){
			// The store picker may return a different location. The presence of changedStreet
			// means city, district and street are all replaced and mirrored before the store is
			// read.
			if(data.hasExtra("changedStreet")){
				choseCity = (CityList.City) data.getSerializableExtra("changedCity");
				choseArea = (Area) data.getSerializableExtra("changedArea");
				choseStreet = (StreetList.Street) data.getSerializableExtra("changedStreet");
				refreshArea();
			}
			choseStore = (StoreList.Store) data.getSerializableExtra("resultStore");
			store2NearestStore();
			// The street is synced to the chosen store's street; a streetid of "12" parses to 12
			// before setChoseBtnText refreshes the labels.
			choseStreet.streetname = choseStore.streetname;
			choseStreet.streetid = Integer.parseInt(choseStore.streetid);
			setChoseBtnText();
			// A store id of 0 takes the type from the result and skips straight to confirmation,
			// as in initData.
			if(choseStore.storeid == 0){
				type = data.getIntExtra("type", 0);
				jump2Confirm();
			}
		}
		// Only results 1 and 3 from confirmation are forwarded with their data, closing this page;
		// any other result leaves the user here to change the picks.
		if(requestCode == REQUEST_MAKE_SURE && (resultCode == 1 || resultCode == 3)){
			setResult(resultCode, data);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED, the same as the navigation bar's left button.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
