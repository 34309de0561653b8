/*
 * Lists the stores of one street and returns the picked store to the caller. City, area and street
 * come in as extras, and updateData requests the list for the street id and district id. It copies
 * the reply into the storeList the adapter already holds and refreshes the adapter. Search text
 * filters the adapter, and touching the list or side index hides the keyboard. A normal row is
 * returned with result code 5 under RESULT_STORE; the last row opens CreateNewStoreActivity
 * instead, and a store it returns with code 5 is forwarded the same way. A failed load closes the
 * screen without setting a result.
 */
package pelrino.cn.joinstore_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.SideBar;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore_new.adapter.StoreListAdapter;
import pelrino.cn.joinstore_new.model.Area;
import pelrino.cn.joinstore_new.model.CityList;
import pelrino.cn.joinstore_new.model.StoreList;
import pelrino.cn.joinstore_new.model.StreetList;
import pelrino.cn.joinstore_new.net.JoinStoreWebHelper;

/**
 * 选择药店
 */
public class ChoseStoreActivity extends BaseActivity {

	public static final String EXTRA_CITY = "choseCity";
	public static final String EXTRA_AREA = "choseArea";
	public static final String EXTRA_STREET = "choseStreet";
	public static final String RESULT_STORE = "resultStore";
	
	
	public static final int REQUEST_CUSTOMER_STORE = 100;
	
	YSBNavigationBar mNavigationBar;
	EditText edt_search;
	TextView tv_cursor;
	ListView lv_stores;
	SideBar sideBar;

	CityList.City city;
	Area area;
	StreetList.Street street;
	StoreList storeList;

	StoreListAdapter storeListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_chose_store);
		// initData must precede setView, which attaches storeListAdapter, and updateData reads the
		// street and area set by initData. An exception here is only logged.
		try
		{
			initView();
			initData();
			setView();
			updateData();
		} catch (Exception e)
		{
			logErr(e);
		}

	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards a store created in CreateNewStoreActivity so the caller receives it exactly
		// like a store picked from the list.
		if (requestCode == REQUEST_CUSTOMER_STORE && resultCode == 5) {
			StoreList.Store store = (StoreList.Store) data.getSerializableExtra(RESULT_STORE);
			Intent result = new Intent();
			result.putExtra(RESULT_STORE, store);
			setResult(5, result);
			finish();
		}
	}
	
	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_store_navigation_bar);
		edt_search = (EditText) findViewById(R.id.joinstore_chose_store_edt_search);
		tv_cursor=(TextView)findViewById(R.id.joinstore_chose_store_tv_cursor);
		lv_stores=(ListView)findViewById(R.id.joinstore_chose_store_lv_stores);
		sideBar=(SideBar)findViewById(R.id.joinstore_chose_store_side_bar);
		
		// The params are changed in place before the first layout pass, so no relayout call is
		// needed. Height keeps a 38:321 ratio to screen width; for example, 1080 px wide gives
		// 1080*38/321 = 127 px after integer division.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) edt_search.getLayoutParams();
		lp.width=AppConfig.getScreenWidth();
		lp.height=AppConfig.getScreenWidth()*38/321;
	}
	
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		city = (CityList.City) bundle.getSerializable(EXTRA_CITY);
		area = (Area) bundle.getSerializable(EXTRA_AREA);
		street = (StreetList.Street) bundle.getSerializable(EXTRA_STREET);
		// One StoreList instance is held by the adapter and also passed to CreateNewStoreActivity.
		// updateData fills it with copyFrom instead of replacing it, so the adapter keeps seeing
		// the same object.
		storeList = new StoreList();
		
		storeListAdapter = new StoreListAdapter(this, storeList);
	}
	
	private void setView() {
		mNavigationBar.setTitle("选择药店");
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-runs the adapter's filter with the whole current text.
				storeListAdapter.getFilter().filter(s);
			}
		});
		
		View.OnTouchListener onTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (edt_search.isFocused()) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
					edt_search.clearFocus();
				}
				// Returning false lets the list or side bar still handle the touch after the
				// keyboard is hidden.
				return false;
			}
		};
		
		lv_stores.setAdapter(storeListAdapter);
		lv_stores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The adapter's final row is treated as the create-store entry, whatever the
				// filter leaves. It opens CreateNewStoreActivity with the same city, area and
				// street and the loaded list.
				if (position == storeListAdapter.getCount()-1) {
					Intent intent = new Intent(ChoseStoreActivity.this, CreateNewStoreActivity.class);
					intent.putExtra(EXTRA_CITY, city);
					intent.putExtra(EXTRA_AREA, area);
					intent.putExtra(EXTRA_STREET, street);
					intent.putExtra("storeList", storeList);
					ChoseStoreActivity.this.startActivityForResult(intent, REQUEST_CUSTOMER_STORE);
				} else {
					StoreList.Store store = (StoreList.Store)storeListAdapter.getItem(position);
					Intent result = new Intent();
					// This literal key equals RESULT_STORE, which is the key the caller reads.
					result.putExtra("resultStore", store);
					setResult(5, result);
					finish();
				}
			}
		});
		lv_stores.setOnTouchListener(onTouch);
		
		sideBar.setListView(lv_stores);
		sideBar.setTextView(tv_cursor);
		sideBar.setOnTouchListener(onTouch);
	}
	
	private void updateData() {
		showLoadingView();
		// The street id is an int and is turned into a string here, while area.districtid is
		// passed as it stands.
		JoinStoreWebHelper.getStoreList(""+street.streetid, area.districtid, new IModelResultListener<StoreList>() {
				@Override
				public boolean onGetResultModel(HttpResultModel resultModel) {
					return true;
				}
				@Override
				public void onSuccess(String msgCode, StoreList result, List<StoreList> lst, String msgInfo, String content) {
					hideLoadingView();
					storeList.copyFrom(result);
					storeListAdapter.notifyDataSetChanged();
				}
				@Override
				public void onFail(String errorCode, String errorInfo, String content) {
					hideLoadingView();
					showToast("获取药店列表失败");
					// Closing without setResult gives the caller RESULT_CANCELED, which
					// ChoseStoreAddressActivity ignores because it only acts on code 5.
					finish();
				}
				@Override
				public void onError(String msg) {
					hideLoadingView();
					showToast("获取药店列表失败");
					finish();
				}
			});
	}
}
