/*
 * Lists the stores, or the companies when type is 1 or 2, for a city, area and street passed in
 * from the previous step, and returns the one the user picks. onCreate runs initView, initData,
 * setView and updateData in that order: setView attaches the adapter that initData builds, and
 * updateData reads the street and area that initData loads. updateData fills the shared storeList
 * in place, refreshes the adapter, and shows the letter side bar only when the server sends index
 * letters. Picking a row returns that store with result code 5. The adapter's last row opens
 * CreateNewStoreActivity instead, and a code-5 result from that screen is passed back unchanged.
 */
package pelrino.cn.joinstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.SideBar;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.adapter.StoreListAdapter;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;

public class ChoseStoreActivity extends BaseActivity
{
    public CityList.City city;
    public Area area;
    public Area changedArea;
    public CityList.City changedCity;
    public StreetList.Street street;
    public StreetList.Street changedStreet;

    public YSBNavigationBar mNavigationBar;
    public EditText edt_search;
    public TextView tv_cursor;

    public ListView lv_stores;
    public SideBar sideBar;

    public StoreListAdapter storeListAdapter;

    public StoreList storeList;

    /**
     * This value comes from the "type" extra and is 0 when the extra is absent, since
     * Bundle.getInt defaults to 0. It selects the company wording when it is 1 or 2 and the store
     * wording otherwise, and it is passed to both the adapter and the server request.
     */
    public int type;

    public final static String EXTRA_NEAREST_STORE = "nearestStore";
    public final static int REQUEST_CUSTOMER_STORE = 100;

