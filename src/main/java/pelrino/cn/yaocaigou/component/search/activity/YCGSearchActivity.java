/*
 * Runs a search screen: it reads a search parameter model from the launching intent, builds the
 * views, wires the listeners, then fills the history list and prefilled key. While the trimmed
 * search text is empty, the history list and an optional label strip are shown in a flexible
 * frame. Once text is typed, a paged autocomplete list replaces them and loads its suggestions
 * through autoComplete. Picking a provider entry opens its store, while a keyword goes through
 * startSearch, which records history and opens the results screen. The shared searchParamModel
 * must be set before initListener and fillData, because both read it, and label clicks and
 * searches change it before passing it on.
 */
package pelrino.cn.yaocaigou.component.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalrivia.xfyun.IatPopupWindow;
import cn.jalrivia.xfyun.interfaces.OnIatResultListener;
import cn.jalrivia.xfyun.widget.EnterXfLayout;

import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.search.YCGSearchManager;
import pelrino.cn.yaocaigou.component.search.adapter.YaoCaiGouSearchAdapter;
import pelrino.cn.yaocaigou.component.search.model.AutoCompleteNetModel;
import pelrino.cn.yaocaigou.component.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.component.search.net.YCGSearchWebHelper;
import pelrino.cn.yaocaigou.component.search.util.YCGSearchHistoryManger;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.widgets.YaoCaiGouLabel;
import pelrino.cn.ysbanalytics.YsbTrackerManager;
import pelrino.cn.ysbanalytics.base.BaseYsbEvent;

/**
 * Screen that turns typed, spoken, picked or label input into a search or store visit, then
 * finishes itself.
 */
public class YCGSearchActivity extends BaseActivity{

	/**
	 * Extra key for the serialized parameter model; it is read in getIntentData and written again
	 * when launching the scan screen.
	 */
	public static final String INTENT_KEY_param_model = "param_model";

	protected KeyboardRelativeLayout keyboardRelativeLayout;

	protected RelativeLayout headerLayout;

	protected ImageView iv_back;
	protected RelativeLayout rl_ediText;
	protected EditText et_search;
	protected ImageView iv_delete;
	protected TextView tv_search;
	protected View divider;
	protected FlexibleFrameLayout ffl_content;
	protected YaoCaiGouLabel lb_label;
	protected ListView lvHistorySearch;
	protected EnterXfLayout enter_xf;

	protected LinearLayout ll_search_autocomplete;
	protected PageListView lv_search_autocomplete;
	protected TextView tv_search_autocomplete_empty;

	protected YCGSearchHistoryManger searchHistoryManger;
	/**
	 * Carries provider_id, operationtype, searchkey and label fields across this screen; label
	 * clicks and startSearch change it before handing it on.
	 */
	protected YCGSearchParamModel searchParamModel;

