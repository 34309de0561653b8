/*
 * Walks the user through city/area, street and store, then on to MakeSureJoinStoreActivity. Each
 * child result is acted on only when it comes back with result code 5. Picking an area opens the
 * street chooser right away, and picking a street opens the store chooser, so one pass can fill
 * all three. Each choice is written into nearestStore, and a new area or street clears the choices
 * below it. The next button needs every choice before it opens the confirmation screen; a 1 or 3
 * from that screen is passed up and this screen closes.
 */
package pelrino.cn.joinstore_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.activity.ChoseCityActivity;
import pelrino.cn.joinstore_new.model.Area;
import pelrino.cn.joinstore_new.model.CityList;
import pelrino.cn.joinstore_new.model.NearestStore;
import pelrino.cn.joinstore_new.model.StoreList;
import pelrino.cn.joinstore_new.model.StreetList;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;

public class ChoseStoreAddressActivity extends BaseActivity {

	public static final int REQUEST_CITY_AREA = 0;
	public static final int REQUEST_STREET = 1;
	public static final int REQUEST_STORE = 2;
	public static final int REQUEST_MAKE_SURE = 3;
	
	
	public static final String EXTRA_OLD_STORE="oldStore";
	public static final String EXTRA_NEAREST_STORE="nearestStore";

	
	
	YSBNavigationBar mNavigationBar;
	TextView tv_label;
	Button btn_city;
	Button btn_area;
	Button btn_street;
	Button btn_store;
	TextView tv_storeAddress;
	Button btn_next;
	
