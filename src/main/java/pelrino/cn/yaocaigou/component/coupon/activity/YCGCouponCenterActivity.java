/*
 * Builds the coupon center screen: a tab strip above a view pager whose pages are fragments kept
 * in a list alongside their tab titles. onCreate reads whether to open on the specified-product
 * tab, creates a tick timer and the first tab's fragment, sets up the navigation bar, and then
 * requests coupon data. When the request succeeds, the result goes to the first fragment. The hot
 * tab is always appended, while the specified-product and first-order tabs are appended only when
 * the result flags them, and only then is the pager adapter built from the two lists. The timer is
 * shared with the first fragment and is stopped when the screen is destroyed.
 */
package pelrino.cn.yaocaigou.component.coupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.mywealth.mycoupon.YZGCouponManager;
import pelrino.cn.yaocaigou.component.coupon.adapter.CouponPagerAdapter;
import pelrino.cn.yaocaigou.component.coupon.fragments.DefaultFragment;
import pelrino.cn.yaocaigou.component.coupon.fragments.FirstOrderFragment;
import pelrino.cn.yaocaigou.component.coupon.fragments.HotFragment;
import pelrino.cn.yaocaigou.component.coupon.fragments.SpecifyCouponFragment;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

/**
 * 优惠券领展界面
 * 
 */
public class YCGCouponCenterActivity extends BaseActivity implements DefaultFragment.CallBack {
    
    /**
     * These titles are both the visible tab labels and the keys that onCheckMore looks up in
     * tabTitles, so renaming one changes which tab a lookup finds.
     */
    public static final String DEFAULT_TABE = "全部";
    public static final String HOT_TABE = "热门券";
    public static final String SPE_TABE = "专品券";
    public static final String FIRST_TABE = "首单券";

    public YSBNavigationBar nav_ycg_coupon_center;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager mViewPager;
    public CouponPagerAdapter couponPagerAdapter;
    /**
     * Kept in step with fragmentList: entry i of each list describes the same page, and
     * CouponPagerAdapter rejects lists of different sizes.
     */
    public List<String> tabTitles = new ArrayList<String>();
    public List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Set from EXTRA_TABLE_SPECIFIED before any tab exists, and acted on in setTabWidget once the
     * pager is wired.
     */
    public boolean isJumpToSpecifyCouponFragment = false; //是否跳转到专品券
    /**
     * Created in initView before the first fragment so that fragment can receive it, and released
     * in onDestroy.
     */
    public BaseTimer timer;
    public static final String EXTRA_TABLE_SPECIFIED = "extra_table_specified";
    
