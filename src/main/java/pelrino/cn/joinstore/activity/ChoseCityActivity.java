/*
 * A city picker that feeds an area picker and returns both choices together. On start it sends the
 * device coordinates to the server to find the nearest store, and that store's city fills the
 * "current location" row. The full city list is loaded only from the location request's
 * onGetResultModel hook, so the city list always waits for a location response. The list shows hot
 * cities, a letter side bar and a search filter. Picking a listed city, or the located row, stores
 * it in choseCity and opens ChoseAreaActivity. When that screen returns code 5, this one returns
 * the city, the type and the area with code 5 and finishes. The shared fields nearestStore and
 * currentLocatedCityName decide what the located row does and whether it is shown.
 */
package pelrino.cn.joinstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.SideBar;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.adapter.CityListAdapter;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;

public class ChoseCityActivity extends BaseActivity{
    /**
     * Key for the chosen CityList.City in this screen's result intent.
     */
    public static final String RESULT_CITY = "resultCity";
    /**
     * Extra the caller may pass. If it is present, tapping the located row goes straight to area
     * picking without locating again.
     */
    public static final String EXTRA_NEAREST_STORE = "nearestStore";  
    /**
     * Request code for ChoseAreaActivity. onActivityResult needs both this code and result code 5
     * before it acts.
     */
    public static final int REQUEST_CHOSE_AREA = 0;
    /**
     * A single instance handed to the adapter in initData. updateData fills it through copyFrom,
     * so the adapter keeps the right reference.
     */
    public CityList cityList;
    public CityListAdapter cityListAdapter;
    public YSBNavigationBar mNavigationBar;
    public RelativeLayout ll_locate;
    public TextView tv_location; 
    public TextView tv_cursor;
    public ListView lv_cities;
    public SideBar sideBar;
    public LinearLayout ll_search_content;
    public EditText edt_search_city;
    public View city_empty_view;
    /** Set once the server has sent index letters for the side bar. */
    private boolean sideBarHasChars;
    
    /**用户选择的city*/
    public CityList.City choseCity;
    
    /**由Activity传入，的地址信息*/
    public NearestStore nearestStore;
    /**
     * Passed on to ChoseAreaActivity and returned again in this screen's result.
     */
    public int type;
    
