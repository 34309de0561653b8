/*
 * Lets the user pick a store position on a Baidu map and returns it to the calling screen.
 * onCreate reads the store title and city from the intent, binds and scales the views, then starts
 * a location client that delivers a fix every second to MyLocationListener. The first fix centers
 * the map on the device; later fixes instead read the map center into latlng, so panning moves the
 * chosen point. A keyword search in the given city fills a suggestion list, and picking a row
 * recenters the map. Submit wraps latlng and an auto-located flag in a Locate and finishes with
 * result code 5, while back finishes with code 0.
 */
package pelrino.cn.joinstore_new;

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
import android.widget.ImageButton;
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

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.baidu_map.adapter.AddressListAdapter;
import pelrino.cn.joinstore_new.model.Locate;

public class LocateStoreActivity extends BaseActivity{
    /**
     * Intent extra key under which the submitted Locate is returned to the caller.
     */
    public static final String RESULT_LOCATE = "resultLocate";

    /**
     * 店铺名称
     */
    public static final String EXTRA_STORE_TITLE = "storeTitle";

    /**
     * 正在搜索的地点的城市名称
     */
    public static final String EXTRA_CITY_NAME = "cityName";

    private RelativeLayout rl_parentContent;
    private MapView mMapView;
    private LocationClient mLocClient;
    private BaiduMap mBaiduMap;
    private View barView;
    private ImageButton ib_back;
    private TextView tv_storeTile, tv_submit;
    private ImageView iv_myLocation, iv_searchIcon;
    private LinearLayout ll_searchLayout, ll_searchContent;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * True until the first map animation after a fix has settled; while it is true every fix
     * recenters the map on the device. onResume sets it again.
     */
    private boolean isFirstLoc = true;
    /**
     * Recomputed at submit time, so the values set by the listeners only matter through that
     * recomputation.
     */
    private boolean isAutoLoc = false;
    /**
     * Set by the "my location" button and cleared by picking a search result; panning the map does
     * not clear it.
     */
    private boolean isClickAuto = false;
    private EditText et_searchInput;
    private RelativeLayout rl_interSearchLayout;
    /**
     * latlng is the point that submit sends. currentLatLng is the device position taken from the
     * first fix and then replaced by the settled map center.
     */
    private LatLng latlng, currentLatLng;
    // 设置地图状态
    private MapStatusUpdate mapStatusUpdate;
    private PoiSearch mPoiSearch;
    private TextView tv_searchTitle;
    private String storeTitle = "";
    private String cityName = "";
    private AddressListAdapter adapter;
    private ListView lv_addressList;

    /**
     * Message code handled by UIHandle to hide the soft keyboard.
     */
    private final int HIDING_KEYBOARD = 0;