    public SpecifyCouponFragment specifyCouponFragment;
    public HotFragment hotFrag;
    public DefaultFragment defaultFragment;
    public FirstOrderFragment firstOrderFrag ;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YCGCouponCenterActivity.class.getName());
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ycg_coupon_center_activity);
        // The order matters here. The intent flag is read first, initView finds the views and
        // creates the timer and first tab before setView uses the navigation bar, and the request
        // starts last so its callback finds defaultFragment and the views in place.
        getIntentP();
        initView();
        setView();
        loadProviderCoupons();
        e.a.b(YCGCouponCenterActivity.class.getName());
	}
    
	@Override
	public void onResume() {
		e.a.e(YCGCouponCenterActivity.class.getName());
		super.onResume();
		e.a.f(YCGCouponCenterActivity.class.getName());
	}
    
    private void loadProviderCoupons() {
        // The dialog is closed again by hideLoadingView in onGetResultModel, or by onError or
        // onFail.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        YCGCouponWebHelper.getAllTabCouponList(new IModelResultListener<CouponCenterModel>() {
            @Override
            public void onSuccess(String tag, CouponCenterModel resultModel, List<CouponCenterModel> resultModelList,
                    String message, String canPageLoad) {
                // On a null result, the lists keep only the first tab and no adapter is ever set
                // on the pager.
                if (resultModel == null) {
                    return;
                }

                if (defaultFragment != null) {
                    defaultFragment.setSourceData(resultModel);
                }

                // 热门券始终添加，专品券和首单券按返回结果添加
                hotFrag = new HotFragment();
                addTabFragment(HOT_TABE, hotFrag);

                // The final tab order is 全部, 热门券, then 专品券 and 首单券 when flagged, so indices depend
                // on the flags; for example, with only first-order coupons, 首单券 sits at index 2.
                if (resultModel.hasVarietyCoupons) {
                    specifyCouponFragment = new SpecifyCouponFragment();
                    addTabFragment(SPE_TABE, specifyCouponFragment);
                }
                if (resultModel.hasFirstOrderCoupons) {
                    firstOrderFrag = new FirstOrderFragment();
                    addTabFragment(FIRST_TABE, firstOrderFrag);
                }
                // The adapter is built only after every tab is appended, because it takes the
                // lists and checks their sizes when it is constructed.
                setTabWidget();
            }
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onError(String tag) {
                // 数据错误
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String tag, String message, String canPageLoad) {
                // 请求失败
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * The title and fragment are appended together; an empty title or a null fragment adds
     * neither, which keeps the two lists the same length.
     */
    private void addTabFragment(String tabTitle, Fragment frag) {
        if (tabTitles == null) {
            tabTitles = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(tabTitle) && frag != null) {
            this.tabTitles.add(tabTitle);
            this.fragmentList.add(frag);
        }
    }

    private void getIntentP() {
        try {
            Intent intent = getIntent();
            // Defaults to false when the extra is absent.
            isJumpToSpecifyCouponFragment = intent.getBooleanExtra(EXTRA_TABLE_SPECIFIED, false);
        } catch (Exception e) {
        }
    }

    private void initView() {
        // Started here, before the first fragment is given it in initViewPage.
        timer = new TickTimer(1000);
        timer.start();
        nav_ycg_coupon_center = (YSBNavigationBar)this.findViewById(R.id.nav_ycg_coupon_center);
        tabStrip = (PagerSlidingTabStrip)this.findViewById(R.id.tab_title);
        mViewPager = (ViewPager)this.findViewById(R.id.vPager);
        initViewPage();
    }

    private void initViewPage() {
        // Clearing both lists first guarantees the default tab is index 0.
        tabTitles.clear();
        fragmentList.clear();

        defaultFragment = new DefaultFragment();
        defaultFragment.setTimer(timer);
        defaultFragment.setOnFragmentCallBack(this);
        addTabFragment(DEFAULT_TABE, defaultFragment);
        tabStrip.setVisibility(View.VISIBLE);
    }

    private void setTabWidget() {
        couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        // The screen adds at most four tabs, so a limit of four keeps every page attached while
        // swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(couponPagerAdapter);
        tabStrip.setViewPager(mViewPager);
        tabStrip.setTextSize(16);
        couponPagerAdapter.notifyDataSetChanged();

        // The jump runs after setViewPager so the strip has tabs to slide to; if 专品券 was not
        // added, onCheckMore falls back to index 0.
        if (isJumpToSpecifyCouponFragment) {
            onCheckMore(SPE_TABE);
        }
    }

    private void setView() {
        nav_ycg_coupon_center.setTitle("领券中心");
        nav_ycg_coupon_center.setDefaultColorBar();

        nav_ycg_coupon_center.setRightText("我的券");
        // 右侧文字颜色
        StringUtils.setTextColor(this, R.color._666666, nav_ycg_coupon_center.getRightTextView());
        nav_ycg_coupon_center.getRightTextView().setTextSize(16);
        // The right-hand 我的券 text opens YZGCouponManager's coupon selection with this activity as
        // the context.
        nav_ycg_coupon_center.setRightListener((v) -> {
            YZGCouponManager.enterYZGCoupongSelect(this);
        });
    }

    @Override
    public void onCheckMore(String title) {
        try {
            // For example, with tabs [全部, 热门券, 专品券], looking up 专品券 gives 2; a missing title gives 0.
            int index = Math.max(tabTitles.indexOf(title), 0);
            tabStrip.slideToTab(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.stop();
            timer.destroy();
            timer = null;
        }

        setResult(Activity.RESULT_CANCELED);
    }

}