    /**城市名称根据地址信息，获取附近门店的位置信息*/
    public String currentLocatedCityName = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        String classNameString = ChoseCityActivity.class.getName();
		e.a.a(classNameString);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinstore_chose_city);
        // initView must run before locateToCurrent and setView because both write to the views.
        // initData creates the adapter that setView attaches. Any setup exception is logged
        // instead of thrown.
        try{
            initView();
            initData();
            locateToCurrent();
            setView();
        }catch(Exception ex){
            logErr(ex);
        }
        String classNameString2 = ChoseCityActivity.class.getName();
        e.a.b(classNameString2);
    }

    private void locateToCurrent(){
        //定位
        double[] location = ((YaoShiBangApplication)TITApplication.mInstance).getLocation();
        if(location == null || (location[0] == 0 && location[1] == 0)){
            tv_location.setText("定位失败！");
        }else{
            tv_location.setText("正在定位...");
        }
        // On success, the store's city becomes both the located row's text and
        // currentLocatedCityName, and the store replaces nearestStore.
        JoinStoreWebHelper.getPositionNearestStore(location[0], location[1], new IModelResultListener<NearestStore>() {
            
            @Override
            public void onSuccess(String code, NearestStore object, List<NearestStore> objects, String message, String json) {
                // A null store keeps the earlier nearestStore and located name, so an older
                // located city can still be used.
                if(object == null){
                    tv_location.setText("定位失败！");
                }else{
                    tv_location.setText(object.cityname);
                    currentLocatedCityName = object.cityname;
                    nearestStore = object;
                }
            }
            
            @Override
            public void onFail(String code, String message, String json) {
                tv_location.setText("定位失败！");
            }
            
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // Whenever this hook runs, the located row is re-enabled after a tap disabled it,
                // and the city list is loaded again. This means every re-locate also reloads the
                // whole list.
                ll_locate.setEnabled(true);
                updateData();
                return true;
            }
            
            @Override
            public void onError(String error) {
                tv_location.setText("定位失败！");
            }
        });
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        nearestStore = (NearestStore)bundle.getSerializable(EXTRA_NEAREST_STORE);
        type = bundle.getInt("type");
        cityList = new CityList();
        cityListAdapter = new CityListAdapter(ChoseCityActivity.this, cityList);
    }
    
    private void initView(){
        mNavigationBar = (YSBNavigationBar)findViewById(R.id.joinstroe_chose_city_navigation_bar);
        ll_locate = (RelativeLayout)findViewById(R.id.joinstroe_chose_city_ll_locate);
        tv_location = (TextView)findViewById(R.id.joinstroe_chose_city_tv_location);
        tv_cursor = (TextView)findViewById(R.id.joinstroe_chose_city_tv_cursor);
        lv_cities = (ListView)findViewById(R.id.joinstroe_chose_city_lv_cities);
        sideBar = (SideBar)findViewById(R.id.joinstroe_chose_city_side_bar);

        ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);
        edt_search_city = (EditText) findViewById(R.id.edt_search_city);

        city_empty_view = findViewById(R.id.city_empty_view);
        city_empty_view.setBackgroundColor(getResources().getColor(R.color._EEEEEE));
        TextView tv_common_empty_hint = (TextView) findViewById(R.id.tv_common_empty_hint);
        tv_common_empty_hint.setText("抱歉，未找到相关城市，可尝试修改后重试");
        tv_common_empty_hint.setTextSize(14);
        tv_common_empty_hint.setTextColor(getResources().getColor(R.color._999999));

        int cornerRadius = DensityUtil.dip2px(this, 15);
        int value = this.getResources().getColor(R.color._e6e6e6);
        ShapeDrawable gradientDrawable = new ShapeDrawable.ShapeDrawableBuilder().setCornerRadius(cornerRadius).setColor(value).build();
        ll_search_content.setBackground(gradientDrawable);
    }

    /**
     * 判断当前定位城市是否有可用的城市(被剔除了的城市，不应该显示在'当前定位'中)<br/>
     * <br/>如果'currentLocatedCityName'即当前定位城市为空则默认返回true（如果定位失败则不做处理）
     * @param cityListInfo 城市列表信息
     * @return true-可用 false-不可用
     */
    private boolean isCurrentCityUseable(CityList cityListInfo) {
        // An empty name means locating failed or has not answered yet. In that case the row is
        // kept visible.
        if (TextUtils.isEmpty(currentLocatedCityName)) {
            return true;
        }

        // A missing list or missing hot city list hides the row.
        if (cityListInfo == null || cityListInfo.hotcity == null) {
            return false;
        }

        // Uses an exact string match with no trimming: a located name "X" counts only if some hot
        // city or grouped city is named exactly "X".
        for (int i = 0; i < cityListInfo.hotcity.size(); i++) {
            String cityname = cityListInfo.hotcity.get(i).cityname;
            if (!TextUtils.isEmpty(cityname) && cityname.equals(currentLocatedCityName)) {
                return true;
            }
        }

        /* 备注：按字母遍历首字母下的所有城市列表 */
        for (int i = 0; i < cityListInfo.citys.size(); i++) {
            List<CityList.City> cityList = cityListInfo.citys.get(i).cityList;
            for (int j = 0; j < cityList.size(); j++) {
                String cityname = cityList.get(j).cityname;
                if (!TextUtils.isEmpty(cityname) && cityname.equals(currentLocatedCityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setView(){
        mNavigationBar.setTitle("选择城市");
        mNavigationBar.changeStyle(2);
        mNavigationBar.setLeftListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {
                g.a.a(v, ChoseCityActivity.class);
                setResult(RESULT_CANCELED);
                ChoseCityActivity.this.finish();
                g.a.b(v, ChoseCityActivity.class);
            }
        });
        lv_cities.setAdapter(cityListAdapter);
        cityListAdapter.setOnCityClickListener(new CityListAdapter.CityClickListener() {
            @Override
            public void onCityClicked(CityList.City city) {
                // Stored before launching so that onActivityResult can put the same city into this
                // screen's result.
                choseCity = city;
                Intent intent = new Intent(ChoseCityActivity.this, ChoseAreaActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("choseCity", choseCity);
                startActivityForResult(intent, REQUEST_CHOSE_AREA);
            }
        });
        
        // The side bar scrolls lv_cities and shows the touched letter in tv_cursor. It stays
        // hidden until updateData receives index letters.
        sideBar.setListView(lv_cities);
        sideBar.setTextView(tv_cursor);
        
        sideBar.setCharColor(getResources().getColor(R.color._999999));
        sideBar.setCharSize(DensityUtil.dip2px(ChoseCityActivity.this, 13));
        sideBar.setBackgroundColor(getResources().getColor(R.color._00000000));
        sideBar.setVisibility(View.GONE);
        sideBar.setCharGap(DensityUtil.dip2px(ChoseCityActivity.this, 3));
        ll_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ChoseCityActivity.class);
                // If a store is known, a City is built from its id and name and passed to area
                // picking. Otherwise the row is disabled and a new location request starts;
                // onGetResultModel turns the row back on.
                if(nearestStore != null){
                    Intent intent = new Intent(ChoseCityActivity.this, ChoseAreaActivity.class);
                    choseCity = new CityList.City();
                    choseCity.cityid = nearestStore.cityid;
                    choseCity.cityname = nearestStore.cityname;
                    intent.putExtra("type", type);
                    intent.putExtra("choseCity", choseCity);
                    startActivityForResult(intent, REQUEST_CHOSE_AREA);
                }else{
                    //定位
                    ll_locate.setEnabled(false);
                    locateToCurrent();
                }
                g.a.b(v, ChoseCityActivity.class);
            }
        });

        //点击空和其他时，让edittext失去焦点并收起键盘
        View.OnTouchListener view_listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the list or the empty view while the search box has focus hides the
                // keyboard and clears focus. Returning false lets the list still scroll and handle
                // clicks.
                if (edt_search_city.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_search_city.getWindowToken(), 0);
                    edt_search_city.clearFocus();
                }
                return false;
            }
        };
        lv_cities.setOnTouchListener(view_listener);
        city_empty_view.setOnTouchListener(view_listener);

        //设置搜索城市键盘"搜索"键收起键盘
        edt_search_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumeEvent = false;
                // Only the keyboard's search action is consumed, and it only hides the keyboard.
                // Other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_search_city.getWindowToken(), 0);
                    consumeEvent = true;
                }
                return consumeEvent;
            }
        });

        edt_search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters the adapter with the raw text, while visibility below depends on the
                // trimmed text.
                cityListAdapter.getFilter().filter(editable);

                int visibility = View.VISIBLE;
                String data = editable.toString().trim();
                // Any non-blank query hides the located row and side bar. Typing "  " trims to
                // empty, so both stay as they were for a cleared search.
                if (CommonUtil.isStringNotEmpty(data)) {
                    visibility = View.GONE;
                }
                ll_locate.setVisibility(visibility);
                // Clearing the search shows the side bar only if index letters were received.
                sideBar.setVisibility(sideBarHasChars ? visibility : View.GONE);
            }
        });
    }
    
    private void updateData(){
        showLoadingView();
        JoinStoreWebHelper.getCityList(new IModelResultListener<CityList>() {
            
            @Override
            public void onSuccess(String code, CityList object, List<CityList> objects, String message, String json) {
                hideLoadingView();
                // Copies into the instance the adapter already holds. A null object is handled
                // like a failed request.
                if (object == null) {
                    showToast("获取城市列表失败");
                    ChoseCityActivity.this.finish();
                    return;
                }
                // Any null response object takes the same path as onFail and closes the screen.
                cityList.copyFrom(object);
                cityListAdapter.notifyDataSetChanged();

                // Letters are joined into one string and then split into chars. For example,
                // ["A","B","C"] becomes "ABC" and then the chars A, B and C on the side bar.
                if(CollectionUtil.isCollectionNotEmpty(object.cityletter)){
                    String resultCharSet = "";
                    for (String t : object.cityletter) {
                        resultCharSet = StringUtils.concat(resultCharSet, t);
                    }
                    sideBar.setCharSet(resultCharSet.toCharArray());
                    sideBarHasChars = true;
                    sideBar.setVisibility(View.VISIBLE);
                }
                //根据定位地址可用性，显示或隐藏定位栏
                if (isCurrentCityUseable(cityList)) {
                    ll_locate.setVisibility(View.VISIBLE);
                }else {
                    ll_locate.setVisibility(View.GONE);
                }
                // The empty view is attached only after a successful load, so it cannot appear
                // while the first request is still running.
                lv_cities.setEmptyView(city_empty_view);

            }
            
            @Override
            public void onFail(String code, String message, String json) {
                hideLoadingView();
                showToast("获取城市列表失败");
                // Finishing without setResult returns Android's default RESULT_CANCELED to the
                // caller.
                ChoseCityActivity.this.finish();
            }
            
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }
            
            @Override
            public void onError(String error) {
                hideLoadingView();
                showToast("获取城市列表失败");
                ChoseCityActivity.this.finish();
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled area pick, leaves this screen open so another city
        // can be chosen.
        if(requestCode == REQUEST_CHOSE_AREA && resultCode == 5){
            // The type comes from the area screen's result and defaults to 0 if it is missing.
            Area area = (Area)data.getSerializableExtra(ChoseAreaActivity.RESULT_AREA);
            int result_type = data.getIntExtra("type",0);
            Intent intent = new Intent();
            intent.putExtra(RESULT_CITY, choseCity);
            intent.putExtra("type", result_type);
            intent.putExtra(ChoseAreaActivity.RESULT_AREA, area);
            // Uses the same success code 5 that this screen itself expects from ChoseAreaActivity.
            setResult(5, intent);
            ChoseCityActivity.this.finish();
        }
    }
    
    @Override
    public void onBackPressed(){
        // Sets the cancelled result explicitly before the default back handling finishes the
        // activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
