/*
 * Shows the user's account balance above a collapsible header and three transaction tabs: all,
 * income and spend. Each tab is a BaseAccountFragment and reports a balance back through onResult,
 * which fills in the total. The header's current height sets how transparent the navigation bar
 * is, and pull-to-refresh reloads the income and spend tabs. The recharge button reads a URL from
 * the system config and opens it in a web view. The withdraw button starts WsWithdrawActivity for
 * a result, and a successful return switches to the income tab and refreshes the all and spend
 * tabs.
 */
package pelrino.cn.mywealth.mybank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.base.widget.YSBAlphaNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.mywealth.mybank.fragments.AllFragment;
import pelrino.cn.mywealth.mybank.fragments.BaseAccountFragment;
import pelrino.cn.mywealth.mybank.fragments.IncomeFragment;
import pelrino.cn.mywealth.mybank.fragments.SpendFragment;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.TitlesPagerAdapter;

/**
 * OnTopListener decides whether the header may flex, and OnNetResult receives balances from the
 * tab fragments.
 */
public class MyWSAcountActivity extends BaseActivity implements FlexibleFrameLayout.OnTopListener, BaseAccountFragment.OnNetResult {

    /**
     * Request code for WsWithdrawActivity, checked again in onActivityResult.
     */
    public static final int WITHDRAW = 666;

    public FlexibleFrameLayout ff_ws_mymoney;
    public YSBAlphaNavigationBar nav;
    public PagerSlidingTabStrip tab_title;
    public ViewPager mViewPager;
    public BaseAccountFragment allFragment, incomeFragment, spendFragment;
    public TitlesPagerAdapter pagerAdapter;
    public LinearLayout flex_view, ll_Withdraw, ll_charge;
    public TextView id_totalbalance, tvEmptyTips;

