/*
 * Lets the user type a pharmacy name while the given StoreList is filtered by that text, and
 * returns either an existing store or the typed name. Each text change runs the adapter's filter,
 * and the adapter reports a count through OnCountChangeListener. The navigation bar offers a
 * confirm button only when that count is zero and the text is non-blank. Confirm returns a new
 * Store with storeid 0 under RESULT_CODE_INPUT, while tapping a listed store returns that store
 * with EVENT_CHOSE_SUCCESS.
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

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore_new.adapter.StoreListAdapter;
import pelrino.cn.joinstore_new.model.StoreList;

/**
 * 输入新增客户名
 */
public class InputCustomerStoreActivity extends BaseActivity {

	public static final String EXTRA_STORE_LIST = "storeList";
	public static final String EXTRA_CURRENT_STORE_NAME = "currentStoreName";

	/**
	 * This value differs from every ConstantEvent value, so the caller can tell a typed name from
	 * a store picked in the list.
	 */
	public static final int RESULT_CODE_INPUT = 4004;
	public static final String RESULT_STORE = "resultStore";

	StoreList storeList;
	StoreListAdapter storeListAdapter;

	String currentStoreName;
	/**
	 * True while the confirm button is shown, that is, when the count was zero and the input was
	 * non-blank.
	 */
	boolean bSure;

	YSBNavigationBar mNavigationBar;
	EditText edt_input;
	ListView lv_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_input_customer_store);
		try {
			initView();
			initData();
			setView();
		} catch (Exception e) {
			logErr(e);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(ConstantEvent.EVENT_USER_CANCEL);
		super.onBackPressed();
	}

	// 初始化View
	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_input_customer_store_navigation_bar);
		edt_input = (EditText) findViewById(R.id.joinstore_input_customer_store_edt_input);
		lv_result = (ListView) findViewById(R.id.joinstore_input_customer_store_lv_result);
	}

	// 初始化Data
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		storeList = (StoreList) bundle.getSerializable(EXTRA_STORE_LIST);
		currentStoreName = bundle.getString(EXTRA_CURRENT_STORE_NAME, "");

		storeListAdapter = new StoreListAdapter(this, storeList);
		storeListAdapter.setGroupVisibility(false);
		storeListAdapter
				.setOnCountChangeListener(new StoreListAdapter.OnCountChangeListener() {

					@Override
					public void onCountChange(int count) {
						// Example: typing a name with no matching store gives a count of 0 and
						// shows the button; any match, or blank text, hides it again.
						bSure = count == 0
								&& !edt_input.getText().toString().trim()
										.equals("");
						if (bSure) {
							mNavigationBar.enableRightTextView("确定",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											StoreList.Store inputStore = new StoreList.Store();
											inputStore.storeid = 0;
											// The text is read again when the button is tapped, so
											// the returned name is whatever the field holds at
											// that moment, trimmed.
											inputStore.storetitle = edt_input
													.getText().toString()
													.trim();
											Intent result = new Intent();
											result.putExtra(RESULT_STORE,
													inputStore);
											setResult(RESULT_CODE_INPUT,
													result);
											finish();
										}
									});
						} else {
							mNavigationBar
									.enableRightTextView("", null);
						}
					}
				});
		bSure = false;
	}

	// 设置View
	private void setView() {
		mNavigationBar.setTitle("输入新增药店名");
		mNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set, so the caller gets RESULT_CANCELED, which is 0, and
				// CreateNewStoreActivity does not act on it.
				finish();
			}
		});

		edt_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				storeListAdapter.getFilter().filter(s);
			}
		});

		// The text is set after the watcher is registered so the prefilled name is filtered
		// immediately.
		edt_input.setText(currentStoreName);

		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (edt_input.isFocused()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_input.getWindowToken(), 0);
					edt_input.clearFocus();
				}
				// Returning false lets the list still scroll and handle item taps after the
				// keyboard is hidden.
				return false;
			}
		};

		lv_result.setAdapter(storeListAdapter);
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoreList.Store store = (StoreList.Store) parent.getAdapter().getItem(position);
				Intent result = new Intent();
				result.putExtra(RESULT_STORE, store);
				setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, result);
				finish();
			}
		});
		lv_result.setOnTouchListener(touchListener);
	}
}
