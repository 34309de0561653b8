/*
 * Loads cash-detail records page by page into a YSBPageListView, PAGE_SIZE records per page.
 * Subclasses pick typeCashIncome in init. onViewCreated runs init and then setView, which
 * registers the paging, click and scroll listeners and starts loading. loadMore asks
 * MyWealthWebHelper for the page at PAGE_CURRENT_INDEX and turns each record into a
 * MoneyIntegralUI with year and month. It appends them to the adapter, whose notifyDataSetChanged
 * regroups the headers. refresh returns to page 1 with an empty list.
 */
package pelrino.cn.mywealth.mymoney.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.mywealth.mymoney.adapter.YZGMyMoneyListAdapter;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegral;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegralUI;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

public class BaseAccountFragment extends BaseFragment {
    public YSBPageListView listView;
    public YZGMyMoneyListAdapter adapter;
    /**
     * Stays null unless the host context implements OnTopListener. The scroll listener checks for
     * that.
     */
    public FlexibleFrameLayout.OnTopListener onTopListener;
    public static final int PAGE_SIZE = 30;
    public int PAGE_CURRENT_INDEX = 1;//  当前的页码
    public String typeCashIncome;//0支出 1收入  -1全部

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlexibleFrameLayout.OnTopListener) {
            onTopListener = (FlexibleFrameLayout.OnTopListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_money_income, null);
        listView = (YSBPageListView) view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first: subclasses set typeCashIncome there, and setView's startLoad leads
        // to requests that use it.
        init();
        setView();
    }

    public void init() {
        adapter = new YZGMyMoneyListAdapter(getContext(), new ArrayList<MoneyIntegralUI>());
        adapter.listItems.clear();
        listView.setAdapter(adapter);
        listView.setPageSize(PAGE_SIZE);
        listView.setEmptyTipsTopMargin(210);

    }

    public void refresh() {
        // Resets paging and empties the adapter before reloading. The header pass in
        // notifyDataSetChanged does nothing on an empty list.
        PAGE_CURRENT_INDEX = 1;
        adapter.listItems.clear();
        adapter.notifyDataSetChanged();
        listView.startLoad();
    }

    public void setView() {
        listView.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view,BaseAccountFragment.class);
                MoneyIntegralUI ui = (MoneyIntegralUI) parent.getAdapter().getItem(position);
                // Only linkType 1 opens the order detail for txId. Any other value leaves the tap
                // with no action.
                if (ui.orderInfo.linkType == 1)
                    YCGMyorderManager.enterOrderDetail(getActivity(), ui.orderInfo.txId);
                g.a.d(view,BaseAccountFragment.class);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && onTopListener != null) {
                    // Reports top only once scrolling stops: true when the first visible row is
                    // position 0 and its top edge is at 0.
                    onTopListener.onTop(view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.startLoad();
    }

    private void loadMore() {
        // The post-increment sends the current index and advances the field at once. From 1, it
        // requests page 1 and leaves 2 for the next call.
        MyWealthWebHelper.getCashDetail(PAGE_CURRENT_INDEX++, PAGE_SIZE, typeCashIncome, new IModelResultListener<MoneyIntegral>() {
            @Override
            public void onError(String msg) {
                // Undoing the increment makes the next load ask for the same page again.
                // finishLoading gets true, the same value a full page gives on success.
                PAGE_CURRENT_INDEX--;
                listView.finishLoading(true);
            }

            @Override
            public void onFail(String code, String msg, String extraMsg) {
                PAGE_CURRENT_INDEX--;
                listView.finishLoading(true);
            }

            @Override
            public void onSuccess(String code, MoneyIntegral model, List<MoneyIntegral> set, String msg, String extraMsg) {
                // An empty page ends paging with false, and the advanced index is kept.
                if (CollectionUtil.isListEmpty(model.results)) {
                    listView.finishLoading(false);
                    return;
                }
                List<MoneyIntegralUI> moneyIntegralListUI = new ArrayList<>();
                for (MoneyIntegral.OrderInfo info : model.results) {
                    MoneyIntegralUI moneyUI = new MoneyIntegralUI();

                    // addTime is multiplied by 1000 to turn seconds into the milliseconds Date
                    // expects: 1 becomes 1000.
                    Date date = new Date(info.addTime * 1000);
                    // Year and month are stored as text for the adapter's equals comparison, so
                    // May becomes "5".
                    moneyUI.year = DateUtil.getYear(date) + "";
                    moneyUI.month = DateUtil.getMonth(date) + 1 + "";  // 月份这个API 是从0开始的
                    moneyUI.orderInfo = info;

                    moneyIntegralListUI.add(moneyUI);
                }
                adapter.listItems.addAll(moneyIntegralListUI);
                adapter.notifyDataSetChanged();
                // A full page of 30 passes true. A shorter page, such as 12, passes false.
                listView.finishLoading(listView.getPageSize() == moneyIntegralListUI.size());
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Returns true for every result model.
                return true;
            }
        });
    }

    public interface CallBackListener {
        void onItemClick(int position);
    }
}
