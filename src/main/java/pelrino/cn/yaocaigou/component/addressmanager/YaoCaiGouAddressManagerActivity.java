/*
 * Builds a delivery address by letting the user pick a city, then a district, then a pharmacy from
 * three dropdown lists, and passes the result to a confirmation screen. On start the city list is
 * fetched and narrowed to the user's own city. A city click fetches its districts, and a district
 * click fetches its stores. Typing in the store box filters the store list. The three adapters'
 * current fields hold the selections, and each upstream change clears the selections below it. The
 * confirm button checks city, district and store in that order, then builds a TakeOverAddressModel
 * from the selections and the user's profile.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.adapter.addressManagerListAdapter;
import pelrino.cn.yaocaigou.adapter.addressManagerListAdapter.areaClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.AreaListClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.StoreListClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.StoreListClass.storeListClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.StoreListClass.storesClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.StreetListClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.addressmanager.net.GetStoreListFromStreetId;
import pelrino.cn.yaocaigou.model.DBModel_AddressManager_CityList;
import pelrino.cn.yaocaigou.net.GetAddressAreaListClass;
import pelrino.cn.yaocaigou.net.GetAddressCityListClass;

/**
 * 详细描述:采购手动添加地址Activity
 */
public class YaoCaiGouAddressManagerActivity extends BaseActivity {

    /**
     * Only sized in initView; no other code here touches them.
     */
    private ImageView backButton;
    private ImageView cityArrow;
    private ImageView areaArrow;

    private ListView cityList;
    private ListView areaList;
    private ListView storeList;

    private Button confirm;

    private addressManagerListAdapter cityAdapter;
    private addressManagerListAdapter areaAdapter;
    private addressManagerListAdapter storeAdapter;

    private RelativeLayout caigouAddressManagerLayout;
    private RelativeLayout titleBar;
    private LinearLayout spinnerLayout;
    private RelativeLayout areaButton;
    private RelativeLayout cityButton;
    private EditText storeEditText;
    private TextView cityLabel;
    private TextView areaLabel;

    /**
     * Indexes that setListAdapter and showList use to choose a list; showList treats any other
     * value, such as -1, as "hide all three".
     */
    private final int STORE_LIST = 0;
    private final int AREA_LIST = 1;
    private final int CITY_LIST = 2;

