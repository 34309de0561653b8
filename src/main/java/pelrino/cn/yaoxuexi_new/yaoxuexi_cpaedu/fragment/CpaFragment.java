/*
 * Shows a CPA event's course list under a filter bar. When the view is created it wires the
 * listeners, then requests the filter options for cpaEventId. On success it fills the bar, clears
 * the adapter and starts the list loading. Each page request reads the bar's selected option,
 * appends the returned courses and shows current and total on the bar. Choosing a new filter
 * clears and reloads the list, tapping an item opens that course's video, and the print control
 * opens certificate printing.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.interfaces.onFilterBarClickListener;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.CPAEduManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.adapter.CpaListAdapter;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaChooseCourseModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaCourseStatusLevelModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget.YXXCpaFilterLayout;

public class CpaFragment extends BaseFragment{

	public View view;
	public YXXCpaFilterLayout ll_yxx_cpa_filter;
	public YSBPageListView lv_yxx_cpa_fragment;
	public CpaListAdapter cpaAdapter;
	/**
	 * Every request here sends this value. Callers must set it before the view is created, because
	 * onViewCreated starts the first request; otherwise 0 is sent.
	 */
	public int cpaEventId = 0;
	/**
	 * Set in onAttach only when the host implements the interface. Otherwise it stays null and the
	 * scroll listener reports nothing.
	 */
	public FlexibleFrameLayout.OnTopListener onTopListener;
	/**
	 * Optional. When it is null, starting a filter does not hide the flexible content.
	 */
	public onFilterBarClickListener onFilterBarClickListener;
	
	public void setCpaEventId(int cpaEventId) {
		this.cpaEventId = cpaEventId;
	}
	public void setOnFilterBarClickListener(onFilterBarClickListener onFilterBarClickListener){
		this.onFilterBarClickListener=onFilterBarClickListener;
	}
	
	public CpaFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof FlexibleFrameLayout.OnTopListener)
		{
			onTopListener = (FlexibleFrameLayout.OnTopListener)context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yxx_cpa_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setView must run first, because initListener and fillData use the views and adapter it
		// assigns and would hit null fields without it.
		setView(view);
		initListener();

		fillData();
	}

	private void fillData() {
		// The loading dialog is dismissed in the course request's callback, or here if the
		// filter request fails.
		LoadingDialogManager.mInstance.showLoadingDialog(mActivity);
		// Filter options are loaded before any course page, because loadVedio reads the bar's
		// selected option for every page request.
		CPAEduWebHelper.getCpaCourseStatusLevel(cpaEventId, new IModelResultListener<CpaCourseStatusLevelModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String resultCode, CpaCourseStatusLevelModel resultModel,
								  List<CpaCourseStatusLevelModel> listModels, String description, String extra) {
				//筛选列表数据
				ll_yxx_cpa_filter.setFilterOptions(listModels);
				//请求课程
				cpaAdapter.clear();
				// The clear comes before startLoad because loadVedio only appends, so new results
				// would otherwise pile onto courses from an earlier load.
				lv_yxx_cpa_fragment.startLoad();
			}

			@Override
			public void onFail(String resultCode, String description, String extra) {
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onError(String message) {
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
	}

	private void initListener() {
		// This page listener is the only caller of loadVedio.
		lv_yxx_cpa_fragment.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadVedio();
			}
		});

		lv_yxx_cpa_fragment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE && onTopListener != null)
				{
					// At idle the list counts as at the top when the first item is shown and its top
					// edge is zero; getChildAt(0) is null on an empty list, which counts as at the top.
					View first = view.getChildAt(0);
					onTopListener.onTop(view.getFirstVisiblePosition() == 0 && (first == null || first.getTop() == 0));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		ll_yxx_cpa_filter.setOnFilterListener(new OnFilterListener() {
			@Override
			public void onStart() {
				if(onFilterBarClickListener!=null){
					onFilterBarClickListener.hideFlexContent();
				}
			}

			@Override
			public void onResult(List<FilterOptionItemModel> options) {
				// The options argument is ignored, because loadVedio reads the current selection
				// from the bar itself. Clearing first keeps pages from different filters from
				// mixing.
				cpaAdapter.clear();
				lv_yxx_cpa_fragment.startLoad();
			}
		});

		ll_yxx_cpa_filter.setPrintListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CPAEduManager.enterPrintCertify(mActivity, cpaEventId);
			}
		});

		lv_yxx_cpa_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the adapter directly to find the course id passed to
				// the player.
				CPAEduManager.enterPlayVideoActivity(getActivity(), cpaAdapter.getItem(position).courseId);
			}
		});
	}

	private void loadVedio() {
		FilterOptionItemModel option = ll_yxx_cpa_filter.getCurSelectOption();
		// The option key is parsed as an integer and passed as the status argument, which the
		// helper posts under the key sort. For example, a key of "2" sends sort=2.
		CPAEduWebHelper.getChoseCourse(cpaEventId,Integer.valueOf(option.key), new IModelResultListener<CpaChooseCourseModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// The dialog and the list's loading state are closed here only; onSuccess, onFail
				// and onError leave them alone.
				LoadingDialogManager.mInstance.dismissDialog();
				lv_yxx_cpa_fragment.finishLoading(false);
				return true;
			}

			@Override
			public void onSuccess(String resultCode, CpaChooseCourseModel resultModel,
								  List<CpaChooseCourseModel> listModels, String description, String extra) {
				// Each page is appended rather than replacing the list, until a filter change or
				// fillData clears it. Current and total go to the bar's display.
				cpaAdapter.addAll(resultModel.courseList);
				ll_yxx_cpa_filter.setData(resultModel.current, resultModel.total);
			}

			@Override
			public void onFail(String resultCode, String description, String extra) {

			}

			@Override
			public void onError(String message) {

			}
		});
	}

	private void setView(View view) {
		ll_yxx_cpa_filter = (YXXCpaFilterLayout) view.findViewById(R.id.ll_yxx_cpa_filter);
		lv_yxx_cpa_fragment = (YSBPageListView)view.findViewById(R.id.lv_yxx_cpa_fragment);
		cpaAdapter = new CpaListAdapter(getContext());
		lv_yxx_cpa_fragment.setAdapter(cpaAdapter);
		lv_yxx_cpa_fragment.setPageSize(10);

	}


}
