/*
 * Collects a new pharmacy's name and address for a street already chosen, then hands the store to
 * the license screen. initData builds customerStore from the street in the Intent. The name
 * arrives later from InputCustomerStoreActivity through onActivityResult, and the address is read
 * from the text field when Next is tapped. If the name screen instead returns an existing store,
 * or the license screen reports success, that store is passed straight up to this screen's caller
 * under RESULT_STORE with EVENT_CHOSE_SUCCESS, and the screen closes.
 */
package pelrino.cn.joinstore_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore_new.model.Area;
import pelrino.cn.joinstore_new.model.CityList;
import pelrino.cn.joinstore_new.model.StoreList;
import pelrino.cn.joinstore_new.model.StreetList;

/**
 * 新增药店
 */
public class CreateNewStoreActivity extends BaseActivity {

    public static final String EXTRA_CHOSE_CITY = "choseCity";
    public static final String EXTRA_CHOSE_AREA = "choseArea";
    public static final String EXTRA_CHOSE_STREET = "choseStreet";
    public static final String EXTRA_STORE_LIST = "storeList";

    // 从输入新增药店名界面返回
    public static final int REQUEST_INPUT_STORE = 101;
    // 从营业执照界面返回
    public static final int REQUEST_LICENSE_STORE = 102;

    public static final String RESULT_STORE = "resultStore";

    CityList.City city;
    Area area;
    StreetList.Street street;
    StoreList storeList;

    StoreList.Store customerStore;

    YSBNavigationBar mNavigationBar;
    TextView tv_cityArea;
    TextView tv_storeName;
    EditText edt_storeAddress;
    Button btn_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.joinstore_create_new_store);
            initView();
            initData();
            setView();
            updateData();
        } catch (Exception e) {
            // Setup errors are only logged; a missing extra such as the street would stop initData
            // and leave the later steps undone.
            logErr(e);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(ConstantEvent.EVENT_USER_CANCEL);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes not matched below, including the 0 sent when a child screen is cancelled,
        // leave this screen open with its current input.
        if (requestCode == REQUEST_INPUT_STORE) {
            if (resultCode == InputCustomerStoreActivity.RESULT_CODE_INPUT) {
                StoreList.Store inputStore = (StoreList.Store) data.getSerializableExtra(InputCustomerStoreActivity.RESULT_STORE);
                // Only the name is taken from the typed store; the street fields set in initData
                // stay on customerStore.
                customerStore.storetitle = inputStore.storetitle;
                tv_storeName.setText(inputStore.storetitle); // 显示结果
            } else if (resultCode == ConstantEvent.EVENT_CHOSE_SUCCESS) {
                // An existing store picked from the list ends this screen at once, passing that
                // store upward instead of creating a new one.
                StoreList.Store chosedStore = (StoreList.Store) data.getSerializableExtra(InputCustomerStoreActivity.RESULT_STORE);
                Intent resultData = new Intent();
                resultData.putExtra(RESULT_STORE, chosedStore);
                setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, resultData);
                finish();
            }
        } else if (requestCode == REQUEST_LICENSE_STORE) {
            if (resultCode == ConstantEvent.EVENT_CHOSE_SUCCESS) { // 营业执照界面返回的结果
                // The license screen is expected to put the finished store under this class's
                // RESULT_STORE key.
                StoreList.Store chosedStore = (StoreList.Store) data.getSerializableExtra(RESULT_STORE);
                Intent resultData = new Intent();
                resultData.putExtra(RESULT_STORE, chosedStore);
                setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, resultData);
                finish();
            }
        }
    }

    // 初始化View
    private void initView() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_create_new_store_navigation_bar);
        tv_cityArea = (TextView) findViewById(R.id.joinstore_create_new_store_tv_city_area);
        tv_storeName = (TextView) findViewById(R.id.joinstore_create_new_store_tv_store_name);
        edt_storeAddress = (EditText) findViewById(R.id.joinstore_create_new_store_edt_store_address);
        btn_next = (Button) findViewById(R.id.joinstore_create_new_store_btn_next);
    }

    // 初始化Data
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        city = (CityList.City) bundle.getSerializable(EXTRA_CHOSE_CITY);
        area = (Area) bundle.getSerializable(EXTRA_CHOSE_AREA);
        street = (StreetList.Street) bundle.getSerializable(EXTRA_CHOSE_STREET);
        // All four extras are needed: city, area and street are read from in initData and setView,
        // while storeList is only forwarded to the name screen.
        storeList = (StoreList) bundle.getSerializable(EXTRA_STORE_LIST);

        // 此Store对象表示新增的客户药店，先填入街道信息，药店名和地址在后面填充
        customerStore = new StoreList.Store();
        customerStore.storeid = 0; // 代表是新增药店
        // The street id is converted to text by string concatenation, because the store's streetid
        // field takes text.
        customerStore.streetid = "" + street.streetid;
        customerStore.streetname = street.streetname;
    }

    // 设置View
    private void setView() {
        mNavigationBar.setTitle("新增药店");
        mNavigationBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(ConstantEvent.EVENT_USER_CANCEL);
                finish();
            }
        });

        tv_cityArea.setText(city.cityname + " " + area.districtname);
        tv_storeName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 输入新增药店名界面
                Intent intent = new Intent(CreateNewStoreActivity.this, InputCustomerStoreActivity.class);
                intent.putExtra(InputCustomerStoreActivity.EXTRA_STORE_LIST, storeList);
                // The current name, which may be empty, prefills the name screen's input and its
                // filter.
                intent.putExtra(InputCustomerStoreActivity.EXTRA_CURRENT_STORE_NAME, tv_storeName.getText());
                startActivityForResult(intent, REQUEST_INPUT_STORE);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 验证输入的药店名
                if (customerStore.storetitle == null || customerStore.storetitle.trim().equals("")) {
                    showToast("请输入药店名");
                    return;
                }

                // 保存输入的地址（必须为非空）
                String storeAddress = edt_storeAddress.getText().toString().trim();
                if (storeAddress.equals("")) {
                    showToast("请输入药店地址");
                    return;
                }
                // The address is stored trimmed, and both checks must pass before anything is sent
                // on.
                customerStore.address = storeAddress;

                // 进入下个页面，完善资料，带上信息 有 路、药店名、药店地址
                // 传递customerStore、city
                Intent intent = new Intent(CreateNewStoreActivity.this, LicenseActivity.class);
                // These extra keys are literal strings; the value of the city key matches
                // EXTRA_CHOSE_CITY.
                intent.putExtra("customerStore", customerStore);
                intent.putExtra("choseCity", city);

                startActivityForResult(intent, REQUEST_LICENSE_STORE);
            }
        });

        final InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focusView = getCurrentFocus();
                if (focusView == null) {
                    // When no view has focus, the address field's window token is used, since
                    // hideSoftInputFromWindow needs a token from this window.
                    focusView = edt_storeAddress;
                }
                methodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning true consumes touches that reach the window background, so a tap
                // outside the fields only dismisses the keyboard.
                return true;
            }
        });

    }

    // 更新数据（网络请求）
    private void updateData() {

    }
}
