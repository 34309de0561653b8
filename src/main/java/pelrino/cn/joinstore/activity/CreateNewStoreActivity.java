/*
 * Collects a new store's name and address within a chosen city, district and street, and guides
 * the user through the picking screens before returning a store. initData reads the caller's
 * region, store list, nearest store, entry type and request code, and seeds customerStore with id
 * 0 and the given street. The city line opens ChoseCityActivity, and a success there leads
 * straight into ChoseStreetActivity. The name line opens InputCustomerStoreActivity, and the next
 * button checks the name and address before opening LicenseActivity. New picks go into the
 * changed* fields, and city, area and street are left as they were. A store accepted by the name
 * or licence screen is returned with EVENT_CHOSE_SUCCESS; if the requestCode field is non-zero,
 * the flow goes on to ChoseStoreAddressActivity instead of finishing.
 */
package pelrino.cn.joinstore.activity;

import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_CHOSE_AREA;
import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_CHOSE_CITY;
import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_CHOSE_STREET;
import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_NEAREST_STORE;
import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_OLD_STORE;
import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_STORE_LIST;
import static pelrino.cn.joinstore.activity.ConstantEvent.EXTRA_TYPE;
import static pelrino.cn.joinstore.activity.ConstantEvent.RESULT_CHANGED_AREA;
import static pelrino.cn.joinstore.activity.ConstantEvent.RESULT_CHANGED_CITY;
import static pelrino.cn.joinstore.activity.ConstantEvent.RESULT_CHANGED_STREET;
import static pelrino.cn.joinstore.activity.ConstantEvent.RESULT_STORE;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.libs.util.RegexUtils;

/**
 * 输入信息界面
 *
 */
public class CreateNewStoreActivity extends BaseActivity {
    public YSBNavigationBar mNavigationBar;
    public TextView tv_cityArea, tv_storeName, tv_hint;
    public EditText edt_storeAddress;
    public Button btn_next;
    /**
     * Built in initData with storeid 0. storetitle comes from the name screen, address from the
     * next button, and the street fields from the starting street or a newly picked one.
     */
    public StoreList.Store customerStore;  //用户自己填写的经销商
    public CityList.City city;   //所在城市

    /**
     * Null until the user picks a new region; refreshCityArea skips the label update while this is
     * null, and jump2JoinStore then falls back to city and area.
     */
    public CityList.City changedCity;  //所在城市
    public Area area;  //所在区
    public Area changedArea;  //所在区
    public int type;   //判断是否为从个人中心进入
    /**
     * Read from the "request_code" extra. Inside onActivityResult the parameter of the same name
     * hides this field, so the field is reached as this.requestCode there.
     */
    public int requestCode = 0;  //是否需要切换经销商
    public StoreList storeList;  //驿站列表
    public NearestStore nearestStore;  //到达时选定的经销商

    public StreetList.Street street;  //街道
    /**
     * Reset to null when a new city and area come back and set again once a street is picked.
     * Result intents include the RESULT_CHANGED_* extras only while this is non-null.
     */
    public StreetList.Street changedStreet;  //所在街道
    public NearestStore oldStore;  //原先经销商

