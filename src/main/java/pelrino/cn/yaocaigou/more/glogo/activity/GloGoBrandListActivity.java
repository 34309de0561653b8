/*
 * Shows the international brand list: an empty AllBrandModel is created and handed to the adapter,
 * the navigation bar and list are wired, and then all brands are fetched from the server under a
 * loading dialog. On success, the response is copied into that same model instance and the adapter
 * is notified, so the list redraws from data it already references. Tapping a brand opens search
 * results filtered by that brand's name.
 */
package pelrino.cn.yaocaigou.more.glogo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoBrandListAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.AllBrandModel;
import pelrino.cn.yaocaigou.more.glogo.net.GloGoWebHelper;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

/**
 * 国际品牌主界面
 */
public class GloGoBrandListActivity extends BaseActivity {
	public ListView mListView;
	public YSBNavigationBar mNavigationBar;
	public AllBrandModel mAllBrandModel;
	public GloGoBrandListAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = GloGoBrandListActivity.class.getName();
		e.a.a(name);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glogo_brand_list_activity);
		// initData must run before initView, because initView attaches mAdapter to the list and
		// sets its click listener; both would hit a null adapter if the order were swapped.
		initData();
		initView();
		// The request starts only after the views and adapter exist, because its success callback
		// updates the adapter.
		refresh();
		String name1 = GloGoBrandListActivity.class.getName();
		e.a.b(name1);
	}
	
	
	private void initData() {
		mAllBrandModel = new AllBrandModel();
		mAdapter = new GloGoBrandListAdapter(this, mAllBrandModel);
	}
	
	
	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.glogo_brand_list_act_navigation_bar);
		mListView = (ListView) findViewById(R.id.glogo_brand_list_act_list);
		
		mNavigationBar.setTitle("国际品牌");
		mNavigationBar.setDefaultColorBar();
		mNavigationBar.setLeftListener(v -> finish());
		
		mListView.setAdapter(mAdapter);
		mAdapter.setOnBrandClickListener(brand -> {
			GloGoSearchParamModel model = new GloGoSearchParamModel();
			// The brand name is written into both brandFilter and hitStr, so the search is
			// filtered by this brand and also shows its name.
			model.brandFilter = StringUtils.append(new StringBuilder(), brand.name, "");
			model.hitStr = brand.name;
			GloGoSearchManager.enterSearchResult(
					GloGoBrandListActivity.this,
					model
			);
		});
	}
	
	
	private void refresh() {
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		GloGoWebHelper.getAllBrand(new IModelResultListener<AllBrandModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onError(String errInfo) {
				// Each failure path dismisses the dialog before the toast; otherwise the loading
				// dialog would stay on screen.
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(errInfo);
			}
			
			@Override
			public void onFail(String apiName, String msg, String errorCode) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(msg);
			}
			
			@Override
			public void onSuccess(
					String msg, AllBrandModel returnModel, List<AllBrandModel> list, String referer, String loginId) {
				LoadingDialogManager.mInstance.dismissDialog();
				// A null result still dismisses the dialog but leaves the list as it was.
				if (returnModel != null) {
					// The fields are copied in place rather than the field being reassigned,
					// because the adapter was built with this exact instance; a new object would
					// leave the adapter showing the old, empty data.
					mAllBrandModel.copyFrom(returnModel);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
