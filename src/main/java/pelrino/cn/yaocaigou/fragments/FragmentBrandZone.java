/*
 * Shows a paged list of brand providers under an optional ad banner, with sorting and filtering. A
 * lazy first load fetches the banner and starts the list. Each page request goes through loadGrid,
 * using pageC together with the sort and filter fields held here. A new sort choice from the sort
 * view, or a changed filter passed to onFilter, resets paging through reloadGrid. Tapping a row
 * opens that provider's store, and filter-button clicks go to whatever listener the host sets with
 * setOnFilterClickListener.
 */
package pelrino.cn.yaocaigou.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.libs.widget.PullFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.adapter.BrandZoneAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.widgets.BrandZoneSortNFilterView;

public class FragmentBrandZone extends BaseLazyLoadFragment {

	/**
	 * Covers the content while the sort window is open; the sort view's show and dismiss callbacks
	 * make it visible and gone.
	 */
	public View v_shade;
	
	public PullFrameLayout pfl_brand_zone;
	public YSBPageListView list;
	public TextView tv_noData;
	public BrandZoneAdapter brandZoneAdapter;
	public BrandZoneSortNFilterView brandZoneSortNFilterView;
	public AdSlideBanner slideShowView;
	
	public int pageSize = 10;
	/**
	 * Holds the last page number requested. onLoadMoreItems raises it before each request, the
	 * failure callbacks lower it again, and reloadGrid sets it back to 0, so the first request
	 * after a reset asks for page 1.
	 */
	public int pageC = 0;
	
	/**
	 * Sort option sent with every page request; onSortSelect replaces it and then reloads from the
	 * first page.
	 */
	public int sortID = 0;
	
	/** 是否有优惠券 */
	public boolean bHasCouponFilter = false;
	/** 是否有促销 */
	public boolean bHasSalePromotion = false;
	/** 起送价 */
	public int minAmount = 0;
	/** 经营范围 */
	public int businessScope = -1;
	/** 服务参数 */
	public List<String> serviceList = new ArrayList<String>();
	
	/**
	 * Set by the host and may be null, in which case filter clicks are ignored.
	 */
	public OnFilterClickListener _OnFilterClickListener;
	/**
	 * Written by loadAD's callbacks: true after ad data arrives, false when none comes back.
	 */
	public boolean isHaveAD=false;
	
	public interface OnFilterClickListener{
		void onFilterClick();
	}
	
	/**
	 * Creates the fragment with no arguments, so all state starts from the field defaults.
	 */
	public static FragmentBrandZone getInstance()
	{
		FragmentBrandZone fragment = new FragmentBrandZone();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yaocaigou_fragment_brand_zone, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
	}

	private void initView(View view) {
		pfl_brand_zone = (PullFrameLayout) view.findViewById(R.id.pfl_brand_zone);
		slideShowView = (AdSlideBanner) view.findViewById(R.id.brand_zone_advertising);
		list = (YSBPageListView) view.findViewById(R.id.list_brand_zone);
		brandZoneSortNFilterView = (BrandZoneSortNFilterView) view.findViewById(R.id.brand_zone_sort_filter_view);
		tv_noData = (TextView) view.findViewById(R.id.brand_zone_tv_no_data);
		v_shade=view.findViewById(R.id.brand_zone_v_shade);
		brandZoneAdapter = new BrandZoneAdapter(mActivity);
		list.setAdapter(brandZoneAdapter);
	}
	
