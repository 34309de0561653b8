/*
 * Shows one tab of the user's crowdfunding orders as a paged list. getInstance stores the tab code
 * in the arguments, onCreate reads it back, and onViewCreated builds an empty adapter and
 * registers a page listener that calls loadMore while bHasMore is set. Each loadMore requests the
 * current page, and its callback appends the rows, advances page and sets bHasMore from whether a
 * full page came back. A touch listener broadcasts "display" or "hidden" to show or hide a header,
 * and refreshData clears the list and starts again from page one.
 */
package pelrino.cn.crowdfunding.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.crowdfunding.CrowdFundingConst;
import pelrino.cn.crowdfunding.MyCrowdFundingActivity;
import pelrino.cn.crowdfunding.MyFundingDetailActivity;
import pelrino.cn.crowdfunding.adapter.MyCrowdFundingHomeAdapter;
import pelrino.cn.crowdfunding.model.Model_myCrowdFundingList;
import pelrino.cn.crowdfunding.net.GetMyCrowdfundingList;
import pelrino.cn.libs.widget.listview.YSBPageListView;

public class MyCrowdFundingBaseFragment extends BaseFragment {
    private TextView tvNoDataTip;
    /**
     * Tab code; "0", "1" and "2" pick the title in the empty-list tip, and it is also passed to
     * the adapter and sent with each request.
     */
    private String tabType;   //tab的代号
    /**
     * One-based number of the next page to request; advanced after every completed response,
     * including empty or null ones.
     */
    private int page = 1;   //表示 需要 从第几页开始加载,从第一页开始读取。
    private MyCrowdFundingHomeAdapter adapter;
    private YSBPageListView lvMyCrowdFunding;
    /**
     * Raw Y of the last touch event; updated on every move, so distances are per-event deltas, not
     * totals from the down point.
     */
    private float inY;
    /**
     * Cleared once a short or null page arrives; while false, scroll-to-end events are ignored
     * until refreshData.
     */
    private boolean bHasMore = true;

