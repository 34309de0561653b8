/*
 * Shows one provider's rebate bill history as a paged RecyclerView, with the bill type fixed by
 * each concrete subclass through getBillType. newInstance stores the provider id in the arguments.
 * onViewCreated builds the list, reads those arguments and starts the first load through
 * ListRefresh. getData fetches each page from StoreRebateWebHelper and reports the result to the
 * listener it is given. The pager adapter calls setFlexibleFrameLayout so scrolling can enable or
 * disable the outer layout, and update() reloads the list.
 */
package pelrino.cn.mywealth.mystorerebate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.baseview.widget.FlexibleFrameLayout;
import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.base.pageload.IListView;
import pelrino.cn.base.pageload.ListRefresh;
import pelrino.cn.mywealth.mystorerebate.adapter.MyStoreRebateBillAdapter;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateBillModel;
import pelrino.cn.mywealth.mystorerebate.net.StoreRebateWebHelper;

public abstract class BaseStoreRebateBillFragment extends BaseFragment implements IListView<MyStoreRebateBillModel.StoreRebateBillBean> {
    public RecyclerView mRecyclerView;

    public ListRefresh mListRefresh;
    public MyStoreRebateBillAdapter mAdapter;
    /**
     * Read from the arguments in initData; stays 0 if no arguments were set.
     */
    public int mProviderId;
    /**
     * Filled once from getBillType in initData and sent with every page request.
     */
    public int mBillType;
    public FlexibleFrameLayout mFlexibleFrameLayout;
    public static final String KEY_PROVIDER_ID = "provider_id";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_rebate_fragment_rebate_bill, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData attaches the layout manager and adapter to
        // mRecyclerView.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.store_rebate_my_store_rebate_bill_rv);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mFlexibleFrameLayout != null) {
                    if (!mRecyclerView.canScrollVertically(-1)) {
                        mFlexibleFrameLayout.setFlexible(true);
                    } else {
                        mFlexibleFrameLayout.setFlexible(false);
                    }
                }
            }
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mProviderId = arguments.getInt(KEY_PROVIDER_ID);
        }
        mBillType = getBillType();
        // The adapter starts empty and items arrive later through ListRefresh; the empty view set
        // below shows while the adapter holds no items.
        mAdapter = new MyStoreRebateBillAdapter(new ArrayList<MyStoreRebateBillModel.StoreRebateBillBean>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty_view, mRecyclerView, false));
        // Created only here, so update() does nothing until the view has been created.
        mListRefresh = new ListRefresh<>(this, true, false);
        mListRefresh.refreshData(false);
    }

    abstract public int getBillType();

    @Override
    public void getData(int pageIndex, int pageSize, final ListRefresh.OnLoadHandleListener onLoadHandleListener) {
        StoreRebateWebHelper.getMyStoreRebateBill(pageIndex, pageSize, mProviderId, mBillType, new IModelResultListener<MyStoreRebateBillModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, MyStoreRebateBillModel myStoreRebateBillModel, List<MyStoreRebateBillModel> list, String s1, String s2) {
                // A null model is forwarded as a null list rather than dropped, so the listener
                // still finishes the load.
                onLoadHandleListener.onSuccess(myStoreRebateBillModel != null
                        ? myStoreRebateBillModel.cashBackFlowList
                        : null);
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                // Failure and error both end the load on the listener before showing the message
                // as a toast; for a failure, the second message argument is the one used.
                onLoadHandleListener.onError(s1);
                showToast(s1);
            }

            @Override
            public void onError(String s) {
                onLoadHandleListener.onError(s);
                showToast(s);
            }
        });

    }

    @Override
    public BaseListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void startLoad(int listFlag) {

    }

    @Override
    public void errorLoad(int listFlag) {

    }

    @Override
    public void successLoad(int listFlag) {

    }

    @Override
    public PullToRefreshFrameLayout getPullRefreshLayout() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListRefresh.onDestroy();
    }

    /**
     * Creates the subclass by reflection, which needs a public no-argument constructor; if
     * creation throws, the trace is printed and null is returned. The id goes into the arguments
     * so it is still there when the system recreates the fragment.
     */
    public static <T extends BaseStoreRebateBillFragment> T newInstance(int providerId, @NonNull Class<T> cls) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PROVIDER_ID, providerId);
        BaseStoreRebateBillFragment fragment = null;
        try {
            fragment = cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        // Unchecked cast that holds because the object was created from cls.
        return (T) fragment;
    }

    /**
     * Reloads with the same provider id and bill type; does nothing before the view exists.
     */
    public void update() {
        if (mListRefresh != null) {
            mListRefresh.refreshData(false);
        }
    }

    public void setFlexibleFrameLayout(FlexibleFrameLayout flexibleFrameLayout) {
        mFlexibleFrameLayout = flexibleFrameLayout;
    }
}
