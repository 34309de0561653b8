/*
 * Screen for adding a product entry to the current restock memo, or for editing an entry passed in
 * through the intent. setViews reads the barcode, note id and detail model from the intent. It
 * then builds a form in contentLayout whose row order is fixed: 0 name, 1 specification, 2
 * factory, 3 quantity, and 4 barcode only when a barcode is present. Typing a name runs
 * searchProduct, which fills the dropdown adapter, and picking a result fills the other rows. On
 * submit the form is copied into mModel and passed to saveWsNoteDetail, which updates a matching
 * entry or upserts a new one.
 */
package pelrino.cn.personcenter.oosmemo.activity.druginfodetail.impl;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.personcenter.oosmemo.activity.druginfodetail.OosBaseProductDetailActivity;
import pelrino.cn.personcenter.oosmemo.model.OosProductInfoModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoListPopupWindow;

/**
 * 描述：补货登记-新增加备注
 */
public class OosNewProductActivity extends OosBaseProductDetailActivity {
	/**
	 * Collects the form values on submit; its name field is also the search key that searchProduct
	 * sends. It is recreated on every setViews.
	 */
	public OosProductInfoModel mModel;
	/**
	 * A result page shorter than this sets noMorePageFlag.
	 */
	public static final int SEARCH_PAGE_SIZE = 10;
	/**
	 * Paging state for searchProduct: reset to 1 on a fresh search and incremented when isReset is
	 * false.
	 */
	public int currentPage = 1;
	public boolean noMorePageFlag = false;
	/**
	 * Created at field initialisation with this activity as its context; searchProduct replaces
	 * its list on page-1 results.
	 */
	public AutoCompleteAdapter nameListAdapter = new AutoCompleteAdapter(this);
	public static final String EXTRA_BARCODE = "barcode";
	public static final String EXTRA_WSNOTEID = "WsNoteId";
	public static final String EXTRA_INTENT_WsNoteDetailModel = "WsNoteDetailModel";

	public ProductNameLayout productNameLayout;
	/**
	 * Read from the intent only when the barcode extra is present, so otherwise it keeps the int
	 * default 0, not -1. It also changes when a different memo is chosen in the popup.
	 */
	public int wsNoteId;
	/**
	 * Whether this is non-empty decides if the barcode row (child 4) exists, so every access to
	 * child 4 checks it first.
	 */
	public String mBarcode = ""; // 传入的条形码
	/**
	 * Non-null means edit mode: autoFillData fills the form from it and saveWsNoteDetail updates
	 * instead of inserting.
	 */
	public WsNoteDetailModel intentParamModel;  //上个界面传过来的model