    public NearestStore nearestStore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        /**
         * 进入选择药店或公司页面
         */
        String className = ChoseStoreActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinstore_chose_store);

        // Any setup failure is only logged. If initData throws, updateData never runs and no
        // request is sent.
        try
        {
            initView();
            initData();
            setView();
            updateData();
        }
        catch (Exception e)
        {
            logErr(e);
        }
        String className1 = ChoseStoreActivity.class.getName();
        e.a.b(className1);
    }

    private void initData()
    {
        final Bundle extras = getIntent().getExtras();
        city = (CityList.City) extras.getSerializable("choseCity");
        area = (Area) extras.getSerializable("choseArea");
        street = (StreetList.Street) extras.getSerializable("choseStreet");
        nearestStore = (NearestStore) extras.getSerializable(EXTRA_NEAREST_STORE);
        type = extras.getInt("type");
        // An empty StoreList is created before the adapter so that the adapter holds this same
        // instance. updateData later fills it with copyFrom, and notifyDataSetChanged is then
        // enough to show the rows.
        storeList = new StoreList();
        storeListAdapter = new StoreListAdapter(ChoseStoreActivity.this, type, storeList);
    }

    private void initView()
    {

        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_store_navigation_bar);
        edt_search = (EditText) findViewById(R.id.joinstore_chose_store_edt_search);
        tv_cursor = (TextView) findViewById(R.id.joinstore_chose_store_tv_cursor);
        lv_stores = (ListView) findViewById(R.id.joinstore_chose_store_lv_stores);
        sideBar = (SideBar) findViewById(R.id.joinstore_chose_store_side_bar);
    }

    private void setView()
    {

        if (type == 1 || type == 2)
        {
            mNavigationBar.setTitle("选择公司");
            edt_search.setHint("搜索公司名称");
        }
        else
        {
            mNavigationBar.setTitle("选择药店");
            edt_search.setHint("搜索药店名");
        }
        mNavigationBar.changeStyle(2);
        mNavigationBar.setLeftListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                g.a.a(v, ChoseStoreActivity.class);
                setResult(RESULT_CANCELED);
                finish();
                g.a.b(v, ChoseStoreActivity.class);
            }
        });

        edt_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit, including clearing the text, passes the whole current text to the
                // adapter's filter.
                storeListAdapter.getFilter().filter(s);
            }
        });
        // The same listener is set on both the list and the side bar. It hides the keyboard and
        // drops focus from the search box, then returns false so the touch still goes on to scroll
        // the list or drive the side bar.
        OnTouchListener onTouchListener = new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (edt_search.isFocused())
                {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
                    edt_search.clearFocus();
                }
                return false;
            }
        };
        lv_stores.setAdapter(storeListAdapter);
        storeListAdapter.setOnItemClickListener(new StoreListAdapter.OnItemClickListener()
        {

            @Override
            public void onclick(StoreList.Store store, int position)
            {
                // The adapter's last row opens CreateNewStoreActivity with every selection made so
                // far, including the loaded storeList, and does not return a store itself.
                if (position == storeListAdapter.getCount() - 1)
                {
                    Intent intent_goto_customer_store = new Intent(ChoseStoreActivity.this, CreateNewStoreActivity.class);
                    intent_goto_customer_store.putExtra("choseCity", city);
                    intent_goto_customer_store.putExtra("choseArea", area);
                    intent_goto_customer_store.putExtra("choseStreet", street);
                    intent_goto_customer_store.putExtra("type", type);
                    intent_goto_customer_store.putExtra("storeList", storeList);
                    intent_goto_customer_store.putExtra("nearestStore", nearestStore);
                    startActivityForResult(intent_goto_customer_store, REQUEST_CUSTOMER_STORE);
                }
                else
                {
                    // originType records how the store was reached: 1003 when the search box is
                    // empty or null, and 1002 when text was typed. For example, a search for "A"
                    // followed by a tap gives 1002.
                    String searchContent = StringUtils.getText(edt_search);
                    if (searchContent == null || "".equals(searchContent))
                    {
                        store.originType = 1003;
                    }
                    else
                    {
                        store.originType = 1002;
                    }

                    Intent i = new Intent();
                    i.putExtra("resultStore", store);
                    setResult(5, i);
                    finish();
                }
            }
        });
        lv_stores.setOnTouchListener(onTouchListener);
        sideBar.setListView(lv_stores);
        sideBar.setTextView(tv_cursor);
        sideBar.setOnTouchListener(onTouchListener);
        sideBar.setCharColor(getResources().getColor(R.color._999999));
        sideBar.setCharSize(DensityUtil.dip2px(this, 13));
        sideBar.setBackgroundColor(getResources().getColor(R.color._00000000));
        // The side bar stays hidden until onSuccess receives index letters.
        sideBar.setVisibility(View.GONE);
        sideBar.setCharGap(DensityUtil.dip2px(this, 3));
    }

    private void updateData()
    {
        showLoadingView();
        // The street id is turned into a String by concatenation, while the district id is passed
        // as it is.
        JoinStoreWebHelper.getStoreList(type, street.streetid + "", area.districtid, new IModelResultListener<StoreList>()
        {

            // On either failure the user sees a toast and the screen closes without setting a
            // result.
            @Override
            public void onError(String error)
            {
                hideLoadingView();
                showToast("获取药店列表失败");
                finish();
            }

            @Override
            public void onFail(String message, String cmdName, String errorType)
            {
                hideLoadingView();
                showToast("获取药店列表失败");
                finish();
            }

            @Override
            public boolean onGetResultModel(NetResultModel result)
            {
                return true;
            }

            @Override
            public void onSuccess(String result, StoreList responseModel, List<StoreList> models, String cmdName, String message)
            {
                hideLoadingView();
                // copyFrom fills the instance the adapter already holds, so the adapter does not
                // need to be rebuilt.
                storeList.copyFrom(responseModel);
                storeListAdapter.notifyDataSetChanged();
                if (CollectionUtil.isCollectionNotEmpty(responseModel.storeletter))
                {
                    // Each entry is appended in order. For example, ["A", "B", "C"] becomes "ABC",
                    // and the side bar receives the chars A, B and C. An entry of more than one
                    // character is split into its separate chars.
                    String storeletters = "";
                    for (String letter : responseModel.storeletter)
                    {
                        storeletters = StringUtils.concat(storeletters, letter);
                    }
                    sideBar.setCharSet(storeletters.toCharArray());

                    sideBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a code-5 result from the create-store screen closes this screen, and its data, with
        // the new store, goes back unchanged. A cancel from that screen leaves the list open.
        if (requestCode == REQUEST_CUSTOMER_STORE && resultCode == 5)
        {
            setResult(5, data);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always reports RESULT_CANCELED, the same as the navigation bar's left button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
