/*
 * Lets the user type the name of a new store for the area passed in by the caller. It shows that
 * area's existing stores, filtered by the typed text, and returns either a picked store or a newly
 * named one. initData reads the area, type and request code from the extras, starts loading the
 * store list and wires the adapter. setView then links the text box to the adapter's filter and
 * fills in the saved name. A confirm button appears only when no stores match and the text is not
 * blank; pressing it runs checkStoreName, which may go on to a type dialog and
 * checkStoreBusinessInfo before finishing.
 */
package pelrino.cn.joinstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.adapter.StoreListAdapter;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StoreNameCheckResultModel;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.joinstore.widget.SelectStoreTypeDialog;

/**
 * 输入新增的客户的药店
 */
public class InputCustomerStoreActivity extends BaseActivity {
	/**
	 * Result code for a typed name that is not yet a store; the returned store has storeid 0 and
	 * the typed title.
	 */
	public static final int RESULT_CODE_INPUT = 4004;
	public static final String RESULT_STORE = "resultStore";
	public static final String EXTRA_AREA = "area";
	public static final String EXTRA_CURRENT_STORE_NAME = "currentStoreName";

	public YSBNavigationBar mNavigationBar;
	public EditText edt_input;
	public ListView lv_result;

	/**
	 * True only while the filtered list is empty and the input is not blank; it decides whether
	 * the confirm button is shown.
	 */
	public boolean bSure;

	public StoreListAdapter storeListAdapter;

	//区域
	public Area mArea;

	/**
	 * Read from the "type" extra, default 0. 0 shows the store-name title and hint and other
	 * values show the company-name ones. Types 1 and 2 skip the subtype dialog in checkStoreName.
	 */
	public int type;
	//页面请求码
	public int requestCode;
	/**
	 * Shared with the adapter; loadStoreList copies the server result into this same object so the
	 * adapter's reference stays current.
	 */
	public StoreList storeList;

	public String currentStoreName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(InputCustomerStoreActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_input_customer_store);