	@Override
	public void setViews() {
		try {
			// The note id is read only together with the barcode extra.
			if (getIntent().getStringExtra(EXTRA_BARCODE) != null) {
				mBarcode = getIntent().getStringExtra(EXTRA_BARCODE);
				wsNoteId = getIntent().getIntExtra(EXTRA_WSNOTEID, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A non-empty barcode in the passed model overrides the barcode extra. If the model's
			// barcode is null, isEmpty throws inside this try; the catch runs after
			// intentParamModel is already assigned, so edit mode still applies.
			if (getIntent().getSerializableExtra(EXTRA_INTENT_WsNoteDetailModel) != null) {
				intentParamModel = (WsNoteDetailModel) getIntent().getSerializableExtra(EXTRA_INTENT_WsNoteDetailModel);
				if(!intentParamModel.barcode.isEmpty()){
					mBarcode = intentParamModel.barcode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mModel = new OosProductInfoModel();
		// The popup lets the user switch the current memo; its change callback keeps the title and
		// wsNoteId in step with the manager.
		final OosMemoListPopupWindow popupWindow = new OosMemoListPopupWindow(this);
		// The title is set only when a current memo with a non-null title exists.
		if (null != MyOosMemoManager.mInstance.getCurrentOosMemo() &&
				null != MyOosMemoManager.mInstance.getCurrentOosMemo().title) {
			navigationBar.setTitle(MyOosMemoManager.mInstance.getCurrentOosMemo().title);
		}
		navigationBar.changeStyle(2);
		navigationBar.setRightText("更换");
		navigationBar.getRightLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.show();
			}
		});
		popupWindow.setOnOosMemoChangeListener(new OosMemoListPopupWindow.OnOosMemoChangedListener()
		{
			@Override
			public void onChange()
			{
				navigationBar.setTitle(MyOosMemoManager.mInstance
						.getCurrentOosMemo().title);
				// After a switch, the duplicate lookup on submit reads this memo's detail list.
				wsNoteId = MyOosMemoManager.mInstance.getCurrentOosMemo().wsNoteId;
			}
		});

		submitBtn.setText("添加到补货登记");
		renewTime.setVisibility(View.GONE);
		// 加入下拉可选的自动匹配api -- start
		productNameLayout = new ProductNameLayout(this)
				.setData("产品名称").setEditText("关键字/拼音首字母", InputType.TYPE_CLASS_TEXT)
				.setOnEditTextChange(new OosOnTextChangeListener() {

					@Override
					public void onTextChange(String text) {
						// Every typed change that is not a completion or an autoFill becomes the
						// new search key and restarts the search at page 1.
						mModel.name = text;
						searchProduct(true);
					}
				});
		// Giving the name row an id lets the dropdown anchor to the whole row instead of only the
		// edit field.
		productNameLayout.setId(R.id.buhuo_dengji);
		productNameLayout.getmEditText().setDropDownAnchor(R.id.buhuo_dengji);
		productNameLayout.getmEditText().setAdapter(nameListAdapter);
		// The dropdown may appear after a single character.
		productNameLayout.getmEditText().setThreshold(1);
		productNameLayout.getmEditText().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting an item, for example with a key, completes the text the same way a
				// click does.
				productNameLayout.getmEditText().performCompletion();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		productNameLayout.getmEditText().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked result fills rows 1–3 by fixed child index; row 4 exists only when
				// mBarcode is non-empty, hence the check below.
				OosProductInfoModel drugModel = (OosProductInfoModel) nameListAdapter.getItem(position);
				String drugName = drugModel.name;
				// Because this is a completion, the name row's text watcher returns early, so no
				// new search starts from the completed name.
				productNameLayout.getmEditText().performCompletion();
				//选择了产品名称时，所有产品信息自动填好
				((ProductDetailInfoView) contentLayout.getChildAt(1))
						.autoFill(drugModel.specification);
				((ProductDetailInfoView) contentLayout.getChildAt(2)).autoFill(drugModel.factory);
				((ProductDetailInfoView) contentLayout.getChildAt(3)).autoFill(drugModel.num
						+ "");
				if (CommonUtil.isStringNotEmpty(mBarcode)) {
					((ProductDetailInfoView) contentLayout.getChildAt(4))
							.autoFill(drugModel.barcode + "");
				}
			}
		});
		// The order of these addViewToContent calls sets the child indices that submit, item click
		// and autoFillData depend on.
		addViewToContent(productNameLayout);
		// 加入下拉可选的自动匹配api -- end
		addViewToContent(new ProductDetailInfoView(this).setData("规格").setEditText("",
				InputType.TYPE_CLASS_TEXT));
		addViewToContent(new ProductDetailInfoView(this).setData("厂家").setEditText("",
				InputType.TYPE_CLASS_TEXT));
		addViewToContent(new ProductDetailInfoView(this).setData("数量").setEditText("",
				InputType.TYPE_CLASS_NUMBER));

