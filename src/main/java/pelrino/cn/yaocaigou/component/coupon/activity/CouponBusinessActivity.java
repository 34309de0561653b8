/*
 * Shows a paged list of the stores where one coupon can be used, and opens a store when its row is
 * tapped. onCreate reads the provider id array from the intent, builds the views and adapter, then
 * registers the tap and page listeners before calling startLoad, so any load it starts can reach
 * loadData through onLoadMoreItems. Each load asks CaiGouWebHelper for the next page for those ids
 * and appends the results to the adapter's list. The fields page and pageSize hold the paging
 * state shared by loadData and onLoadFailed.
 */
package pelrino.cn.yaocaigou.component.coupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.adapter.YaoCaiGouBusinessAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.model.ProviderListModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * @des   优惠券可用店铺
 */

public class CouponBusinessActivity extends BaseActivity {
	/**
	 * Callers put the provider ids under this key as an int array.
	 */
	public static final String EXTRA_PROVIDERS = "providerIds";

	public YSBNavigationBar title_coupon;
	public PageListView lv_business;
	/**
	 * Holds the number of the last page requested; it starts at 0, so the first request asks for
	 * page 1.
	 */
	public int page = 0;
	public int pageSize = 10;
	public YaoCaiGouBusinessAdapter yaoCaiGouBusinessAdapter;
	public int[] providerIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(CouponBusinessActivity.class.getName());
		super.onCreate(savedInstanceState);
		getParentIntent();
		init();
		set();
		e.a.b(CouponBusinessActivity.class.getName());
	}

	/**
	 * 获取父页面传递的值
	 */
	private void getParentIntent() {
		// This stays null when the extra is absent, and the value is passed to the request
		// unchanged.
		providerIds = getIntent().getIntArrayExtra(EXTRA_PROVIDERS);
	}

	private void init() {
		setContentView(R.layout.yaocaigou_coupon_business_layout);
		title_coupon = (YSBNavigationBar) findViewById(R.id.title_coupon);
		lv_business = (PageListView) findViewById(R.id.lv_business);

		title_coupon.setTitle("本张优惠券可用店铺");
		title_coupon.setDefaultColorBar();

		yaoCaiGouBusinessAdapter = new YaoCaiGouBusinessAdapter(this);
		lv_business.setAdapter(yaoCaiGouBusinessAdapter);
		lv_business.setDividerHeight(DensityUtil.dip2px(this, 10));
		lv_business.setBackgroundColor(getResources().getColor(
				R.color.BG3));
	}
	
	private void loadData(){
		// The page counter advances before the request and is stepped back if the request fails,
		// so a failed page is asked for again by the next load.
		CaiGouWebHelper.getProviderList(++page, pageSize, 5, providerIds, new IModelResultListener<GetProviderNetModel>() {
			
			@Override
			public void onSuccess(String successString, GetProviderNetModel resultModel,
					List<GetProviderNetModel> resultArray, String hintString,
					String rawResult) {
				// Results are appended rather than replaced, so rows from earlier pages stay in
				// the list.
				yaoCaiGouBusinessAdapter.data.addAll(resultModel.providers);
				yaoCaiGouBusinessAdapter.notifyDataSetChanged();
				// Passes whether the page came back full: with pageSize 10, 10 rows give true and
				// 7 rows give false.
				lv_business.finishLoading(resultModel.providers.size() == pageSize);
				hideLoadingView();
			}
			
			@Override
			public void onFail(String failString, String anotherHintString, String rawResult) {
				onLoadFailed(anotherHintString);
			}
			
			@Override
			public void onError(String errorString) {
				onLoadFailed(errorString);
			}
			@Override
			public boolean onGetResultModel(NetResultModel model) {
				return true;
			}
		});
	}

	/**
	 * onFail and onError both end here: the page number is stepped back, loading finishes with
	 * true, and the message appears as a short toast.
	 */
	private void onLoadFailed(String message) {
		page--;
		lv_business.finishLoading(true);
		hideLoadingView();
		Toast.makeText(CouponBusinessActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	private void set() {
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				g.a.c(view, CouponBusinessActivity.class);
				// The row comes from the list's adapter at the tapped position and is cast to
				// ProviderListModel for its provider_id.
				ProviderListModel providerListModel = (ProviderListModel) adapterView
						.getAdapter().getItem(position);
				BusinessStoreManager.startBusinessStore(CouponBusinessActivity.this,
						providerListModel.provider_id);
				g.a.d(view, CouponBusinessActivity.class);

			}
		});
		lv_business.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadData();
			}
		});
		lv_business.startLoad();
	}

}
