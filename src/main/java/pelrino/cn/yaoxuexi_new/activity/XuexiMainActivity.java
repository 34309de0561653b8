/*
 * Runs the learning home screen: a header, an ad banner, a row of shortcut entries and a pager of
 * fragments. onCreate finds the views, requests the initialize data that fills the shortcut row,
 * wires the click listeners and loads the banner ad. Tapping a shortcut makes its model the
 * workshop's current model. reloadFragment then either shows only the CPA fragment (sortId 5) or
 * fetches category info and rebuilds the pager's fragment list from the workshop's flags. The
 * sortId 5 entry first passes a login check and the CPA status query, whose listener calls back
 * into reloadFragment. The workshop holds the state that the tab title, the filter popup and these
 * callbacks share.
 */
package pelrino.cn.yaoxuexi_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.search.model.SearchParamModel;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.widget.LoginHintDialog;
import pelrino.cn.yaoxuexi_new.adapter.YXXPagerAdapter;
import pelrino.cn.yaoxuexi_new.component.history.SpecialBrowseHistoryActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.MyStudyActivity;
import pelrino.cn.yaoxuexi_new.component.search.activity.YXXSearchActivity;
import pelrino.cn.yaoxuexi_new.fragment.CateLogFragment;
import pelrino.cn.yaoxuexi_new.fragment.ExamFragment;
import pelrino.cn.yaoxuexi_new.fragment.VideoLibraryFragment;
import pelrino.cn.yaoxuexi_new.fragment.YXXEmptyFragment;
import pelrino.cn.yaoxuexi_new.interfaces.onFilterBarClickListener;
import pelrino.cn.yaoxuexi_new.model.InitializeModel;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo;
import pelrino.cn.yaoxuexi_new.model.YXXPageLevelModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;
import pelrino.cn.yaoxuexi_new.util.YXXHomeWorkshop;
import pelrino.cn.yaoxuexi_new.widget.CourseFilterPopupWindowV2;
import pelrino.cn.yaoxuexi_new.widget.EduPayedReceiver;
import pelrino.cn.yaoxuexi_new.widget.NipplesShortcutLayout;
import pelrino.cn.yaoxuexi_new.widget.YXXPTS;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.fragment.CpaFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;

/**
 * @Description: 药学习首页Activity
 *
 */