		// The barcode row is prefilled with the passed barcode and disabled, so submit always
		// sends that value back.
		if (CommonUtil.isStringNotEmpty(mBarcode)) {
			addViewToContent(new ProductDetailInfoView(this).setData("条形码").setEditText("",
					InputType.TYPE_CLASS_NUMBER));
			((ProductDetailInfoView) contentLayout.getChildAt(4)).autoFill(mBarcode);
			contentLayout.getChildAt(4).setEnabled(false);
		}

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mModel.name = ((ProductNameLayout) contentLayout.getChildAt(0)).getData();
				// The name is checked first, and a blank or whitespace-only name stops submit
				// before any other field is read.
				if (null == mModel.name || mModel.name.trim().equals("")) {
					showToast("请输入产品名称");
					return;
				}
				mModel.specification = ((ProductDetailInfoView) contentLayout.getChildAt(1))
						.getData();
				mModel.factory = ((ProductDetailInfoView) contentLayout.getChildAt(2)).getData();
				try {
					// An empty or non-numeric quantity throws here; the user is asked for a valid
					// quantity and nothing is saved.
					mModel.num = Integer.parseInt(((ProductDetailInfoView) contentLayout
							.getChildAt(3)).getData());
				} catch (Exception e) {
					e.printStackTrace();
					showToast("请输入正确的数量");
					return;
				}
				// Without a barcode row, mModel.barcode is left untouched.
				if (CommonUtil.isStringNotEmpty(mBarcode)) {
					mModel.barcode = ((ProductDetailInfoView) contentLayout.getChildAt(4))
							.getData();
				}
				// With no note id, null is passed, so an update happens only if intentParamModel
				// came from the intent.
				if (wsNoteId == -1) {  // 没有登记单号时直接保存
					saveWsNoteDetail(null);
				} else {		// 先取登记单明细，查找是否已有相同商品
					// Loads page 1 with size 9999 to compare against the memo's existing entries.
					// On failure the response string is shown and nothing is saved, and onError
					// does nothing.
					OosMemoWebHelper.getWsNoteDetailList(wsNoteId, 1, 9999,
							new IModelResultListener<WsNoteDetailModel>() {

								@Override
								public void onSuccess(String message, WsNoteDetailModel baseModel, List<WsNoteDetailModel> objectList, String responseString, String resultJSONString) {
									saveWsNoteDetail(objectList);
								}

								@Override
								public boolean onGetResultModel(NetResultModel responseModel) {
									return true;
								}

								@Override
								public void onFail(String message, String responseString, String resultJSONString) {
									showToast(responseString);
								}

								@Override
								public void onError(String message) {
								}
							});
				}
			}
		});
		// This must run after all rows are added, because it addresses them by child index.
		autoFillData();  //最后填过数据
	}
	
	/**
	 * 已有相同商品（或传入了明细）时更新该明细，否则新增到当前补货登记
	 */
	private void saveWsNoteDetail(List<WsNoteDetailModel> wsNoteDetailModelList) {
		// An entry matches only if name, factory and specification are all exactly equal
		// (String.equals). Each match overwrites intentParamModel, so the last match in the list
		// wins, replacing any model from the intent.
		if(CollectionUtil.isCollectionNotEmpty(wsNoteDetailModelList)){
			for(WsNoteDetailModel model:wsNoteDetailModelList){
				boolean isSameName = model.cnName.equals(mModel.name);
				boolean isSameFactory = model.factoryName.equals(mModel.factory);
				boolean isSamePack = model.pack.equals(mModel.specification);
				if(isSameName && isSameFactory && isSamePack){
					intentParamModel = model;    //找到名称、厂家、规格都相同的,那么就设置intentParamModel = model
				}
			}
		}
		if(null != intentParamModel){  //不为null，那么就走修改
			// The update sends a new model carrying only the existing detail id, name, factory,
			// specification and quantity; the barcode is not included.
			WsNoteDetailModel model = new WsNoteDetailModel();
			model.wsNoteDetailId = intentParamModel.wsNoteDetailId;
			model.cnName = mModel.name;
			model.factoryName = mModel.factory;
			model.pack = mModel.specification;
			model.num = mModel.num; 
			OosMemoWebHelper.updateWsNoteDetail(model, new IModelResultListener<WsNoteDMLNetModel>()
			{

				@Override
				public void onSuccess(String message, WsNoteDMLNetModel baseModel, List<WsNoteDMLNetModel> objectList,
						String responseString, String resultJSONString)
				{
					showToast(responseString);
					// On success the result is set to RESULT_OK before finishing, so the caller
					// can tell the save succeeded.
					setResult(Activity.RESULT_OK);
					finish();
				}
				
				@Override
				public boolean onGetResultModel(NetResultModel responseModel)
				{
					return true;
				}
				
				@Override
				public void onFail(String message, String responseString, String resultJSONString)
				{
					showToast(responseString);
				}
				
				@Override
				public void onError(String message)
				{
					
				}
			});
		}else{
			// The insert uses the manager's current memo id, not wsNoteId.
			OosMemoWebHelper.upsertWsNoteDetail(mModel, MyOosMemoManager.mInstance.getCurrentOosMemoId(),
					new IModelResultListener() {

						@Override
						public void onSuccess(String message, Object baseModel, List objectList,
								String responseString, String resultJSONString) {
							showToast(responseString);
							setResult(Activity.RESULT_OK);
							// The current memo's kind field is bumped by one locally after a new
							// entry is added.
							MyOosMemoManager.mInstance.getCurrentOosMemo().kind++;
							finish();
						}

						@Override
						public boolean onGetResultModel(NetResultModel responseModel) {
							return true;
						}

						@Override
						public void onFail(String message, String responseString, String resultJSONString) {
							showToast(responseString);
						}

						@Override
						public void onError(String message) {
						}
					});
		}
	}                       

	// 有传入的明细时回填数据，否则隐藏去搜索按钮
	private void autoFillData() {
		// In edit mode rows 0–3 are filled from the passed model. autoFill sets isAutoFill, so
		// filling the name row does not start a search. The barcode row, if present, already holds
		// mBarcode.
		if(intentParamModel != null){
			((ProductNameLayout) contentLayout.getChildAt(0)).autoFill(intentParamModel.cnName);
			((ProductDetailInfoView) contentLayout.getChildAt(1)).autoFill(intentParamModel.pack);
			((ProductDetailInfoView) contentLayout.getChildAt(2))
					.autoFill(intentParamModel.factoryName);
			((ProductDetailInfoView) contentLayout.getChildAt(3)).autoFill(intentParamModel.num
					+ "");
			
			submitBtn.setText("保存");
			// For example, userName "A" and updateTime "T" display as "A 更新于: T".
			String tiemStr = intentParamModel.userName + " 更新于: " + intentParamModel.updateTime;
			renewTime.setText(tiemStr);
			renewTime.setVisibility(View.VISIBLE);
			setAddedToCart(intentParamModel.joinShopcar);
			setGoToSearch(this, intentParamModel);
			
			// The memo switch is cleared and disabled so an existing entry cannot be moved to
			// another memo from here.
			navigationBar.setRightText("");
			navigationBar.getRightLayout().setEnabled(false);
		}else{
			// In add mode the go-to-search button is hidden.
			gotoSearchBtn.setVisibility(View.GONE);
		}
	}

	private void searchProduct() {
		searchProduct(true);
	}

	/**
	 * With isReset true the search starts again at page 1 and clears noMorePageFlag; with false it
	 * advances one page. Only a page-1 response replaces the adapter list and opens the dropdown.
	 * Later pages only recompute noMorePageFlag, for example 10 results gives false and 7 gives
	 * true. onFail and onError are both empty.
	 */
	private void searchProduct(boolean isReset) {
		if (isReset) {
			currentPage = 1;
			noMorePageFlag = false;
		} else {
			++currentPage;
		}

		OosMemoWebHelper.getDrugInfoList(currentPage, SEARCH_PAGE_SIZE, mModel,
				new IModelResultListener<OosProductInfoModel>() {

					@Override
					public void onSuccess(String message, OosProductInfoModel baseModel, List<OosProductInfoModel> objectList, String responseString, String resultJSONString) {
						if (currentPage == 1) {
							nameListAdapter.getNameList().clear();
							nameListAdapter.getNameList().addAll(baseModel.drugs);
							nameListAdapter.notifyDataSetChanged();
							// The dropdown is opened 100 ms later through a post on the edit field
							// rather than immediately.
							productNameLayout.getmEditText().postDelayed(new Runnable() {
								@Override
								public void run() {
									productNameLayout.getmEditText().showDropDown();
								}
							}, 100);
							noMorePageFlag = baseModel.drugs.size() < SEARCH_PAGE_SIZE;
						} else {
							noMorePageFlag = baseModel.drugs.size() < SEARCH_PAGE_SIZE;
						}
					}

					@Override
					public boolean onGetResultModel(NetResultModel responseModel) {
						return true;
					}

					@Override
					public void onFail(String message, String responseString, String resultJSONString) {
					}

					@Override
					public void onError(String message) {
					}
				});
	}

	/**
	 * Feeds the name dropdown from nameList, which searchProduct fills from the server. Its filter
	 * does no local narrowing: any non-null constraint returns the whole list, and a null one
	 * returns empty results.
	 */
	private class AutoCompleteAdapter extends BaseAdapter implements Filterable {
		public Context context;
		public List<OosProductInfoModel> nameList = new ArrayList<OosProductInfoModel>();

		public AutoCompleteAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// An empty list, or one that CollectionUtil.isListEmpty rejects, counts as 0 rows.
			if (!CollectionUtil.isListEmpty(nameList)) {
				return nameList.size();
			}
			return 0;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {

				@Override
				public String convertResultToString(Object resultValue) {
					if (resultValue == null || TextUtils.isEmpty(((OosProductInfoModel) resultValue).name)) {
						return "";
					}
					return ((OosProductInfoModel) resultValue).name;
				}

				@Override
				public FilterResults performFiltering(CharSequence constraint) {

					if (constraint != null) {
						FilterResults results = new FilterResults();
						results.values = nameList;
						results.count = nameList.size();
						return results;
					}
					return new FilterResults();
				}

				@Override
				public void publishResults(CharSequence constraint, FilterResults results) {
					List<OosProductInfoModel> list = (ArrayList<OosProductInfoModel>) results.values;
					// Only notifies; the rows are always drawn from nameList, not from the filter
					// results.
					notifyDataSetChanged();
				}
			};
		}

		@Override
		public Object getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			if (!CollectionUtil.isListEmpty(nameList)) {
				// Item ids are drug ids, and getItem has no bounds check, so an invalid position
				// throws.
				return nameList.get(position).drugId;
			}
			return 0;
		}

		public List<OosProductInfoModel> getNameList() {
			return nameList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v;
			// New views store their ViewHolder in the tag, and recycled views read it back to skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				v = View.inflate(context, R.layout.oosmemo_product_item_cell, null);
				holder.title = (TextView) v.findViewById(R.id.oosmemo_product_item_cell_title_tv);
				holder.subTitle = (TextView) v
						.findViewById(R.id.oosmemo_product_item_cell_subtitle_tv);
				holder.num = (TextView) v.findViewById(R.id.oosmemo_product_item_cell_num_tv);
				holder.oosmemo_product_item_cell_go_to_search_tv = (TextView) v
						.findViewById(R.id.oosmemo_product_item_cell_go_to_search_tv);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			// The quantity and go-to-search views are hidden in every dropdown row.
			holder.num.setVisibility(View.GONE);
			holder.oosmemo_product_item_cell_go_to_search_tv.setVisibility(View.GONE);
			OosProductInfoModel model = nameList.get(position);
			// The title is the name followed by a space, with the specification passed to
			// highlightTitle; the factory becomes the subtitle.
			StringUtils.highlightTitle(new StringBuilder().append(model.name).append(" "), model.specification, holder.title);
			holder.subTitle.setText(model.factory);
			return v;
		}

		private class ViewHolder {
			public TextView title;
			public TextView subTitle;
			public TextView num;
			public TextView oosmemo_product_item_cell_go_to_search_tv;
		}
	}

	/**
	 * 内部类：推荐药品名称的view
	 */
	private class ProductNameLayout extends LinearLayout {
		/**
		 * A labelled AutoCompleteTextView row above a 1-pixel divider, used only for the product
		 * name.
		 */
		public AutoCompleteTextView mEditText;
		public TextView mText;
		/**
		 * True only while autoFill runs, so the text watcher can tell a programmatic fill from
		 * typing.
		 */
		public boolean isAutoFill = false;

		public ProductNameLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			AppConfig.getScreenWidth();
			mText = new TextView(getContext());
			mText.setTextSize(15);
			int p_5 = DensityUtil.dip2px(getContext(), 5);
			// p_5 is 5 dp in pixels, giving the label 10 dp left padding and 15 dp top and bottom
			// padding.
			int p_15 = 3 * p_5;
			mText.setPadding(2 * p_5, p_15, 0, p_15);
			StringUtils.decorateLabel(this, R.color.T3, mText);
			layout.addView(mText);

			mEditText = new AutoCompleteTextView(getContext());
			mEditText.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
			mEditText.setTextSize(14);
			mEditText.setBackgroundDrawable(null);
			mEditText.setPadding(p_5, 0, 0, 0);
			layout.addView(mEditText);
			mEditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			addView(layout);
			View view = new View(getContext());
			view.setBackgroundColor(getResources().getColor(R.color._e1e2e1));
			addView(view);
			// The divider is a full-width view exactly 1 pixel high.
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}

		/**
		 * 设置显示的字符串，最后以":"结尾
		 */
		public ProductNameLayout setData(String label) {
			String s = StringUtils.withColon(label, ":");
			mText.setText(s);
			return this;
		}

		/**
		 * 获取编辑框输入的字符串
		 */
		public String getData() {
			// The text is trimmed, so "  aspirin " is returned as "aspirin".
			return mEditText.getText().toString().trim();
		}

		/**
		 * 设置EditText属性（提示、输入类型）
		 */
		public ProductNameLayout setEditText(String hint, int inputType) {
			mEditText.setHint(hint);
			mEditText.setInputType(inputType);
			return this;
		}

		/**
		 * 设置EditText内容，自动调整光标位置
		 */
		public ProductNameLayout autoFill(String text) {
			// The flag brackets setText because TextWatcher callbacks run during setText; setting
			// the selection puts the cursor at the end.
			isAutoFill = true;
			mEditText.setText(text);
			mEditText.setSelection(mEditText.length());
			isAutoFill = false;
			return this;
		}

		/**
		 * The position is clamped to [0, length]: with 4 characters, 9 becomes 4 and -2 becomes 0.
		 */
		public void setSection(int start) {
			if (mEditText == null) {
				return;
			}
			if (start < 0) {
				start = 0;
			} else if (start > mEditText.length()) {
				start = mEditText.length();
			}
			mEditText.setSelection(start);
		}

		/**
		 * 设置TextChangeListener，自动调用listener.onTextChange(String text)
		 */
		public ProductNameLayout setOnEditTextChange(final OosOnTextChangeListener listener) {
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// 选择下拉项补全时引起的变化不处理
					if (mEditText.isPerformingCompletion()) {
						return;
					}
					if (!isAutoFill) {
						// The listener is posted to run after the current text-change dispatch,
						// and it reads the Editable's text only when the runnable runs.
						post(new Runnable() {
							@Override
							public void run() {
								listener.onTextChange(s.toString());
							}
						});
					}
				}
			});
			return this;
		}

		public AutoCompleteTextView getmEditText() {
			return mEditText;
		}
	}

	/**
	 * 内部类：商品信息（规格、厂家、数量、条形码）输入的view
	 */
	private class ProductDetailInfoView extends LinearLayout {
		/**
		 * Same label, field and divider layout as the name row, but with a plain EditText, used
		 * for specification, factory, quantity and barcode.
		 */
		public EditText mEditText;
		public TextView mText;
		public boolean isAutoFill = false;

		public ProductDetailInfoView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			AppConfig.getScreenWidth();
			mText = new TextView(getContext());
			mText.setTextSize(15);
			int p_5 = DensityUtil.dip2px(getContext(), 5);
			int p_15 = 3 * p_5;
			mText.setPadding(2 * p_5, p_15, 0, p_15);
			StringUtils.decorateLabel(this, R.color.T3, mText);
			layout.addView(mText);

			mEditText = new EditText(getContext());
			mEditText.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
			mEditText.setTextSize(14);
			mEditText.setBackgroundDrawable(null);
			mEditText.setPadding(p_5, 0, 0, 0);
			layout.addView(mEditText);
			mEditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			addView(layout);
			View view = new View(getContext());
			view.setBackgroundColor(getResources().getColor(R.color._e1e2e1));
			addView(view);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}

		/**
		 * 设置显示的字符串，最后以":"结尾
		 */
		public ProductDetailInfoView setData(String label) {
			String s = StringUtils.withColon(label, ":");
			mText.setText(s);
			return this;
		}

		/**
		 * 获取编辑框输入的字符串
		 */
		public String getData() {
			// The value is returned through StringUtils.getText.
			return StringUtils.getText(mEditText);
		}

		/**
		 * 设置EditText属性（提示、输入类型）
		 */
		public ProductDetailInfoView setEditText(String hint, int inputType) {
			mEditText.setHint(hint);
			mEditText.setInputType(inputType);
			return this;
		}

		/**
		 * 设置EditText内容，自动调整光标位置
		 */
		public ProductDetailInfoView autoFill(String text) {
			// As in the name row, the flag stops the watcher from reporting this programmatic
			// change.
			isAutoFill = true;
			mEditText.setText(text);
			mEditText.setSelection(mEditText.length());
			isAutoFill = false;
			return this;
		}

		/**
		 * The position is clamped to [0, length] before the selection is set.
		 */
		public void setSection(int start) {
			if (mEditText == null) {
				return;
			}
			if (start < 0) {
				start = 0;
			} else if (start > mEditText.length()) {
				start = mEditText.length();
			}
			mEditText.setSelection(start);
		}

		/**
		 * 设置TextChangeListener，自动调用listener.onTextChange(String text)
		 */
		public ProductDetailInfoView setOnEditTextChange(final OosOnTextChangeListener listener) {
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// Unlike the name row, there is no completion check here, since a plain
					// EditText has no dropdown.
					if (!isAutoFill) {
						post(new Runnable() {
							@Override
							public void run() {
								listener.onTextChange(s.toString());
							}
						});
					}
				}
			});
			return this;
		}
	}

	/**
	 * The callback both row types use to report typed text, posted after the change.
	 */
	public interface OosOnTextChangeListener {
		public void onTextChange(String text);
	}

	public interface OosOnItemSelectionListener {
		public void onItemSelected(Object reason);
	}
}
