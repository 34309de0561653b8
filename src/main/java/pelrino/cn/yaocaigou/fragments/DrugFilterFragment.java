/*
 * A filter panel for a wholesale drug search. Once its view exists and it becomes visible, it uses
 * the search parameters to request three things: provider facets for a checkable list, package
 * specification facets for a checkable two-column grid, and service tags for a multi-choice view.
 * The user can toggle two check options, pick rows, cells and tags, reset the panel, or press
 * confirm, which calls onDrawerClosed on the host. onFilterConfirmed reads every checked state
 * into a FilterConditionsModel and passes it to the host activity, which must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package pelrino.cn.yaocaigou.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.eltetor.baseview.widget.StickyScrollView;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.yaocaigou.adapter.DrugFilterPackages_GridAdapter;
import pelrino.cn.yaocaigou.adapter.YcgDrugFilterAdapter;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.model.DrugFilter_PackageModel;
import pelrino.cn.yaocaigou.model.FacetWholesaleListModel;
import pelrino.cn.yaocaigou.model.FilterConditionsModel;
import pelrino.cn.yaocaigou.model.ServiceTagModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.YCGChoiceView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DrugFilterFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DrugFilterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Instrumented
public class DrugFilterFragment extends Fragment {
    // the fragment initialization parameters
	public static final String ARG_PARAM1 = "param1";
	
	public CheckedTextView ycgDrugFilterSufficientolny;
	public CheckedTextView ycgDrugFilterHaspromotion;
	public CheckedTextView tv_showAll_providers;
	public CheckedTextView tv_showAll_packages;
	public StickyScrollView scrollView;
	public NoScrollListView listCompany;
	public CheckedTextView ycgDrugFilterRest;
	public CheckedTextView ycgDrugFilterConfrim;
	public LinearLayout drugfilter_empty_hint;
	public NoScrollGridView gridview;
	public TextView emptyText;
	public YCGChoiceView serviceChoiceView;
	/**
	 * Holds the host activity cast in onAttach and is cleared in onDetach, so every use checks it
	 * for null first.
	 */
	public OnFragmentInteractionListener mListener;
	
	public YcgDrugFilterAdapter adapter;
	
	public DrugFilterPackages_GridAdapter gridview_adapter;
	
	
	/**
	 * Replaced by the choice view's selected list on each selection change, and passed on as the
	 * checked services in onFilterConfirmed.
	 */
	public List<String> resultServiceStrList = new ArrayList<String>();
	/**
	 * Holds the tags the choice view shows; it is refilled in place and then handed back through
	 * setData.
	 */
	public List<String> serviceStrList = new ArrayList<String>();
	
	public YCGSearchParamModel ycgSearchParamModel;

	
	/**
	 * Used only to decide whether service tags are shown: with no adapter, or an adapter with zero
	 * items, the tag list is emptied.
	 */
	public WholesaleListAdapter drugListAdapter;
	
	public void setSearchResultListAdapter(WholesaleListAdapter drugListAdapter){
		this.drugListAdapter = drugListAdapter;
	}
	
	public DrugFilterFragment() {
		super();
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 YCGSearchParamModel.
	 * @return A new instance of fragment DrugFilterFragment.
	 */
	public static DrugFilterFragment newInstance(YCGSearchParamModel param1) {
		// The search model is put in the arguments bundle, so onCreate can read it back when the
		// framework recreates the fragment.
		DrugFilterFragment fragment = new DrugFilterFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the listener fails here, before any view is built.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each instrumented lifecycle override wraps its super call between matching ActivityInfo
		// start and end calls; keep each pair together when changing these methods.
		ActivityInfo.startCreateFragment(getActivity(), this);
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// setYcgSearchParamModel can replace this later, but the arguments bundle still holds
			// the model passed to newInstance.
			ycgSearchParamModel = (YCGSearchParamModel) getArguments().getSerializable(ARG_PARAM1);
		}
		ActivityInfo.endCreateFragment(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_drug_filter, container,
				false);
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ycgDrugFilterSufficientolny = (CheckedTextView)view.findViewById(R.id.ycg_drug_filter_sufficientolny);
		ycgDrugFilterHaspromotion = (CheckedTextView)view.findViewById(R.id.ycg_drug_filter_haspromotion);
		scrollView = (StickyScrollView)view.findViewById(R.id.stickscrollView);
		tv_showAll_providers = (CheckedTextView)view.findViewById(R.id.tv_showAll_providers);
		tv_showAll_packages = (CheckedTextView)view.findViewById(R.id.tv_showAll_packages);
		listCompany = (NoScrollListView)view.findViewById(R.id.list_company);
		ycgDrugFilterRest = (CheckedTextView)view.findViewById(R.id.ycg_drug_filter_rest);
		ycgDrugFilterConfrim = (CheckedTextView)view.findViewById(R.id.ycg_drug_filter_confrim);
		drugfilter_empty_hint = (LinearLayout)view.findViewById(R.id.drugfilter_empty_hint);
		gridview = (NoScrollGridView)view.findViewById(R.id.gv_packages);
		emptyText = (TextView)view.findViewById(R.id.list_empty);
		
		adapter = new YcgDrugFilterAdapter(getContext());
		// No empty view is set at this point, so the retry text is not shown before the first
		// provider result arrives.
		listCompany.setEmptyView(null);
		listCompany.setAdapter(adapter);
		listCompany.setDivider(getResources().getDrawable(R.color.view_line));
		listCompany.setDividerHeight(1);
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		gridview.setNumColumns(2);
		// Spacing scales with screen width against a 640-pixel base. For example, a width of 1080
		// gives 1080*30/640 = 50 px horizontally and 1080*15/640 = 25 px vertically, because
		// integer division truncates.
		gridview.setHorizontalSpacing(dm.widthPixels * 30 / 640);
		gridview.setVerticalSpacing(dm.widthPixels * 15 / 640);
		gridview_adapter = new DrugFilterPackages_GridAdapter(getActivity());
		gridview.setAdapter(gridview_adapter);
		
		serviceChoiceView=(YCGChoiceView)view.findViewById(R.id.ycg_drug_filter_service);
		serviceChoiceView.setSingleChoice(false);
		serviceChoiceView.setTitle("优质服务");
		serviceChoiceView.setTitleTextSize(15f);
		serviceChoiceView.setItemTextSize(13f);
		// The choice view starts out bound to the empty shared list; loadServiceList fills it
		// later.
		serviceChoiceView.setData(serviceStrList);
		// Listeners are attached last because the click handlers use views and adapters assigned
		// above.
		setListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		ActivityInfo.startOnStartFragment(getActivity(), this);
		super.onStart();
		ActivityInfo.endOnStartFragment(getActivity(), this);
	}

	@Override
	public void onResume() {
		ActivityInfo.startOnResumeFragment(getActivity(), this);
		super.onResume();
		ActivityInfo.endOnResumeFragment(getActivity(), this);
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseFragment(getActivity(), this);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
		super.onHiddenChanged(hidden);
		ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);

		// A refresh runs when the page becomes visible and either the provider list or the package
		// grid is empty. For example, 8 providers but no packages still reloads all three
		// requests.
		if (isVisibleToUser) {
			if (adapter.getDataSets().size() == 0 || gridview_adapter.data.size() == 0) {
				refreshPage();
			}
		}
		ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
	}
	
	/**
	 * Clears only the backing lists and does not notify the adapters. The next time the page
	 * becomes visible, the empty lists trigger refreshPage.
	 */
	public void clearDatas(){
		if(adapter != null){
			adapter.getDataSets().clear();
		}
		
		if(gridview_adapter != null){
			gridview_adapter.data.clear();
		}
	}
	
	public void setYcgSearchParamModel(YCGSearchParamModel ycgSearchParamModel) {
		this.ycgSearchParamModel = ycgSearchParamModel;
	}

	public void refreshPage(){
		// adapter is assigned only in onViewCreated, so this does nothing until the view exists or
		// while no search model is set.
		if(ycgSearchParamModel != null && adapter != null){
			// The provider list and its checked rows are cleared, and the empty view is detached
			// before reloading. The package grid data is left as it is until new specs arrive.
			adapter.getDataSets().clear();
			listCompany.clearChoices();
			adapter.notifyDataSetChanged();
			emptyText.setVisibility(View.GONE);
			listCompany.setEmptyView(null);
			listCompany.invalidate();
			loadProviderDatas(ycgSearchParamModel);
			loadSpecifications(ycgSearchParamModel);
			loadServiceList();
		}
	}
	
	
	private void loadProviderDatas(YCGSearchParamModel searchParamModel) {
		// The hint stays visible until a successful response. onError and onFail leave it showing
		// and leave the list unchanged.
		drugfilter_empty_hint.setVisibility(View.VISIBLE);
		CaiGouWebHelper.facetWholesaleListByFactory(searchParamModel, new IModelResultListener<FacetWholesaleListModel>(){

			@Override
			public void onError(String errorMsg) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}

			@Override
			public void onSuccess(String method, FacetWholesaleListModel data,
					List<FacetWholesaleListModel> list, String nextPageStart,
					String totalCount) {
				
				drugfilter_empty_hint.setVisibility(View.GONE);
				// When the response has no factories, the list keeps whatever it held; after
				// refreshPage that means it stays empty.
				if (data != null && data.factories != null) {
					adapter.getDataSets().clear();
					adapter.getDataSets().addAll(data.factories);
				}
				
				// The expand toggle appears only with 5 or more providers. For example, 4 hides it
				// and 5 shows it.
				if(adapter.getDataSets().size() < 5){
					tv_showAll_providers.setVisibility(View.GONE);
				}else{
					tv_showAll_providers.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				// The empty view is attached only after a result, so the retry text can show just
				// once loading has finished with no providers.
				listCompany.setEmptyView(emptyText);
			}

			@Override
			public void onFail(String method, String errorCode, String errorMessage) {
			}
		});
	}
	
	private void loadSpecifications(YCGSearchParamModel searchParamModel) {
		CaiGouWebHelper.facetWholesaleListBySpecification(searchParamModel, new IModelResultListener<FacetWholesaleListModel>(){

			@Override
			public void onError(String errorMsg) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}

			@Override
			public void onSuccess(String method, FacetWholesaleListModel data,
					List<FacetWholesaleListModel> list, String nextPageStart,
					String totalCount) {
				if(data != null){
					List<DrugFilter_PackageModel> specs = data.specs;
					// Grid data is replaced only by a non-empty spec list. A null or empty result
					// keeps the previous packages.
					if(specs != null && specs.size() > 0){
						gridview_adapter.data.clear();
						gridview_adapter.data.addAll(data.specs);
					}
				}
				gridview_adapter.notifyDataSetChanged();
				// The packages expand toggle appears only with 20 or more specs. For example, 19
				// hides it and 20 shows it.
				if(gridview_adapter.data.size() < 20){
					tv_showAll_packages.setVisibility(View.GONE);
				}else{
					tv_showAll_packages.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(String method, String errorCode, String errorMessage) {
			}
		});
	}
	
	private void loadServiceList(){
		CaiGouWebHelper.getExcellentTags(new IModelResultListener<ServiceTagModel>() {
			
			@Override
			public void onSuccess(String method, ServiceTagModel data,
					List<ServiceTagModel> list, String nextPageStart, String totalCount) {
			}
			
			@Override
			public void onFail(String method, String errorCode, String errorMessage) {
			}

			@Override
			public void onError(String errorMsg) {
			}
			
			// All the work happens here rather than in onSuccess, which is left empty.
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				List<String> serviceList = new ArrayList<>();
				// Only a response whose code equals this literal has its data read. Any other code
				// leaves serviceList empty.
				if(netResultModel.code.equals("40001")){
					try {
						// Generic types are erased, so this cast checks only that data is a List,
						// not its element types. A non-list is caught and logged, and the list
						// stays empty.
						serviceList = (List<String>) netResultModel.data;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (drugListAdapter != null && drugListAdapter.getCount() > 0) {
					setServiceList(serviceList);
				}else {
					// Without search results the tags are emptied, but the choice view's
					// visibility is left as it was.
					serviceStrList.clear();
					serviceChoiceView.setData(serviceStrList);
				}
				return false;
			}
		});
	}
	
	private void setServiceList(List<String> didFacetServicelist){
		// A null or empty list hides the whole service section. Otherwise the section is shown and
		// the shared list is refilled in place.
		if (didFacetServicelist == null || didFacetServicelist.isEmpty()) {
			serviceChoiceView.setVisibility(View.GONE);
		} else {
			serviceChoiceView.setVisibility(View.VISIBLE);
			serviceStrList.clear();
			serviceStrList.addAll(didFacetServicelist);
			serviceChoiceView.setData(serviceStrList);
		}
	}
	
	private void setListeners() {
		ycgDrugFilterSufficientolny.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ycgDrugFilterSufficientolny.toggle();
			}
		
		});
		
		ycgDrugFilterHaspromotion.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ycgDrugFilterHaspromotion.toggle();
			}
		
		});
		
		tv_showAll_providers.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// The toggle's checked state records whether the list is expanded. Each click
				// flips it and swaps the arrow, the label and the adapter's show-all flag
				// together.
				if(tv_showAll_providers.isChecked()){
					tv_showAll_providers.setChecked(false);
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_down);
		            // setCompoundDrawables draws with the bounds already on the drawable, so the
		            // bounds are set to the drawable's minimum size first.
		            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		            tv_showAll_providers.setCompoundDrawables(null, null, drawable, null);
		            adapter.setIsShowAll(false);
		            tv_showAll_providers.setText("展开全部");
					
				}else{
					tv_showAll_providers.setChecked(true);
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_up);
		            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		            tv_showAll_providers.setCompoundDrawables(null, null, drawable, null);
		            adapter.setIsShowAll(true);
		            tv_showAll_providers.setText("收起");
				}
			}
		
		});
		
		tv_showAll_packages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(tv_showAll_packages.isChecked()){
					tv_showAll_packages.setChecked(false);
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_showAll_packages.setCompoundDrawables(null, null, drawable, null);
					tv_showAll_packages.setText("展开全部");
					gridview_adapter.setShowAll(false);
				}else{
					tv_showAll_packages.setChecked(true);
					Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_showAll_packages.setCompoundDrawables(null, null, drawable, null);
					tv_showAll_packages.setText("收起");
					gridview_adapter.setShowAll(true);
					// The scroll is posted with a 100 ms delay, so it runs after the click returns
					// and the expanded grid has had time to lay out. It then brings the toggle's
					// parent to the top.
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0,
									((View)tv_showAll_packages.getParent()).getTop());
						}
					},100);
				}
			}
		});
	
		ycgDrugFilterRest.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Reset clears only the selections and checks; the loaded provider, package and
				// tag data stay in place.
				reSetToDefaultUIStyle();
			}
		
		});
		
		ycgDrugFilterConfrim.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Confirm only asks the host to close the drawer. The conditions are collected
				// separately, in onFilterConfirmed.
				if(mListener != null){
					mListener.onDrawerClosed();
				}
			}
		
		});
		
		emptyText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Works as a retry: it hides the empty text, detaches it from the list and reloads
				// all three requests.
				emptyText.setVisibility(View.GONE);
				listCompany.setEmptyView(null);
				listCompany.invalidate();
				refreshPage();
			}
		
		});
		
		serviceChoiceView.setOnSelectedChangeListener(new YCGChoiceView.OnSelectedChangeListener(){

			@Override
			public void onSelectedChange(YCGChoiceView choiceView, String value, boolean isSelected) {
				resultServiceStrList = choiceView.getSelectedList();
			}
		
		});
	}
	
	private void reSetTopViewToDefault(){
		// Returns early if the check views have not been bound yet.
		if(ycgDrugFilterSufficientolny == null || ycgDrugFilterHaspromotion == null){
			return;
		}else{
			ycgDrugFilterSufficientolny.setChecked(false);
			ycgDrugFilterHaspromotion.setChecked(false);
		}
	}
	
	private void reSetCheckedListViewToDefault(){
		if(listCompany != null && adapter != null){
			listCompany.clearChoices();
		}
		adapter.notifyDataSetChanged();
	}
	
	public void reSetToDefaultUIStyle(){
		reSetTopViewToDefault();
		reSetCheckedListViewToDefault();
		// Clears the tag selection in the choice view. resultServiceStrList is only replaced when
		// a later selection change fires.
		serviceChoiceView.resetSelect();
		gridview.clearChoices();
		gridview_adapter.notifyDataSetChanged();
	}
	
	public void onFilterConfirmed() {
        if (mListener != null) {
        	// Everything read here comes from the current widget state, not from earlier
        	// callbacks, except the service tags, which come from resultServiceStrList.
        	FilterConditionsModel conditionsModel = new FilterConditionsModel();
        	conditionsModel.isFilter_haspromotion = ycgDrugFilterHaspromotion.isChecked();
        	conditionsModel.isFilter_sufficientolny = ycgDrugFilterSufficientolny.isChecked();
        	conditionsModel.checkedServices = this.resultServiceStrList;
        	conditionsModel.checkedlist = new ArrayList<String>();
        	// The array can hold false entries for positions that were checked and then unchecked,
        	// so each value is tested. For example, keys 0, 2 and 3 with 2 false add only the
        	// names at positions 0 and 3.
        	SparseBooleanArray checked = listCompany.getCheckedItemPositions();
        	if(checked != null){
	        	for(int i = 0; i< checked.size(); i++){
	    			int key = checked.keyAt(i);
	    			boolean value = checked.get(key);
	    			if(value){
	    				// A checked position is used as an index into the provider data, so it
	    				// must match the list's current contents.
	    				String name = adapter.getDataSets().get(key).name;
	    				conditionsModel.checkedlist.add(name);
	    			}
	    		}
        	}
        	
        	SparseBooleanArray gvChecked = gridview.getCheckedItemPositions();
        	if(gvChecked != null){
        		for(int i = 0; i < gvChecked.size(); i++){
    				int key = gvChecked.keyAt(i);
    				boolean value = gvChecked.get(key);
    				if(value){
    					String name = gridview_adapter.data.get(key).name;
    					// Package names that are null or empty are skipped. Provider names are
    					// added without this check.
    					if(!TextUtils.isEmpty(name)){
    						conditionsModel.checked_packages.add(name);
    					}
    				}
    			}
        	}
            // Called only while a host is attached. The model is built fresh on each call.
            mListener.onFragmentInteraction(conditionsModel);
        }
    }
	
	/**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the full set of filter conditions built by onFilterConfirmed.
         */
        void onFragmentInteraction(FilterConditionsModel filterConditionsModel);
        /**
         * Called when the confirm button is clicked.
         */
        public void onDrawerClosed();
    }

}