    /**
     * Sizes below are scaled from a 640-pixel-wide design to the real screen width.
     */
    private int width = AppConfig.getScreenWidth();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.joinstore_locate_store);

        // If the intent carries no extras, getExtras returns null, the NullPointerException is
        // caught here and both fields keep their empty-string defaults.
        try {
            storeTitle = getIntent().getExtras().getString(EXTRA_STORE_TITLE);
            cityName = getIntent().getExtras().getString(EXTRA_CITY_NAME);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // initLoadingView must follow initViews because it attaches to rl_parentContent, which
        // initViews looks up.
        initViews();
        initLoadingView();
        setViews();
    }

    private void initViews() {
        rl_parentContent = (RelativeLayout) findViewById(R.id.my_store_location_content);
        barView = findViewById(R.id.navigationbar);
        mMapView = (MapView) findViewById(R.id.baidu_map_mv);
        ib_back = (ImageButton) findViewById(R.id.headerBack);
        ib_back.setVisibility(View.GONE);
        tv_storeTile = (TextView) findViewById(R.id.baidu_map_store_title);
        tv_submit = (TextView) findViewById(R.id.baidu_map_submit);
        iv_myLocation = (ImageView) findViewById(R.id.mystorelocation_go_to_my_location);
        ll_searchLayout = (LinearLayout) findViewById(R.id.baidu_map_search_layout);
        iv_searchIcon = (ImageView) findViewById(R.id.baidu_map_search_icon);
        et_searchInput = (EditText) findViewById(R.id.baidu_map_search_et);
        rl_interSearchLayout = (RelativeLayout) findViewById(R.id.baidu_map_intersearch_layout);
        lv_addressList = (ListView) findViewById(R.id.baidu_map_search_list);
        ll_searchContent = (LinearLayout) findViewById(R.id.baidu_map_intersearc_content);
        tv_searchTitle = (TextView) findViewById(R.id.baidu_map_search_list_title);

        // getLocation runs after all the findViewById calls, because it needs mMapView and its
        // listeners later use et_searchInput.
        fixUI();
        getLocation();

    }

    // 修正UI
    private void fixUI() {
        // 调整输入栏和容器的大小
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) ll_searchLayout
                .getLayoutParams();
        // Multiplying before dividing keeps integer precision, e.g. on a 1080-pixel screen 564 *
        // 1080 / 640 = 951, which is about 88% of the width.
        rp.width = 564 * width / 640;
        rp.height = 93 * width / 640;
        rp.topMargin = 10 * width / 640;
        ll_searchLayout.setLayoutParams(rp);
        et_searchInput.setPadding(32 * width / 640, 5 * width / 640, 0, 0);
        iv_searchIcon.setPadding(0, 25 * width / 640, 0, 25 * width / 640);
        rp = (RelativeLayout.LayoutParams) ll_searchContent.getLayoutParams();
        rp.width = 560 * width / 640;
        ll_searchContent.setLayoutParams(rp);
    }

    private void setViews() {
        tv_storeTile.setText(storeTitle);
        rl_interSearchLayout.setVisibility(View.GONE);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is submitted until either a location fix or a search pick has set
                // latlng.
                if (latlng == null) {
                    return;
                }
                Intent intent = new Intent();// 创建Intent对象
                // Example: tap "my location", then pan away and submit; isClickAuto is still true,
                // so the result is still flagged as auto-located.
                if (isClickAuto) {
                    isAutoLoc = true;
                } else {
                    // The pick counts as auto-located only when the confirmed point equals the
                    // first recorded fix. isClickAuto is cleared when a search result is picked, so
                    // a "my location" tap counts as auto-located only until then.
                    if (latlng.equals(currentLatLng)) {
                        isAutoLoc = true;
                    } else {
                        isAutoLoc = false;
                    }
                }

                Locate locate = new Locate();
                locate.lat = latlng.latitude;
                locate.lng = latlng.longitude;
                locate.isAutoLocate = isAutoLoc;
                intent.putExtra(RESULT_LOCATE, locate);// 将定位结果加入intent
                // Code 5 marks a confirmed pick; onBackPressed returns 0 instead.
                setResult(5, intent);
                finish();
            }
        });

        // 回到我的当前位置
        iv_myLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps back to the stored device position; latlng is not changed here, but the
                // next fix after the animation reads the new center into it.
                mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                isAutoLoc = true;
                isClickAuto = true;
            }
        });
        // 点击搜索地址
        iv_searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty box does nothing; the text is not trimmed, so whitespace-only input
                // still starts a search.
                if (!et_searchInput.getText().toString().equals("")) {

                    // Submit stays hidden while results are shown and comes back when the panel is
                    // dismissed or the input regains focus.
                    tv_submit.setVisibility(View.GONE);

                    showLoadingView("正在搜索地址。。。", 0L);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_searchInput.getWindowToken(), 0);
                    searchLocation();
                }
            }
        });

        // Tapping the results overlay closes it without changing the chosen point.
        rl_interSearchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_interSearchLayout.setVisibility(View.GONE);
                tv_submit.setVisibility(View.VISIBLE);
            }
        });
        // Focusing the input to type a new query closes the previous results panel.
        et_searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_interSearchLayout.setVisibility(View.GONE);
                    tv_submit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 查找地址
     */
    private void searchLocation() {
        // One PoiSearch is created on the first search and reused after that. It is destroyed in
        // onDestroy.
        if (mPoiSearch == null) {
            // Created on first use only.
            mPoiSearch = PoiSearch.newInstance();
        }
        // POI数据查找监听
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                et_searchInput.clearFocus();
                hideLoadingView();
                rl_interSearchLayout.setVisibility(View.VISIBLE);
                // A fresh adapter is built for each result set, starting with no data until the
                // branch below fills it.
                adapter = new AddressListAdapter(LocateStoreActivity.this, null);
                lv_addressList.setAdapter(adapter);
                // 显示布局动画
                AnimationSet set = new AnimationSet(true);
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(200);
                set.addAnimation(animation);
                // Each row fades in while sliding up from half its own height, both over 200 ms;
                // the controller starts each row half an animation later than the one before.
                animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(200);
                set.addAnimation(animation);
                LayoutAnimationController controller = new LayoutAnimationController(
                        set, 0.5f);
                lv_addressList.setLayoutAnimation(controller);
                // A null POI list is treated as no matches.
                if (poiResult.getAllPoi() != null) {
                    tv_searchTitle.setText("您要找的是不是:");
                    adapter.data = poiResult.getAllPoi();
                    adapter.notifyDataSetChanged();
                    lv_addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row position indexes straight into the adapter's list, which
                            // holds this result set.
                            latlng = adapter.data.get(position).location;
                            isClickAuto = false;
                            mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                            rl_interSearchLayout.setVisibility(View.GONE);
                            tv_submit.setVisibility(View.VISIBLE);
                        }
                    });
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv_addressList
                            .getLayoutParams();
                    // Gives the list a fixed height of 478/640 of the screen width so the rows
                    // have room.
                    lp.height = 478 * width / 640;
                    lv_addressList.setLayoutParams(lp);
                } else {
                    tv_searchTitle.setText("没有找到相关的地点，请重新输入进行搜索");
                    adapter.data = null;
                    adapter.notifyDataSetChanged();
                    // With no matches submit stays hidden until the user dismisses the panel or
                    // focuses the input again.
                    tv_submit.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv_addressList
                            .getLayoutParams();
                    lp.height = 0;
                    lv_addressList.setLayoutParams(lp);
                }
                if (et_searchInput.isFocused()) {
                    et_searchInput.clearFocus();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }

        };
        // A new listener is registered on every search, replacing the one from the previous
        // search.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // 设置查找相关信息
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityName)
                .keyword(et_searchInput.getText().toString()));
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDestroy, so fixes that arrive after that are ignored.
            if (location == null || mMapView == null)
                return;
            if (isFirstLoc) {
                latlng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                currentLatLng = latlng;
                mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                isAutoLoc = true;
            } else {
                // After the first fix the device position is not used again; the pixel at the map
                // center is converted back to coordinates, so latlng tracks the panned map about
                // once a second.
                Point screenLatlng = new Point(mBaiduMap.getMapStatus().targetScreen.x,
                        mBaiduMap.getMapStatus().targetScreen.y);
                latlng = mBaiduMap.getProjection().fromScreenLocation(
                        screenLatlng);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 初始化定位Map和加载百度定位SDK
     */
    private void getLocation() {

        mBaiduMap = mMapView.getMap();
        // 设置缩放级别
        mBaiduMap.setMaxAndMinZoomLevel(17, 5);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // The location SDK is asked for coordinates in Baidu's bd09ll latitude/longitude system,
        // which the map uses.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A span of 1000 ms makes the client report a fix every second, and that keeps latlng in
        // step with the map center.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Starts at the closest allowed zoom.
        mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Any drag or zoom of the map hides the soft keyboard.
                sendMSG(HIDING_KEYBOARD);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs once, when the first animation that follows a fix settles; the null check
                // skips the zoom animation that may end before any fix arrives. Both points then
                // become the settled center and later fixes take the else branch.
                if (isFirstLoc && currentLatLng != null) {
                    Point screenLatlng = new Point(mBaiduMap.getMapStatus().targetScreen.x,
                            mBaiduMap.getMapStatus().targetScreen.y);
                    latlng = mBaiduMap.getProjection().fromScreenLocation(
                            screenLatlng);
                    currentLatLng = latlng;
                    isFirstLoc = false;
                }

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });

    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        super.onDestroy();
        // Location updates stop first, then the map view is destroyed and cleared so any fix still
        // in flight returns early.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        if (mPoiSearch != null) {
            try {
                mPoiSearch.destroy();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // After returning to the screen the next fix recenters the map and overwrites both stored
        // points, dropping a pan or pick made earlier.
        isFirstLoc = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Result code 0 tells the caller that no location was chosen.
        setResult(0);
        super.onBackPressed();
    }

    private void initLoadingView() {
        initLoadingView(rl_parentContent, new loadingViewListener() {

            @Override
            public void timeout() {


            }

            @Override
            public void exceptionCatch(Exception exception) {

            }

            @Override
            public void cancelClick() {


            }

            @Override
            public void backgroundClick() {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        sendMSG(HIDING_KEYBOARD);
        // Touches that reach the activity rather than a child view hide the keyboard and are
        // consumed.
        return true;
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread.
     */
    private final Handler UIHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDING_KEYBOARD:// 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_searchInput.getWindowToken(), 0);
                    break;
            }
        }
    };

    /**
     * 向UIHandle发送消息
     */
    public void sendMSG(int n) {
        // The keyboard is hidden on a later pass of the message loop, not inside the calling
        // listener.
        Message msg = new Message();
        msg.what = n;
        UIHandle.sendMessage(msg);
    }
}