		// Any exception during setup is logged and not rethrown, so the page still opens with
		// whatever was set up before it.
		try {
			initView();
			initData();
			setView();
		}
		catch (Exception e) {
			logErr(e);
		}
		e.a.b(InputCustomerStoreActivity.class.getName());
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_input_customer_store_navigation_bar);
		edt_input = (EditText) findViewById(R.id.joinstore_input_customer_store_edt_input);
		lv_result = (ListView) findViewById(R.id.joinstore_input_customer_store_lv_result);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The area extra is required: its districtid is used by both loadStoreList and
		// checkStoreName.
		mArea = (Area) bundle.getSerializable(EXTRA_AREA);
		type = bundle.getInt("type", 0);
		requestCode = bundle.getInt("request_code", 0);
		loadStoreList();
		storeList = new StoreList();

		// Defaults to an empty string; setView puts it into the text box.
		currentStoreName = bundle.getString(EXTRA_CURRENT_STORE_NAME, "");

		storeListAdapter = new StoreListAdapter(this, type, storeList);
		storeListAdapter.setGroupVisibility(false);
		// Called with the number of stores left after each filter pass. Typing a name that matches
		// nothing gives count 0 and, with non-blank text, shows the confirm button. Any match
		// hides the button again by passing an empty label and a null listener.
		storeListAdapter.setOnCountChangeListener(new StoreListAdapter.OnCountChangeListener() {
			@Override
			public void onCountChange(int count) {
				if (count == 0 && !edt_input.getText().toString().trim().equals("")) {
					bSure = true;
				}
				else {
					bSure = false;
				}

				if (bSure) {
					mNavigationBar.enableRightTextView("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							g.a.a(v, InputCustomerStoreActivity.class);
							// Each newline, tab or carriage return becomes one space, so "A\nB" is
							// sent as "A B".
							String storeName = edt_input.getText().toString().trim()
									.replaceAll("[\n\t\r]", " ");//去除换行符，用空格来表示
							checkStoreName(storeName);
							g.a.b(v, InputCustomerStoreActivity.class);
						}
					});
				}
				else {
					mNavigationBar.enableRightTextView("", null);
				}
			}
		});
		bSure = false;
	}

	private void loadStoreList() {
		showLoadingView();
		// Requests the stores of the area's district with an empty string as the second argument;
		// narrowing by name is then done through the adapter's filter.
		JoinStoreWebHelper.getStoreList(type, "", mArea.districtid, new IModelResultListener<StoreList>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String msgId, StoreList resultModel, List<StoreList> lst, String message, String jsonStr) {
				hideLoadingView();
				// Copies into the existing list object rather than replacing it, because the
				// adapter holds that same reference.
				storeList.copyFrom(resultModel);
				storeListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String errorStr) {
				hideLoadingView();
				showToast("获取药店列表失败");
				// Both failure paths show the same toast and close the page with no result set.
				finish();
			}

			@Override
			public void onFail(String failCode, String errorStr, String jsonStr) {
				hideLoadingView();
				showToast("获取药店列表失败");
				finish();
			}
		});
	}

	/**
	 * 设置视图
	 */
	private void setView() {
		if(type == 0)
		{
			mNavigationBar.setTitle("输入新增药店名");
			edt_input.setHint("输入新增药店全称，需与营业执照上一致");
		}
		else
		{
			mNavigationBar.setTitle("新增");
			edt_input.setHint("输入营业执照上的公司名称");
		}
		mNavigationBar.changeStyle(2);
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, InputCustomerStoreActivity.class);
				finish();
				g.a.b(v, InputCustomerStoreActivity.class);
			}
		});

		edt_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-runs the filter; the adapter's count callback then updates bSure
				// and the confirm button.
				storeListAdapter.getFilter().filter(s);
			}
		});

		// The text watcher is already attached, so setting the saved name also runs the filter
		// with it.
		edt_input.setText(currentStoreName);

		//触摸列表时隐藏键盘
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only while the input has focus. Returning false leaves the touch to the
				// list, so scrolling and item clicks still work.
				if (edt_input.isFocused()) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(edt_input.getWindowToken(), 0);
					edt_input.clearFocus();
				}
				return false;
			}
		};

		// 适配器
		lv_result.setAdapter(storeListAdapter);
		storeListAdapter.setOnItemClickListener(new StoreListAdapter.OnItemClickListener() {
			@Override
			public void onclick(StoreList.Store item, int position) {
				// Stores picked here get origin 1003; stores chosen from the same-name dialog get
				// the same value.
				item.originType = 1003;
				Intent intent = new Intent();
				intent.putExtra(RESULT_STORE, item);
				intent.putExtra("type", type);
				// The caller's request code is sent back only when a non-zero one was given.
				if(requestCode != 0)
				{
					intent.putExtra("request_code", requestCode);
				}
				// Result code 5 marks an existing store; new names use RESULT_CODE_INPUT instead.
				setResult(5, intent);
				finish();
			}
		});
		lv_result.setOnTouchListener(touchListener);
	}

	private void checkStoreBusinessInfo(final String storeName)
	{
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		JoinStoreWebHelper.checkStoreBusinessInfo(storeName, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn result) {
				LoadingDialogManager.mInstance.dismissDialog();

				// The raw reply in result.tag is parsed into a NetResultModel from its string
				// form.
				Object callbackMsg = result.tag;
				NetResultModel model = new NetResultModel();
				model.setModelByJson(callbackMsg + "");
				// Only code "40001" counts as passed, and only then are data and its success flag
				// read. If success is false, the page stays open with no message.
				if (model.code.equals("40001")) {//校验成功
					Map<String, Object> data = (Map<String, Object>) model.data;
					boolean bSure = (boolean) data.get("success");
					if (bSure) {
						// A new store has storeid 0 and the name the user typed.
						StoreList.Store store = new StoreList.Store();
						store.storeid = 0;
						store.storetitle = storeName;
						Intent intent = new Intent();
						intent.putExtra(RESULT_STORE, store);
						intent.putExtra("type", type);
						setResult(RESULT_CODE_INPUT, intent);
						finish();
					}
				}
				else {
					// Any other code shows the server's message in a one-button dialog and keeps
					// the page open.
					final UniversalDialogV2 hintDialog = new UniversalDialogV2(InputCustomerStoreActivity.this);
					hintDialog.setTitleVisible(false);
					hintDialog.setContentText(model.message);
					hintDialog.addButton("我知道了", 2, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hintDialog.dismiss();
						}
					});
					hintDialog.show();
				}
			}
		});
	}

	/**
	 * 检测输入的药店名
	 */
	private void checkStoreName(final String storeName)
	{
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		JoinStoreWebHelper.checkStoreName(mArea.districtid, type, storeName, new IModelResultListener<StoreNameCheckResultModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String msgId, StoreNameCheckResultModel resultModel, List<StoreNameCheckResultModel> lst, String message, String jsonStr) {
				LoadingDialogManager.mInstance.dismissDialog();
				// With no duplicate, types 1 and 2, or a reply without showSubTypeWin, go straight
				// to the business-info check. Otherwise the user picks a subtype first; for
				// example, type 0 with showSubTypeWin true opens the dialog.
				if (!resultModel.exsitSameStore) {//没有同名药店
					if (type == 2 || type ==1 || !resultModel.showSubTypeWin) {
						checkStoreBusinessInfo(storeName);
					}
					else {
						//选择类型
						showSelectTypeDialog(storeName);
					}
				}
				else {
					//存在同名药店
					showSameStoreNameAlertDialog(resultModel);
				}
			}

			@Override
			public void onError(String errorStr) {
				LoadingDialogManager.mInstance.dismissDialog();
				// Errors and failures only close the loading dialog and show the message; the page
				// stays open for another try.
				showToast(errorStr);
			}

			@Override
			public void onFail(String failCode, String errorStr, String jsonStr) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(errorStr);
			}
		});
	}

	/**
	 * 选择药店类型
	 */
	private void showSelectTypeDialog(final String storeName)
	{
		SelectStoreTypeDialog dialog = new SelectStoreTypeDialog(this);
		dialog.setOnSelectListener(new SelectStoreTypeDialog.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				// Position 0 goes on to the business-info check. Any other position returns the
				// name at once, with that position as the result type in place of the page's own
				// type.
				if (position == 0) {
					checkStoreBusinessInfo(storeName);
				}
				else {
					StoreList.Store store = new StoreList.Store();
					store.storeid = 0;
					store.storetitle = storeName;
					Intent intent = new Intent();
					intent.putExtra(RESULT_STORE, store);
					intent.putExtra("type", position);
					setResult(RESULT_CODE_INPUT, intent);
					finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 存在同名药店时的提示
	 */
	private void showSameStoreNameAlertDialog(final StoreNameCheckResultModel storeNameCheckResultModel)
	{
		final UniversalDialogV2 dialog = new UniversalDialogV2(this);
		dialog.setContentText(storeNameCheckResultModel.errorMsg);
		dialog.setTitleVisible(false);
		// Outside taps cannot dismiss it, so the user must choose one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.addButton("取消", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.addButton("去加入药店", 2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StoreNameCheckResultModel.SameStoreInfo info = storeNameCheckResultModel.checkTheCitySameStoreInfoOut;
				// Without same-store details the dialog just closes and the page stays open.
				if (info == null) {
					return;
				}

				StoreList.Store store = new StoreList.Store();
				store.storeid = info.storeId;
				store.storetitle = info.storeName;
				store.address = info.address;
				// Store and Area keep these ids as strings, so they are converted with
				// String.valueOf.
				store.streetid = String.valueOf(info.streetId);
				store.streetname = info.streetName;
				store.originType = 1003;

				CityList.City city = new CityList.City();
				city.cityid = info.cityId;
				city.cityname = info.cityName;

				Area area = new Area();
				area.cityid = String.valueOf(info.cityId);
				area.cityname = info.cityName;
				area.districtid = String.valueOf(info.districtId);
				area.districtname = info.districtName;

				StreetList.Street street = new StreetList.Street();
				street.streetid = info.streetId;
				street.streetname = info.streetName;

				// Uses result code 5, as for a store picked from the list, and adds the store's
				// city, area and street as extras.
				Intent intent = new Intent();
				intent.putExtra(RESULT_STORE, store);
				intent.putExtra("type", type);
				intent.putExtra("choseCity", city);
				intent.putExtra("choseArea", area);
				intent.putExtra("choseStreet", street);
				if(requestCode != 0)
				{
					intent.putExtra("request_code", requestCode);
				}
				setResult(5, intent);
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from a child page is passed straight back to this page's caller, and the page
		// closes.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