	/**
	 * Store passed in under EXTRA_OLD_STORE. When present, it seeds nearestStore and all four
	 * choices, and it is handed on to the confirmation screen as it arrived.
	 */
	NearestStore oldNearStore;
	/**
	 * Working copy sent to the city chooser and the confirmation screen. onActivityResult updates
	 * it as each choice arrives.
	 */
	NearestStore nearestStore;
	CityList.City choseCity;
	Area choseArea;
	StreetList.Street choseStreet;
	StoreList.Store choseStore;
	TextView tv_chain;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_chose_store_address);
		initView();
		// initView must come before setView, which uses the found views. initData must also come
		// before setView, since setChoseBtnText shows the choices it fills.
		initData();
		setView();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CITY_AREA&&resultCode==5){
			choseCity=(CityList.City) data.getSerializableExtra("resultCity");
			choseArea=(Area) data.getSerializableExtra("resultArea");
			
			//重新选择城市区域之后，以前选择的街道和药店就不能用了
			nearestStore.cityid=choseCity.cityid;
			nearestStore.cityname=choseCity.cityname;
			try {
				// districtid arrives as a string. If it does not parse, the error is logged and
				// nearestStore keeps its previous district id while the district name is still
				// updated.
				nearestStore.districtid=Integer.parseInt(choseArea.districtid) ;
			} catch (Exception e) {
				logErr(e);
			}
			nearestStore.districtname=choseArea.districtname;
			
			choseStreet=null;
			choseStore=null;
			setChoseBtnText();
			
			// Opens the street chooser for the new area at once; its answer lands in the
			// REQUEST_STREET branch below.
			Intent intent = new Intent(this, ChoseStreetActivity.class);
			intent.putExtra("choseArea", choseArea);
			startActivityForResult(intent, REQUEST_STREET);
		}
		if (requestCode == REQUEST_STREET && resultCode == 5) {
			choseStreet = (StreetList.Street)data.getSerializableExtra("resultStreet");
			
			//重新选择街道之后，以前选择的药店就不能用了
			nearestStore.streetid=choseStreet.streetid;
			nearestStore.streetname=choseStreet.streetname;
			choseStore=null;
			setChoseBtnText();
			
			// Likewise opens the store chooser for the new street; its answer comes back under
			// REQUEST_STORE.
			Intent intent = new Intent(this, ChoseStoreActivity.class);
			intent.putExtra(ChoseStoreActivity.EXTRA_CITY, choseCity);
			intent.putExtra(ChoseStoreActivity.EXTRA_AREA, choseArea);
			intent.putExtra(ChoseStoreActivity.EXTRA_STREET, choseStreet);
			startActivityForResult(intent, REQUEST_STORE);
		}
		if (requestCode == REQUEST_STORE && resultCode == 5) {
			choseStore = (StoreList.Store) data.getSerializableExtra(ChoseStoreActivity.RESULT_STORE);
			
			nearestStore.storeid = choseStore.storeid;
			nearestStore.storetitle=choseStore.storetitle;
			nearestStore.lon=choseStore.lon;
			nearestStore.lat=choseStore.lat;
			nearestStore.isauto=choseStore.isAutoLocate;
			nearestStore.licenseurl=choseStore.licenseImagePath;
			nearestStore.address=choseStore.address;
			
			// The store's own street name and id overwrite the chosen street. The store holds the
			// id as a string, so it is parsed here.
			choseStreet.streetname=choseStore.streetname;
			choseStreet.streetid = Integer.parseInt(choseStore.streetid);
			setChoseBtnText();
			if (choseStore.storeid == 0) {// 如果是用户输入的新药店，就提示提交药店信息
				// Stores with a nonzero id do not open this screen automatically; for them, the
				// next button does it.
				Intent intent = new Intent(this, MakeSureJoinStoreActivity.class);
				intent.putExtra(EXTRA_OLD_STORE, oldNearStore);
				intent.putExtra(EXTRA_NEAREST_STORE,nearestStore);
				intent.putExtra("city", choseCity);
				intent.putExtra("area", choseArea);
				intent.putExtra("street", choseStreet);
				intent.putExtra("store", choseStore);
				startActivityForResult(intent, REQUEST_MAKE_SURE);
			}
		}
		// Codes 1 and 3 from the confirmation screen end the whole chain. This screen passes the
		// code up, and ChoseNearStoreActivity does the same.
		if(requestCode==REQUEST_MAKE_SURE&&(resultCode==1||resultCode==3)){
			setResult(resultCode);
			finish();
		}
	}
	
	private void initView() {
		try
		{
			mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_store_address_navigation_bar);
			tv_label = (TextView) findViewById(R.id.joinstore_chose_store_address_tv_label);
			btn_city = (Button) findViewById(R.id.joinstore_chose_store_address_btn_city);
			btn_area = (Button) findViewById(R.id.joinstore_chose_store_address_btn_area);
			btn_street = (Button) findViewById(R.id.joinstore_chose_store_address_btn_street);
			btn_store = (Button) findViewById(R.id.joinstore_chose_store_address_btn_store);
			tv_storeAddress=(TextView)findViewById(R.id.joinstore_chose_store_address_tv_store_address);
			btn_next = (Button) findViewById(R.id.joinstore_chose_store_address_btn_next);
			tv_chain=(TextView)findViewById(R.id.tv_chose_store_address_chain);
			// The next button is 80% of screen width, with height width*150/1129. On a 1080 px
			// screen that is 864 by 143 px after integer division.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_next.getLayoutParams();
			lp.width = AppConfig.getScreenWidth() * 8 / 10;
			lp.height = AppConfig.getScreenWidth() * 150 / 1129;
		} catch (Exception e)
		{
			logErr(e);
		}

	}
	
	private void initData() {
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			nearestStore=(NearestStore) extras.getSerializable(EXTRA_NEAREST_STORE);
			oldNearStore=(NearestStore) extras.getSerializable(EXTRA_OLD_STORE);
			
			// The old store takes priority as the source. With it, nearestStore is filled from it
			// via copyFrom and a store is preselected. With only nearestStore, city, area and
			// street are prefilled, but the store must still be chosen.
			NearestStore temp=oldNearStore!=null?oldNearStore:nearestStore;
			if(temp!=null){
				if(oldNearStore!=null){
					this.nearestStore=(nearestStore!=null?nearestStore:new NearestStore());
					nearestStore.copyFrom(oldNearStore);
				}
				
				this.choseCity=new CityList.City();
				choseCity.cityid=temp.cityid;
				choseCity.cityname=temp.cityname;
				this.choseArea=new Area();
				// Area keeps its ids as strings, so the int ids are appended to an empty string.
				choseArea.cityid=temp.cityid+"";
				choseArea.cityname=temp.cityname;
				choseArea.districtid=temp.districtid+"";
				choseArea.districtname=temp.districtname;
				this.choseStreet=new StreetList.Street();
				choseStreet.streetid=temp.streetid;
				choseStreet.streetname=temp.streetname;
				if(oldNearStore!=null){
					this.choseStore=new StoreList.Store();
					choseStore.storeid=temp.storeid;
					choseStore.storetitle=temp.storetitle;
					choseStore.address=temp.address;
					choseStore.streetid=temp.streetid+"";
					choseStore.streetname=temp.streetname;
				}
			}
			// When extras exist but carry neither store, an empty NearestStore is created for
			// onActivityResult to fill.
			if(nearestStore==null){
				nearestStore=new NearestStore();
			}
			
		}
	}

	private void setView() {
		mNavigationBar.setTitle("加入药店");
		mNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// City has no button of its own; btn_area opens ChoseCityActivity, whose result is read
		// for both resultCity and resultArea.
		btn_city.setVisibility(View.GONE);
		
		btn_area.setHint("请选择城市区域");
		btn_street.setHint("请选择街道");
		btn_store.setHint("请选择药店");
		setChoseBtnText();
		
		// btn area 点击监听
		btn_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseCityActivity.class);
				intent.putExtra(ChoseStoreAddressActivity.EXTRA_NEAREST_STORE, nearestStore);
				startActivityForResult(intent, REQUEST_CITY_AREA);
			}
		});

		// btn street 点击监听
		btn_street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (choseArea == null) {
					showToast("请先选择城市地区");
				} else {
					Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseStreetActivity.class);
					intent.putExtra("choseArea", choseArea);
					startActivityForResult(intent, REQUEST_STREET);
				}
			}
		});

		// btn store 点击监听
		btn_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A store list is fetched per street and district, so both must be chosen first.
				if (choseArea == null) {
					showToast("请先选择城市地区");
				} else if (choseStreet == null) {
					showToast("请先选择街道");
				} else {
					Intent intent = new Intent(ChoseStoreAddressActivity.this, ChoseStoreActivity.class);
					intent.putExtra(ChoseStoreActivity.EXTRA_CITY, choseCity);
					intent.putExtra(ChoseStoreActivity.EXTRA_AREA, choseArea);
					intent.putExtra(ChoseStoreActivity.EXTRA_STREET, choseStreet);
					startActivityForResult(intent, REQUEST_STORE);
				}
			}
		});

		// btn next 下一步
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// choseStore may come from the old store in initData or from a REQUEST_STORE
				// result.
				if(choseCity==null||choseArea==null){
					showToast("请选择城市地区");
				}else if (choseStreet == null) {
					showToast("请选择街道");
				} else if (choseStore == null) {
					showToast("请选择药店");
				} else {
					Intent intent = new Intent(ChoseStoreAddressActivity.this, MakeSureJoinStoreActivity.class);
					intent.putExtra(ChoseStoreAddressActivity.EXTRA_OLD_STORE, oldNearStore);
					intent.putExtra(ChoseStoreAddressActivity.EXTRA_NEAREST_STORE, nearestStore);
					intent.putExtra("city", choseCity);
					intent.putExtra("area", choseArea);
					intent.putExtra("street", choseStreet);
					intent.putExtra("store", choseStore);
					
					startActivityForResult(intent, REQUEST_MAKE_SURE);
				}
			}
		});
		
		tv_chain.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v)
			{
				JoinStoreHelper.enterJoinChainHeadoffice(ChoseStoreAddressActivity.this);
				
			}
		});
	}
	
	private void setChoseBtnText() {
		// TextView hints show only while the text is empty, so the street and store branches clear
		// the text before setting the hint.
		if(choseCity!=null&&choseArea!=null){
			btn_area.setText(choseCity.cityname+" "+choseArea.districtname);
		}else{
			btn_area.setHint("请选择城市区域");	
		}
		
		if(choseStreet!=null){
			btn_street.setText(choseStreet.streetname);
		}else{
			btn_street.setText("");
			btn_street.setHint("请选择街道");
		}
		
		if(choseStore!=null){
			btn_store.setText(choseStore.storetitle);
			tv_storeAddress.setText("地址："+choseStore.address);
		}else{
			btn_store.setText("");
			btn_store.setHint("请选择药店");
		}
	}
}
