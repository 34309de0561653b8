/*
 * Shows the user's own group buys as a paged list. loadmore fetches the next page of PAGE_SIZE
 * items, while refreshPage clears the adapter and fetches page one again. Both paths append the
 * results, attach the empty view and end the list's loading state. The field page holds the last
 * page requested and is shared by both paths. The list's page listener drives loadmore, the
 * adapter's refresh callback drives refreshPage, and a tapped row opens either the order detail or
 * the group detail depending on its status.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.adapter.MyGroupAdapter;
import pelrino.cn.yaocaigou.component.groupon.model.PageModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

// 我的团购
public class MyGroupBuyActivity extends BaseActivity {

    public YSBNavigationBar navigation_bar;
    public PageListView listView;
    public MyGroupAdapter adapter;

    /**
     * Page size sent with every list request from both loadmore and refreshPage.
     */
    public final static int PAGE_SIZE = 10;
    /**
     * Last page number requested. Pages start at 1 because each request pre-increments this from
     * its current value.
     */
    public int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyGroupBuyActivity.class.getName());
        super.onCreate(savedInstanceState);
        init();
        set();
        listView.startLoad();
        e.a.b(MyGroupBuyActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(MyGroupBuyActivity.class.getName());
        super.onResume();
        e.a.f(MyGroupBuyActivity.class.getName());
    }

    private void init() {
        setContentView(R.layout.my_group_act);
        navigation_bar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
        listView = (PageListView) findViewById(R.id.lv_mygroup);
        adapter = new MyGroupAdapter(this);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(getResources().getColor(R.color.BG3));
        listView.setShowLoading(true);
        navigation_bar.setTitle("我的团");
        navigation_bar.setDefaultColorBar();
    }

    private void loadmore() {
        // The page is incremented before the call and restored on failure, so a failed page is
        // requested again on the next load.
        GrouponWebHelper.getMyTeamBuyOrderList(++page, PAGE_SIZE, new IModelResultListener<PageModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Loading is finished as soon as a result model arrives and again in the callback
                // that follows, whereas refreshPage's listener does not finish it here.
                listView.finishLoading(true);
                return true;
            }

            @Override
            public void onError(String msg) {
                // Example: if the request for page 3 fails, page drops back to 2, so the next
                // loadmore asks for page 3 again.
                page--;
                // The empty view is attached in each callback rather than in init, so it can only
                // appear after a request has finished.
                listView.setEmptyView(findViewById(R.id.my_group_common_empty_view));
                adapter.notifyDataSetChanged();
                listView.finishLoading(true);
            }

            @Override
            public void onFail(String url, String msg, String action) {
                page--;
                listView.setEmptyView(findViewById(R.id.my_group_common_empty_view));
                adapter.notifyDataSetChanged();
                listView.finishLoading(true);
            }

            @Override
            public void onSuccess(String url, PageModel modelSingle, List<PageModel> modelList, String msg, String action) {
                adapter.addAll(modelSingle.results);
                listView.finishLoading(true);
                listView.setEmptyView(findViewById(R.id.my_group_common_empty_view));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshPage() {
        // Clearing first makes the fresh results replace the existing rows instead of being
        // appended after them.
        adapter.clear();
        // Reset to 0 so the ++page in the call below requests page 1, and later loadmore calls
        // continue from page 2.
        page = 0;
        GrouponWebHelper.getMyTeamBuyOrderList(++page, PAGE_SIZE, new IModelResultListener<PageModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String msg) {
                listView.finishLoading(true);
                listView.setEmptyView(findViewById(R.id.my_group_common_empty_view));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String url, String msg, String action) {
                listView.finishLoading(true);
                listView.setEmptyView(findViewById(R.id.my_group_common_empty_view));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String url, PageModel modelSingle, List<PageModel> modelList, String msg, String action) {
                // The adapter was cleared before the request, so these results become the whole
                // list.
                adapter.addAll(modelSingle.results);
                listView.finishLoading(true);
                listView.setEmptyView(findViewById(R.id.my_group_common_empty_view));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void set() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view,MyGroupBuyActivity.class);
                PageModel.GroupModel order = ((PageModel.GroupModel)parent.getAdapter().getItem(position));
                // Status 4 rows go to the order detail keyed by wholesaleOrderId, and every other
                // status goes to the group detail keyed by orderId. Both ids are turned into
                // strings by concatenating an empty string.
                if(order.status == 4){

					YCGMyorderManager.enterOrderDetail(MyGroupBuyActivity.this, order.wholesaleOrderId + "");
					g.a.d(view,MyGroupBuyActivity.class);
					return;
				}
                //进入我的团GroupInfoModel的orderId
                YCGGrouponManager.enterGroupDetailActivity(MyGroupBuyActivity.this, order.orderId + "");
                g.a.d(view,MyGroupBuyActivity.class);
            }
        });

        listView.setOnPageListener(new IPageList.OnPageListener() {

            @Override
            public void onLoadMoreItems() {
                // Each load-more event from the PageListView fetches the next page through
                // loadmore and the shared page counter.
                loadmore();
            }
        });

        adapter.setOnRefresh(new MyGroupAdapter.OnRefresh() {

            @Override
            public void onReresh() {
                // The adapter can ask for a full reload, which clears the list and restarts paging
                // from page 1.
                MyGroupBuyActivity.this.refreshPage();
            }
        });
    }
}