	private void setListener()
	{
		pfl_brand_zone.setVerticalNestScrollView(list.getListView());
		pfl_brand_zone.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
			@Override
			public int onSizeChanged(int curHeight, int downPullHeight, int minHeight, int extraHeight) {
				// With no downward pull, the extra view collapses to 0. Otherwise its height is
				// the pull plus extraHeight minus minHeight, capped at extraHeight. For example,
				// with extraHeight 200 and minHeight 100, a pull of 50 gives 150, and a pull of
				// 150 gives 250, which is capped to 200.
				if (downPullHeight == 0)
					return 0;
				int expect = downPullHeight + extraHeight - minHeight;
				return expect > extraHeight ? extraHeight : expect;
			}
		});
		brandZoneSortNFilterView.setOnSortSelectListener(new BrandZoneSortNFilterView.OnSortSelectListener() {
			
			@Override
			public void onSortWindowShow() {
				v_shade.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSortWindowDismiss() {
				v_shade.setVisibility(View.GONE);
			}
			
			@Override
			public void onSortSelect(String sortName, int sortID) {
				// The field is qualified because the parameter of the same name shadows it. Paging
				// then restarts under the new sort.
				FragmentBrandZone.this.sortID=sortID;
				reloadGrid();
			}
		});
		brandZoneSortNFilterView.setOnFilterClickListener(new BrandZoneSortNFilterView.OnFilterClickListener() {
			
			@Override
			public void onFilterClick() {
				// If no host listener is set, the filter button does nothing.
				if(_OnFilterClickListener!=null){
					_OnFilterClickListener.onFilterClick();
				}
			}
		});
		list.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				// Advances the page before loading because loadGrid reads pageC. The failure
				// callbacks step it back, so the same page is asked for again next time.
				pageC++;
				loadGrid();
			}
		});
		slideShowView.setOnPageClickListener(new OnPageClickListener() {
			
			@Override
			public void OnPageClick(View v, AdListDetailModel model) {
				AdHelper.ADOnclick(model, mActivity);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, FragmentBrandZone.class);
				// Opens the store of the provider in the tapped row, using its provider_id.
				BusinessStoreManager.startBusinessStore(mActivity, brandZoneAdapter.getItem(position).provider_id, 
						9004, "旗舰店列表");
				g.a.d(view, FragmentBrandZone.class);
			}
		}); 
		
	}
	
	/**
	 * 类别筛选结果列表
	 */
	private void reloadGrid() {
		// Resets paging and empties the adapter before a fresh load, so rows fetched under the old
		// sort or filters are not kept alongside the new results.
		pageC = 0;
		brandZoneAdapter.clear();
		list.startLoad();
	}
	
	/**
	 * 加载当前页的品牌列表
	 */
	private void loadGrid() {
		// Hides the no-data notice while a request is in flight; onSuccess decides whether to show
		// it again.
		tv_noData.setVisibility(View.GONE);
		CaiGouWebHelper.getBrandList(pageC, pageSize, sortID, bHasCouponFilter, bHasSalePromotion, 
				minAmount, businessScope, serviceList, 
				new IModelResultListener<GetProviderNetModel>() {
			
			@Override
			public void onSuccess(String message, GetProviderNetModel model,
					List<GetProviderNetModel> modelList, String otherInfo,
					String errorCode) {
				// The notice appears only when the first page (pageC 1) comes back empty. An empty
				// later page does not show it.
				if(model.providers.size()==0 && pageC==1)
				{
					tv_noData.setVisibility(View.VISIBLE);
				}else{
					tv_noData.setVisibility(View.GONE);
				}
				brandZoneAdapter.addAll(model.providers);
				// A full page (providers.size() equal to pageSize, 10 by default) is passed as
				// true and a shorter page as false.
				list.finishLoading(model.providers.size()==pageSize);
				list.setTotalPage(model.totalPage);
				setFragmentDataBound(true);
			}
			
			@Override
			public void onFail(String message, String errorType, String otherInfo) {
				// Undoes the increment from onLoadMoreItems so the failed page number is requested
				// again.
				pageC--;
				list.finishLoading(true);
			}
			
			@Override
			public void onError(String otherInfo) {
				pageC--;
				list.finishLoading(true);
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	@Override
	public void onLazyLoad() {
		loadAD();
		list.startLoad();
	}
	/**
	 * 加载广告
	 */
	private void loadAD(){
		// This local list shadows the list view field. It only holds the single id passed to
		// AdHelper.getAdData.
		ArrayList<Integer> list = new ArrayList<>();
		list.add(12);
		AdHelper.getAdData(list, new Double(0), new OnGetAdDataListener() {
			
			@Override
			public void getData(List<GetAdDetailModel> adDatas) {
				// Only the first returned entry's adList feeds the banner.
				slideShowView.set(adDatas.get(0).adList);
				slideShowView.setVisibility(View.VISIBLE);
				slideShowView.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.advertising_enter));
				isHaveAD=true;
				// With ads present, the extra header area is shown and pull-down is enabled.
				// getNoData hides the banner and disables pull-down instead.
				pfl_brand_zone.showExtraView(1);
				pfl_brand_zone.setPullDownEnable(true);
			}
			
			@Override
			public void getNoData() {
				slideShowView.setVisibility(View.GONE);
				isHaveAD=false;
				pfl_brand_zone.setPullDownEnable(false);
			}
		});
		
	}
	/**
	 * 筛选回调
	 * @param bHasCouponFilter
	 * @param bHasSalePromotion
	 * @param minAmount
	 * @param businessScope
	 * @param serviceList
	 */
	public void onFilter(boolean bHasCouponFilter,boolean bHasSalePromotion,int minAmount,int businessScope,List<String> serviceList)
	{
		// Compares each of the five filter values with the stored one and stores each new value as
		// it goes. A single reload follows if any value changed.
		int isChangeCount=0;
		//判断参数是否变化，如有变化则isChangeCount+1
		if (this.bHasCouponFilter!=bHasCouponFilter) {
			this.bHasCouponFilter=bHasCouponFilter;
			isChangeCount++;
		}
		if (this.bHasSalePromotion!=bHasSalePromotion) {
			this.bHasSalePromotion=bHasSalePromotion;
			isChangeCount++;
		}
		if (this.minAmount!=minAmount) {
			this.minAmount=minAmount;
			isChangeCount++;
		}
		if (this.businessScope!=businessScope) {
			this.businessScope=businessScope;
			isChangeCount++;
		}
		if(ischanged(this.serviceList, serviceList)){
			// The elements are copied into the existing list, so the stored filter does not share
			// the caller's list object.
			this.serviceList.clear();
			for(String str:serviceList){
				this.serviceList.add(str);
			}
			isChangeCount++;
		}
		//参数有变化则重新获取值
		if(isChangeCount>0){
			reloadGrid();
		}
		//服务参数为空则为没有筛选
		boolean isEmptyServices = false;
		// A null or empty service list counts as no service filter. The button then gets its
		// filtered look whenever any value differs from its default (no coupon, no promotion,
		// minAmount 0, businessScope -1, no services). This runs even when nothing changed.
		if(this.serviceList==null || this.serviceList.size()==0){
			isEmptyServices = true;
		}
		//筛选按钮变色
		if (!this.bHasCouponFilter && !this.bHasSalePromotion && this.minAmount==0 && this.businessScope==-1 && isEmptyServices) {
			brandZoneSortNFilterView.setFilteredColor(false);
		}else{
			brandZoneSortNFilterView.setFilteredColor(true);
		}
	}
	/**
	 * Reports a change when the sizes differ or when list2 holds an element that list1 lacks.
	 * Order is ignored, so [a, b] against [b, a] counts as unchanged. A null on either side counts
	 * as no change, which also stops onFilter from iterating a null list.
	 */
	private boolean ischanged(List<String> list1,List<String> list2){
		if(list1==null || list2==null){
			return false;
		}
		if(list1.size()!=list2.size()){
			return true;
		}
		for(String str:list2){
			if(!list1.contains(str)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置筛选回调
	 * @param _OnFilterClickListener
	 */
	public void setOnFilterClickListener(OnFilterClickListener _OnFilterClickListener){
		this._OnFilterClickListener=_OnFilterClickListener;
	}

}