    /**
     * Shown before any balance arrives and whenever the reported balance is zero or negative.
     */
    public String defaultBanlance = "0.00";
    public PullToRefreshFrameLayout pull_to_refresh;
    public Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyWSAcountActivity.class.getName());
        super.onCreate(savedInstanceState);
            // initView must run before initViewPage, which uses the mViewPager and tab_title found
            // there.
            setContentView(R.layout.yaozhanggui_my_ws_acount);
            initView();
            initViewPage();
        e.a.b(MyWSAcountActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(MyWSAcountActivity.class.getName());
        super.onResume();
        e.a.f(MyWSAcountActivity.class.getName());
    }

    @Override
    public void onTop(boolean isTop) {
        // The top state goes straight to the header, which can flex only while isTop is true.
        ff_ws_mymoney.setFlexible(isTop);
    }

    private BaseAccountFragment createAllFragment() {
        return new AllFragment();
    }

    private BaseAccountFragment createIncomeFragment() {
        return new IncomeFragment();
    }

    private BaseAccountFragment createSpendFragment() {
        return new SpendFragment();
    }

    private void initViewPage() {
        // Fragments and titles are added side by side so index i of each list matches: 0 all, 1
        // income, 2 spend. onActivityResult relies on index 1 being income.
        List<Fragment> listFragment = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();
        // 创建 fragment
        allFragment = createAllFragment();
        listFragment.add(allFragment);
        listTitle.add("全部");
        incomeFragment = createIncomeFragment();
        listFragment.add(incomeFragment);
        listTitle.add("收入");
        spendFragment = createSpendFragment();
        listFragment.add(spendFragment);
        listTitle.add("支出");

        pagerAdapter = new TitlesPagerAdapter(getSupportFragmentManager(),
                listFragment, listTitle);
        // A limit of 2 keeps all three pages alive, so the fragment fields can still be refreshed
        // while another tab is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        tab_title.setViewPager(mViewPager);
        tab_title.setTextSize(16);
    }

    private void initView() {
        nav = (YSBAlphaNavigationBar) findViewById(R.id.nav_ws_acount);
        pull_to_refresh = (PullToRefreshFrameLayout) findViewById(R.id.ws_pull_to_refresh);
        ff_ws_mymoney = (FlexibleFrameLayout) findViewById(R.id.ff_ws_mymoney);
        flex_view = (LinearLayout) findViewById(R.id.ws_flex_view);
        ll_Withdraw = (LinearLayout) findViewById(R.id.ll_ws_Withdraw);
        ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
        tvEmptyTips = (TextView) findViewById(R.id.tv_wsEmptyTips);
        id_totalbalance = (TextView) findViewById(R.id.tv_ws_totalbalance);
        tab_title = (PagerSlidingTabStrip) findViewById(R.id.tab_ws_title);
        mViewPager = (ViewPager) findViewById(R.id.vPager_ws_acount);

        id_totalbalance.setText(defaultBanlance);

        nav.setTitle(getString(R.string.text_my_wsacount));
        ff_ws_mymoney.setFlexView(flex_view);
        ff_ws_mymoney.setFlexible(true);

        // Pulling starts disabled, so the refresh listener below runs only once pulling is
        // enabled.
        pull_to_refresh.setPullEnable(false);

        ff_ws_mymoney.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {
            @Override
            public void onFlexChange(int maxHeight, int curHeight, boolean flexing, boolean auto) {
                double alphaPercent;
                // Alpha is curHeight / maxHeight, capped at 1. For example, 60 of 120 gives 0.5,
                // and 150 of 120 gives 1.
                if (curHeight > maxHeight) {
                    alphaPercent = 1;
                } else {
                    alphaPercent = (double) curHeight / (double) maxHeight;
                }
                nav.setAlphaPercent(alphaPercent);
            }
        });
        pull_to_refresh.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the income and spend tabs are refreshed. endRefresh(true) is called right
                // after starting those refreshes, without waiting for them to finish.
                if (incomeFragment != null) {
                    incomeFragment.refresh();
                }
                if (spendFragment != null) {
                    spendFragment.refresh();
                }
                pull_to_refresh.endRefresh(true);
            }
        });
        ll_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyWSAcountActivity.class);
                showLoadingView();
                // The same key names the config entry to fetch and is read back from the result to
                // get the page URL that enterWebView opens.
                GetSysConfHelper.getSysConf("APP_MYBANK_RECHARGE_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        // The loading view is hidden here, before the success or failure callback;
                        // onError hides it when the request ends in a network error.
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onError(String s) {
                        hideLoadingView();
                        MyWSAcountActivity.this.showToast(s);
                    }

                    @Override
                    public void onSuccess(String s, BaseSysConfigModel baseSysConfigModel, List<BaseSysConfigModel> list, String s1, String s2) {
                        WebViewManager.enterWebView(MyWSAcountActivity.this, baseSysConfigModel.get("APP_MYBANK_RECHARGE_URL", String.class));
                    }

                    @Override
                    public void onFail(String s, String s1, String s2) {
                        MyWSAcountActivity.this.showToast(s1);
                    }
                });
                g.a.b(view, MyWSAcountActivity.class);
            }
        });
        ll_Withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyWSAcountActivity.class);
                // Rapid repeat taps return early, so WsWithdrawActivity is not started twice.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(view, MyWSAcountActivity.class);
                    return;
                }
                try {
                    mIntent = new Intent(MyWSAcountActivity.this, WsWithdrawActivity.class);
                    startActivityForResult(mIntent, WITHDRAW, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.a.b(view, MyWSAcountActivity.class);
            }
        });
        nav.changeStatusBarStyle(R.color._55555D, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the withdraw screen triggers the tab switch and refresh; any other
        // result leaves the tabs as they are.
        if (requestCode == WITHDRAW && resultCode == RESULT_OK) {
            try {
                // Tab 1 is income, following the order built in initViewPage. A failure here is
                // caught so the refreshes below still run.
                tab_title.slideToTab(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            allFragment.refresh();
            spendFragment.refresh();

        }

    }
    /**
     * 显示底层fragment返回的余额，小于等于0时显示默认值
     */

    @Override
    public void onResult(float result) {
        if (result <= 0){
            id_totalbalance.setText(defaultBanlance);
        }else {
            // The float is first turned into text (12.5f becomes "12.5"), and
            // DecimalUtil.formatMoney formats that string.
            id_totalbalance.setText(DecimalUtil.formatMoney(result+""));
        }
    }
}
