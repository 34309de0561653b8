/*
 * Shows one provider's rebate account: a header with logo, name, tip, and available, total and
 * unclaimed amounts, above a tabbed pager of bill entries. onCreate reads the provider id from the
 * launching intent, shows the loading view, inflates the views, then requests data. The success
 * callback keeps the first returned entry, fills the header from it and, on the first success
 * only, builds the three-tab adapter and binds it to the pager and tab strip. A broadcast with
 * action "rebate_action_order_to_update" reloads the header and refreshes the pages, but only once
 * that adapter exists.
 */
package pelrino.cn.mywealth.mystorerebate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.FlexibleFrameLayout;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.common.DecimalUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mywealth.mystorerebate.adapter.MyStoreRebateBillViewPagerAdapter;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateModel;
import pelrino.cn.mywealth.mystorerebate.model.StoreRebateTabType;
import pelrino.cn.mywealth.mystorerebate.net.StoreRebateWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;

/**
 * 我的商家返利 (查看账单)
 */
public class MyStoreRebateBillActivity extends BaseRebateReceiveActivity {

    /**
     * Intent extra key: newInstance passes the provider id under it and onCreate reads it back.
     */
    public static final String KEY_PROVIDER = "provider";

    /**
     * 导航栏
     */
    public YSBNavigationBar mNavigationBar;

    public FlexibleFrameLayout mFlexibleFrameLayout;

    public PagerSlidingTabStrip mPagerSlidingTabStrip;

    public ViewPager mViewPager;

    /**
     * Stays -1 when the intent has no such extra, and that -1 is sent to the request unchanged.
     */
    public int mProviderId = -1;

    /**
     * Null until a successful response with a non-empty list arrives. Every click listener reads
     * providerId from this field at click time, so after a reload they use the newest entry.
     */
    public MyStoreRebateModel.StoreRebateInfoBean mStoreRebateInfoBean;