    /**
     * Keeps the full fetched city list; only the entries for the user's city reach the city
     * adapter.
     */
    private ArrayList<DBModel_AddressManager_CityList> cityListData = null;//数据集合 省市

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initListener attaches to the views it looks up and the
        // loading overlay it sets up is shown on the next line.
        initView();
        initListener();
        this.showLoadingView("正在加载地区列表", 0);
        gotoCaiGouAddressManager();
    }

    public void showLoadingView(String reminderText, int refreshBtnVisibility) {
        super.showLoadingView(reminderText, refreshBtnVisibility);
    }

    /**
     * Fetches the city list and keeps only the entries whose cityname exactly matches the user's
     * saved city. If nothing matches, no city adapter is created, so confirm later asks for a
     * city. On an empty result or an exception only a toast is shown; the loading view is hidden
     * only on the non-empty branch.
     */
    private void gotoCaiGouAddressManager() {
        GetAddressCityListClass gaclc = new GetAddressCityListClass();
        gaclc.setGetAddressCityListListener(new GetAddressCityListClass.getGetAddressCityListListener() {
            @Override
            public void complete(ArrayList<DBModel_AddressManager_CityList> listClasses) {
                if (listClasses != null && listClasses.size() > 0) {
                    hideLoadingView();
                    cityListData = listClasses;

                    //只显示用户当前选择城市的数据
                    ArrayList<DBModel_AddressManager_CityList> cityListTmp = new ArrayList<>();
                    for (DBModel_AddressManager_CityList item : cityListData) {
                        // Exact string match, so every entry with that name is kept, e.g. two rows
                        // with the same cityname both appear.
                        if (item.cityname.equals(YSBUserManager.getUserInfo().city)) {
                            cityListTmp.add(item);
                        }
                    }
                    // With no match the city adapter is never created, and the city dropdown stays
                    // empty.
                    if (cityListTmp != null && cityListTmp.size() > 0) {
                        ArrayList<addressManagerListAdapter.areaClass> tmpList = convertCityListData(cityListTmp);
                        setListAdapter(CITY_LIST, tmpList);
                    }
                } else {
                    showToast("数据异常，请稍后重试");
                }
            }

            @Override
            public void exception(int a, Exception e) {
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void responseCode(String message) {
            }
        });
        // The listener is registered before the request starts, so the callback has a target when
        // the result arrives.
        gaclc.getCityList(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //页面跳转,更新
    private void updateAddress(areaClass item) {
        // The district id comes from the district adapter's current selection, not from the item
        // passed in. The store id and address are copied only when the item carries an id, meaning
        // it came from the fetched list. A typed-in name has a null id, so only storetitle is set.
        // City and district names are read back from the two labels.
        TakeOverAddressModel takeOverAddressModel = new TakeOverAddressModel();//收货地址模型
        takeOverAddressModel.areaid = areaAdapter.getId(areaAdapter.current);
        takeOverAddressModel.storetitle = item.name;
        if (item.id != null) {
            takeOverAddressModel.addressee = item.address;
            takeOverAddressModel.storeid = item.id;
        }
        takeOverAddressModel.city = cityLabel.getText().toString();
        takeOverAddressModel.area = areaLabel.getText().toString();
        takeOverAddressModel.consignee = YSBUserManager.getRealName();
        takeOverAddressModel.phone = YSBUserManager.getUserPhone();
        Intent beginConfirmActivity = new Intent(YaoCaiGouAddressManagerActivity.this, YaoCaiGouAddressDeliveryAddConfirmActivity.class);
        beginConfirmActivity.putExtra("takeOverAddress", takeOverAddressModel);
        startActivity(beginConfirmActivity);
    }

    private void confirm2Do(areaClass item) {
        updateAddress(item);
    }

    /**
     * Wraps a free-typed store name in an areaClass holding only the name, so updateAddress leaves
     * storeid and addressee unset.
     */
    private void confirm2Do(String item) {
        areaClass insertitem = new areaClass();
        insertitem.name = item;
        updateAddress(insertitem);
    }

    /**
     * Checks city, then district, then store. A store counts as chosen if current is a valid index
     * below the adapter's count. Otherwise non-empty text is compared with the full store data.
     * For example, with the list holding "A药店", typing "A药店" confirms the listed item with its id,
     * while typing "B" confirms a free-text store. If the store list is empty, even typed text
     * ends in the "请选择药店" toast.
     */
    private void confirm() {
        if (cityAdapter == null || cityAdapter.current < 0) {
            showToast("请选择您所在的城市");
            return;
        }
        if (areaAdapter == null || areaAdapter.current < 0) {
            showToast("请选择您所在的地区");
            return;
        }
        // The count check rejects a stale index that points past the adapter's current count.
        if (storeAdapter == null || storeAdapter.current < 0 || storeAdapter.getCount() <= storeAdapter.current) {
            if (storeAdapter != null && storeAdapter.data != null && storeAdapter.data.size() > 0 && storeEditText.getText() != null && storeEditText.getText().length() > 0) {
                /*判断是编辑输入还是直接选择的*/
                for (areaClass item : storeAdapter.data) {
                    if (item != null && item.name.equals(storeEditText.getText().toString())) {
                        //输入内容与列表中的药店一致
                        confirm2Do(item);
                        return;
                    }
                }
                //输入字符
                confirm2Do(storeEditText.getText().toString());
                return;
            }
            showToast("请选择药店");
            return;
        } else {
            //选择
            areaClass item = (areaClass) storeAdapter.getItem(storeAdapter.current);
            if (item != null) {
                confirm2Do(item);
                return;
            }
            showToast("请选择药店");
        }
    }

    private void initListener() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.storeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(storeAdapter != null) {
                    storeAdapter.getFilter().filter(s);
                    storeList.setVisibility(View.VISIBLE);
                    storeAdapter.current = -1;
                }
            }
        });
        this.cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(CITY_LIST);
            }
        });
        this.areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(AREA_LIST);
            }
        });
        this.cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the city that is already selected only opens the district list and does
                // not reload.
                if (cityAdapter.current == position) {
                    showList(AREA_LIST);
                } else {
                    // A new city updates the label, starts the district fetch (which clears the
                    // district and store data), hides all lists, and then records the position.
                    cityLabel.setText(cityAdapter.getName(position));
                    getAreaFromCityId(cityAdapter.getId(position));
                    showList(-1);
                    cityAdapter.current = position;
                }
            }
        });
        this.areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (areaAdapter.current == position) {
                    showList(STORE_LIST);
                } else {
                    areaLabel.setText(areaAdapter.getName(position));
                    getStoreFromAreaId(areaAdapter.getId(position));
                    showList(-1);
                    areaAdapter.current = position;
                }
            }
        });
        this.storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires afterTextChanged right away, which resets current to -1. The
                // position is therefore assigned after it, and showList(-1) then closes the list
                // the watcher reopened.
                storeEditText.setText(storeAdapter.getName(position));
                storeAdapter.current = position;
                showList(-1);
            }
        });
        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * The first call for a list creates its adapter and binds it. Later calls swap in the new list
     * and refresh. For the store and district lists, data and filterStoreList end up pointing at
     * the same list object. The city branch updates data only.
     */
    private void setListAdapter(int adapterIndex, ArrayList<areaClass> list) {
        if (adapterIndex == STORE_LIST) {
            if (storeAdapter == null) {
                storeAdapter = new addressManagerListAdapter(list, this);
                storeList.setAdapter(storeAdapter);
            } else {
                storeAdapter.data = list;
                storeAdapter.filterStoreList = list;
                storeAdapter.notifyDataSetChanged();
            }
        } else if (adapterIndex == AREA_LIST) {
            if (areaAdapter == null) {
                areaAdapter = new addressManagerListAdapter(list, this);
                areaList.setAdapter(areaAdapter);
            } else {
                areaAdapter.data = list;
                areaAdapter.filterStoreList = list;
                areaAdapter.notifyDataSetChanged();
            }
        } else if (adapterIndex == CITY_LIST) {
            if (cityAdapter == null) {
                cityAdapter = new addressManagerListAdapter(list, this);
                cityList.setAdapter(cityAdapter);
            } else {
                cityAdapter.data = list;
                cityAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showList(int index) {
        // Both buttons are reset to the gray border first; only the dropdown being opened gets the
        // orange one.
        areaButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray));
        cityButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray));
        // Store toggles its own visibility and hides the other two lists. The keyboard stays up so
        // typing can continue.
        if (index == STORE_LIST) {
            areaList.setVisibility(View.GONE);
            cityList.setVisibility(View.GONE);
            if (storeList.getVisibility() == View.VISIBLE) {
                storeList.setVisibility(View.GONE);
            } else {
                storeList.setVisibility(View.VISIBLE);
            }
        } else if (index == AREA_LIST) {
            storeList.setVisibility(View.GONE);
            cityList.setVisibility(View.GONE);
            hideKeyboard();
            // Without district data a toast is shown, and the method returns with all three lists
            // hidden.
            if (areaAdapter == null || areaAdapter.data == null || areaAdapter.data.size() == 0) {
                showToast("请先选择已开放城市");
                return;
            }
            if (areaList.getVisibility() == View.VISIBLE) {
                areaList.setVisibility(View.GONE);
                // Closing the district or city dropdown reopens the store list when stores are
                // loaded, so the user returns to the pharmacy choice.
                if (storeAdapter != null && storeAdapter.data != null && storeAdapter.data.size() > 0) {
                    storeList.setVisibility(View.VISIBLE);
                }
            } else {
                areaList.setVisibility(View.VISIBLE);
                areaButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_orange));
            }
        } else if (index == CITY_LIST) {
            areaList.setVisibility(View.GONE);
            storeList.setVisibility(View.GONE);
            if (cityList.getVisibility() == View.VISIBLE) {
                cityList.setVisibility(View.GONE);
                if (storeAdapter != null && storeAdapter.data != null && storeAdapter.data.size() > 0) {
                    storeList.setVisibility(View.VISIBLE);
                }
            } else {
                cityList.setVisibility(View.VISIBLE);
                cityButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_orange));
            }
            hideKeyboard();
        } else {
            storeList.setVisibility(View.GONE);
            areaList.setVisibility(View.GONE);
            cityList.setVisibility(View.GONE);
        }
    }

    //根据城市id获取地区
    private void getAreaFromCityId(String cityId) {
        showLoadingView("正在加载地区列表", 0);
        if (areaAdapter != null && areaAdapter.data != null && areaAdapter.data.size() > 0) {
            areaAdapter.current = -1;
            areaAdapter.data.clear();
            areaAdapter.filterStoreList.clear();
            areaAdapter.notifyDataSetChanged();
        }
        if (storeAdapter != null && storeAdapter.data != null && storeAdapter.data.size() > 0) {
            storeAdapter.current = -1;
            storeAdapter.data.clear();
            storeAdapter.filterStoreList.clear();
            storeAdapter.notifyDataSetChanged();
        }
        areaLabel.setText("选择地区");
        storeEditText.setText("");
        GetAddressAreaListClass gaalc = new GetAddressAreaListClass();
        gaalc.setGetAddressCityListListener(new GetAddressAreaListClass.getGetAddressCityListListener() {
            @Override
            public void complete(ArrayList<AreaListClass> listClasses) {
                if (listClasses != null && listClasses.size() > 0) {
                    // The district list is opened only if the converted list is non-empty.
                    // Otherwise the list stays cleared with no toast.
                    if (listClasses != null && listClasses.size() > 0) {
                        ArrayList<areaClass> tmpList = convertAreaListData(listClasses);
                        if (tmpList != null && tmpList.size() > 0) {
                            setListAdapter(AREA_LIST, tmpList);
                            showList(AREA_LIST);
                        }
                    }
                } else {
                    showToast("数据出错");
                }
                hideLoadingView();
            }

            @Override
            public void exception(int a, Exception e) {
                showToast("无法获取该城市区域信息");
                hideLoadingView();
            }

            @Override
            public void responseCode(String message) {

            }
        });
        gaalc.getAreaList(this, cityId);
    }

    //根据区id获得药店列表
    private void getStoreFromAreaId(String areaId) {
        // Clears only the store list and text; the city and district selections remain.
        showLoadingView("正在加载地药店列表", 0);
        if (storeAdapter != null && storeAdapter.data != null && storeAdapter.data.size() > 0) {
            storeAdapter.current = -1;
            storeAdapter.data.clear();
            storeAdapter.filterStoreList.clear();
            storeAdapter.notifyDataSetChanged();
        }
        storeEditText.setText("");
        GetStoreListFromStreetId gslfsi = new GetStoreListFromStreetId();
        gslfsi.setGetStoreListListener(new GetStoreListFromStreetId.GetStoreListListener() {
            // The loading view is hidden first. An empty or null reply leaves the store list
            // cleared and closed, so confirm will ask for a store.
            @Override
            public void complete(StoreListClass storeListClass, StreetListClass.streetClass street) {
                hideLoadingView();
                ArrayList<areaClass> tmpList = convertStoreListData(storeListClass);
                if (tmpList != null && tmpList.size() > 0) {
                    setListAdapter(STORE_LIST, tmpList);
                    showList(STORE_LIST);
                }
            }

            @Override
            public void exception(Exception e) {
                hideLoadingView();
            }
        });
        // Only the district id is filled in; an empty street object goes alongside it.
        AreaListClass areaClass = new AreaListClass();
        areaClass.districtid = areaId;
        gslfsi.getStoreList(this, new StreetListClass.streetClass(), areaClass);
    }

    /**
     * Maps cityname and cityid onto name and id. An exception mid-loop is caught, and the entries
     * built so far are still returned.
     */
    private ArrayList<areaClass> convertCityListData(ArrayList<DBModel_AddressManager_CityList> data) {
        ArrayList<areaClass> tmpList = new ArrayList<>();
        try {
            for (DBModel_AddressManager_CityList item : data) {
                areaClass tmp = new areaClass();
                tmp.name = item.cityname;
                tmp.id = item.cityid;
                tmpList.add(tmp);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return tmpList;
    }

    /**
     * Same mapping for districts: districtname becomes name and districtid becomes id, with the
     * same partial result on an exception.
     */
    private ArrayList<areaClass> convertAreaListData(ArrayList<AreaListClass> data) {
        ArrayList<areaClass> tmpList = new ArrayList<>();
        try {
            for (AreaListClass item : data) {
                areaClass tmp = new areaClass();
                tmp.name = item.districtname;
                tmp.id = item.districtid;
                tmpList.add(tmp);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return tmpList;
    }

    /**
     * Flattens the nested groups, storesObject and then each storeList, into one list. Null groups
     * and null stores are skipped. Concatenating with "" turns the id and address into strings, so
     * a storeid of 12 becomes "12" and a null address becomes the text "null".
     */
    private ArrayList<areaClass> convertStoreListData(StoreListClass data) {
        ArrayList<areaClass> tmpList = new ArrayList<>();
        if (data != null) {
            try {
                if (data != null && data.storesObject != null && data.storesObject.size() > 0) {
                    for (storesClass item : data.storesObject) {
                        if (item != null && item.storeList != null && item.storeList.size() > 0) {
                            for (storeListClass item2 : item.storeList) {
                                if (item2 != null) {
                                    areaClass tmp = new areaClass();
                                    tmp.name = item2.storetitle;
                                    tmp.id = item2.storeid + "";
                                    tmp.address = item2.address + "";
                                    tmpList.add(tmp);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return tmpList;
    }

    private void hideKeyboard() {
        // Looks up the same store EditText by id to get a window token for hiding the soft
        // keyboard.
        EditText edt = (EditText) this.findViewById(R.id.caigou_address_store);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    private void initLoadingView() {
        // Attaches the loading overlay to the root layout. Cancel, timeout and internal exceptions
        // all hide it, and taps on the background are ignored.
        this.initLoadingView(caigouAddressManagerLayout, new loadingViewListener() {

            @Override
            public void exceptionCatch(Exception e) {
                hideLoadingView();
            }

            @Override
            public void backgroundClick() {
            }

            @Override
            public void cancelClick() {
                hideLoadingView();
            }

            @Override
            public void timeout() {
                hideLoadingView();
            }
        });
    }


    private void initView() {
        // The layout has to be inflated before any findViewById call below can return a view.
        setContentView(R.layout.yaocaigou_address_manager);
        spinnerLayout = (LinearLayout) findViewById(R.id.caigou_address_city_area_layout);
        backButton = (ImageView) findViewById(R.id.ibtn_yaocaigou_address_back);
        cityArrow = (ImageView) findViewById(R.id.caigou_city_arrow);
        areaArrow = (ImageView) findViewById(R.id.caigou_area_arrow);
        cityList = (ListView) findViewById(R.id.caigou_address_city_list);
        areaList = (ListView) findViewById(R.id.caigou_address_area_list);
        storeList = (ListView) findViewById(R.id.caigou_address_store_list);
        confirm = (Button) findViewById(R.id.caigou_address_confirm);
        caigouAddressManagerLayout = (RelativeLayout) findViewById(R.id.caigouAddressManagerLayout);
        titleBar = (RelativeLayout) findViewById(R.id.headerLayout_yaomaimai_main);
        cityButton = (RelativeLayout) findViewById(R.id.caigou_address_city);
        areaButton = (RelativeLayout) findViewById(R.id.caigou_address_area);
        storeEditText = (EditText) findViewById(R.id.caigou_address_store);
    	cityLabel = (TextView) findViewById(R.id.caigou_address_cityLabel);
    	areaLabel = (TextView) findViewById(R.id.caigou_address_areaLabel);

        // This must stay after the lookups, because it needs caigouAddressManagerLayout to be
        // assigned.
        this.initLoadingView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // Sizes scale from a 640-unit design width, multiplying before dividing with integer
        // truncation. For a 1080-pixel screen, 90 * 1080 / 640 gives a title bar height of 151.
        params.width = AppConfig.getScreenWidth();
        params.height = 90 * AppConfig.getScreenWidth() / 640;
        titleBar.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // Width 162 * 1080 / 640 = 273 on a 1080 screen. The height keeps the 63:162 ratio: 63 *
        // 273 / 162 = 106.
        params1.width = 162 * AppConfig.getScreenWidth() / 640;
        params1.height = 63 * params1.width / 162;
        params1.setMargins(0, 0, 0, 0);
        backButton.setLayoutParams(params1);

        /*影响spinner下拉选择框的位置*/
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) cityButton.getLayoutParams();
        params2.height = 85 * AppConfig.getScreenWidth() / 640;
        params2.width = AppConfig.getScreenWidth() / 2;
        cityButton.setLayoutParams(params2);

        params2 = (LinearLayout.LayoutParams) areaButton.getLayoutParams();
        params2.height = 85 * AppConfig.getScreenWidth() / 640;
        params2.width = AppConfig.getScreenWidth() / 2;
        areaButton.setLayoutParams(params2);

        params = (RelativeLayout.LayoutParams) spinnerLayout.getLayoutParams();
        params.height = 85 * AppConfig.getScreenWidth() / 640;
        // Top margin of 70 design units, e.g. 118 pixels on a 1080 screen.
        params.setMargins(0, 70 * AppConfig.getScreenWidth() / 640, 0, 0);
        spinnerLayout.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) cityArrow.getLayoutParams();
        params.height = 27 * AppConfig.getScreenWidth() / 640;
        params.width = 48 * AppConfig.getScreenWidth() / 640;
        // The arrows are 48 by 27 design units, with a right margin of 29 units inside their
        // buttons.
        params.setMargins(0, 0, 29 * AppConfig.getScreenWidth() / 640, 0);
        cityArrow.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) areaArrow.getLayoutParams();
        params.height = 27 * AppConfig.getScreenWidth() / 640;
        params.width = 48 * AppConfig.getScreenWidth() / 640;
        params.setMargins(0, 0, 29 * AppConfig.getScreenWidth() / 640, 0);
        areaArrow.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) storeEditText.getLayoutParams();
        params.height = 85 * AppConfig.getScreenWidth() / 640;
        params.setMargins(0, 26 * AppConfig.getScreenWidth() / 640, 0, 0);
        storeEditText.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) confirm.getLayoutParams();
        // The confirm button spans 554 of the 640 design units, about 87% of the screen width.
        params.width = 554 * AppConfig.getScreenWidth() / 640;
        params.height = 80 * AppConfig.getScreenWidth() / 640;
        params.setMargins(0, 137 * AppConfig.getScreenWidth() / 640, 0, 0);
        confirm.setLayoutParams(params);
    }

}
