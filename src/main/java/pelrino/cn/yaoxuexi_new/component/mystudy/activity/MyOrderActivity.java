/*
 * Shows the user's course orders in a paged list. A page counter starts at 0, and each load-more
 * request asks for page+1 with a fixed size of 10. The counter advances only on success, so a
 * failed page is requested again on the next attempt. refreshPage resets the counter and the
 * adapter's data before restarting the list. The loading dialog it opens is dismissed when a
 * result or an error arrives.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.MyOrderAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.GetUserCourseOrdersNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;

/**
 * 课程订单
 *
 */
public class MyOrderActivity extends BaseXueXiActivity {

    public ViewHolder viewHolder;
    /**
     * Counts the pages loaded so far; the next request uses page + 1.
     */
    public int page = 0;
    public MyOrderAdapter myOrderAdapter;
    /**
     * Fixed page size; a response with exactly this many results tells the list that more may
     * follow.
     */
    public int pageSize = 10;

    @Override
    public void setContentView() {
        setContentView(R.layout.personcenter_dingdan);
    }

    @Override
    public void initViews() {
        viewHolder = new ViewHolder();
        viewHolder.nav_dingdan = (YSBNavigationBar) findViewById(R.id.nav_personcenter_dingdan);
        viewHolder.clvOrders = (YSBPageListView) findViewById(R.id.clvPCOrders);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void setViews() {
        viewHolder.nav_dingdan.setTitle("");
        viewHolder.nav_dingdan.setDefaultColorBar();

        // The adapter's data list is shared state: loads append to it directly, refreshPage clears
        // it directly, and both then notify the adapter.
        myOrderAdapter = new MyOrderAdapter(this, new ArrayList<>());
        viewHolder.clvOrders.setAdapter(myOrderAdapter);
        viewHolder.clvOrders.setEmptyTips("空空如也，快去药学习选课下单吧!");
        viewHolder.clvOrders.setOnPageListener(new IPageList.OnPageListener() {

            @Override
            public void onLoadMoreItems() {
                loadOrderList();
            }
        });
    }


    @Override
    public void refreshPage() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        this.page = 0;
        // The data is cleared together with the counter so that the reloaded first page is not
        // appended after old rows.
        myOrderAdapter.data.clear();
        myOrderAdapter.notifyDataSetChanged();
        viewHolder.clvOrders.startLoad();
    }

    private void loadOrderList() {
        // The page number is sent 1-based, so the first request after a reset asks for page 1.
        MyStudyWebHelper.getUserCourseOrders(page + 1, pageSize, new IModelResultListener<GetUserCourseOrdersNetModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // The dialog from refreshPage is dismissed as soon as a result arrives, before
                // success or failure is decided.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String tag, GetUserCourseOrdersNetModel model,
                                  List<GetUserCourseOrdersNetModel> modelList, String message,
                                  String resultData) {
                // The counter advances before the results are checked, so an empty page still
                // counts as loaded.
                page++;
                if (CollectionUtil.isListNotEmpty(model.results)) {
                    myOrderAdapter.data.addAll(model.results);
                    myOrderAdapter.notifyDataSetChanged();
                }
                // Exactly 10 results passes true. Any other count, e.g. 7, passes false and ends
                // paging.
                viewHolder.clvOrders.finishLoading(pageSize == model.results.size());
            }

            @Override
            public void onFail(String status, String message, String statusDescription) {
                showToast(message);
                viewHolder.clvOrders.finishLoading(false);
            }

            @Override
            public void onError(String message) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(message);
                viewHolder.clvOrders.finishLoading(false);
            }

        });

    }

    /**
     * Holds the two views looked up in initViews.
     */
    private class ViewHolder {
        public YSBNavigationBar nav_dingdan;
        public YSBPageListView clvOrders;
    }

    @Override
    public void fixUI() {

    }
}
