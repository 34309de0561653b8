package pelrino.cn.mywealth.mystorerebate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvilio.k.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.mystorerebate.adapter.MyStoreRebateAdapter;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateModel;
import pelrino.cn.mywealth.mystorerebate.net.StoreRebateWebHelper;

/**
 * 我的商家返利：每个商家一行（可用、累计、待领取店铺现金），
 * 点击进入该商家的返利账单，点击待领取提示进入待领取返利。
 */
public class MyStoreRebateActivity extends BaseRebateReceiveActivity {

    public YSBNavigationBar mNavigationBar;

    public RecyclerView mRecyclerView;

    public MyStoreRebateAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyStoreRebateActivity.class.getName());
        super.onCreate(savedInstanceState);
        initView();
        showLoadingView();
        getData();
        e.a.b(MyStoreRebateActivity.class.getName());
    }

    /**
     * 初始化View（与待领取返利共用列表布局，不显示店铺名称）
     */
    private void initView() {
        setContentView(R.layout.store_rebate_activity_unclaimed_rebate);
        mNavigationBar = findViewById(R.id.unclaimed_store_rebate_navigation_bar);
        mRecyclerView = findViewById(R.id.unclaimed_store_rebate_recycler_view);
        TextView storeNameView = findViewById(R.id.unclaimed_store_rebate_tv_store_name);
        storeNameView.setVisibility(View.GONE);

        mNavigationBar.setTitle("我的商家返利");
        mNavigationBar.changeStyle(2);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyStoreRebateAdapter(new ArrayList<MyStoreRebateModel.StoreRebateInfoBean>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyStoreRebateModel.StoreRebateInfoBean bean = (MyStoreRebateModel.StoreRebateInfoBean) adapter.getItem(position);
                if (bean != null) {
                    MyStoreRebateBillActivity.newInstance(MyStoreRebateActivity.this, bean.providerId);
                }
            }
        });
        // 只有待领取金额大于 0 的行注册了子控件点击
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyStoreRebateModel.StoreRebateInfoBean bean = (MyStoreRebateModel.StoreRebateInfoBean) adapter.getItem(position);
                if (bean != null && view.getId() == R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips) {
                    StoreRebateUnclaimedActivity.newInstance(MyStoreRebateActivity.this, bean.providerId);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.common_empty_view, mRecyclerView, false);
        emptyView.setBackgroundResource(R.color.white);
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * 获取所有商家的返利数据
     */
    private void getData() {
        StoreRebateWebHelper.getMyStoreRebate(new IModelResultListener<MyStoreRebateModel>() {
            @Override
            public void onSuccess(String code, MyStoreRebateModel data, List<MyStoreRebateModel> datas, String message, String returnValue) {
                List<MyStoreRebateModel.StoreRebateInfoBean> list = new ArrayList<>();
                if (data != null && data.providersCashBackList != null) {
                    list.addAll(data.providersCashBackList);
                }
                mAdapter.setNewData(list);
            }

            @Override
            public void onFail(String code, String message, String returnValue) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }

            @Override
            public void onError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    showToast(error);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                hideLoadingView();
                return true;
            }
        });
    }

    @Override
    public void onBroadcastReceive(@NonNull Intent intent) {
        if (TextUtils.equals(ACTION_ORDER_TO_UPDATE, intent.getAction())) {
            getData();
        }
    }

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, MyStoreRebateActivity.class));
    }
}