    //用于区分返回时回调的类型
    public static final int REQUEST_INPUT_STORE = 101;
    /**
     * The request codes 101 to 104 tell apart the screens started from here;
     * ChoseStoreAddressActivity is started with the literal 6006 instead.
     */
    public static final int REQUEST_LICENSE_STORE = 102;
    public final static int REQUEST_CITY_AREA = 103;
    public static final int REQUEST_STREET = 104;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(CreateNewStoreActivity.class.getName());
        super.onCreate(savedInstanceState);
        // initView must run before setView, and initData must too, because setView reads city and
        // area. Exceptions are logged, not rethrown.
        try {
            setContentView(R.layout.joinstore_create_new_store);
            initView();
            initData();
            setView();
        } catch (Exception e) {
            logErr(e);
        }
        e.a.b(CreateNewStoreActivity.class.getName());
    }

    /**
     * initData: 初始化数据
     * 通过intent获取上经销商界面传递过来的数据
     * 驿站数据city area street storeList nearestStore type
     * 如果requestCode不为0，同时获取原先的经销商oldStore
     * 将客户自己填写的经销商进行设置，如此传递回去。
     */
    private void initData() {
        // Assumes the caller supplied extras; street must be non-null too, because its id and name
        // seed customerStore.
        Bundle bundle = getIntent().getExtras();
        city = (CityList.City) bundle.getSerializable(EXTRA_CHOSE_CITY);
        area = (Area) bundle.getSerializable(EXTRA_CHOSE_AREA);
        type = bundle.getInt(EXTRA_TYPE, 0);
        street = (StreetList.Street) bundle.getSerializable(EXTRA_CHOSE_STREET);
        storeList = (StoreList) bundle.getSerializable(EXTRA_STORE_LIST);
        nearestStore = (NearestStore) bundle.getSerializable(EXTRA_NEAREST_STORE);
        // The plain "request_code" key, not a ConstantEvent constant; a non-zero value also loads
        // the previous store.
        requestCode = bundle.getInt("request_code",0);
        if(requestCode!=0){
            oldStore = (NearestStore) bundle.getSerializable(EXTRA_OLD_STORE);
        }
        customerStore = new StoreList.Store();
        customerStore.storeid = 0;
        // The id is stored as a String: street id 12 becomes "12".
        customerStore.streetid = street.streetid +"";
        customerStore.streetname = street.streetname;
    }

    private void initView() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_create_new_store_navigation_bar);
        tv_cityArea = (TextView) findViewById(R.id.joinstore_create_new_store_tv_city_area);
        tv_storeName = (TextView) findViewById(R.id.joinstore_create_new_store_tv_store_name);
        edt_storeAddress = (EditText) findViewById(R.id.joinstore_create_new_store_edt_store_address);
        btn_next = (Button) findViewById(R.id.joinstore_create_new_store_btn_next);
        tv_hint = (TextView) findViewById(R.id.joinstore_create_new_store_tv_hint);
    }

    /**
     * setView: 设置点击动作
     * tv_cityArea:设置点击选择城市 进入ChoseCityActivity
     * tv_storeName: 点击出入经销商界面 进入InputCustomerStoreActivity
     * btn_next: 点击跳转进入填写执照界面 进入LicenseActivity
     * 输入法软键盘收起事件 点击触摸事件 点击输入框时显示提示，离开输入框时隐藏
     */
    private void setView() {
        mNavigationBar.setTitle("新增");
        mNavigationBar.changeStyle(2);
        mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CreateNewStoreActivity.class);
                setResult(ConstantEvent.EVENT_USER_CANCEL);
                finish();
                g.a.b(v, CreateNewStoreActivity.class);
            }
        });

        // Shows the original city and district joined by one space; refreshCityArea replaces this
        // after a new region is picked.
        tv_cityArea.setText(city.cityname + " " + area.districtname);
        tv_cityArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CreateNewStoreActivity.class);
                // Clearing focus also hides the address hint through the focus listener below,
                // after its delay.
                edt_storeAddress.clearFocus();
                Intent intent = new Intent(CreateNewStoreActivity.this, ChoseCityActivity.class);
                intent.putExtra(EXTRA_NEAREST_STORE, nearestStore);
                intent.putExtra(EXTRA_TYPE, type);
                startActivityForResult(intent, REQUEST_CITY_AREA);
                g.a.b(v, CreateNewStoreActivity.class);
            }
        });

        tv_storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CreateNewStoreActivity.class);
                edt_storeAddress.clearFocus();
                Intent intent = new Intent(CreateNewStoreActivity.this, InputCustomerStoreActivity.class);
                intent.putExtra(EXTRA_TYPE, type);
                intent.putExtra(EXTRA_STORE_LIST, storeList);
                // Passes the name currently shown so the name screen can start from it.
                intent.putExtra("currentStoreName",tv_storeName.getText());
                intent.putExtra("request_code",requestCode);
                // changedStreet decides, not changedArea. After a new city and area come back,
                // changedStreet is null until a street is picked, so the name screen keeps the
                // original area until city, area and street have all been chosen.
                Area area_param = (changedStreet == null)? area : changedArea;
                intent.putExtra("area",area_param);
                startActivityForResult(intent, REQUEST_INPUT_STORE);
                g.a.b(v, CreateNewStoreActivity.class);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CreateNewStoreActivity.class);
                edt_storeAddress.clearFocus();
                if (customerStore.storetitle == null || customerStore.storetitle.trim().equals("")) {
                    showToast("请输入药店名");
                    g.a.b(v, CreateNewStoreActivity.class);
                    return;
                }
                // The second check applies RegexUtils.containChinese to the same title; on failure
                // the user is asked for the full name on the business licence.
                if (!RegexUtils.containChinese(customerStore.storetitle)) {
                    showToast("请输入营业执照上的药店全称");
                    g.a.b(v, CreateNewStoreActivity.class);
                    return;
                }
                // Line breaks and tabs in the address become spaces. Trimming happens before the
                // replacement, so an address made only of inner whitespace is still caught by the
                // empty check below.
                String address = edt_storeAddress.getText().toString().trim().replaceAll("[\n\t\r]"," ");
                if(address.equals("")){
                    showToast("请输入药店地址");
                    g.a.b(v, CreateNewStoreActivity.class);
                    return;
                }
                // Stored only after the name and address checks have all passed, so
                // LicenseActivity always gets a non-blank title and address.
                customerStore.address = address;

                Intent intent = new Intent(CreateNewStoreActivity.this, LicenseActivity.class);
                intent.putExtra("customerStore", customerStore);
                intent.putExtra(EXTRA_CHOSE_CITY, city);
                intent.putExtra(EXTRA_TYPE, type);
                startActivityForResult(intent, REQUEST_LICENSE_STORE);
                g.a.b(v, CreateNewStoreActivity.class);
            }
        });

        final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        this.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If nothing has focus, the address field is used, since a window token is still
                // needed to hide the keyboard.
                View view = getCurrentFocus();
                if (view == null) {
                    view = edt_storeAddress;
                }
                view.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning true consumes the touch, so a tap outside the inputs only clears focus
                // and hides the keyboard.
                return true;
            }
        });

        edt_storeAddress.setOnFocusChangeListener((v, hasFocus) -> {
            // The 200 ms delay and the second focus check mean a quick focus change leaves the
            // hint matching the final state, not an intermediate one.
            v.postDelayed(hasFocus
                    ? () -> { if (v.hasFocus()) tv_hint.setVisibility(View.VISIBLE); }
                    : () -> { if (!v.hasFocus()) tv_hint.setVisibility(View.INVISIBLE); },
            200); // 延迟后按当时的焦点状态显示或隐藏提示
        });
    }

    private void updateData() {

    }

    /**
     *onActivityResult: 选定地址列表选定
     * 接受地址列表选定后返回结果 参数requestCode代表操作  resultCode代表结果EVENT_CHOSE_SUCCESS
     * requestCode  REQUEST_INPUT_STORE进入 选择输入经销商/经销商列表返回 进行对应数据赋值  重新更新地区内容
     *              REQUEST_LICENSE_STORE进入 选择执照结果返回  传递经销商数据赋值给resultStore
     *              REQUEST_CITY_AREA进入 选择城市和区后继续选择街道
     *，往上一页传递数据，销毁当前页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is not refreshed here. The new city and area are kept, changedStreet is
        // cleared so an earlier street is not reported, and the street picker opens at once for
        // the new area.
        if(requestCode==REQUEST_CITY_AREA && resultCode==ConstantEvent.EVENT_CHOSE_SUCCESS){
            changedCity = (CityList.City)data.getSerializableExtra("resultCity");
            changedArea = (Area)data.getSerializableExtra("resultArea");
            type = data.getIntExtra(EXTRA_TYPE,0);
            changedStreet = null;
            Intent intent = new Intent(CreateNewStoreActivity.this, ChoseStreetActivity.class);
            intent.putExtra(EXTRA_TYPE,type);
            intent.putExtra(EXTRA_CHOSE_AREA,changedArea);
            startActivityForResult(intent,REQUEST_STREET);
        }
        //街道选地返回后更新数据
        if(requestCode==REQUEST_STREET && resultCode==ConstantEvent.EVENT_CHOSE_SUCCESS){
            // Only a street pick updates customerStore's street and the label, using changedCity
            // and changedArea from the previous step.
            changedStreet = (StreetList.Street)data.getSerializableExtra(ChoseStreetActivity.RESULT_STREET);
            customerStore.streetid = changedStreet.streetid+"";
            customerStore.streetname = changedStreet.streetname;
            refreshCityArea();
        }
        //将选定的经销商传递给下一个界面
        if(requestCode == REQUEST_INPUT_STORE){
            // 4004 is a plain code from the name screen. It sets only the title and type, and the
            // user stays here to continue to the licence step.
            if(resultCode == 4004){
                StoreList.Store resultStore = (StoreList.Store)data.getSerializableExtra(RESULT_STORE);
                customerStore.storetitle = resultStore.storetitle;
                tv_storeName.setText(resultStore.storetitle);
                type = data.getIntExtra(ConstantEvent.EXTRA_TYPE, 0);
            }else if(resultCode == ConstantEvent.EVENT_CHOSE_SUCCESS){
                StoreList.Store resultStore = (StoreList.Store)data.getSerializableExtra(RESULT_STORE);
                type = data.getIntExtra(ConstantEvent.EXTRA_TYPE, 0);
                //用户切换地区后选定该经销商
                if(data.hasExtra(EXTRA_CHOSE_CITY)){
                    changedCity = (CityList.City)data.getSerializableExtra(EXTRA_CHOSE_CITY);
                }
                if(data.hasExtra(EXTRA_CHOSE_AREA)){
                    changedArea = (Area)data.getSerializableExtra(EXTRA_CHOSE_AREA);
                }
                if(data.hasExtra(EXTRA_CHOSE_STREET)){
                    changedStreet = (StreetList.Street)data.getSerializableExtra(EXTRA_CHOSE_STREET);
                }
                refreshCityArea();
                Intent intent = new Intent();
                intent.putExtra(RESULT_STORE, resultStore);
                intent.putExtra(ConstantEvent.EXTRA_TYPE, type);
                // The caller sees a region change only once a street has been picked; a city and
                // area with no street are not reported.
                if(changedStreet!=null){
                    intent.putExtra(ConstantEvent.EXTRA_TYPE, type);
                    intent.putExtra(RESULT_CHANGED_CITY,changedCity);
                    intent.putExtra(RESULT_CHANGED_AREA,changedArea);
                    intent.putExtra(RESULT_CHANGED_STREET,changedStreet);
                }
                this.setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, intent);
                // The field, not the parameter. With 0 the result goes straight back; otherwise
                // the flow continues to the address screen.
                if(this.requestCode  == 0){
                    finish();
                }else{
                    jump2JoinStore(resultStore,intent);
                }

            }
        }else if(requestCode == REQUEST_LICENSE_STORE){
            if(resultCode == ConstantEvent.EVENT_CHOSE_SUCCESS){
                StoreList.Store resultStore = (StoreList.Store)data.getSerializableExtra(RESULT_STORE);
                type = data.getIntExtra(ConstantEvent.EXTRA_TYPE, 0);
                Intent intent = new Intent();
                intent.putExtra(RESULT_STORE, resultStore);
                intent.putExtra(ConstantEvent.EXTRA_TYPE, type);
                if(changedStreet!=null){
                    intent.putExtra(RESULT_CHANGED_CITY,changedCity);
                    intent.putExtra(RESULT_CHANGED_AREA,changedArea);
                    intent.putExtra(RESULT_CHANGED_STREET,changedStreet);
                }
                this.setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, intent);
                if(this.requestCode  == 0){
                    finish();
                }else{
                    jump2JoinStore(resultStore,intent);
                }
            }
        }
        // 6006 is the code jump2JoinStore uses. On EVENT_EXCHANGE_SUCCESS (3) the result and data
        // from that screen are passed back unchanged and this screen closes.
        if(requestCode == 6006 && resultCode == ConstantEvent.EVENT_EXCHANGE_SUCCESS){
            setResult(resultCode, data);
            finish();
        }
    }

    //跳转入加盟界面
    private void jump2JoinStore(StoreList.Store resultStore,Intent intent){
        // Reuses the intent built as this screen's result, adds the request code and old store,
        // then points it at ChoseStoreAddressActivity.
        intent.putExtra("request_code",requestCode);
        intent.putExtra(EXTRA_OLD_STORE,oldStore);
        StreetList.Street street = new StreetList.Street();
        street.streetname = resultStore.streetname;
        // The street id comes from the chosen store's string: null or "" gives 0 and "37" gives
        // 37. A non-numeric string makes Integer.parseInt throw NumberFormatException.
        street.streetid = TextUtils.isEmpty(resultStore.streetid)?0: Integer.parseInt(resultStore.streetid);
        intent.putExtra("changedStreet",street);
        // Falls back to the original city and area when the user has not picked a new region.
        CityList.City city_param = (changedCity==null)?city:changedCity;
        intent.putExtra("changedCity",city_param);
        Area area_param = (changedArea==null)?area:changedArea;
        intent.putExtra("changedArea",area_param);
        intent.setClass(CreateNewStoreActivity.this, ChoseStoreAddressActivity.class);
        startActivityForResult(intent,6006);
    }

    //更改地区信息
    private void refreshCityArea(){
        // Both parts are needed for the label; if either is missing, the label keeps its current
        // text.
        if(changedCity==null || changedArea==null){
            return;
        }
        tv_cityArea.setText(changedCity.cityname + " " + changedArea.districtname);
    }

    @Override
    public void onBackPressed() {
        // Back always reports EVENT_USER_CANCEL, whatever was entered, before super finishes the
        // activity.
        this.setResult(ConstantEvent.EVENT_USER_CANCEL);
        super.onBackPressed();
    }


}
