/*
 * Shows one tab of the user's after-sale records as a paged list and opens a detail screen when a
 * record is tapped. The owner picks the tab with setMyAfterSaleState. Once the view exists,
 * fillData sets up the empty-state view, clears the adapter and calls startLoad, and the list's
 * page listener then calls loadMyAfterSale. Each request works out its page number from how many
 * rows the adapter already holds, appends the returned rows and reports whether a full page came
 * back. initListener chooses the detail route from the current tab and fields of the tapped
 * record.
 */
package pelrino.cn.yaocaigou.component.aftersale.Fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.eltetor.baseview.widget.listview.interfaces.IEmptyList;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.adapter.MyAfterSaleListAdapter;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleTab;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;

/**
 * 功能描述：我的售后主fragment
 */

public class MyAfterSaleFragment extends BaseFragment{
    public YSBPageListView plv_fragment;
    public MyAfterSaleListAdapter myAfterSaleAdapter;
    /**
     * Starts as NONE, and fillData loads nothing while it stays NONE, so the list remains empty
     * until setMyAfterSaleState gives a real tab.
     */
    public MyaftersaleTab myaftersaleTab = MyaftersaleTab.NONE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.ycg_aftersale_myaftersale_fragment, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        plv_fragment = (YSBPageListView) view.findViewById(R.id.plv_myaftersale_fragment);
        myAfterSaleAdapter = new MyAfterSaleListAdapter(getContext(), myaftersaleTab);
        plv_fragment.setAdapter(myAfterSaleAdapter);
        // This size is both the number of rows asked for per request and the divisor used for the
        // next page number in loadMyAfterSale.
        plv_fragment.setPageSize(10);

        //设置listview的divider
        ListView listView = plv_fragment.getListView();
        listView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color._f5f5f5)));
        listView.setDividerHeight(AppConfig.dip2px(getContext(), 5));

        //监听
        initListener();

        //填充数据
        fillData();

    }

    //填充数据
    private void fillData() {
        // setMyAfterSaleState can run before onViewCreated, when the list is still null; the call
        // then returns here, and onViewCreated calls fillData again with the stored tab.
        if (null == plv_fragment) return;

        if (MyaftersaleTab.NONE != myaftersaleTab) {
            //设置空布局数据
            IEmptyList.EmptyHolder emptyHolder = plv_fragment.setEmptyImageResidAndTips(R.drawable.myaftersale_empty, myaftersaleTab.emptyTips);
            ViewGroup.MarginLayoutParams ivParams = (ViewGroup.MarginLayoutParams) emptyHolder.ivEmpty.getLayoutParams();
            ivParams.width = StringUtils.scale(240,640);
            ivParams.height = StringUtils.scale(226,640);
            emptyHolder.ivEmpty.setLayoutParams(ivParams);

            // Emptying the adapter first makes the next request ask for page 1, since 0 / 10 + 1 =
            // 1.
            myAfterSaleAdapter.clear();
            plv_fragment.startLoad();
        }
    }

    //刷新
    public void reFresh() {
        myAfterSaleAdapter.clear();
        myAfterSaleAdapter.notifyDataSetChanged();
        plv_fragment.startLoad();
    }

    //加载我的售后数据
    private void loadMyAfterSale() {
        // Integer division maps the current row count to the next page: 20 rows with page size 10
        // gives 20 / 10 + 1 = 3, and a short last page leaving 15 rows gives 2.
        AfterSaleWebHelper.getRefundAndAfterSaleList(myAfterSaleAdapter.getCount() / plv_fragment.getPageSize() + 1, plv_fragment.getPageSize(), myaftersaleTab.status, new IModelResultListener<MyaftersaleNetModel>() {
            @Override
            public void onSuccess(String targetURL, MyaftersaleNetModel resultModel, List<MyaftersaleNetModel> resultModelList, String message, String jsonFromWeb) {

                myAfterSaleAdapter.addAll(resultModelList);

                // Passes true only when a whole page arrived, for example 10 rows for size 10; 7
                // rows, an error or a failure all pass false.
                plv_fragment.finishLoading(resultModelList.size() == plv_fragment.getPageSize());
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {

                return true;
            }

            @Override
            public void onError(String message) {
                plv_fragment.finishLoading(false);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String jsonResultFullString) {

                plv_fragment.finishLoading(false);
            }
        });
    }


    //listener
    private void initListener() {

        //上拉更多
        plv_fragment.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadMyAfterSale();
            }
        });

        //跳转逻辑，根据不同类型进入不同页面
        myAfterSaleAdapter.setOnClickListener(position -> {
            final MyaftersaleNetModel item = myAfterSaleAdapter.getItem(position);
            // REFUND records open by refundId, PROCESSING records by order, wholesale and
            // after-sale ids, and any other tab shows a no-detail toast.
            switch (myaftersaleTab) {
                case REFUND:
                    AfterSaleManager.enterAftersaleDetail(getContext(), item.refundId);
                    break;
                case PROCESSING:
                    AfterSaleManager.enterAftersaleDetail(getContext(), item.orderId, item.wholesaleId, item.afterId, 0);
                    break;
                case FINISH:
                    // A finished record with a nonzero refundId is opened as a refund; otherwise
                    // it takes the same order-based route as PROCESSING.
                    if (item.refundId != 0) {
                        AfterSaleManager.enterAftersaleDetail(getContext(), item.refundId);
                        return;
                    } else {
                        if (item.deliveryRefund && item.wholesaleDetailList != null && item.wholesaleDetailList.size() > 0) {
                            GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverFeeInfo = new GetOrderAfterDrugsNetModel.DeliverFeeInfo();
                            deliverFeeInfo.deliverFeeMsg = item.wholesaleDetailList.get(0).drugName;
                        }
                        AfterSaleManager.enterAftersaleDetail(getContext(), item.orderId, item.wholesaleId, item.afterId, 0);
                        return;
                    }
                default:
                    Toast.makeText(getContext(), "暂无详情", Toast.LENGTH_SHORT).show();
                    break;
            }
        });

    }

    /**
     * Stores the tab and reloads at once if the view already exists; otherwise loading waits for
     * onViewCreated.
     */
    public void setMyAfterSaleState(MyaftersaleTab tabTag) {
        this.myaftersaleTab = tabTag;
        fillData();
    }
}
