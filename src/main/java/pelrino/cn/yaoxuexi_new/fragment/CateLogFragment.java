/*
 * A fragment that shows course categories in a grid. Once its view exists, it asks the web helper
 * for the categories of the host XuexiMainActivity's current sort id. It replaces its list with
 * the result and calls fillData, which either shows the empty text or binds a new adapter. Tapping
 * a cell opens ChaptersActivity with that category. When scrolling stops, it tells the host,
 * through an OnTopListener picked up in onAttach, whether the grid is at its top. The host must be
 * both a BaseActivity and a XuexiMainActivity for the request to start.
 */
package pelrino.cn.yaoxuexi_new.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.adapter.CourseCategoryAdpter;
import pelrino.cn.yaoxuexi_new.component.catelog.ChaptersActivity;
import pelrino.cn.yaoxuexi_new.model.CourseCategoryModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

public class CateLogFragment extends BaseFragment {

    public CourseCategoryAdpter courseCategoryAdpter;
    /**
     * Starts empty. getDataFromNet clears it, and onSuccess then replaces it with the list the
     * helper returns.
     */
    public ArrayList<CourseCategoryModel> courseCategoryArrayList = new ArrayList<CourseCategoryModel>();


    public static final String ARG_PARAM1 = "categoryArrayList";
    public static final String ARG_PARAM2 = "param2";


    public String mParam1;
    public String mParam2;

    /**
     * Set in onAttach only when the host implements the interface. Otherwise it stays null and
     * scroll-stop reports are skipped.
     */
    public FlexibleFrameLayout.OnTopListener onTopListener;

    public Context context;
    public GridView gv_course_category;
    public TextView tv_course_category;
    public Window window;


    public CateLogFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the application instance when the fragment is not added, so the later
        // Intent still has a context.
        context = isAdded() ? getActivity() : TITApplication.mInstance;
    }

    public static CateLogFragment newInstance() {
        CateLogFragment fragment = new CateLogFragment();
        return fragment;
    }


    public void fillData() {
        // An empty list only reveals the placeholder text. The grid keeps whatever adapter it had.
        if (courseCategoryArrayList != null && courseCategoryArrayList.size() == 0) {
            tv_course_category.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is built on each fill, wrapping the current list object.
            courseCategoryAdpter = new CourseCategoryAdpter(courseCategoryArrayList, getActivity());
            gv_course_category.setAdapter(courseCategoryAdpter);
            gv_course_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {
                    // The item is read back from the adapter by position, so it matches what the
                    // cell shows.
                    CourseCategoryModel itemInfo = (CourseCategoryModel) adapterView.getAdapter().getItem(position);
                    //准备就绪，开始跳转
                    Intent i = new Intent();
                    // putExtra has no overload for plain objects, so CourseCategoryModel must be
                    // Serializable or Parcelable for this to compile.
                    i.putExtra("itemData", itemInfo);
                    // Uses the context stored in onActivityCreated, or the application instance
                    // stored there as a fallback.
                    i.setClass(context, ChaptersActivity.class);
                    startActivity(i);
                }
            });

            gv_course_category.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // State 0 is AbsListView.SCROLL_STATE_IDLE. The top is reported only once
                    // scrolling stops: true when the first item is shown and sits at offset 0,
                    // or when the grid has no visible children.
                    if (i == 0) {
                        if (onTopListener != null)
                            onTopListener.onTop(absListView.getChildCount() == 0 || absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }
    }

    public void getDataFromNet() {
        // Cleared before the request so that stale categories are dropped. onSuccess then replaces
        // the list object anyway.
        courseCategoryArrayList.clear();
        // The host is cast to BaseActivity. The loading view shown here is hidden in
        // onGetResultModel when the response arrives.
        final BaseActivity activity = (BaseActivity) getContext();
        activity.showLoadingView();
        // onGetResultModel lets the listener go on to deliver the result to the success and fail
        // callbacks below only while the fragment is still added.
        YaoXueXiNewWebHelper.getCategoryListBySortId(((XuexiMainActivity) getActivity()).getWorkshop().getCurrentInitModel().sortId, new IModelResultListener<CourseCategoryModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // The loading view is hidden before the isAdded check, so it also clears when the
                // fragment has been detached.
                activity.hideLoadingView();
                return isAdded();
            }

            @Override
            public void onSuccess(String something, CourseCategoryModel model, List<CourseCategoryModel> list, String str, String nextPageUrl) {
                // The cast requires the helper to deliver an ArrayList. The field now points at
                // that list rather than at a copy.
                courseCategoryArrayList = (ArrayList<CourseCategoryModel>) list;
                fillData();

            }

            // Errors here are ignored, so the loading view is hidden and the grid is left as it
            // was.
            @Override
            public void onError(String msg) {

            }

            // The server's message is shown as a toast through the host activity.
            @Override
            public void onFail(String errorCode, String msg, String detail) {
                ((BaseActivity)getActivity()).showToast(msg);
            }
        });

    }

    public void initView(View view) {
        gv_course_category = (GridView) view.findViewById(R.id.gv_course_category);
        tv_course_category = (TextView) view.findViewById(R.id.tv_course_category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnTopListener is accepted. It simply receives no top
        // reports.
        if (context instanceof FlexibleFrameLayout.OnTopListener) {
            onTopListener = (FlexibleFrameLayout.OnTopListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isAdded()) {
            context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are ignored. The inflater
        // passed in as an argument is not used.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_learn_with_me_course_category, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Failures such as a host that cannot be cast to BaseActivity or XuexiMainActivity are
        // caught and printed, leaving an empty page.
        try {
            getDataFromNet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
