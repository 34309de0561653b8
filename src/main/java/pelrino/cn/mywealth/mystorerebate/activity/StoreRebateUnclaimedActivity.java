/*
 * Lists one provider's unclaimed rebate entries, page by page, and opens an order's detail page
 * when an entry is tapped. The activity acts as the IListView for ListRefresh: ListRefresh calls
 * getData with a page index and size, and getData passes the returned entries or the error back
 * through the given OnLoadHandleListener. Each response also sets the provider name in the header.
 * Returning from an order's detail sends the "rebate_action_order_to_update" broadcast that
 * MyStoreRebateBillActivity reloads on, then asks ListRefresh to load the list again.
 */
package pelrino.cn.mywealth.mystorerebate.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvilio.k.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.common.CommonUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.PullToRefreshCompatFrameLayout;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.base.pageload.IListView;
import pelrino.cn.base.pageload.ListRefresh;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.mystorerebate.adapter.StoreRebateUnclaimedAdapter;
import pelrino.cn.mywealth.mystorerebate.model.StoreRebateUnclaimedModel;
import pelrino.cn.mywealth.mystorerebate.net.StoreRebateWebHelper;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

public class StoreRebateUnclaimedActivity extends BaseActivity implements IListView<StoreRebateUnclaimedModel.UnclaimedRebateInfoBean> {

    /**
     * Extra key shared by newInstance and initData.
     */
    public static final String KEY_PROVIDER_ID = "provider_id";

    public PullToRefreshCompatFrameLayout mRefreshLayout;

    public RecyclerView mRecyclerView;

    public YSBNavigationBar mNavigationBar;

    public TextView mTitleView;

    public StoreRebateUnclaimedAdapter mAdapter;

    public ListRefresh mListRefresh;

    /**
     * Set to -1 in initData when the intent lacks the extra; it is sent with every page request.
     */
    public int mProviderId;

    /**
     * Passed to the order detail launch, and onActivityResult matches returns on it.
     */
    public static final int REQUEST_CODE_ORDER_DETAILS = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(StoreRebateUnclaimedActivity.class.getName());
        super.onCreate(savedInstanceState);
        // initView runs first because initData sets the adapter on the RecyclerView that initView
        // finds.
        initView();
        initData();
        e.a.b(StoreRebateUnclaimedActivity.class.getName());
    }

    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.store_rebate_activity_unclaimed_rebate);
        mRefreshLayout = (PullToRefreshCompatFrameLayout) findViewById(R.id.unclaimed_store_rebate_refresh_view);
        mRecyclerView = findViewById(R.id.unclaimed_store_rebate_recycler_view);
        mNavigationBar = findViewById(R.id.unclaimed_store_rebate_navigation_bar);
        mTitleView = findViewById(R.id.unclaimed_store_rebate_tv_store_name);

        mNavigationBar.setTitle("待领取返利");
        mNavigationBar.changeStyle(2);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // For three items: position 0 has no top gap, positions 1 and 2 get 5dp on top, and
        // position 2, the last, also gets 25dp below. Before mAdapter is assigned, no offsets are
        // added.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int dp5 = CommonUtil.dp2px(StoreRebateUnclaimedActivity.this, 5);
                if (mAdapter != null) {
                    if (position != 0) {
                        outRect.top = dp5;
                    }
                    if (position == mAdapter.getItemCount() - 1) {
                        outRect.bottom = CommonUtil.dp2px(StoreRebateUnclaimedActivity.this, 25);
                    }
                }
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            mProviderId = getIntent().getIntExtra(KEY_PROVIDER_ID, -1);
        }

        // Starts empty; rows arrive through ListRefresh loads.
        mAdapter = new StoreRebateUnclaimedAdapter(new ArrayList());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null) {
                    StoreRebateUnclaimedModel.UnclaimedRebateInfoBean unclaimedRebateInfoBean = (StoreRebateUnclaimedModel.UnclaimedRebateInfoBean) adapter.getItem(position);
                    // orderId is turned into a string by concatenation before being passed with
                    // the request code.
                    YCGMyorderManager.enterOrderDetailWithRequestCode(StoreRebateUnclaimedActivity.this, unclaimedRebateInfoBean.orderId + "", REQUEST_CODE_ORDER_DETAILS);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // 空View
        View emptyView = LayoutInflater.from(this).inflate(R.layout.common_empty_view, mRecyclerView, false);
        emptyView.setBackgroundResource(R.color.white);
        mAdapter.setEmptyView(emptyView);

        // Created after the adapter and views exist, since ListRefresh gets this activity as the
        // IListView that supplies them.
        mListRefresh = new ListRefresh(this, true, true);
        // Hidden again in onGetResultModel once a response arrives.
        showLoadingView();
        mListRefresh.refreshData(false);
    }

    @Override
    public PullToRefreshFrameLayout getPullRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public BaseListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void startLoad(int position) {

    }

    @Override
    public void getData(int pageIndex, int pageSize, final ListRefresh.OnLoadHandleListener listHandleListener) {

        // The page index and size from ListRefresh are sent together with the provider id from the
        // intent.
        StoreRebateWebHelper.getMyStoreUnclaimedRebate(pageIndex, pageSize, mProviderId, new IModelResultListener<StoreRebateUnclaimedModel>() {
            @Override
            public void onSuccess(String code, StoreRebateUnclaimedModel data, List<StoreRebateUnclaimedModel> datas, String message, String returnValue) {
                // Null data hands a null list to the listener; ListRefresh decides how to handle
                // that.
                List<StoreRebateUnclaimedModel.UnclaimedRebateInfoBean> list = null;
                if (data != null) {
                    // 展示店铺名称
                    mTitleView.setText(data.providerName);
                    list = data.unclaimedCashBackList;
                }
                listHandleListener.onSuccess(list);
            }

            @Override
            public void onFail(String code, String message, String returnValue) {
                // Both failure paths report to ListRefresh first, so it can end its load state,
                // then show a toast.
                listHandleListener.onError(message);
                showToast(message);
            }

            @Override
            public void onError(String error) {
                listHandleListener.onError(error);
                showToast(error);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Hides the loading view shown before the first load and before each reload after
                // returning from an order's detail.
                hideLoadingView();
                return true;
            }
        });
    }

    @Override
    public void successLoad(int position) {

    }

    @Override
    public void errorLoad(int position) {

    }

    public static void newInstance(Context context, int providerId) {
        // Passes providerId under KEY_PROVIDER_ID, the key initData reads.
        StringUtils.startActivity(context, StoreRebateUnclaimedActivity.class, KEY_PROVIDER_ID, providerId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the request code alone; any result code, including a cancel, triggers the
        // broadcast and reload.
        if (REQUEST_CODE_ORDER_DETAILS == requestCode) {
            // 通知我的商家返利界面更新
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("rebate_action_order_to_update"));
            // Guards a result that arrives before initData has created mListRefresh.
            if (mListRefresh != null) {
                showLoadingView();
                mListRefresh.refreshData(false);
            }
        }
    }
}
