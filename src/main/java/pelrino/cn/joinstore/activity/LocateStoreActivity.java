/*
 * Lets the user pick a store's position on a Baidu map and returns it to the caller. onCreate
 * reads the store title and city from the intent extras, then builds the views, starts the
 * location client and wires the handlers. The first location fix centres the map and becomes
 * currentLatLng; later fixes and map moves keep latlng on the map centre. A keyword search in the
 * given city lists places to jump to. The confirm button returns a Locate with the chosen point
 * and an auto-located flag under result code 5, while back returns RESULT_CANCELED.
 */
package pelrino.cn.joinstore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.baidu_map.adapter.AddressListAdapter;
import pelrino.cn.joinstore.model.Locate;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.permissioncenter.PermissionDialogManager;

/**
 * 入驻用户的药店地址
 */
public class LocateStoreActivity extends BaseActivity{

	/**
	 * Intent extra keys: the first two are read in onCreate and the third carries the Locate
	 * result back.
	 */
	public static final String EXTRA_CITY_NAME = "cityName";
	public static final String EXTRA_STORE_TITLE = "storeTitle";
	public static final String RESULT_LOCATE = "resultLocate";
	
	public RelativeLayout rl_parentContent;
	
	public MapView mMapView; //地图
	
	public View barView;
	
	public YSBNavigationBar ysbNavigationBar;//标题
	
	public TextView tv_storeTile;//图标上的标题
	
	public ImageView iv_myLocation;//我的位置
	
	public LinearLayout ll_searchLayout;//搜索的屏幕宽度适配
	public LinearLayout ll_searchContent;//搜索的内容
	public ImageView iv_searchIcon;//搜索图标
	public EditText et_searchInput;//搜索框
	
	public RelativeLayout rl_interSearchLayout;
	public ListView lv_addressList;//地址列表
	public TextView tv_searchTitle;//搜索提示标题
	public AddressListAdapter adapter;
	
	/**
	 * Screen width in pixels, used as the scale base for a 640-unit-wide design in fixUI and for
	 * the list height.
	 */
	public int width = AppConfig.getScreenWidth();
	
	public BaiduMap mBaiduMap;
	public MapStatusUpdate u;
	public PoiSearch mPoiSearch;
	public LocationClient mLocClient;
	public MyLocationListener myListener = new MyLocationListener();
	/**
	 * While true, the next location fix recentres the map and resets currentLatLng, and map moves
	 * also overwrite currentLatLng. onResume sets it back to true.
	 */
	public boolean isFirstLoc = true;//是否是第一次定位
	
	/**
	 * The point that will be returned on confirm. It follows the map centre and is set to a search
	 * result when one is picked.
	 */
	public LatLng latlng;//地理位置
	/**
	 * The device's located position. The locate button moves back to it, and confirm compares
	 * against it.
	 */
	public LatLng currentLatLng;
	
	public boolean isAutoLoc = false;//是否是自动定位
	
	public boolean isClickAuto = false;//是否点击过移动到我的位置
	
	public String storeTitle = "";
	public String cityName = "";
	
	public final int HIDING_KEYBOARD = 0;
	