public class XuexiMainActivity extends BaseActivity
        implements onFilterBarClickListener, FlexibleFrameLayout.OnTopListener {
    /**
     * 广告的参数
     */
    public static final String INTENT_PARAM = "slide_tab";
    /**
     * Filled by initView. It is null until then, so every method that touches views depends on
     * initView running first.
     */
    public ViewHolder viewHolder;
    /**
     * The fragments are created once in initViewPager. resetFragment only adds or removes these
     * same instances in the adapter's list.
     */
    public VideoLibraryFragment videoLibraryFragment;
    public CateLogFragment cateFragment;
    public ExamFragment examFragment;
    public CpaFragment cpaFragment;
    public YXXEmptyFragment emptyFragment;

    /**
     * Created on the first filter-bar click and reused after that.
     */
    public CourseFilterPopupWindowV2 courseFilterPopupWindow;
    /**
     * Shared state: the current shortcut model, the category info and the filter selections.
     */
    public YXXHomeWorkshop workshop;
    public YXXPagerAdapter pagerAdapter;

    /**
     * On the paid broadcast, selects shortcut index 4 (the CPA tab, sortId 5), the same index used
     * after a successful login result; the null checks cover a broadcast arriving before or after
     * the views exist.
     */
    public EduPayedReceiver eduPayedReceiver = new EduPayedReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewHolder != null && viewHolder.nipplesShortcutLayout != null) {
                viewHolder.nipplesShortcutLayout.setCurrent(4);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(XuexiMainActivity.class.getName());

        // Clearing the bundle before super.onCreate means the base class gets no saved entries.
        // The screen is rebuilt from the network each time instead of from restored fragment
        // state.
        if (null != savedInstanceState) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yaoxuexi_main_activity);

        // initView must come first, because loadCatalog, setViews and getAd all dereference
        // viewHolder.
        initView();
        loadCatalog();
        setViews();
        getAd();
        changeStatusBarStyle(R.color._fd5c02, true);
        e.a.b(XuexiMainActivity.class.getName());
    }

    /**
     * 未登录时提示登录，已登录则查询CPA继续教育状态
     */
    private void checkCpaLogin(InitializeModel initializeModel) {
        // When not logged in, both dialog choices return the shortcut row to index 0. Choosing
        // login starts the login screen with request code 9009, which onActivityResult handles.
        if (!YSBAuthManager.isLogin()) {
            LoginHintDialog dialog = new LoginHintDialog(this, new LoginHintDialog.OnDismissListener() {
                @Override
                public void onLogin() {
                    YSBAuthManager.enterLogin(XuexiMainActivity.this, 9009);
                    viewHolder.nipplesShortcutLayout.setCurrent(0);
                }

                @Override
                public void onNotLogin() {
                    viewHolder.nipplesShortcutLayout.setCurrent(0);
                }
            });
            dialog.contentText(getString(R.string.dialog_login_occupational_pharmacist_continuing_education));
            dialog.showDialog();
            return;
        }
        // The loading view shown here is hidden by CpaStatusListener on success, failure and error
        // alike.
        showLoadingView();
        CPAEduWebHelper.getUserCpaStatus(new CpaStatusListener(this, initializeModel));
    }

    /**
     * 查询CPA继续教育状态
     */
    private void checkCpaAuthority(InitializeModel initializeModel) {
        showLoadingView();
        CPAEduWebHelper.getUserCpaStatus(new CpaStatusListener(this, initializeModel));
    }

    /**
     * 获取广告数据
     */
    private void getAd() {
        viewHolder.slideBanner.setDefaultImage(R.drawable.default_ad_gray_750_211);
        viewHolder.slideBanner.setBackgroundColor(this.getResources().getColor(R.color.yxx_ad_default));
        ArrayList<Integer> category = new ArrayList<>();
        // Only category 13 is requested, and only the first returned entry's ad list is shown. The
        // banner stays GONE from initView unless data arrives; getNoData leaves it hidden.
        category.add(13);
        AdHelper.getAdData(category, 0., new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> list) {
                viewHolder.slideBanner.set(list.get(0).adList);
                viewHolder.slideBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void getNoData() {

            }
        });

        viewHolder.slideBanner.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void OnPageClick(View view, AdListDetailModel adDetailModel) {
                AdHelper.ADOnclick(adDetailModel, XuexiMainActivity.this);
            }
        });
    }

    private void initView() {
        workshop = new YXXHomeWorkshop();
        viewHolder = new ViewHolder(this);
        viewHolder.mContentLayout.setVisibility(View.GONE);
        // 按750:211的比例设置广告栏高度
        ViewGroup.LayoutParams params = viewHolder.slideBanner.getLayoutParams();
        // The product is computed in int before dividing. Example: width 1080 gives 1080*211 =
        // 227880, divided by 750 is 303.84, which rounds to 304 px.
        params.height = Math.round(AppConfig.getScreenWidth() * 211 / 750.0F);
        viewHolder.slideBanner.setLayoutParams(params);
        viewHolder.slideBanner.setVisibility(View.GONE);

        initViewPager();

        // Registered here and unregistered in onDestroy, so its lifetime matches this activity.
        IntentFilter filter = new IntentFilter(getString(R.string.cpa_edupayed_broadcast));
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(eduPayedReceiver, filter);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        videoLibraryFragment = new VideoLibraryFragment();
        cateFragment = new CateLogFragment();
        examFragment = new ExamFragment();
        cpaFragment = new CpaFragment();
        emptyFragment = new YXXEmptyFragment();
        cpaFragment.setOnFilterBarClickListener(this);

        pagerAdapter = new YXXPagerAdapter(getSupportFragmentManager());
        viewHolder.viewPager.setAdapter(pagerAdapter);
        viewHolder.pagerTabTitle.setViewPager(viewHolder.viewPager);
        // A limit of 3 covers the largest list resetFragment builds (three fragments), so every
        // page stays alive while swiping.
        viewHolder.viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 根据分类信息重新设置Fragment；
     *
     * @param fromCpa 是否只显示CPA继续教育页
     */
    private void resetFragment(boolean fromCpa) {
        // The list is rebuilt from scratch on every call. Callers must call notifyDataSetChanged
        // afterwards for the pager to show the change.
        pagerAdapter.mFragments.clear();
        if (fromCpa) {
            pagerAdapter.mFragments.add(cpaFragment);
            return;
        }

        if (workshop.hasVideos()) {
            pagerAdapter.mFragments.add(videoLibraryFragment);
        }
        // With no category but an exam, the empty fragment takes the category slot. Example:
        // videos yes, category no, exam yes gives [video, empty, exam]. With neither category nor
        // exam, only the video fragment, if any, remains.
        if (workshop.hasCategory()) {
            pagerAdapter.mFragments.add(cateFragment);
        } else if (workshop.hasExam()) {
            pagerAdapter.mFragments.add(emptyFragment);
        }

        if (!workshop.hasExam()) {
            return;
        }

        pagerAdapter.mFragments.add(examFragment);
    }

    /**
     * 获取分类信息，设置给对应的Fragment
     */
    final void reloadFragment(int sortId) {
        // sortId为5时是CPA继续教育
        if (5 == workshop.getCurrentInitModel().sortId) {
            viewHolder.pagerTabTitle.setVisibility(View.GONE);
            resetFragment(true);
            pagerAdapter.notifyDataSetChanged();
            return;
        }

        YaoXueXiNewWebHelper.getCategoryInfo(sortId, new IModelResultListener<Model_CategoryInfo.CategoryInfo_Category>() {
            @Override
            public boolean onGetResultModel(NetResultModel rst) {
                return true;
            }

            @Override
            public void onSuccess(String msg, Model_CategoryInfo.CategoryInfo_Category rst, List<Model_CategoryInfo.CategoryInfo_Category> rsts, String rstCode, String sourse) {
                // A category reply that arrives after the user has switched to the CPA entry is
                // dropped. This keeps it from replacing the CPA-only fragment list.
                if (5 == workshop.getCurrentInitModel().sortId) {
                    return;
                }

                workshop.setCategoryInfo(rsts);
                // Resetting is enabled again here because choosing a level in the filter popup
                // turns it off.
                workshop.isCanResetSelection(true);
                workshop.resetSelection();

                viewHolder.pagerTabTitle.setVisibility(View.VISIBLE);
                resetFragment(false);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorMsg, String msg, String rstCode) {
                showToast(msg);
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 加载首页初始化数据
     */
    public void loadCatalog() {
        // Cancelling the loading view closes the activity. A timeout shows a failure view whose
        // click calls loadCatalog again.
        showLoadingView("", 0L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                hideLoadingView();
                XuexiMainActivity.this.finish();
            }

            @Override
            public void onTimeout() {
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        g.a.a(v, XuexiMainActivity.class);
                        loadCatalog();
                        g.a.b(v, XuexiMainActivity.class);
                    }
                });
            }
        });

        YaoXueXiNewWebHelper.getInitialize(new IModelResultListener<YXXPageLevelModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel rst) {
                return true;
            }

            @Override
            public void onSuccess(String msg, YXXPageLevelModel rst, List<YXXPageLevelModel> rsts, String rstCode, String sourse) {
                if (rst != null) {
                    // Non-empty scroll messages are joined with no separator. For example, ["A",
                    // "", "B"] becomes "AB". If every item is empty, setTextAdMSG hides the text
                    // view.
                    StringBuilder builder = new StringBuilder();
                    if (rst.scrollMsg != null && rst.scrollMsg.size() > 0) {
                        for (int i = 0; i < rst.scrollMsg.size(); i++) {
                            String scrollItem = rst.scrollMsg.get(i);
                            if (!TextUtils.isEmpty(scrollItem))
                                builder.append(scrollItem);       //滚动条名单；
                        }
                    }
                    setTextAdMSG(builder.toString());

                    List<InitializeModel> models = rst.infos;
                    // The content layout stays hidden until this point, so the user never sees an
                    // empty shortcut row.
                    viewHolder.nipplesShortcutLayout.setInitializeModels(models);

                    viewHolder.mContentLayout.setVisibility(View.VISIBLE);
                    hideLoadingView();

                    // 检查是否从广告跳转过来
                    checkIfAdClick();
                }
            }

            @Override
            public void onFail(String errorMsg, String msg, String rstCode) {
                showToast(msg);
                hideLoadingView();
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                hideLoadingView();
            }
        });
    }

    /**
     * 设置广告的滚动消息
     *
     * @param msg
     */
    private void setTextAdMSG(String msg) {
        if (TextUtils.isEmpty(msg)) {
            viewHolder.tv_ad_hint_msg.setVisibility(View.GONE);
        } else {
            viewHolder.tv_ad_hint_msg.setVisibility(View.VISIBLE);
            viewHolder.tv_ad_hint_msg.setText(msg);
            // Marks the view selected, which a TextView with marquee ellipsizing needs before its
            // text scrolls.
            viewHolder.tv_ad_hint_msg.setSelected(true);
        }
    }

    private void checkIfAdClick() {
        // -1 means the intent carries no tab index. Any other value is passed straight to the
        // shortcut row as the index to select.
        int slideTab = getIntent().getIntExtra(INTENT_PARAM, -1);
        if (slideTab != -1) {
            viewHolder.nipplesShortcutLayout.setCurrent(slideTab);
        }
    }

    public YXXHomeWorkshop getWorkshop() {
        return workshop;
    }

    public RelativeLayout getHeaderLayout() {
        return viewHolder.headerLayout;
    }

    @Override
    public void hideFlexContent() {
        viewHolder.fflList.hideFlexHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED. A cancelled login or study screen changes nothing here.
        if (0 == resultCode)
            return;

        switch (requestCode) {
            // 9009 is the request code used by checkCpaLogin, so a completed login moves to
            // shortcut 4, the CPA tab; 9001 opens the study page.
            case 9009:
                viewHolder.nipplesShortcutLayout.setCurrent(4);
                break;
            case 9001:
                startActivity(new Intent(this, MyStudyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When the video fragment is absent or detached, only the default back handling runs.
        // Otherwise an open filter popup is dismissed, or the activity finishes.
        if (videoLibraryFragment == null || videoLibraryFragment.isDetached()) {
            return;
        }

        if (courseFilterPopupWindow != null && courseFilterPopupWindow.isShowing()) {
            courseFilterPopupWindow.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops banner playback and releases the receiver registered in initView.
        viewHolder.slideBanner.stopPlay();
        unregisterReceiver(eduPayedReceiver);
    }

    @Override
    public void onFilterBarClick(boolean init) {
        // Both guards show the same message: one when category info is missing, the other when no
        // sort is selected yet.
        if (!workshop.hasCategoryInfo()) {
            showToast("暂未获取到分类信息，请检查网络或稍后再试");
            return;
        }

        if (workshop.getSortSelected() == null) {
            showToast("暂未获取到分类信息，请检查网络或稍后再试");
            return;
        }

        if (courseFilterPopupWindow == null) {
            courseFilterPopupWindow = new CourseFilterPopupWindowV2(XuexiMainActivity.this);
            courseFilterPopupWindow.setFocusable(true);
            courseFilterPopupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
            courseFilterPopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
            // These listeners read the fragment fields when clicked, not when the popup is
            // created.
            courseFilterPopupWindow.setOnButtonClickListener(new CourseFilterPopupWindowV2.OnButtonClickListener() {
                @Override
                public void onFollowClick() {
                    if (cateFragment == null || cateFragment.isDetached()) {
                        return;
                    }

                    if (cateFragment.isAdded()) {
                        viewHolder.pagerTabTitle.slideToTab(2);
                    }

                    courseFilterPopupWindow.dismiss();
                }

                @Override
                public void onExamClick() {
                    if (examFragment == null || examFragment.isDetached()) {
                        return;
                    }

                    if (examFragment.isAdded()) {
                        viewHolder.pagerTabTitle.slideToTab(3);
                    }

                    courseFilterPopupWindow.dismiss();
                }

                @Override
                public void onLevelItemClick(Model_CategoryInfo.CategoryInfo_Category smAssist, Model_CategoryInfo.CategoryInfo_Level level) {
                    // The category and level ids go into the workshop before the video list
                    // reloads. Disabling the reset keeps the next reset from clearing this choice.
                    workshop.isCanResetSelection(false);
                    workshop.setSelected_categoryId(smAssist.categoryId);
                    workshop.setSelected_levelId(level.levelId);

                    if (videoLibraryFragment == null || videoLibraryFragment.isDetached()) {
                        return;
                    } else {
                        if (videoLibraryFragment.isAdded()) {
                            videoLibraryFragment.reLoadVidioList();
                        }
                        courseFilterPopupWindow.dismiss();
                    }
                }
            });
        }

        // On API 24 and later, the popup is sized and placed explicitly below the header. Example:
        // decor height 1920, header top 72 and header height 150 give a popup height of 1920 - 72
        // - 150 = 1698, shown at y = 222. Older versions anchor it as a drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            viewHolder.headerLayout.getLocationInWindow(location);
            courseFilterPopupWindow.setHeight(
                    getWindow().getDecorView().getHeight() - location[1] - viewHolder.headerLayout.getHeight());
            courseFilterPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    0, location[1] + viewHolder.headerLayout.getHeight());
        } else {
            courseFilterPopupWindow.showAsDropDown(viewHolder.headerLayout);
        }
        // The filter selection is reset before each fill, so every opening starts from the
        // workshop's stored selection.
        workshop.resetFilterSelection();
        courseFilterPopupWindow.fillData(workshop.getCategoryList());

        // The follow and exam buttons appear only when both target fragments are in the pager,
        // since their handlers slide to those tabs.
        if (cateFragment.isAdded() && examFragment.isAdded()) {
            courseFilterPopupWindow.isShowFollowAndExamButton(true);
        } else {
            courseFilterPopupWindow.isShowFollowAndExamButton(false);
        }
    }

    @Override
    public void onTop(boolean isTop) {
        viewHolder.fflList.setFlexible(isTop);
    }

    /**
     * 隐藏滑动标签页包含的分类ITEM
     *
     * @param visible
     */
    public void setTabTitleBarVisible(boolean visible) {
        // For sortId 5 the tab title stays hidden whatever visible says, matching reloadFragment's
        // CPA-only layout.
        viewHolder.pagerTabTitle.setVisibility((visible && 5 != workshop.getCurrentInitModel().sortId)
                ? View.VISIBLE : View.GONE);
    }

    public void setViews() {
        viewHolder.nipplesShortcutLayout
                .setOnNippleClickListener(new NipplesShortcutLayout.OnNippleClickListener() {
                    @Override
                    public void onNippleClick(InitializeModel initializeModel) {
                        // The CPA entry does not change the current model here. CpaStatusListener
                        // sets it only for a fully paid user, so a redirect leaves the previous
                        // entry's pages in place.
                        if (5 == initializeModel.sortId) {
                            checkCpaLogin(initializeModel);
                            return;
                        }

                        workshop.setCurrentInitModel(initializeModel);
                        viewHolder.pagerTabTitle.setInitializeModel(workshop.getCurrentInitModel());
                        viewHolder.pagerTabTitle.notifyDataSetChanged();
                        // Jumps to the first page before the fragment list is rebuilt for the new
                        // entry.
                        viewHolder.viewPager.setCurrentItem(0);
                        reloadFragment(workshop.getCurrentInitModel().sortId);
                    }
                });
        viewHolder.fflList.setFlexView(viewHolder.flexibleView);
        viewHolder.fflList.setFlexible(true);
        viewHolder.headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, XuexiMainActivity.class);
                XuexiMainActivity.this.finish();
                g.a.b(v, XuexiMainActivity.class);
            }
        });

        viewHolder.headerCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, XuexiMainActivity.class);
                Intent intent = new Intent(XuexiMainActivity.this, MyStudyActivity.class);
                startActivity(intent);
                g.a.b(v, XuexiMainActivity.class);
            }
        });

        // 搜索
        viewHolder.ibYXXHeaderSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                g.a.a(arg0, XuexiMainActivity.class);
                SearchParamModel paramModel = new SearchParamModel();
                Intent intent = new Intent(XuexiMainActivity.this, YXXSearchActivity.class);
                intent.putExtra("paramModel", paramModel);
                startActivity(intent);
                g.a.b(arg0, XuexiMainActivity.class);
            }
        });

        // 历史浏览
        viewHolder.iv_browseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, XuexiMainActivity.class);
                Intent intent = new Intent(XuexiMainActivity.this, SpecialBrowseHistoryActivity.class);
                startActivity(intent);
                g.a.b(view, XuexiMainActivity.class);
            }
        });
    }

    /**
     * Looks up each header, banner and pager view once from the activity's inflated layout. A
     * field is null when its id is missing from that layout.
     */
    class ViewHolder {
        public FlexibleFrameLayout fflList;
        public RelativeLayout headerLayout;
        public AdSlideBanner slideBanner;
        public LinearLayout flexibleView;
        public NipplesShortcutLayout nipplesShortcutLayout;
        public LinearLayout mContentLayout;
        public ImageButton headerBack;
        public ImageView iv_browseHistory; // 历史播放
        public ImageView headerCenter;
        public RelativeLayout ibYXXHeaderSearch;
        public YXXPTS pagerTabTitle;
        public ViewPager viewPager;
        public TextView tv_ad_hint_msg;

        public ViewHolder(Activity rootView) {
            headerBack = rootView.findViewById(R.id.learnHeaderBack);
            headerCenter = rootView.findViewById(R.id.yaoxuexi_iv_headerCenter);
            ibYXXHeaderSearch = rootView.findViewById(R.id.ibYXXHeaderSearch);
            fflList = rootView.findViewById(R.id.yaoxuexi_home_flexible);
            headerLayout = rootView.findViewById(R.id.headerLayout);
            viewPager = rootView.findViewById(R.id.yaoxuexi_main_viewPager);
            slideBanner = rootView.findViewById(R.id.yaoxuexi_home_ad_slidebanner);
            flexibleView = rootView.findViewById(R.id.yaoxuexi_main_flexible_view_layout);
            nipplesShortcutLayout = rootView.findViewById(R.id.yaoxuexi_nipples_shortcut_layout);
            mContentLayout = rootView.findViewById(R.id.yaoxuexi_home_content_layout);
            pagerTabTitle = rootView.findViewById(R.id.yaoxuexi_main_pst);
            tv_ad_hint_msg = rootView.findViewById(R.id.tv_ad_hint_msg);
            iv_browseHistory = rootView.findViewById(R.id.yaoxuexi_iv_history);
        }
    }
}
