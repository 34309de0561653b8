/*
 * Builds and runs a drug filter panel: four two-column grids (brand, function category, delivery
 * type, region of origin) plus stock-only and promotion toggles, shown inside a sticky scroll
 * view. When the fragment becomes visible, refreshPage sends filtersParam to a facet search
 * through GloGoSearchWebHelper. The success callback refills each grid's adapter, then re-checks
 * the items named in ycgSearchParamModel. onFilterConfirmed reads the checked positions back into
 * a GlogoFilterConditionsModel, passes it to the host activity (which onAttach requires to
 * implement OnFragmentInteractionListener), and then resets the panel. The views exist only after
 * onViewCreated, which must run before the adapters, listeners or refresh are used.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.StickyScrollView;
import com.eltetor.common.CommonUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.search.net.GloGoSearchWebHelper;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.adapter.GlogoDrugFilter_GridAdapter;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.BaseFilterItem;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.GloGoSearchFilterModel;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.GlogoFilterConditionsModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

@Instrumented
public class GlogoDrugFilterFragment extends Fragment {
    /**
     * Each grid is paired with its own adapter below; the adapter's data list is the source of
     * truth for positions, so a grid's checked position N is always looked up in that adapter's
     * data at index N.
     */
    public NoScrollGridView gv_brand;
    public GlogoDrugFilter_GridAdapter gv_brand_adapter;
    public NoScrollGridView gv_functions;
    public GlogoDrugFilter_GridAdapter gv_functions_adapter;
    public NoScrollGridView gv_logistics;
    public GlogoDrugFilter_GridAdapter gv_logistics_adapter;
    public NoScrollGridView gv_region;
    public GlogoDrugFilter_GridAdapter gv_region_adapter;
    /**
     * Host activity, set in onAttach and cleared in onDetach; both onFilterConfirmed and the
     * confirm button check for null so they do nothing while detached.
     */
    public OnFragmentInteractionListener mListener;
    public StickyScrollView scrollView;
    public CheckedTextView tv_showAll_brand;
    public CheckedTextView tv_showAll_function;
    public CheckedTextView tv_showAll_regions;
    public CheckedTextView ycgDrugFilterConfrim;
    public CheckedTextView ycgDrugFilterHaspromotion;
    public CheckedTextView ycgDrugFilterRest;
    public CheckedTextView ycgDrugFilterSufficientolny;
    public LinearLayout drugfilter_empty_hint;
    public static final String ARG_PARAM1 = "param1";
    /**
     * Search parameters whose comma-separated filter strings decide which items are pre-checked
     * after each load; a null value skips all pre-checking.
     */
    public GloGoSearchParamModel ycgSearchParamModel;
    public TextView emptyText;
    // 1: brand grid scrolled to its last item, 2: scroll view at top, 3: scroll view at bottom
    public int location_tag = -1;

    /**
     * Parameters sent with the facet request in refreshPage; it starts as an empty model, so a
     * refresh works even before setFiltersParam is called.
     */
    public GloGoSearchParamModel filtersParam = new GloGoSearchParamModel();

    /**
     * Contract the host activity must implement: onDrawerClosed closes the panel,
     * onFragmentInteraction receives the chosen conditions.
     */
    public interface OnFragmentInteractionListener {
        void onDrawerClosed();

        void onFragmentInteraction(GlogoFilterConditionsModel glogoFilterConditionsModel);
    }

    /**
     * Sizes and wires the four grids; it needs the views already found in onViewCreated and must
     * run before setListeners, whose brand scroll listener reads gv_brand_adapter.
     */
    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        this.gv_brand.setNumColumns(2);
        // Spacing scales with screen width on a 640-pixel base, so a 1080-pixel-wide screen gets
        // 1080*30/640 = 50 pixels horizontally and 1080*15/640 = 25 pixels vertically after
        // integer division.
        this.gv_brand.setHorizontalSpacing((dm.widthPixels * 30) / 640);
        this.gv_brand.setVerticalSpacing((dm.widthPixels * 15) / 640);
        // Only the brand adapter is built with the extra false argument; the other three use the
        // single-argument constructor.
        this.gv_brand_adapter = new GlogoDrugFilter_GridAdapter(getActivity(), false);
        this.gv_brand.setAdapter(this.gv_brand_adapter);
        this.gv_functions.setNumColumns(2);
        this.gv_functions.setHorizontalSpacing((dm.widthPixels * 30) / 640);
        this.gv_functions.setVerticalSpacing((dm.widthPixels * 15) / 640);
        this.gv_functions_adapter = new GlogoDrugFilter_GridAdapter(getActivity());
        this.gv_functions.setAdapter(this.gv_functions_adapter);
        this.gv_logistics.setNumColumns(2);
        this.gv_logistics.setHorizontalSpacing((dm.widthPixels * 30) / 640);
        this.gv_logistics.setVerticalSpacing((dm.widthPixels * 15) / 640);
        this.gv_logistics_adapter = new GlogoDrugFilter_GridAdapter(getActivity());
        this.gv_logistics.setAdapter(this.gv_logistics_adapter);
        this.gv_region.setNumColumns(2);
        this.gv_region.setHorizontalSpacing((dm.widthPixels * 30) / 640);
        this.gv_region.setVerticalSpacing((dm.widthPixels * 15) / 640);
        this.gv_region_adapter = new GlogoDrugFilter_GridAdapter(getActivity());
        this.gv_region.setAdapter(this.gv_region_adapter);
        // The expand toggles stay hidden until loadDatas finds a list longer than the adapter's
        // DEFAULT_SIZE; the region toggle is never shown again.
        this.tv_showAll_brand.setVisibility(View.GONE);
        this.tv_showAll_function.setVisibility(View.GONE);
        this.tv_showAll_regions.setVisibility(View.GONE);
    }

    /**
     * Installs the scroll coordination between the outer scroll view and the brand grid, then the
     * click handlers for toggles, expand buttons, reset and confirm.
     */
    private void setListeners() {
        // Records the outer scroll view's position in location_tag on every scroll; nothing here
        // resets the tag, so it keeps the last edge reached (2 or 3) or 1 from the brand grid.
        this.scrollView.setOnScrollListener(new StickyScrollView.OnScrollChangedListener() {
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (GlogoDrugFilterFragment.this.scrollView.isAtTop()) {
                    GlogoDrugFilterFragment.this.location_tag = 2;
                }
                if (GlogoDrugFilterFragment.this.scrollView.isAtBottom()) {
                    GlogoDrugFilterFragment.this.location_tag = 3;
                }
            }
        });
        // Decides whether the outer scroll view may steal touches from the brand grid, based on
        // location_tag.
        this.gv_brand.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel.
                switch (event.getAction()) {
                    case 0:
                    case 2:
                        if (GlogoDrugFilterFragment.this.location_tag == 1) {
                            GlogoDrugFilterFragment.this.scrollView.requestDisallowInterceptTouchEvent(false);
                        } else if (GlogoDrugFilterFragment.this.location_tag == 2 || GlogoDrugFilterFragment.this.location_tag != 3) {
                            GlogoDrugFilterFragment.this.scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    // On up or cancel: tag 1 and the initial tag -1 let the scroll view intercept
                    // again, tag 2 keeps blocking it, and tag 3 changes nothing.
                    case 1:
                    case 3:
                        if (GlogoDrugFilterFragment.this.location_tag == 1) {
                            GlogoDrugFilterFragment.this.scrollView.requestDisallowInterceptTouchEvent(false);
                        } else if (GlogoDrugFilterFragment.this.location_tag == 2) {
                            GlogoDrugFilterFragment.this.scrollView.requestDisallowInterceptTouchEvent(true);
                        } else if (GlogoDrugFilterFragment.this.location_tag != 3) {
                            GlogoDrugFilterFragment.this.scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                        // Every branch returns false so the grid still handles the touch itself;
                        // this listener only adjusts interception.
                        return false;
                    default:
                        return false;
                }
            }
        });
        // When the brand grid comes to rest (state 0, idle) showing its final row, it either asks
        // the adapter for more items or, if all are shown, marks location_tag as 1.
        this.gv_brand.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    boolean flag;
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag) {
                        // Example: the grid shows 20 items (count 20, last visible 19) and data
                        // holds 50, so 20 < 50 and toggleAdd is called; with 20 in data, 20 >= 20
                        // and the tag becomes 1 instead.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && view.getLastVisiblePosition() + 1 < GlogoDrugFilterFragment.this.gv_brand_adapter.data.size()) {
                            GlogoDrugFilterFragment.this.gv_brand_adapter.toggleAdd();
                        } else if (view.getLastVisiblePosition() == view.getCount() - 1 && view.getLastVisiblePosition() + 1 >= GlogoDrugFilterFragment.this.gv_brand_adapter.data.size()) {
                            GlogoDrugFilterFragment.this.location_tag = 1;
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Both option toggles only flip their checked state; the value is read later by
        // onFilterConfirmed.
        this.ycgDrugFilterSufficientolny.setOnClickListener(v -> this.ycgDrugFilterSufficientolny.toggle());
        this.ycgDrugFilterHaspromotion.setOnClickListener(this::onHaspromotionClick);
        this.tv_showAll_brand.setOnClickListener(this::onShowAllBrandClick);
        this.tv_showAll_function.setOnClickListener(this::onShowAllFunctionClick);
        this.tv_showAll_regions.setOnClickListener(this::onShowAllRegionsClick);
        this.ycgDrugFilterRest.setOnClickListener(this::onResetClick);
        // Confirm only asks the host to close the drawer; this listener does not build or send the
        // filter conditions, which onFilterConfirmed does.
        this.ycgDrugFilterConfrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                g.a.a(v, GlogoDrugFilterFragment.class);
                if (GlogoDrugFilterFragment.this.mListener != null) {
                    GlogoDrugFilterFragment.this.mListener.onDrawerClosed();
                }
                g.a.b(v, GlogoDrugFilterFragment.class);
            }
        });
    }

    private void onHaspromotionClick(View v) {
        this.ycgDrugFilterHaspromotion.toggle();
    }

    /**
     * Collapses the brand grid at once, or expands it on a later pass of the message queue; the
     * checked state of the toggle tells which way to go.
     */
    private void onShowAllBrandClick(View v) {
        if (this.tv_showAll_brand.isChecked()) {
            this.tv_showAll_brand.setChecked(false);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.tv_showAll_brand.setCompoundDrawables(null, null, drawable, null);
            this.tv_showAll_brand.setText("展开全部");
            this.gv_brand.setMostHight(true);
            this.gv_brand_adapter.setShowAll(false);
        } else {
            // The expand path is posted to the toggle's message queue, so it runs after the
            // current click has been handled rather than inside it.
            this.tv_showAll_brand.post(new Runnable() {
                public void run() {
                    GlogoDrugFilterFragment.this.tv_showAll_brand.setChecked(true);
                    Drawable drawable = GlogoDrugFilterFragment.this.getActivity().getResources().getDrawable(R.drawable.arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    GlogoDrugFilterFragment.this.tv_showAll_brand.setCompoundDrawables(null, null, drawable, null);
                    GlogoDrugFilterFragment.this.tv_showAll_brand.setText("收起");
                    // At 400 or more brands the grid is given a fixed height of 5000 dp instead of
                    // the setMostHight(true) mode used for smaller lists.
                    if (GlogoDrugFilterFragment.this.gv_brand_adapter.data.size() >= 400) {
                        GlogoDrugFilterFragment.this.gv_brand.setMostHight(false);
                        ViewGroup.LayoutParams params = GlogoDrugFilterFragment.this.gv_brand.getLayoutParams();
                        params.height = CommonUtil.dp2px(GlogoDrugFilterFragment.this.getContext(), 5000);
                        GlogoDrugFilterFragment.this.gv_brand.setLayoutParams(params);
                    } else {
                        GlogoDrugFilterFragment.this.gv_brand.setMostHight(true);
                    }
                    GlogoDrugFilterFragment.this.gv_brand_adapter.setShowAll(true);
                }
            });
        }
    }

    /**
     * Expands or collapses the function grid immediately, swapping the arrow icon and label;
     * unlike the brand grid it changes no grid height.
     */
    private void onShowAllFunctionClick(View v) {
        if (this.tv_showAll_function.isChecked()) {
            this.tv_showAll_function.setChecked(false);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.tv_showAll_function.setCompoundDrawables(null, null, drawable, null);
            this.tv_showAll_function.setText("展开全部");
            this.gv_functions_adapter.setShowAll(false);
            return;
        }
        this.tv_showAll_function.setChecked(true);
        Drawable drawable2 = getActivity().getResources().getDrawable(R.drawable.arrow_up);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        this.tv_showAll_function.setCompoundDrawables(null, null, drawable2, null);
        this.tv_showAll_function.setText("收起");
        this.gv_functions_adapter.setShowAll(true);
    }

    /**
     * Same toggle as for functions, but the adapter change is posted so it runs after the click
     * handling finishes.
     */
    private void onShowAllRegionsClick(View v) {
        if (this.tv_showAll_regions.isChecked()) {
            this.tv_showAll_regions.setChecked(false);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.tv_showAll_regions.setCompoundDrawables(null, null, drawable, null);
            this.tv_showAll_regions.setText("展开全部");
            this.tv_showAll_regions.post(new Runnable() {
                public void run() {
                    GlogoDrugFilterFragment.this.gv_region_adapter.setShowAll(false);
                }
            });
            return;
        }
        this.tv_showAll_regions.setChecked(true);
        Drawable drawable2 = getActivity().getResources().getDrawable(R.drawable.arrow_up);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        this.tv_showAll_regions.setCompoundDrawables(null, null, drawable2, null);
        this.tv_showAll_regions.setText("收起");
        this.tv_showAll_regions.post(new Runnable() {
            public void run() {
                GlogoDrugFilterFragment.this.gv_region_adapter.setShowAll(true);
            }
        });
    }

    /**
     * Clears toggles and grid choices; grids holding a single item keep their forced check, see
     * reSetToDefaultUIStyle.
     */
    private void onResetClick(View v) {
        reSetToDefaultUIStyle();
    }

    /**
     * Stores the given model in the arguments bundle under ARG_PARAM1 for use with the standard
     * fragment-recreation path.
     */
    public static GlogoDrugFilterFragment newInstance(YCGSearchParamModel ycgSearchParamModel) {
        GlogoDrugFilterFragment fragment = new GlogoDrugFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ycgSearchParamModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before a load finishes for its filters to be pre-checked, since loadDatas reads
     * this field in its success callback.
     */
    public void setYcgSearchParamModel(GloGoSearchParamModel ycgSearchParamModel) {
        this.ycgSearchParamModel = ycgSearchParamModel;
    }

    /**
     * Fails fast with a RuntimeException if the hosting context does not implement
     * OnFragmentInteractionListener, so mListener is non-null from attach to detach.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            this.mListener = (OnFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * Dropping the listener here keeps the fragment from calling into an activity it is no longer
     * attached to.
     */
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    /**
     * The lifecycle overrides below surround the super call with ActivityInfo start and end calls
     * and otherwise keep the default behaviour.
     */
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    public void onStop() {
        super.onStop();
        c agent = e.a;
    }

    public void onDestroyView() {
        getActivity();
        GlogoDrugFilterFragment.class.getName();
        super.onDestroyView();
        getActivity();
        GlogoDrugFilterFragment.class.getName();
    }

    /**
     * Inflates without attaching to the container, as the fragment manager adds the returned view
     * itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String name = GlogoDrugFilterFragment.class.getName();
        View view = inflater.inflate(R.layout.fragment_glogo_drug_filter, container, false);
        name = GlogoDrugFilterFragment.class.getName();
        return view;
    }

    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        getActivity();
        GlogoDrugFilterFragment.class.getName();
        super.onActivityCreated(savedInstanceState);
        getActivity();
        GlogoDrugFilterFragment.class.getName();
    }

    /**
     * Looks up every view before calling initViews and setListeners, because both dereference
     * these fields and would fail on any that were still null.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity();
        GlogoDrugFilterFragment.class.getName();
        super.onViewCreated(view, savedInstanceState);
        this.ycgDrugFilterSufficientolny = (CheckedTextView) view.findViewById(R.id.ycg_drug_filter_sufficientolny);
        this.ycgDrugFilterHaspromotion = (CheckedTextView) view.findViewById(R.id.ycg_drug_filter_haspromotion);
        this.scrollView = (StickyScrollView) view.findViewById(R.id.stickscrollView);
        this.tv_showAll_brand = (CheckedTextView) view.findViewById(R.id.tv_showAll_brand);
        this.tv_showAll_function = (CheckedTextView) view.findViewById(R.id.tv_showAll_function);
        this.tv_showAll_regions = (CheckedTextView) view.findViewById(R.id.tv_showAll_regions);
        this.gv_brand = (NoScrollGridView) view.findViewById(R.id.gv_brand);
        this.ycgDrugFilterRest = (CheckedTextView) view.findViewById(R.id.ycg_drug_filter_rest);
        this.ycgDrugFilterConfrim = (CheckedTextView) view.findViewById(R.id.ycg_drug_filter_confrim);
        this.drugfilter_empty_hint = (LinearLayout) view.findViewById(R.id.drugfilter_empty_hint);
        this.gv_functions = (NoScrollGridView) view.findViewById(R.id.gv_functions);
        this.gv_logistics = (NoScrollGridView) view.findViewById(R.id.gv_logistics);
        this.gv_region = (NoScrollGridView) view.findViewById(R.id.gv_region);
        this.emptyText = (TextView) view.findViewById(R.id.list_empty);
        initViews();
        setListeners();
        getActivity();
        GlogoDrugFilterFragment.class.getName();
    }

    /**
     * Turns the current checks into a GlogoFilterConditionsModel, hands it to the host, then
     * resets the panel; with no host attached it does nothing, not even the reset.
     */
    public void onFilterConfirmed() {
        if (this.mListener != null) {
            GlogoFilterConditionsModel conditionsModel = new GlogoFilterConditionsModel();
            conditionsModel.isFilter_haspromotion = this.ycgDrugFilterHaspromotion.isChecked();
            conditionsModel.isFilter_sufficientolny = this.ycgDrugFilterSufficientolny.isChecked();
            // A grid with no data sends its list as null, which tells apart "this facet was
            // absent" from "none chosen", sent as an empty list.
            if (this.gv_brand_adapter.data.size() > 0) {
                // getCheckedItemPositions can keep entries whose value is false after an item is
                // unchecked, so each key is checked again with get before use.
                SparseBooleanArray checkedPositions = this.gv_brand.getCheckedItemPositions();
                if (checkedPositions != null) {
                    for (int i = 0; i < checkedPositions.size(); i++) {
                        int checkedPosition = checkedPositions.keyAt(i);
                        if (checkedPositions.get(checkedPosition)) {
                            // Brand and region conditions are sent by display value, while
                            // function and delivery conditions below are sent by id.
                            String fl_name = ((BaseFilterItem) this.gv_brand_adapter.data.get(checkedPosition)).value;
                            if (!TextUtils.isEmpty(fl_name)) {
                                conditionsModel.brandList.add(fl_name);
                            }
                        }
                    }
                }
            } else {
                conditionsModel.brandList = null;
            }
            if (this.gv_functions_adapter.data.size() > 0) {
                SparseBooleanArray checkedPositions = this.gv_functions.getCheckedItemPositions();
                if (checkedPositions != null) {
                    for (int j = 0; j < checkedPositions.size(); j++) {
                        int checkedPosition = checkedPositions.keyAt(j);
                        if (checkedPositions.get(checkedPosition)) {
                            // Functions use the classify id stored in loadDatas, not the shown
                            // name.
                            String fl_name = ((BaseFilterItem) this.gv_functions_adapter.data.get(checkedPosition)).id;
                            if (!TextUtils.isEmpty(fl_name)) {
                                conditionsModel.funcList.add(fl_name);
                            }
                        }
                    }
                }
            } else {
                conditionsModel.funcList = null;
            }
            if (this.gv_logistics_adapter.data.size() > 0) {
                SparseBooleanArray checkedPositions = this.gv_logistics.getCheckedItemPositions();
                if (checkedPositions != null) {
                    for (int k = 0; k < checkedPositions.size(); k++) {
                        int checkedPosition = checkedPositions.keyAt(k);
                        if (checkedPositions.get(checkedPosition)) {
                            // Delivery type uses the id built from deliverType in loadDatas.
                            String fl_name = ((BaseFilterItem) this.gv_logistics_adapter.data.get(checkedPosition)).id;
                            if (!TextUtils.isEmpty(fl_name)) {
                                conditionsModel.logisticsList.add(fl_name);
                            }
                        }
                    }
                }
            } else {
                conditionsModel.logisticsList = null;
            }
            if (this.gv_region_adapter.data.size() > 0) {
                SparseBooleanArray checkedPositions = this.gv_region.getCheckedItemPositions();
                if (checkedPositions != null) {
                    for (int l = 0; l < checkedPositions.size(); l++) {
                        int checkedPosition = checkedPositions.keyAt(l);
                        if (checkedPositions.get(checkedPosition)) {
                            String fl_name = ((BaseFilterItem) this.gv_region_adapter.data.get(checkedPosition)).value;
                            if (!TextUtils.isEmpty(fl_name)) {
                                conditionsModel.regionList.add(fl_name);
                            }
                        }
                    }
                }
            } else {
                conditionsModel.regionList = null;
            }
            // The model is delivered before the reset, so the reset cannot clear checks that have
            // not yet been read.
            this.mListener.onFragmentInteraction(conditionsModel);
            reSetToDefaultUIStyle();
        }
    }

    /**
     * Requests facet lists for the given parameters and, on success, rebuilds all four grids in
     * order, then applies the default checks last so they land on the new items.
     */
    private void loadDatas(GloGoSearchParamModel ycgParam) {
        GloGoSearchWebHelper.getFacetGloBuyWholesaleList(ycgParam, new IModelResultListener<GloGoSearchFilterModel>() {
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            // Each facet list is handled only when non-null; a null list leaves that grid's
            // previous items and checks in place, though its adapter is still notified.
            public void onSuccess(String message, GloGoSearchFilterModel model, List<GloGoSearchFilterModel> list, String totalPages, String currPage) {
                int i;
                if (model.brandList != null) {
                    // Old items and old checked positions are cleared together so no stale
                    // position points at a different new item.
                    GlogoDrugFilterFragment.this.gv_brand_adapter.data.clear();
                    GlogoDrugFilterFragment.this.gv_brand.clearChoices();
                    for (i = 0; i < model.brandList.size(); i++) {
                        if (!TextUtils.isEmpty(model.brandList.get(i))) {
                            BaseFilterItem entity = new BaseFilterItem();
                            entity.value = model.brandList.get(i);
                            GlogoDrugFilterFragment.this.gv_brand_adapter.data.add(entity);
                        }
                    }
                    // A lone brand is checked and the grid disabled so the user cannot uncheck it;
                    // reSetToDefaultUIStyle keeps this check because it skips single-item grids.
                    if (GlogoDrugFilterFragment.this.gv_brand_adapter.data.size() == 1) {
                        GlogoDrugFilterFragment.this.gv_brand.setItemChecked(0, true);
                        GlogoDrugFilterFragment.this.gv_brand.setEnabled(false);
                    } else {
                        GlogoDrugFilterFragment.this.gv_brand.setEnabled(true);
                    }
                    // The comparison uses the raw server list size, which still counts empty names
                    // that were skipped, so the toggle can appear even when fewer items were
                    // added.
                    if (model.brandList.size() <= GlogoDrugFilterFragment.this.gv_brand_adapter.DEFAULT_SIZE) {
                        GlogoDrugFilterFragment.this.tv_showAll_brand.setVisibility(View.GONE);
                    } else {
                        GlogoDrugFilterFragment.this.tv_showAll_brand.setVisibility(View.VISIBLE);
                    }
                }
                // Notifying after the block means a null brandList still triggers a redraw of the
                // old data.
                GlogoDrugFilterFragment.this.gv_brand_adapter.notifyDataSetChanged();
                if (model.classifyList != null) {
                    GlogoDrugFilterFragment.this.gv_functions_adapter.data.clear();
                    GlogoDrugFilterFragment.this.gv_functions.clearChoices();
                    for (i = 0; i < model.classifyList.size(); i++) {
                        if (!TextUtils.isEmpty(model.classifyList.get(i).classifyName)) {
                            BaseFilterItem entity2 = new BaseFilterItem();
                            entity2.value = model.classifyList.get(i).classifyName;
                            entity2.id = model.classifyList.get(i).classifyId;
                            GlogoDrugFilterFragment.this.gv_functions_adapter.data.add(entity2);
                        }
                    }
                    if (GlogoDrugFilterFragment.this.gv_functions_adapter.data.size() == 1) {
                        GlogoDrugFilterFragment.this.gv_functions.setItemChecked(0, true);
                        GlogoDrugFilterFragment.this.gv_functions.setEnabled(false);
                    } else {
                        GlogoDrugFilterFragment.this.gv_functions.setEnabled(true);
                    }
                    if (model.classifyList.size() <= GlogoDrugFilterFragment.this.gv_functions_adapter.DEFAULT_SIZE) {
                        GlogoDrugFilterFragment.this.tv_showAll_function.setVisibility(View.GONE);
                    } else {
                        GlogoDrugFilterFragment.this.tv_showAll_function.setVisibility(View.VISIBLE);
                    }
                }
                GlogoDrugFilterFragment.this.gv_functions_adapter.notifyDataSetChanged();
                if (model.deliverTypeList != null) {
                    GlogoDrugFilterFragment.this.gv_logistics_adapter.data.clear();
                    GlogoDrugFilterFragment.this.gv_logistics.clearChoices();
                    for (i = 0; i < model.deliverTypeList.size(); i++) {
                        if (!TextUtils.isEmpty(model.deliverTypeList.get(i).deliverTypeName)) {
                            BaseFilterItem entity3 = new BaseFilterItem();
                            entity3.value = model.deliverTypeList.get(i).deliverTypeName;
                            // deliverType is turned into a string by concatenating with an empty
                            // string, so it can be compared with the split filter strings in
                            // initDefaultCheckState.
                            entity3.id = model.deliverTypeList.get(i).deliverType + "";
                            GlogoDrugFilterFragment.this.gv_logistics_adapter.data.add(entity3);
                        }
                    }
                    if (GlogoDrugFilterFragment.this.gv_logistics_adapter.data.size() == 1) {
                        GlogoDrugFilterFragment.this.gv_logistics.setItemChecked(0, true);
                        GlogoDrugFilterFragment.this.gv_logistics.setEnabled(false);
                    } else {
                        GlogoDrugFilterFragment.this.gv_logistics.setEnabled(true);
                    }
                }
                GlogoDrugFilterFragment.this.gv_logistics_adapter.notifyDataSetChanged();
                if (model.prodPlaceList != null) {
                    GlogoDrugFilterFragment.this.gv_region_adapter.data.clear();
                    GlogoDrugFilterFragment.this.gv_region.clearChoices();
                    for (i = 0; i < model.prodPlaceList.size(); i++) {
                        if (!TextUtils.isEmpty(model.prodPlaceList.get(i))) {
                            BaseFilterItem entity4 = new BaseFilterItem();
                            entity4.value = model.prodPlaceList.get(i);
                            GlogoDrugFilterFragment.this.gv_region_adapter.data.add(entity4);
                        }
                    }
                    if (GlogoDrugFilterFragment.this.gv_region_adapter.data.size() == 1) {
                        GlogoDrugFilterFragment.this.gv_region.setItemChecked(0, true);
                        GlogoDrugFilterFragment.this.gv_region.setEnabled(false);
                    } else {
                        GlogoDrugFilterFragment.this.gv_region.setEnabled(true);
                    }
                    // Regions never show the expand toggle, and DEFAULT_SIZE is raised to 200 for
                    // this adapter on every successful load that includes regions.
                    GlogoDrugFilterFragment.this.tv_showAll_regions.setVisibility(View.GONE);
                    GlogoDrugFilterFragment.this.gv_region_adapter.DEFAULT_SIZE = 200;
                }
                GlogoDrugFilterFragment.this.gv_region_adapter.notifyDataSetChanged();
                // Pre-checks from ycgSearchParamModel, not from filtersParam that was sent with
                // the request.
                GlogoDrugFilterFragment.this.initDefaultCheckState(GlogoDrugFilterFragment.this.ycgSearchParamModel);
            }

            // Failures and errors are ignored, so the grids keep whatever they showed before the
            // request.
            public void onFail(String status, String message, String extra) {
            }

            public void onError(String error) {
            }
        });
    }

    /**
     * Re-applies the saved choices: option flags equal to 1 turn the toggles on, and each
     * comma-separated filter string checks every grid item whose value or id matches; nothing here
     * unchecks anything.
     */
    private void initDefaultCheckState(GloGoSearchParamModel param) {
        if (param != null) {
            // Only the value 1 turns a toggle on; any other value leaves its current state
            // unchanged rather than clearing it.
            if (param.mustStockAvailable == 1) {
                this.ycgDrugFilterSufficientolny.setChecked(true);
            }
            if (param.onSale == 1) {
                this.ycgDrugFilterHaspromotion.setChecked(true);
            }
            // Show every item while matching so that all positions can be checked
            boolean gv_brand_adapter_isShowAllTemp = this.gv_brand_adapter.isShowAll;
            this.gv_brand_adapter.setShowAll(true);
            if (!TextUtils.isEmpty(param.brandFilter)) {
                // Example: brandFilter "A,B" splits to ["A","B"]; each is compared with every
                // brand, so both are checked if present. An empty piece from "A,,B" matches
                // nothing, since empty names were never added.
                String[] tempBrands_1 = param.brandFilter.split(",");
                for (int i = 0; i < tempBrands_1.length; i++) {
                    for (int j = 0; j < this.gv_brand.getCount(); j++) {
                        BaseFilterItem item = (BaseFilterItem) this.gv_brand.getItemAtPosition(j);
                        if (tempBrands_1[i].equals(item.value)) {
                            this.gv_brand.setItemChecked(j, true);
                        }
                    }
                }
            }
            this.gv_brand_adapter.setShowAll(gv_brand_adapter_isShowAllTemp);
            // Functions get the same temporary show-all treatment as brands and match by id
            // instead of value; the previous show-all state is restored after matching.
            boolean gv_functions_adapter_isShowAllTemp = this.gv_functions_adapter.isShowAll;
            this.gv_functions_adapter.setShowAll(true);
            if (!TextUtils.isEmpty(param.classifyFilter)) {
                String[] tempBrands_2 = param.classifyFilter.split(",");
                for (int x = 0; x < tempBrands_2.length; x++) {
                    for (int j = 0; j < this.gv_functions.getCount(); j++) {
                        BaseFilterItem item2 = (BaseFilterItem) this.gv_functions.getItemAtPosition(j);
                        if (tempBrands_2[x].equals(item2.id)) {
                            this.gv_functions.setItemChecked(j, true);
                        }
                    }
                }
            }
            this.gv_functions_adapter.setShowAll(gv_functions_adapter_isShowAllTemp);
            // Delivery types and regions are matched without changing show-all, so only the
            // positions the grid currently counts are checked.
            if (!TextUtils.isEmpty(param.deliverTypeFilter)) {
                String[] tempBrands_3 = param.deliverTypeFilter.split(",");
                for (int x = 0; x < tempBrands_3.length; x++) {
                    for (int j = 0; j < this.gv_logistics.getCount(); j++) {
                        BaseFilterItem item3 = (BaseFilterItem) this.gv_logistics.getItemAtPosition(j);
                        if (tempBrands_3[x].equals(item3.id)) {
                            this.gv_logistics.setItemChecked(j, true);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(param.prodPlaceFilter)) {
                String[] tempBrands_4 = param.prodPlaceFilter.split(",");
                for (int x = 0; x < tempBrands_4.length; x++) {
                    for (int j = 0; j < this.gv_region.getCount(); j++) {
                        BaseFilterItem item4 = (BaseFilterItem) this.gv_region.getItemAtPosition(j);
                        if (tempBrands_4[x].equals(item4.value)) {
                            this.gv_region.setItemChecked(j, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until initViews has created the adapters or if filtersParam is null; otherwise
     * hides the empty-state text and detaches the brand grid's empty view before loading.
     */
    public void refreshPage() {
        if (this.filtersParam != null && this.gv_brand_adapter != null) {
            this.emptyText.setVisibility(View.GONE);
            this.gv_brand.setEmptyView(null);
            loadDatas(this.filtersParam);
        }
    }

    /**
     * Each time the fragment becomes visible to the user the facets are reloaded; hiding it
     * triggers no load.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshPage();
        }
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    /**
     * Turns both option toggles off and clears choices in grids that hold more than one item; the
     * toggles are null-checked, but the adapters must already exist.
     */
    public void reSetToDefaultUIStyle() {
        if (!(this.ycgDrugFilterSufficientolny == null || this.ycgDrugFilterHaspromotion == null)) {
            this.ycgDrugFilterSufficientolny.setChecked(false);
            this.ycgDrugFilterHaspromotion.setChecked(false);
        }
        // A grid with exactly one item keeps its check, because loadDatas checked and disabled it
        // and the user cannot restore it.
        if (this.gv_brand_adapter.data.size() > 1) {
            this.gv_brand.clearChoices();
            this.gv_brand_adapter.notifyDataSetChanged();
        }
        if (this.gv_functions_adapter.data.size() > 1) {
            this.gv_functions.clearChoices();
            this.gv_functions_adapter.notifyDataSetChanged();
        }
        if (this.gv_logistics_adapter.data.size() > 1) {
            this.gv_logistics.clearChoices();
            this.gv_logistics_adapter.notifyDataSetChanged();
        }
        if (this.gv_region_adapter.data.size() > 1) {
            this.gv_region.clearChoices();
            this.gv_region_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect on the next refreshPage; the current grid contents are not reloaded here.
     */
    public void setFiltersParam(GloGoSearchParamModel filtersParam) {
        this.filtersParam = filtersParam;
    }
}
