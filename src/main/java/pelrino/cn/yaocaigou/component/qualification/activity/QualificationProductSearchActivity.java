/*
 * Lets the user filter a list of products passed in the intent by typing part of a drug name, then
 * returns the chosen product by broadcast. onCreate reads the list, then finds the views and wires
 * the listeners. Each text change reruns the filter over the full list and shows or hides the
 * clear icon. Choosing a product sends the refresh action with the model as an extra, shows a
 * success toast and finishes. The back key and the back icon finish without a result.
 */
package pelrino.cn.yaocaigou.component.qualification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.qualification.QualificationConst;
import pelrino.cn.yaocaigou.component.qualification.adapter.QualificationSearchAdapter;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;

public class QualificationProductSearchActivity extends BaseActivity {

	public static final String EXTRA_PARAM = "EXTRA_PARAM";
	public EditText etSearchContent;
	public ImageView ivDelete;
	public ArrayList<QualificationProductModel> dataList;
	public ImageView ivBack;
	public RelativeLayout rlEmptyView;
	public QualificationSearchAdapter mSearchAdapter;
	public ListView lvProductList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(QualificationProductSearchActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qualification_product_search_activity);

		getIntentModel();

		initView();
		setView();
		e.a.b(QualificationProductSearchActivity.class.getName());
	}

	private void getIntentModel() {
		// Without the list there is nothing to search, so the activity finishes.
		dataList = (ArrayList<QualificationProductModel>) getIntent().getSerializableExtra(EXTRA_PARAM);

		if (dataList == null) {
			finish();
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_home_search_back);
		etSearchContent = (EditText) findViewById(R.id.edt_home_search_text);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		lvProductList = (ListView) findViewById(R.id.lv_product_list);
		rlEmptyView = (RelativeLayout) findViewById(R.id.qualification_empty_view);

		ivDelete.setVisibility(View.GONE);

		mSearchAdapter = new QualificationSearchAdapter(this);
		lvProductList.setAdapter(mSearchAdapter);
		lvProductList.setEmptyView(rlEmptyView);
		// setEmptyView shows the empty view at once because the adapter starts empty. Hiding it
		// here keeps it out of sight until the adapter's data changes.
		rlEmptyView.setVisibility(View.GONE);
		//状态栏变白
		ScreenUtil.changeStatusBarStyle(getWindow(), getResources().getColor(R.color.white), false);

		// Showing the keyboard is deferred 500 ms, so it runs after onCreate has returned and the
		// screen is up.
		new Handler().postDelayed(() -> {
			showSoftInput();
		}, 500);

	}

	private void setView() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, QualificationProductSearchActivity.class);
				hideSoftInput();
				finish();
				g.a.b(view, QualificationProductSearchActivity.class);
			}
		});

		etSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				doSearch();
				showDeleteIcon();
			}

		});
		// Clearing the text triggers afterTextChanged, which empties the results and hides this
		// icon.
		ivDelete.setOnClickListener(view -> {
			etSearchContent.setText("");
		});
		mSearchAdapter.setOnSelectListener(new QualificationSearchAdapter.OnSelectListener() {
			@Override
			public void onAddClick(View view) {
				hideSoftInput();
			}

			@Override
			public void onSelected(QualificationProductModel mdl) {
				sendBroadcastFinished(mdl);
				Toast.makeText(QualificationProductSearchActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		// Returning false lets the list still scroll and handle taps after the keyboard is hidden.
		lvProductList.setOnTouchListener((view, event) -> {
			hideSoftInput();
			return false;
		});
	}

	private void doSearch() {
		String searchText = etSearchContent.getText().toString();
		// Empty text clears the results and hides the empty view explicitly, so a cleared box
		// shows neither rows nor the no-result view.
		if (searchText.isEmpty()) {
			mSearchAdapter.clear();
			rlEmptyView.setVisibility(View.GONE);
		} else {
			List<QualificationProductModel> searchList = new ArrayList<>();

			// Matching is a case-sensitive substring test that keeps list order: typing "Vit"
			// keeps "Vitamin C" but not "vitamin c".
			for (int i = 0; i < dataList.size(); i++) {
				QualificationProductModel model = dataList.get(i);
				if (model.drugName.contains(searchText)) {
					searchList.add(model);
				}
			}

			mSearchAdapter.clear();
			mSearchAdapter.addAll(searchList);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void showDeleteIcon() {
		ivDelete.setVisibility(CommonUtil.isStringNotEmpty(etSearchContent.getText().toString()) ? View.VISIBLE : View.GONE);
	}

	private void sendBroadcastFinished(QualificationProductModel model) {
		// Receivers registered for this action get the chosen model under RESULT_MODEL.
		Intent intent = new Intent(QualificationConst.REFRESH_QUALIFICATION_PRODUCT_LIST);
		intent.putExtra(QualificationConst.RESULT_MODEL, model);
		sendBroadcast(intent);
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSearchContent, InputMethodManager.SHOW_FORCED);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
	}
}
