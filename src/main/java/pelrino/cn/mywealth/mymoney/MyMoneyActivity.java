/*
 * Wallet screen showing the total and available balance above a three-tab pager of AllFragment,
 * IncomeFragment and SpendFragment. onCreate binds the views and builds the pager, and every
 * onResume queries both the verification state and the account balance. The balance reply stores
 * the formatted available amount, which the withdraw click handler parses and passes to
 * WithdrawActivity. The verification reply decides which click handler the withdraw button gets,
 * so this class installs none until that reply succeeds. The collapsible header follows the list's
 * top position through onTop, and pull-to-refresh reloads the income and spend tabs.
 */
package pelrino.cn.mywealth.mymoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.common.ScreenUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBAlphaNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.mymoney.activity.WithdrawActivity;
import pelrino.cn.mywealth.mymoney.frg.AllFragment;
import pelrino.cn.mywealth.mymoney.frg.BaseAccountFragment;
import pelrino.cn.mywealth.mymoney.frg.IncomeFragment;
import pelrino.cn.mywealth.mymoney.frg.SpendFragment;
import pelrino.cn.mywealth.mymoney.widget.WithdrawTipsDailog;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.TitlesPagerAdapter;

public class MyMoneyActivity extends BaseActivity implements FlexibleFrameLayout.OnTopListener{

    public FlexibleFrameLayout ff_mymoney;
    public PullToRefreshFrameLayout pull_to_refresh;
    public YSBAlphaNavigationBar nav_mymoney;
    public TextView tvEmptyTips;
    public PagerSlidingTabStrip tab_title;
    public TitlesPagerAdapter pagerAdapter;

    public TextView id_totalbalance;
    public TextView id_availablebalance;
    public LinearLayout ll_Withdraw;
    public LinearLayout flex_view;
    public Intent mIntent;
    /**
     * Formatted available balance from the last successful account reply, and null before one
     * arrives. The withdraw handler turns it back into a double with Double.valueOf.
     */
    public String availablebalance;

    public ViewPager mViewPager;

    /**
     * Kept as fields so the pull-to-refresh handler can reach the income and spend tabs.
     */
    public BaseAccountFragment allFragment;
    public BaseAccountFragment incomeFragment;
    public BaseAccountFragment spendFragment;

    /**
     * initView must run before initViewPage, because the pager setup uses mViewPager and
     * tab_title, which are looked up there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String ActivityName = MyMoneyActivity.class.getName();
        e.a.a(ActivityName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaozhanggui_mymoneyv2);
        initView();
        initViewPage();
        String ActivityNameEndCreate = MyMoneyActivity.class.getName();
        e.a.b(ActivityNameEndCreate);
    }

    /**
     * Both requests run on every resume, so the balance and verification state are read again
     * after returning from another screen such as WithdrawActivity.
     */
    @Override
    public void onResume() {
        String ActivityName = MyMoneyActivity.class.getName();
        e.a.e(ActivityName);
        super.onResume();
        getVerifyState();
        getUserAccount();
        String ActivityNameEndResume = MyMoneyActivity.class.getName();
        e.a.f(ActivityNameEndResume);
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

    /**
     * The fragment list and title list are built in step, so each tab title sits at the same index
     * as its page.
     */
    private void initViewPage() {
        List<Fragment> list=new ArrayList<>();
        List<String> titles=new ArrayList<>();
        allFragment=new AllFragment();
        list.add(allFragment);
        titles.add("全部");
        incomeFragment=new IncomeFragment();
        list.add(incomeFragment);
        titles.add("收入");
        spendFragment=new SpendFragment();
        list.add(spendFragment);
        titles.add("支出");
        pagerAdapter=new TitlesPagerAdapter(getSupportFragmentManager(),list,titles);
        // A limit of 2 keeps up to two pages on each side of the current one, so with three tabs
        // every page stays created whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        tab_title.setViewPager(mViewPager);
        tab_title.setTextSize(16);
    }

    private void getUserAccount(){
        // Each of the three reply callbacks below hides the loading view shown here.
        showLoadingView("正在加载信息",10000L);

        MyWealthWebHelper.getMyMoneyInfo(new IModelResultListener<UserAccount>() {
            @Override
            public void onSuccess(String tag, UserAccount model, List<UserAccount> list, String message, String url) {
                id_totalbalance.setText(DecimalUtil.formatMoney(model.totalmoneyleft+""));
                id_availablebalance.setText(DecimalUtil.formatMoney(model.availablemoneyleft + ""));
                // Stored in the same formatted form shown on screen; the withdraw handler must be
                // able to parse this text with Double.valueOf.
                availablebalance = DecimalUtil.formatMoney(model.availablemoneyleft + "");

                hideLoadingView();
            }

            @Override
            public void onFail(String tag, String message, String url) {
                hideLoadingView();

            }

            @Override
            public void onError(String error) {
                hideLoadingView();

            }

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }
        });
    }

