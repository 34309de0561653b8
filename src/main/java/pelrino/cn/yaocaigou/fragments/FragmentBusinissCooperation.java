/*
 * Shows a paged list of cooperating providers. It loads lazily the first time it is needed and
 * reloads from scratch through reFresh. The list view drives paging: each onLoadMoreItems call
 * runs loadProviderList, which works out the page number from how many rows the adapter already
 * holds, so no page counter is kept. Tapping a row opens that provider's store.
 */
package pelrino.cn.yaocaigou.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.adapter.YaoCaiGouBusinessAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.model.ProviderListModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class FragmentBusinissCooperation extends BaseLazyLoadFragment{
	/**
	 * Holds the single list view, which initView looks up.
	 */
	private class ViewHolder
	{
		public YSBPageListView lvYCGBusiniss;
	}
	public static final String TAG = "FragmentBusinissCooperation";
	public ViewHolder viewHolder;
	public YaoCaiGouBusinessAdapter listAdapter;
	public static FragmentBusinissCooperation getInstance()
	{
		FragmentBusinissCooperation fragmentBusinissCooperation = new FragmentBusinissCooperation();
		return fragmentBusinissCooperation;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yaocaigou_fragment_business_cooperation, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(View view)
	{
		viewHolder = new ViewHolder();
		viewHolder.lvYCGBusiniss = (YSBPageListView) view.findViewById(R.id.lvYCGBusiniss);
		listAdapter = new YaoCaiGouBusinessAdapter(mActivity);
		viewHolder.lvYCGBusiniss.setAdapter(listAdapter);
		// Sets up the list's empty-state image and tip text, a 10dp divider converted to pixels,
		// and the BG3 background.
		viewHolder.lvYCGBusiniss.setEmptyImageResidAndTips(R.drawable.yaomaimai_home_indexbutton_yaocaigou, "该地区即将入驻合作商家，敬请期待!");
		viewHolder.lvYCGBusiniss.setListDividerHeight(DensityUtil.dip2px(mActivity, 10));
		viewHolder.lvYCGBusiniss.setBackgroundColor(getResources().getColor(R.color.BG3));
	}
	private void initListener()
	{
		viewHolder.lvYCGBusiniss.setOnPageListener(new IPageList.OnPageListener() {

			@Override
			public void onLoadMoreItems() {
				loadProviderList();
			}
		});
		viewHolder.lvYCGBusiniss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, FragmentBusinissCooperation.class);
				// Each item is cast to ProviderListModel to get the provider_id for the store
				// screen.
				BusinessStoreManager.startBusinessStore(mActivity, ((ProviderListModel)listAdapter.getItem(position)).provider_id
						, 9004, "合作商家列表");
				g.a.d(view, FragmentBusinissCooperation.class);
			}
		});
	}
	
	private void fillData() {
		viewHolder.lvYCGBusiniss.startLoad();
    }
	private void loadProviderList()
	{
		// The page number is rows loaded divided by the page size, plus one. With a page size of
		// 10 and 20 rows shown, it asks for page 3. Because of integer division, a partial last
		// page such as 25 rows also maps to page 3.
		CaiGouWebHelper.getProviderList(listAdapter.data.size() / viewHolder.lvYCGBusiniss.getPageSize() + 1,
				viewHolder.lvYCGBusiniss.getPageSize(), 0, new IModelResultListener<GetProviderNetModel>() {

					@Override
					public void onSuccess(String message,
							GetProviderNetModel model,
							List<GetProviderNetModel> modelList,
							String otherInfo, String errorCode) {
						// Any exception while appending ends paging with false and is logged.
						// setFragmentDataBound(true) still runs afterwards either way.
						try {
							listAdapter.data.addAll(model.providers);
							listAdapter.notifyDataSetChanged();
							viewHolder.lvYCGBusiniss.finishLoading(viewHolder.lvYCGBusiniss.getPageSize() == model.providers.size());
							viewHolder.lvYCGBusiniss.setTotalPage(model.totalPage);
						} catch (Exception e) {
							viewHolder.lvYCGBusiniss.finishLoading(false);
							Log.e(TAG, "", e);
						}
						setFragmentDataBound(true);
					}

					@Override
					public void onFail(String message, String errorType,
							String otherInfo) {
						// A failure leaves the adapter untouched, so the next load works out the
						// same page number again.
						viewHolder.lvYCGBusiniss.finishLoading(true);
					}

					@Override
					public void onError(String otherInfo) {
						viewHolder.lvYCGBusiniss.finishLoading(true);
					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
		});
	}
	/**
	 * Clearing the adapter resets the computed page to 1. The more-data flag is switched back on
	 * before startLoad so loading can begin even after paging had ended.
	 */
	public void reFresh()
	{
		listAdapter.data.clear();
		listAdapter.notifyDataSetChanged();
		viewHolder.lvYCGBusiniss.setHaveMoreData(true);
		viewHolder.lvYCGBusiniss.startLoad();
	}
	
	@Override
	public void onLazyLoad() {
		fillData();
	}
	
	
}