    /**
     * Built once, on the first successful response. Being non-null both stops the tabs from being
     * rebuilt and lets broadcasts trigger a reload.
     */
    public MyStoreRebateBillViewPagerAdapter mViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyStoreRebateBillActivity.class.getName());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mProviderId = getIntent().getIntExtra(KEY_PROVIDER, -1);
        }

        // The loading view is hidden again in onGetResultModel or onError.
        showLoadingView();
        // Must run before getProviderData, because the success callback uses mViewPager,
        // mPagerSlidingTabStrip and mFlexibleFrameLayout.
        initView();
        getProviderData();
        e.a.b(MyStoreRebateBillActivity.class.getName());
    }

    /**
     * 获取数据
     */
    private void getProviderData() {
        StoreRebateWebHelper.getMyStoreRebate(mProviderId, new IModelResultListener<MyStoreRebateModel>() {
            @Override
            public void onSuccess(String code, MyStoreRebateModel data, List<MyStoreRebateModel> datas, String message, String returnValue) {
                // A null or empty list returns silently: the header stays unfilled and the pager
                // gets no adapter.
                if (data == null || data.providersCashBackList == null || data.providersCashBackList.isEmpty()) {
                    return;
                }
                // Only the first entry of providersCashBackList is used; any further entries are
                // ignored.
                mStoreRebateInfoBean = data.providersCashBackList.get(0);

                setProviderData();

                // Later responses, such as a reload after a broadcast, only refresh the header and
                // keep the existing adapter and its fragments.
                if (mViewPagerAdapter == null) {
                    List<StoreRebateTabType> tabTypes = new ArrayList<>();
                    // The list order is the tab order, and each label's number is handed to the
                    // adapter as given.
                    tabTypes.add(new StoreRebateTabType("全部", 1001));
                    tabTypes.add(new StoreRebateTabType("收入", 1003));
                    tabTypes.add(new StoreRebateTabType("支出", 1002));
                    mViewPagerAdapter = new MyStoreRebateBillViewPagerAdapter(getSupportFragmentManager(), tabTypes);
                    // The adapter gets providerId from the response, not mProviderId from the
                    // intent.
                    mViewPagerAdapter.setProviderId(mStoreRebateInfoBean.providerId);
                    mViewPagerAdapter.setFlexibleFrameLayout(mFlexibleFrameLayout);
                    mViewPager.setAdapter(mViewPagerAdapter);
                    // Bound after setAdapter, so the strip builds its tabs from an adapter that is
                    // already set.
                    mPagerSlidingTabStrip.setViewPager(mViewPager);
                }
            }

            @Override
            public void onFail(String code, String message, String returnValue) {
                showToast(message);
            }

            @Override
            public void onError(String error) {
                hideLoadingView();
                showToast(error);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Hides the loading view when a result model arrives; onError hides it separately.
                hideLoadingView();
                return true;
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.store_rebate_activity_my_store_rebate_bill);

        mNavigationBar = findViewById(R.id.my_store_rebate_bill_navigation_bar);
        mFlexibleFrameLayout = findViewById(R.id.my_store_rebate_bill_flexible_view);
        mPagerSlidingTabStrip = findViewById(R.id.my_store_rebate_bill_tab);
        mViewPager = findViewById(R.id.my_store_rebate_bill_view_pager);

        // 导航栏
        mNavigationBar.setTitle("我的商家返利");
        mNavigationBar.changeStyle(2);

        mFlexibleFrameLayout.setFlexible(true);
        // The same flexible layout is later handed to the pager adapter through
        // setFlexibleFrameLayout.
        mFlexibleFrameLayout.setFlexView(findViewById(R.id.my_store_rebate_bill_cl_flexible_content));

        mPagerSlidingTabStrip.setTextSize(14);
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(this, R.color._333333));
    }

    /**
     * 新建一个实例
     */
    public static void newInstance(@NonNull Context activity, int providerId) {
        // Passes providerId under KEY_PROVIDER, the key onCreate reads.
        StringUtils.startActivity(activity, MyStoreRebateBillActivity.class, KEY_PROVIDER, providerId);
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    private void setProviderData() {
        // Guards calls made before any successful response has set the bean.
        if (mStoreRebateInfoBean != null) {

            ImageView logoView = findViewById(R.id.store_rebate_my_store_rebate_bill_iv_logo);
            TextView nameView = findViewById(R.id.store_rebate_my_store_rebate_bill_tv_name);
            View arrowView = findViewById(R.id.store_rebate_my_store_rebate_bill_iv_arrow);
            TextView availableRebateView = findViewById(R.id.store_rebate_my_store_rebate_bill_tv_available_rebate);
            TextView totalRebateView = findViewById(R.id.store_rebate_my_store_rebate_bill_tv_total_rebate);
            TextView unclaimedRebateView = findViewById(R.id.store_rebate_my_store_rebate_bill_tv_unclaimed_rebate);
            View unclaimedTipsView = findViewById(R.id.store_rebate_my_store_rebate_bill_ll_unclaimed_rebate_tips);
            View unclaimedArrowView = findViewById(R.id.store_rebate_my_store_rebate_bill_iv_unclaimed_arrow);


            ImageLoaderHelper.displayImage(mStoreRebateInfoBean.logo, logoView, R.color.white);
            nameView.setText(mStoreRebateInfoBean.providerName);

            // The tip row is made visible only when cashBackTips has text; otherwise its
            // visibility from the layout is left unchanged.
            if (!TextUtils.isEmpty(mStoreRebateInfoBean.cashBackTips)) {
                TextView tipView = findViewById(R.id.store_rebate_my_store_rebate_bill_tv_tip);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(mStoreRebateInfoBean.cashBackTips);
            }
            // All three amounts go through DecimalUtil.FormatMoney before display.
            availableRebateView.setText(DecimalUtil.FormatMoney(mStoreRebateInfoBean.availableAmount));
            totalRebateView.setText(DecimalUtil.FormatMoney(mStoreRebateInfoBean.totalAmount));
            unclaimedRebateView.setText(DecimalUtil.FormatMoney(mStoreRebateInfoBean.unclaimedAmount));

            // The logo, name and arrow get the same listener, which opens the business store for
            // the current bean's providerId.
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, MyStoreRebateBillActivity.class);
                    BusinessStoreManager.startBusinessStore(MyStoreRebateBillActivity.this, mStoreRebateInfoBean.providerId);
                    g.a.b(v, MyStoreRebateBillActivity.class);
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, MyStoreRebateBillActivity.class);
                    BusinessStoreManager.startBusinessStore(MyStoreRebateBillActivity.this, mStoreRebateInfoBean.providerId);
                    g.a.b(v, MyStoreRebateBillActivity.class);
                }
            });

            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, MyStoreRebateBillActivity.class);
                    BusinessStoreManager.startBusinessStore(MyStoreRebateBillActivity.this, mStoreRebateInfoBean.providerId);
                    g.a.b(v, MyStoreRebateBillActivity.class);
                }
            });

            // An amount of 12.5, for example, makes the tip row clickable, gives it a background
            // and shows its arrow. An amount of 0 removes the listener and background and hides
            // the arrow, so a reload after a claim turns the entry off.
            if (mStoreRebateInfoBean.unclaimedAmount > 0) {
                unclaimedTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MyStoreRebateBillActivity.class);
                        StoreRebateUnclaimedActivity.newInstance(MyStoreRebateBillActivity.this, mStoreRebateInfoBean.providerId);
                        g.a.b(v, MyStoreRebateBillActivity.class);
                    }
                });
                unclaimedTipsView.setBackgroundResource(R.drawable.bg_solid_d9b459_corner_9dp);
                unclaimedArrowView.setVisibility(View.VISIBLE);
            } else {
                unclaimedTipsView.setOnClickListener(null);
                unclaimedTipsView.setBackground(null);
                unclaimedArrowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBroadcastReceive(@NonNull Intent intent) {
        String action = intent.getAction();
        // The action string must match the one StoreRebateUnclaimedActivity sends when it returns
        // from an order's detail.
        if (TextUtils.equals("rebate_action_order_to_update", action)) {
            // Before the first successful load there is no adapter, so the broadcast is ignored
            // and no request is made.
            if (mViewPagerAdapter != null) {
                getProviderData();
                // Called right after the request starts, so the pages refresh without waiting for
                // the new header data.
                mViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }
}
