/*
 * Pages points records from the server into a YSBPageListView, and subclasses pick income or
 * expense through getOperationtype. onViewCreated builds the adapter over myIntegralList, sets a
 * page size of 10, wires the listeners and starts loading. Each load-more request derives its page
 * number from how many rows are already held, and a successful reply appends to the same list the
 * adapter reads. refresh empties that list before restarting, so the next request asks for page 1
 * again. When the host activity implements FlexibleFrameLayout.OnTopListener, the list reports
 * whether it sits at its top each time scrolling comes to rest.
 */
package pelrino.cn.mywealth.myintegral.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.mywealth.myintegral.adapter.MyIntegralAdapter;
import pelrino.cn.mywealth.myintegral.model.MyIntegral;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;

public abstract class IntegralFragment extends BaseFragment {
public YSBPageListView lvIntegral;

public MyIntegralAdapter adapter;

/**
 * Handed to the adapter as its listItems, so adapter.listItems and this field are one list, and
 * clearing or appending through either affects both.
 */
public List<MyIntegral> myIntegralList=new ArrayList<>();

/**
 * Stays null unless the host activity implements the interface; the scroll listener checks for
 * null before each call.
 */
public FlexibleFrameLayout.OnTopListener onTopListener;

/**
 * @return 0 支出，1 收入
 */
public abstract int getOperationtype();

@Override
public void onAttach(Context activity) {
    super.onAttach(activity);

    if (activity instanceof FlexibleFrameLayout.OnTopListener) {
        onTopListener = (FlexibleFrameLayout.OnTopListener) activity;
    }
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.yaocaigou_my_integral,null);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lvIntegral=(YSBPageListView) view.findViewById(R.id.lvIntegral);
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The operation type doubles as the adapter's colour selector, so income rows (1) get the
    // fixed colour and expense rows (0) get the T4 resource.
    adapter=new MyIntegralAdapter(getActivity(),myIntegralList,getOperationtype());
    lvIntegral.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    lvIntegral.setEmptyTips("您还没有积分明细！");
    // getIntrgralList divides the held row count by this value, so it has to be non-zero whenever
    // a load runs.
    lvIntegral.setPageSize(10);
    initListener();
    lvIntegral.startLoad();
}
/**
 * Clearing the shared list resets the page computation to 0 / 10 + 1 = 1, and notifying before
 * startLoad removes the old rows from display first. The method needs onViewCreated to have run,
 * since adapter and lvIntegral are only assigned there.
 */
public void refresh(){
    adapter.listItems.clear();
    adapter.notifyDataSetChanged();
    lvIntegral.startLoad();
}
/**
 * 初始化监听
 */
private void initListener() {
    // Each load-more event from the list sends one page request.
    lvIntegral.setOnPageListener(new IPageList.OnPageListener() {
        @Override
        public void onLoadMoreItems() {
            getIntrgralList();
        }
    });
    lvIntegral.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The top position is only reported when scrolling settles to idle, so the host gets
            // one result per stop rather than one per scroll frame.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && onTopListener != null) {
                // The first visible position and child are checked; getChildAt(0) is null when the
                // list shows no rows.
                boolean onTop = view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0;
                // MyMoneyActivity's onTop uses this value to switch its header's flexible mode on
                // or off.
                onTopListener.onTop(onTop);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    });
}

/**
 * 获取记录列表
 */
private void getIntrgralList() {

    // The page number is held rows divided by page size, plus 1, using integer division: with a
    // page size of 10, 0 rows gives page 1, 10 rows gives page 2, and 15 rows also gives page 2.
    MyWealthWebHelper.getIntergralList(adapter.listItems.size() / lvIntegral.getPageSize() + 1,
            lvIntegral.getPageSize(),
            getOperationtype(), new IModelResultListener<MyIntegral>() {
                @Override
                public void onSuccess(String tag, MyIntegral query, List<MyIntegral> list, String message, String url) {
                    // Rows are appended and redrawn only when the reply carries items.
                    if (CollectionUtil.isCollectionNotEmpty(list)) {
                        adapter.listItems.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    // A full page, where the size equals the page size, tells the list more may
                    // follow; a shorter page, e.g. 7 of 10, marks the end.
                    lvIntegral.finishLoading(lvIntegral.getPageSize() == list.size());
                }

                @Override
                public void onFail(String tag, String message, String url) {
                    // The reply can arrive after the fragment has left its activity, so the toast
                    // and the loading reset only run while it is still attached.
                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        lvIntegral.finishLoading(false);
                    }
                }

                @Override
                public void onError(String s) {
                    if (getActivity() != null && isAdded()) {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                        lvIntegral.finishLoading(false);
                    }
                }

                @Override
                public boolean onGetResultModel(NetResultModel result) {
                    return true;
                }
            });
}
}