	protected YaoCaiGouSearchAdapter historySearchAdapter;
	/**
	 * Second instance of the same adapter type; startSearch also checks whether it is empty when
	 * it vets numeric keys.
	 */
	protected YaoCaiGouSearchAdapter autoCompleteAdapter;
	private ImageView iv_search_scan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated as KeyboardRelativeLayout so that its keyboard show and hide callbacks can
		// toggle the voice entry view.
		keyboardRelativeLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_home_search, null);
		setContentView(keyboardRelativeLayout);

		// Must come before initListener and fillData, which read operationtype and provider_id
		// from the model.
		getIntentData();

		initView();
		initListener();
		fillData();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void getIntentData(){
		try {
			if (getIntent() != null) {
				// A missing extra falls back to a fresh default model, so later reads find a
				// non-null object.
				searchParamModel = (YCGSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_param_model);
				if (searchParamModel == null) {
					searchParamModel = new YCGSearchParamModel();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search_scan = (ImageView) findViewById(R.id.iv_search_scan);
		rl_ediText = (RelativeLayout) findViewById(R.id.rl_ediText);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_search = (TextView) findViewById(R.id.tv_search);
		divider = (View) findViewById(R.id.divider);
		ffl_content = (FlexibleFrameLayout) findViewById(R.id.ffl_content);
		lb_label = (YaoCaiGouLabel) findViewById(R.id.lb_label);
		lvHistorySearch = (ListView) findViewById(R.id.lv_searchContent);
		enter_xf = (EnterXfLayout) findViewById(R.id.enter_xf);

		ll_search_autocomplete = (LinearLayout) findViewById(R.id.ll_search_autocomplete);
		lv_search_autocomplete = (PageListView) findViewById(R.id.lv_search_autocomplete);
		tv_search_autocomplete_empty = (TextView) findViewById(R.id.tv_search_autocomplete_empty);

		historySearchAdapter = new YaoCaiGouSearchAdapter(this);
		lvHistorySearch.setAdapter(historySearchAdapter);
		lvHistorySearch.setEmptyView(findViewById(R.id.tv_nohistory_search_empty));

		autoCompleteAdapter = new YaoCaiGouSearchAdapter(this);
		lv_search_autocomplete.setAdapter(autoCompleteAdapter);
		lv_search_autocomplete.setEmptyView(tv_search_autocomplete_empty);
		// Hidden at start; afterTextChanged switches between this panel and ffl_content by whether
		// the text is empty.
		ll_search_autocomplete.setVisibility(View.GONE);

		// Stays hidden until labelResultListener receives a non-empty label list.
		lb_label.setVisibility(View.GONE);

		searchHistoryManger = new YCGSearchHistoryManger();

		requestSoftKeyboard();
		// Shared by the provider label request and the global label request; errors and failures
		// are ignored, so the label strip simply stays hidden.
		labelResultListener = new IModelResultListener<Label>(){
			@Override
			public void onError(String msg) {
			}

			@Override
			public void onFail(String rs, String msg, String error) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel m) {
				return true;
			}

			@Override
			public void onSuccess(String rs, Label m, List<Label> list, String msg, String error) {
				// Only a non-empty list shows the strip, makes it the flex header and installs the
				// scroll rule below.
				if(CollectionUtil.isCollectionNotEmpty(list)){
					lb_label.setLabels(list);
					lb_label.setVisibility(View.VISIBLE);
					ffl_content.setFlexView(lb_label);
					ffl_content.setFlexible(true);
					lvHistorySearch.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// Checked only once scrolling stops: the header stays flexible only
							// when row 0 is visible and the box is empty, so a list resting with
							// row 3 on top locks it.
							if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
								//在页面状态稳定时
								if(lvHistorySearch.getFirstVisiblePosition() == 0 && isSearchTextEmpty()){
									ffl_content.setFlexible(true);
								}else{
									ffl_content.setFlexible(false);
								}
							}
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

						}
					});
					// When the screen opens with a prefilled key, the labels arrive while the
					// history view is hidden. After 498 ms the header is collapsed so it does not
					// take up space when the text is cleared. This runs on the UI thread.
					if(!isSearchTextEmpty()){
						ffl_content.postDelayed(new Runnable() {
							@Override
							public void run() {
								ffl_content.hideFlexHeight();
								ffl_content.setFlexible(false);
							}
						}, 498L);
					}
				}
			}
		};
	}

	protected IModelResultListener<Label> labelResultListener;

	protected void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});

		// Each page request reruns autoComplete with the trimmed text, which clears the adapter
		// first, so results replace the list instead of adding to it.
		lv_search_autocomplete.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				autoComplete(et_search.getText().toString().trim());
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the trimmed text, so typing only spaces counts as empty and brings the
				// history view back.
				if(isSearchTextEmpty()) {
					iv_delete.setVisibility(View.GONE);
					ffl_content.setVisibility(View.VISIBLE);
					ll_search_autocomplete.setVisibility(View.GONE);
				} else {
					iv_delete.setVisibility(View.VISIBLE);
					ffl_content.setVisibility(View.GONE);
					ll_search_autocomplete.setVisibility(View.VISIBLE);
					// Drops suggestions for the previous text before a new load is started.
					autoCompleteAdapter.clear();
					lv_search_autocomplete.startLoad();
				}
			}
		});

		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the raw, untrimmed text; startSearch does the empty and numeric checks.
				String searchTitle = et_search.getText().toString();
				startSearch(searchTitle);
			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed (true); other actions return false so
				// default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(),0);
					startSearch(v.getText().toString());
					return true;
				}
				return false;
			}
		});

		lvHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AutoCompleteNetModel.ProviderItem item = historySearchAdapter.getItem(position);
				// A positive providerId marks a provider entry: it is saved to history and its
				// store opens; otherwise the name is searched as a keyword.
				if(item.providerId > 0){
					searchHistoryManger.addYCGHistory(item);
					BusinessStoreManager.startBusinessStore(YCGSearchActivity.this,item.providerId);
					finish();
				}else{
					startSearch(item.name);
				}
				// Runs after either branch and puts the cursor at the end of the chosen name.
				et_search.setText(item.name);
				et_search.setSelection(et_search.getText().length());
			}
		});

		lv_search_autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same handling as for history; keyword entries built in autoComplete set only
				// name.
				AutoCompleteNetModel.ProviderItem item = autoCompleteAdapter.getItem(position);
				if(item.providerId > 0){
					searchHistoryManger.addYCGHistory(item);
					BusinessStoreManager.startBusinessStore(YCGSearchActivity.this,item.providerId);
					finish();
				}else{
					startSearch(item.name);
				}
				et_search.setText(item.name);
				et_search.setSelection(et_search.getText().length());
			}
		});

		lb_label.setOnLabelClickListener(new YaoCaiGouLabel.OnLabelClickListener() {
			@Override
			public void onLabelClick(View v, Label label) {
				// Tag id 0 opens the paid drugs screen for the current provider; any other tag is
				// copied into the model as label, provider and tag id before opening results.
				if(label.tagId == 0){
					YCGMyorderManager.enterPaidDrugsActivity(YCGSearchActivity.this, searchParamModel.provider_id);
				}else{
					YCGLabelParamModel m = new YCGLabelParamModel();
					m.label = label;
					m.providerId = searchParamModel.provider_id;
					searchParamModel.provider_id = m.providerId;
					searchParamModel.mLabel = m;
					searchParamModel.tagId = String.valueOf(m.label.tagId);
					YCGSearchManager.enterSearchResult(YCGSearchActivity.this, searchParamModel);
				}
				// Both label paths close this screen.
				finish();
			}
		});

		// Hides the keyboard on any touch of the content or lists; returning false lets scrolling
		// and clicks still get the event, and any exception, such as when getCurrentFocus returns
		// null, is only logged.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), imm.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					logErr(e);
				}
				return false;
			}
		};
		ffl_content.setOnTouchListener(onTouchListener);
		lvHistorySearch.setOnTouchListener(onTouchListener);
		lv_search_autocomplete.setOnTouchListener(onTouchListener);
		// operation types "4" and "5" get no scan entry, only the search icon
		if (searchParamModel.operationtype.equals("4")
			|| searchParamModel.operationtype.equals("5")) {
			// This branch sets no click listener, so the icon has no action.
			iv_search_scan.setImageDrawable(getResources().getDrawable(R.drawable.search));
		} else {
			iv_search_scan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the same model to the scan screen without finishing this one.
					Intent intent = new Intent(YCGSearchActivity.this, YCGScanForSearchActivityV3.class);
					intent.putExtra(INTENT_KEY_param_model, searchParamModel);
					startActivity(intent);
				}
			});
		}

		enter_xf.setOnEnterListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voice popup opens only when the permission check returns true.
				if(PermissionChecker.checkRecordPermissionAndRequest(v.getContext())){
					IatPopupWindow iatPopupWindow = new IatPopupWindow(YCGSearchActivity.this);
					iatPopupWindow.show();
					iatPopupWindow.setOnDismissListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Brings the keyboard back when the popup closes.
							requestSoftKeyboard();
						}
					});
					iatPopupWindow.setOnIatResultListener(new OnIatResultListener() {
						@Override
						public void onResult(String result) {
							// Setting the text fires afterTextChanged, which switches to the
							// autocomplete panel for the spoken words.
							et_search.setText(result);
							et_search.setSelection(result.length());
							YsbTrackerManager.getInstance().eventTracker(new BaseYsbEvent.Builder()
									.setCategory(getString(R.string.text_search_speech))
									.setAction(getString(R.string.text_search_success_trans_word))
									.setLabel(result)
									.setValue(YSBUserManager.getUserID())
									.build());
						}
					});
					// Tracks the popup opening with an empty label; the result event above carries
					// the recognized text as its label.
					YsbTrackerManager.getInstance().eventTracker(new BaseYsbEvent.Builder()
							.setCategory(getString(R.string.text_search_speech))
							.setAction(getString(R.string.text_search_click_me_to_speak))
							.setLabel("")
							.setValue(YSBUserManager.getUserID())
							.build());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), imm.HIDE_NOT_ALWAYS);
				}
			}
		});

		keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
			@Override
			public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
				// A hidden keyboard clears focus and hides the voice entry; any other status shows
				// it.
				if(status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
					keyboardRelativeLayout.clearFocus();
					enter_xf.setVisibility(View.GONE);
				} else {
					enter_xf.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	protected void fillData() {
		try{
			// History is loaded first so the list is filled even if a later step throws; the catch
			// loads it again.
			showHistorySearchKeys();
			if(CommonUtil.isStringNotEmpty(searchParamModel.searchkey)){
				// Prefilling fires the text watcher, which hides the history frame; this is the
				// case where labelResultListener collapses the header.
				et_search.setText(searchParamModel.searchkey);
				et_search.setSelection(et_search.getText().length());
			}
			// A non-zero provider id fetches that provider's labels for the stored city_id; zero
			// fetches the global labels.
			if(searchParamModel.provider_id != 0){
				et_search.setHint(getString(R.string.search_provider_hint));
				CaiGouWebHelper.getUserProviderLabels(searchParamModel.provider_id, AppConfig.getUserDefault("city_id", int.class), labelResultListener);
			}else{
				et_search.setHint(getString(R.string.ycg_search_hint));
				setLabelDisplay();
			}
		} catch (Exception e) {
			showHistorySearchKeys();
		}
	}

	protected boolean isSearchTextEmpty(){
		return et_search.getText().toString().trim().isEmpty();
	}

	protected void autoComplete(String key){
		// The two adapters get distinct state values here and in showHistorySearchKeys before
		// being cleared.
		autoCompleteAdapter.state = 6;
		autoCompleteAdapter.clear();
		YCGSearchWebHelper.autoComplete(key, AppConfig.getUserDefault("city_id", int.class), searchParamModel.provider_id, searchParamModel.operationtype, new IModelResultListener<AutoCompleteNetModel>() {
			@Override
			public void onError(String msg) {
			}

			@Override
			public void onFail(String rs, String msg, String error) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel m) {
				// Ends the loading indicator for every response, and returns false when the box
				// was cleared while the request was in flight.
				lv_search_autocomplete.finishLoading(false);
				if(isSearchTextEmpty()){
					return false;
				}
				return true;
			}

			@Override
			public void onSuccess(String rs, AutoCompleteNetModel m, List<AutoCompleteNetModel> list, String msg, String error) {
				// Drops a late response if the user has emptied the box meanwhile.
				if(isSearchTextEmpty()){
					return;
				}
				autoCompleteAdapter.clear();
				// Providers go first, then each keyword is wrapped as a name-only item; for
				// example 2 providers and 3 keys give 5 rows with the providers on top.
				List<AutoCompleteNetModel.ProviderItem> tmpList = new ArrayList<AutoCompleteNetModel.ProviderItem>();
				if (CollectionUtil.isCollectionNotEmpty(m.providers)) {
					tmpList.addAll(m.providers);
				}
				if (CollectionUtil.isCollectionNotEmpty(m.keys)) {
					for (String key : m.keys) {
						AutoCompleteNetModel.ProviderItem keyItem = new AutoCompleteNetModel.ProviderItem();
						keyItem.name = key;
						tmpList.add(keyItem);
					}
				}
				autoCompleteAdapter.addAll(tmpList);
			}
		});
	}

	protected void showHistorySearchKeys() {
		historySearchAdapter.state = 7;
		historySearchAdapter.clear();
		// The history set is picked by whether the model has a positive provider id.
		historySearchAdapter.addAll(searchHistoryManger.getYCGHistory(searchParamModel.provider_id > 0));
	}

	public void setDefaultBar(){
		headerLayout.setBackgroundColor(getResources().getColor(R.color._fafafa));
		iv_back.setImageResource(R.drawable.nav_header_back_orange);
		rl_ediText.setBackgroundResource(R.drawable.bg_solid_e6e6e6_corner);
		tv_search.setTextColor(getResources().getColor(R.color._fe5c02));
		divider.setVisibility(View.VISIBLE);
	}

	public void setLabelDisplay() {
		// Global labels go to the same listener as provider labels, so the strip behaves the same
		// in both cases.
		CaiGouWebHelper.getGlobalLabel(labelResultListener);
	}

	public void startSearch(String searchkey){
		// Only an exactly empty string is caught here; the text-box checks below use the trimmed
		// field.
		if (searchkey.equals("")) {
			this.showToast(this.getResources().getString(R.string.search_content_empty));
		}
		// a purely numeric key without any autocomplete match is rejected
		else if(!isSearchTextEmpty() && autoCompleteAdapter.isEmpty() && searchkey.matches("[0-9]+")){
			this.showToast(this.getResources().getString(R.string.search_content_error));
		}
		else {
			// The key is recorded and stored in the model, and its drug filter params are cleared,
			// before the results screen gets the model.
			searchHistoryManger.addHistory(searchkey);
			searchParamModel.searchkey = searchkey;
			if(searchParamModel != null){
				searchParamModel.clearDrugFilterParams();
			}
			YCGSearchManager.enterSearchResult(YCGSearchActivity.this, searchParamModel);
			finish();
		}
	}

	private void requestSoftKeyboard() {
		// Makes the field focusable in touch mode and focuses it so the delayed showSoftInput has
		// a focused target.
		et_search.setFocusableInTouchMode(true);
		et_search.setFocusable(true);
		et_search.requestFocus();
		// A one-shot Timer shows the keyboard after 498 ms on the timer's thread and then cancels
		// itself.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_search, 0);
				timer.cancel();
			}
		}, 498L);
		// Runs at once, not after the delay, so the bar style is applied on every call.
		setDefaultBar();
	}
}