    private void initView() {
        nav_mymoney = (YSBAlphaNavigationBar) findViewById(R.id.nav_mymoney);
        pull_to_refresh = (PullToRefreshFrameLayout) findViewById(R.id.pull_to_refresh);
        ff_mymoney = (FlexibleFrameLayout) findViewById(R.id.ff_mymoney);
        flex_view= (LinearLayout) findViewById(R.id.flex_view);
        ll_Withdraw= (LinearLayout) findViewById(R.id.ll_Withdraw);
        tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
        id_totalbalance = (TextView) findViewById(R.id.id_totalbalance);
        id_availablebalance = (TextView) findViewById(R.id.id_availablebalance);
        tab_title=(PagerSlidingTabStrip)findViewById(R.id.tab_title);
        mViewPager = (ViewPager) findViewById(R.id.vPager);

        nav_mymoney.setTitle(getString(R.string.text_my_money));
        ff_mymoney.setFlexView(flex_view);
        ff_mymoney.setFlexible(true);
        pull_to_refresh.setPullEnable(false);
        // The navigation bar's alpha and the status bar style both follow the header's height
        // while it flexes.
        ff_mymoney.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {
            @Override
            public void onFlexChange(int maxHeight, int currentHeight, boolean target, boolean fromUser) {
                // Alpha is current height over max height, capped at 1: a current height of 150
                // against a max of 300 gives 0.5, and 400 against 300 gives 1.0.
                double alphaPercent = currentHeight > maxHeight ? 1.0 : (double) currentHeight / maxHeight;
                nav_mymoney.setAlphaPercent(alphaPercent);
                boolean flag;
                // target selects both the status bar colour resource and the boolean passed with
                // it.
                if (target) {
                    flag = true;
                    ScreenUtil.changeStatusBarStyle(getWindow(), getResources().getColor(R.color._55555D), flag);
                } else {
                    flag = false;
                    ScreenUtil.changeStatusBarStyle(getWindow(), getResources().getColor(R.color._fafafa), flag);
                }
            }
        });
        pull_to_refresh.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the income and spend tabs are refreshed; the all tab keeps its rows.
                if(incomeFragment!=null){
                    incomeFragment.refresh();
                }
                if(spendFragment!=null){
                    spendFragment.refresh();
                }
                // The refresh indicator is ended as soon as the two refresh calls return, not when
                // their loads complete.
                pull_to_refresh.endRefresh(true);
            }
        });
        // The initial status bar style matches the target=true branch of the flex listener.
        ScreenUtil.changeStatusBarStyle(getWindow(), getResources().getColor(R.color._55555D), true);
    }

    /**
     * Changes the withdraw button only when the call succeeds (cfr.isOK). A "40001" code with
     * non-empty data installs the withdrawal handler, and any other code installs one that toasts
     * the server's message. A call that is not OK leaves the button unchanged.
     */
    public void getVerifyState() {
      YSBWebHelper.queryVerifyState(new IResultListener() {
            @Override
            public void onResult(final CoreFuncReturn cfr) {
                if (cfr.isOK) {
                    final DBModel_httprequest resultModel = new DBModel_httprequest<>();
                    // Appending "" turns a null tag into the text "null" instead of passing null
                    // to the parser.
                    resultModel.setModelByJson(cfr.tag + "");
                    if (resultModel.code.equals("40001")) {
                        List<Map<String, String>> lst = (List<Map<String, String>>) resultModel.data;
                        if (lst != null && lst.size() > 0) {
                            for (int i = 0; i < lst.size(); i++) {
                                Map<String, String> map = lst.get(0);
                                String verifystate = StringUtils.getStringValue(map, "verifystate", new StringBuilder(), "");
                                String realname = StringUtils.getStringValue(map, "realname", new StringBuilder(), "");
                                String statedesc = map.get("statedesc") + "";
                                Log.e("MyMoney", "realname get=" + realname + "verifistate get=" + verifystate);
                                // An empty verifystate becomes 0; any other text must be a valid
                                // integer, or parseInt throws NumberFormatException.
                                int state = verifystate.equals("") ? 0 : Integer.parseInt(verifystate);
                                YSBUserManager.getUserInfo().verifystate = state;
                                YSBUserManager.getUserInfo().realname = realname;

                                // setOnClickListener replaces any earlier listener, so repeated
                                // resumes leave the button with a single handler.
                                ll_Withdraw.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        g.a.a(v, MyMoneyActivity.class);
                                        // Rapid repeat clicks return early, so one tap produces at
                                        // most one dialog or one launch.
                                        if (FastClickDetectUtil.isFastClick()) {
                                            g.a.b(v, MyMoneyActivity.class);
                                            return;
                                        }
                                        // A verify state of 100 shows the tips dialog instead of
                                        // opening the withdrawal screen.
                                        if (YSBUserManager.getVerifyState() == 100) {
                                            WithdrawTipsDailog withdrawTipsDailog = new WithdrawTipsDailog(MyMoneyActivity.this);
                                            withdrawTipsDailog.show();
                                        } else {
                                            try {
                                                mIntent = new Intent(MyMoneyActivity.this, WithdrawActivity.class);
                                                // If availablebalance is still null or is not a
                                                // parseable number, Double.valueOf throws, and the
                                                // catch below turns that into a toast instead of a
                                                // crash.
                                                mIntent.putExtra("availableBalance", Double.valueOf(availablebalance));
                                                startActivity(mIntent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showToast("余额信息加载失败，请稍后重试");
                                            }
                                        }
                                        g.a.b(v, MyMoneyActivity.class);
                                    }
                                });
                            }
                        }
                    } else {
                        // The listener captures resultModel, so each click toasts the message from
                        // this particular reply.
                        ll_Withdraw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                g.a.a(v, MyMoneyActivity.class);
                                showToast(resultModel.message);
                                g.a.b(v, MyMoneyActivity.class);
                            }
                        });
                        logMsg(resultModel.message);
                    }
                }
            }
        });
    }

    /**
     * The header can flex only while the list reports it is at its top; any position below the top
     * turns flexing off.
     */
    @Override
    public void onTop(boolean top) {
        ff_mymoney.setFlexible(top?true:false);
    }
}