    public static MyCrowdFundingBaseFragment getInstance(String tabType){

        MyCrowdFundingBaseFragment f = new MyCrowdFundingBaseFragment();

        Bundle bundle = new Bundle();
        bundle.putString("tabType", tabType);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // getInstance.
        tabType  = getArguments().getString("tabType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_crowdfunding , null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvMyCrowdFunding = (YSBPageListView)view.findViewById(R.id.lv_my_crowdfunding);
        tvNoDataTip = (TextView)view.findViewById(R.id.crowdfunding_nodata_tip);
        ArrayList<Model_myCrowdFundingList.Model_MyCrowdFundingDetail> lstCrowdFundingDetails = new ArrayList<Model_myCrowdFundingList.Model_MyCrowdFundingDetail>();
        adapter = new MyCrowdFundingHomeAdapter(getActivity(), lstCrowdFundingDetails, tabType);
        lvMyCrowdFunding.setAdapter(adapter);

        // Reset each time the view is rebuilt, because the new adapter starts with an empty list.
        bHasMore = true;
        page = 1;

        lvMyCrowdFunding.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                if(bHasMore)
                {
                    loadMore();
                }
            }
        });
        lvMyCrowdFunding.startLoad();

        lvMyCrowdFunding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MyCrowdFundingBaseFragment.this.getActivity(), MyFundingDetailActivity.class);

                // The row id is cast to int and used as an index into mList, so it must match the
                // item's place in that list.
                intent.putExtra("fundingId", adapter.mList.get((int) id).crowdfunding_id);   //传递 众筹 id。
                intent.putExtra("operationtype", adapter.operationtype);
                getActivity().startActivity(intent);
            }
        });
        lvMyCrowdFunding.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every branch returns false, so the list still handles the gesture and scrolls
                // normally.
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        inY = motionEvent.getRawY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = motionEvent.getRawY();
                        // Example: last raw Y 300, now 320, gives distanceY 20, a downward finger
                        // move.
                        int distanceY = Math.round(moveY - inY);
                        inY = moveY;
                        View firstVisibleView = lvMyCrowdFunding.getChildAt(0);
                        // Null when the list has no children, in which case nothing is broadcast.
                        if(firstVisibleView != null)   //第一个视图有数据可以展示
                        {
                            if(distanceY > 0)   //手指向下移动, 显示
                            {
                                int position = lvMyCrowdFunding.getListView().getFirstVisiblePosition();  //获取第一个可见view 的position
                                int top = firstVisibleView.getTop();   //获取第一个可见view距顶部的距离,
                                // The header is shown only when the first item is position 0 and
                                // flush with the list top.
                                if(position == 0 && top == 0)//判断是否滑动到最顶部。
                                {
                                    //listview已经置顶
                                    //显示 头部视图，
                                    Intent intent = new Intent();
                                    // Both branches use this action; the "action" extra tells
                                    // display from hidden.
                                    intent.setAction("android.intent.action.MY_CROWDFUNDING_DISPLAY_HIDDEN");
                                    intent.putExtra("action", "display");    //分发广播 通知 头部统计显示。
                                    getActivity().sendBroadcast(intent);
                                }
                            }else if(distanceY < 0)
                            {
                                // Small upward moves are ignored: a delta of -10 sends nothing,
                                // while -15 or beyond sends "hidden".
                                if(Math.abs(distanceY) >= 15)   // 手指向上移动, 隐藏
                                {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.MY_CROWDFUNDING_DISPLAY_HIDDEN");
                                    intent.putExtra("action", "hidden");
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                        }
                        return false;
                }
                return false;
            }
        });
    }

    /**
     *     订单列表数据加载更多
     */
    private void loadMore() {
        // Skips the request when the fragment is no longer attached.
        if(getActivity() == null) return;
        ((MyCrowdFundingActivity)getActivity()).showLoadingView(getResources().getString(R.string.loading),0);
        //开始获取网络中项目列表。
        GetMyCrowdfundingList getCrowdfundingListRequest = new GetMyCrowdfundingList();
        getCrowdfundingListRequest.setCrowdFundingListListener(new GetMyCrowdfundingList.getCrowdFundingListListener() {
            @Override
            public void complete(Model_myCrowdFundingList model) {
                if(getActivity() == null) return;
                ((MyCrowdFundingActivity)getActivity()).hideLoadingView();

                // The tip shows only for a null model or an empty first page; an empty later page
                // keeps the existing rows visible.
                if(model == null || (model.list.size() == 0 && page == 1))
                {
                    tvNoDataTip.setVisibility(View.VISIBLE);
                    // Any other tab code leaves the title empty.
                    String title = "";
                    if (tabType.equals("0")) {
                        title = "进行中";
                    } else if (tabType.equals("1")) {
                        title = "结算中";
                    } else if (tabType.equals("2")) {
                        title = "已完成";
                    }
                    tvNoDataTip.setText("您还没有" + title +"的订单哦，快去下单吧!");
                    lvMyCrowdFunding.setVisibility(View.GONE);
                } else {
                    tvNoDataTip.setVisibility(View.GONE);
                    lvMyCrowdFunding.setVisibility(View.VISIBLE);
                }
                // Advanced even for a null model.
                page = page + 1;
                // A full page means more may follow; fewer rows than the page size, or no model,
                // stop paging.
                bHasMore = model != null && model.list.size() >= CrowdFundingConst.MYCROWD_PAGE_SIZE;
                if (model != null) {
                    // Rows are appended; the list is only emptied by refreshData.
                    adapter.mList.addAll(model.list);
                }
                adapter.notifyDataSetChanged();
                lvMyCrowdFunding.finishLoading(bHasMore);
            }

            @Override
            public void responseCode(String code) {

            }

            @Override
            public void exception(int errorCode, Exception e) {
                if(getActivity() != null) {
                    ((MyCrowdFundingActivity)getActivity()).hideLoadingView();
                }
                // page is not advanced here, so the next load asks for the same page again.
                lvMyCrowdFunding.finishLoading(false);
            }

            @Override
            public void getMessage(String message) {
                // Unlike the other callbacks, this one does not check getActivity first.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
        // Page number and page size are sent as strings.
        getCrowdfundingListRequest.getCrowdFundingList(tabType, "" + page, "" + CrowdFundingConst.MYCROWD_PAGE_SIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * If called before onViewCreated, adapter is null and the resulting exception is caught and
     * printed.
     */
    public void refreshData()
    {
        try {
            page = 1;
            bHasMore = true;
            adapter.mList.clear();
            adapter.notifyDataSetChanged();
            lvMyCrowdFunding.setHaveMoreData(true);
            lvMyCrowdFunding.startLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