	/**
	 * The Handler is created during field setup with no Looper argument, so it is bound to the
	 * main thread that builds the activity. Hiding the keyboard therefore always runs there,
	 * whichever callback sent the message.
	 */
	public final Handler UIHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDING_KEYBOARD) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(et_searchInput.getWindowToken(), 0);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(LocateStoreActivity.class.getName());
		super.onCreate(savedInstanceState);
		// The permission result arrives asynchronously and the layout is built regardless. Only a
		// denial shows the dialog, and dismissing it closes the activity.
		PermissionChecker.checkLocationPermissionAndRequest(this, null, new PermissionChecker.OnRequestResultListener() {
			@Override
			public void onRequestResult(boolean granted) {
				if(!granted){
					PermissionDialogManager.showDenyPermissionDialog(
							LocateStoreActivity.this,
							new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"},
							null,false,true,new PermissionDialogManager.OnDialogDismissListener() {
								@Override
								public void onDialogDismiss(Dialog dialog) {
									finish();
								}
							});
				}
			}
		});
		setContentView(R.layout.joinstore_locate_store);
		// A missing extras bundle throws here and is swallowed, so both strings keep their empty
		// defaults.
		try {
			storeTitle = this.getIntent().getExtras().getString(EXTRA_STORE_TITLE);
			cityName = this.getIntent().getExtras().getString(EXTRA_CITY_NAME);
    	} catch (Exception e) {
    		e.getStackTrace();
    	}
		// The order matters: initViews finds the views and starts location, initLoadingView needs
		// rl_parentContent, and setViews needs every view found.
		initViews();
		initLoadingView();
		setViews();
		e.a.b(LocateStoreActivity.class.getName());
	}
	
	@Override
	public void onPause() {
		e.a.g(LocateStoreActivity.class.getName());
		super.onPause();
		mMapView.onPause();
		e.a.h(LocateStoreActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(LocateStoreActivity.class.getName());
		super.onResume();
		mMapView.onResume();
		// 重新获取定位点
		isFirstLoc = true;
		e.a.f(LocateStoreActivity.class.getName());
	}
	
	// 高度自适应
	private void fixUI(){
		// Every size is scaled by width/640 with the multiplication done first, so integer
		// division truncates only once. For example, at width 1080 the layout is 564*1080/640 =
		// 951 px wide and 93*1080/640 = 156 px high.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ll_searchLayout.getLayoutParams();
		params.width = 564*width/640;
		params.height = 93*width/640;
		params.topMargin = 10*width/640;
		ll_searchLayout.setLayoutParams(params);
		et_searchInput.setPadding(32*width/640, 5*width/640, 0, 0);
		iv_searchIcon.setPadding(0, 25*width/640, 0, 25*width/640);
		params = (RelativeLayout.LayoutParams)ll_searchContent.getLayoutParams();
		params.width = 560*width/640;
		ll_searchContent.setLayoutParams(params);
	}
	
	// 获取我当前的位置
	private void getLocation(){
		// 初始化地图的属性
		mBaiduMap = mMapView.getMap();
		// The zoom is clamped between 5 and 17, so the zoomTo(17) below starts at the closest
		// allowed level.
		mBaiduMap.setMaxAndMinZoomLevel(17, 5);// 设置缩放级别
		mBaiduMap.setMyLocationEnabled(true);// 打开定位图层

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 1000 ms scan span the listener is called again about every second, not just once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		u = MapStatusUpdateFactory.zoomTo(17);// 初始化缩放级别值
		mBaiduMap.animateMapStatus(u);// 设置地图生成时以某个级别显示
		
		// Any map drag starts by hiding the keyboard. When a move finishes before the first fix
		// has arrived, the map centre is used for both latlng and currentLatLng, so confirm has a
		// point to return.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				sendMSG(HIDING_KEYBOARD);
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// 屏幕中心的位置，不是我的位置
				if( isFirstLoc ){				
					// targetScreen is the screen pixel of the map centre, and the projection
					// converts it back to a latitude and longitude.
					Point point = new Point(mBaiduMap.getMapStatus().targetScreen.x,mBaiduMap.getMapStatus().targetScreen.y);
					latlng = mBaiduMap.getProjection().fromScreenLocation(point);
					currentLatLng = latlng;//当前定位初始值为第一次取屏幕的中心点坐标
				}
			}
			@Override
			public void onMapStatusChange(MapStatus status) {}
		});
	}
	
	/**
	 * Registers the overlay that showLoadingView and hideLoadingView toggle during a search. Its
	 * callbacks deliberately do nothing.
	 */
	private void initLoadingView(){
		initLoadingView(rl_parentContent, new loadingViewListener() {

			@Override
			public void backgroundClick() {
			}

			@Override
			public void timeout() {
			}

			@Override
			public void cancelClick() {
			}

			@Override
			public void exceptionCatch(Exception e) {
			}
		});
	}
	
	// 初始化页面的UI
	private void initViews(){
		rl_parentContent = (RelativeLayout)findViewById(R.id.my_store_location_content);
		barView = findViewById(R.id.navigationbar);
		mMapView = (MapView)findViewById(R.id.baidu_map_mv);
		ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.join_store_locate_nav);
		tv_storeTile = (TextView)findViewById(R.id.baidu_map_store_title);
		iv_myLocation = (ImageView)findViewById(R.id.mystorelocation_go_to_my_location);
		ll_searchLayout = (LinearLayout)findViewById(R.id.baidu_map_search_layout);
		iv_searchIcon = (ImageView)findViewById(R.id.baidu_map_search_icon);
		et_searchInput = (EditText)findViewById(R.id.baidu_map_search_et);
		rl_interSearchLayout = (RelativeLayout)findViewById(R.id.baidu_map_intersearch_layout);
		lv_addressList = (ListView)findViewById(R.id.baidu_map_search_list);
		ll_searchContent = (LinearLayout)findViewById(R.id.baidu_map_intersearc_content);
		tv_searchTitle = (TextView)findViewById(R.id.baidu_map_search_list_title);
		// fixUI is called after the views are found because it reads their layout params.
		// getLocation is called after mMapView is set.
		fixUI();
		getLocation();
	}
	
	/**
	 * 搜索地址
	 */
	private void searchLocation(){
		
		// One PoiSearch is reused across searches. Each call installs a new listener in place of
		// the previous one, and onDestroy releases it.
		if (mPoiSearch == null){
			mPoiSearch = PoiSearch.newInstance();
		}
		OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
			// 获取PoiDetail结果
			public void onGetPoiDetailResult(PoiDetailResult result) {}
			// 获取POI搜索结果
			public void onGetPoiResult(PoiResult result) {
				et_searchInput.clearFocus();
				hideLoadingView();
				rl_interSearchLayout.setVisibility(View.VISIBLE);
				// The adapter is rebuilt with no data on each result, so an earlier list never
				// stays visible.
				adapter = new AddressListAdapter(LocateStoreActivity.this, null);// 适配listview
				lv_addressList.setAdapter(adapter);
				
				TranslateAnimation ta = null;// 移动的动画
				AnimationSet set = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(200);
				set.addAnimation(alphaAnimation);
				
				// The rows fade in over 200 ms while sliding up from half their own height. The
				// 0.5 delay starts each row half an animation after the previous one.
				ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				ta.setDuration(200);
				set.addAnimation(ta);
				LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
				rl_interSearchLayout.setLayoutAnimation(controller);
				
				LinearLayout.LayoutParams lp;
				// getAllPoi() is null when nothing matched. In that case the list collapses to
				// height 0 and the confirm button stays hidden until the overlay is dismissed or
				// the search box regains focus.
				if(result.getAllPoi() != null){
					tv_searchTitle.setText("您要找的是不是:");
					adapter.data = result.getAllPoi();
					adapter.notifyDataSetChanged();
					lv_addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							g.a.c(view, LocateStoreActivity.class);
							// Picking a result moves the map and sets latlng to the chosen POI. It
							// does not update currentLatLng and clears an earlier press of the
							// locate button, so the result is not auto-located.
							latlng = adapter.data.get(position).location;
							isClickAuto = false;
							u = MapStatusUpdateFactory.newLatLng(latlng);
							mBaiduMap.animateMapStatus(u);
							rl_interSearchLayout.setVisibility(View.GONE);
							ysbNavigationBar.setRightVisibility(View.VISIBLE);
							g.a.d(view, LocateStoreActivity.class);
						}
					});
					lp = (LinearLayout.LayoutParams)lv_addressList.getLayoutParams();
					// The list is capped at 478/640 of the screen width, for example 806 px at
					// width 1080.
					lp.height = 478*width/640;
				} else {
					tv_searchTitle.setText("没有找到相关的地点，请重新输入进行搜索");
					adapter.data = null;
					adapter.notifyDataSetChanged();
					ysbNavigationBar.setRightVisibility(View.INVISIBLE);
					lp = (LinearLayout.LayoutParams)lv_addressList.getLayoutParams();
					lp.height = 0;
				}
				lv_addressList.setLayoutParams(lp);
				
				if(et_searchInput.isFocused()){
					et_searchInput.clearFocus();
				}
			}

			// 获取POI室内搜索结果
			public void onGetPoiIndoorResult(PoiIndoorResult indoor) {}
		};
		mPoiSearch.setOnGetPoiSearchResultListener(listener);
		
		String city = cityName;
		String content = et_searchInput.getText().toString();
		// The search is limited to the city passed in by the caller. With an empty city, the SDK
		// decides the result.
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(city)
				.keyword(content));
	}
	
	/**
	 * 初始化显示内容
	 */
	private void setViews(){
		tv_storeTile.setText(storeTitle);
		rl_interSearchLayout.setVisibility(View.GONE);
		ysbNavigationBar.setTitle("选择您的药店位置");
		ysbNavigationBar.changeStyle(2);
		// The confirm button packs latlng into a Locate.
		ysbNavigationBar.enableRightTextView("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LocateStoreActivity.class);
				Intent intent = new Intent();
				// Pressing the locate button, with no search result picked since, makes the result
				// count as auto-located. Otherwise it counts only when the chosen point equals the
				// stored current location. latlng must be non-null here; it is set either by the
				// first location fix or by the first map status change.
				isAutoLoc = isClickAuto ? isClickAuto : latlng.equals(currentLatLng);
				Locate locate = new Locate();
				locate.lat = latlng.latitude;
				locate.lng = latlng.longitude;
				locate.isAutoLocate = isAutoLoc;
				intent.putExtra(RESULT_LOCATE, locate);
				// 5 is the result code the caller must check for a confirmed location.
				setResult(5, intent);
				LocateStoreActivity.this.finish();
				g.a.b(v, LocateStoreActivity.class);
			}
		});
		// 移动到当前位置
		iv_myLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LocateStoreActivity.class);
				// This recentres on the stored located position rather than asking for a new fix.
				// The flag below marks the confirm as auto-located until a search result is
				// picked.
				u = MapStatusUpdateFactory.newLatLng(currentLatLng);// 当前定位回正
				mBaiduMap.animateMapStatus(u);
				isAutoLoc = true;//人为点击后，设置为默认定位
				isClickAuto = true;
				g.a.b(v, LocateStoreActivity.class);
			}
		});
		// 开始搜索地址
		iv_searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LocateStoreActivity.class);
				// Empty input starts no search and leaves the confirm button unchanged.
				if( !et_searchInput.getText().toString().equals("")){
					// The confirm button is hidden while a search runs and comes back when a
					// result is picked or the result panel is closed.
					ysbNavigationBar.setRightVisibility(View.INVISIBLE);
					showLoadingView("正在搜索地址。。。", 0L);
					//关闭软键盘
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(et_searchInput.getWindowToken(), 0);
					//开始搜索
					searchLocation();
				}
				g.a.b(v, LocateStoreActivity.class);
			}
		});
		// Tapping the result panel closes it without choosing a place.
		rl_interSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LocateStoreActivity.class);
				rl_interSearchLayout.setVisibility(View.GONE);
				ysbNavigationBar.setRightVisibility(View.VISIBLE);
				g.a.b(v, LocateStoreActivity.class);
			}
		});
		// Focusing the search box closes any open result panel and shows confirm again, so the
		// user can type a new query.
		et_searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ){
					rl_interSearchLayout.setVisibility(View.GONE);
					ysbNavigationBar.setRightVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {		
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	// 定位SDK监听函数
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				return;
			}
			// The first fix becomes both the chosen and the located point. Later fixes ignore the
			// device position and only resample the map centre into latlng, so a dragged or
			// searched point is kept.
			if( isFirstLoc ){// 第一次定位
				latlng = new LatLng(location.getLatitude(), location.getLongitude());
				currentLatLng = latlng;
				u = MapStatusUpdateFactory.newLatLng(latlng);// 当前定位回正
				mBaiduMap.animateMapStatus(u);
				isAutoLoc = true;
				isFirstLoc = false;
			} else {
				Point point = new Point(mBaiduMap.getMapStatus().targetScreen.x, mBaiduMap.getMapStatus().targetScreen.y);
				latlng = mBaiduMap.getProjection().fromScreenLocation(point);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {}
	}

	@Override
	public void onDestroy() {
		// mMapView is set to null below so that location callbacks arriving after destruction
		// return early in onReceiveLocation.
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// mPoiSearch exists only if a search was run, and any failure while releasing it is
		// swallowed.
		if (mPoiSearch != null){
			try {
				mPoiSearch.destroy();
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed hide the keyboard, and returning true marks them
		// handled.
		sendMSG(HIDING_KEYBOARD);
		return true;
	}
	
	/**
	 * 主线程通知处理
	 * @param what
	 */
	public void sendMSG(int what){
		// The message goes through UIHandle so the keyboard is hidden on the main thread; what
		// selects the action, and only HIDING_KEYBOARD is handled.
		Message m = new Message();
		m.what = what;
		UIHandle.sendMessage(m);
	}
}
