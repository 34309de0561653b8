/*
 * Runs the order search screen, which offers a free-text search, quick-filter conditions, a store
 * filter and the providers from earlier orders. onCreate inflates the keyboard-aware root, binds
 * views, wires listeners and sets the search hint, then requests the search conditions from the
 * server. The success callback fills the filters and the provider list, and keeps the response in
 * mYCGMyOrderFilterModel, which the condition and provider tap handlers later index into. Every
 * search path calls YCGMyorderManager.enterMyorderSearchResult and then finishes this activity.
 */
package pelrino.cn.yaocaigou.component.myorder.search.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.search.widget.SearchEditLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.KeyboardLinearLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.ObservableScrollView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.adapter.YCGOrderRelateAdapter;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.search.model.YCGMyOrderFilterModel;
import pelrino.cn.yaocaigou.component.myorder.search.widget.YCGMyorderSearchNavBar;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderFilterConditionLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderFilterStoreLayout;

//订单搜索页面
public class YCGMyorderSearchActivity extends BaseActivity {

    /**
     * Root view of the screen; it reports keyboard show and hide events, which switch the search
     * cursor on and off.
     */
    public KeyboardLinearLayout mKeyboardLinearLayout;

    /**
     * Scroll container whose scroll callback hides the soft keyboard.
     */
    public ObservableScrollView mScrollView;

    // navbar
    public YCGMyorderSearchNavBar nav_myorder_search;

    /**
     * Lists history providers through relateAdapter; a non-selectable tips footer may be appended.
     */
    public NoScrollListView lv_relate_store;

    /**
     * Quick-filter row that stays hidden until the server returns a non-empty condition list; the
     * selected index maps into uniqueConditionListDTOList.
     */
    public YCGOrderFilterConditionLayout ll_filter_condition;

    /**
     * Store filter, shown only when the response has stores.
     */
    public YCGOrderFilterStoreLayout ll_filter_more;

    public YCGOrderRelateAdapter relateAdapter;

    // 顶部筛选model
    public YCGMyOrderFilterModel mYCGMyOrderFilterModel;

    /**
     * Title of the provider section, hidden when the response has no history providers.
     */
    public TextView tvRebateTitle;

    /**
     * Divider above the provider section, visible only when providers exist.
     */
    public View line;

    /**
     * The order matters: initView must run before initListener and setView because both use the
     * bound fields, and fillData runs last because its callback writes into those views and the
     * adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YCGMyorderSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The cast requires the layout's root element to be a KeyboardLinearLayout, and the field
        // is kept so initListener can attach the keyboard listener.
        mKeyboardLinearLayout = (KeyboardLinearLayout) getLayoutInflater().inflate(R.layout.ycg_myorder_search_activity, null);
        setContentView(mKeyboardLinearLayout);

        initView();
        initListener();
        setView();
        fillData();

        e.a.b(YCGMyorderSearchActivity.class.getName());
    }

    /**
     * Builds the tips footer as grey 12sp left-aligned text at full width, with 15dp side padding,
     * 23dp top and bottom padding and a 1.3 line-spacing multiplier.
     */
    private TextView createFootView(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        TextView txt = new TextView(this);
        txt.setText(text);
        txt.setTextSize(12);
        txt.setTextColor(this.getResources().getColor(R.color._999999));
        txt.setGravity(Gravity.LEFT);
        txt.setLayoutParams(params);
        txt.setLineSpacing(0, 1.3f);
        txt.setPadding(AppConfig.dip2px(this, 15), AppConfig.dip2px(this, 23), AppConfig.dip2px(this, 15), AppConfig.dip2px(this, 23));
        return txt;
    }

    //填充搜索条件
    private void fillData() {
        // The result arrives asynchronously; onError and onFail do nothing, so on failure both
        // filters stay hidden and the provider list stays empty.
        YCGMyorderWebHelper.getWholesaleOrderSearchConditions(new IModelResultListener<YCGMyOrderFilterModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String returnCode) {

            }

            @Override
            public void onSuccess(String message, YCGMyOrderFilterModel resultModel, List<YCGMyOrderFilterModel> listResultModel, String returnCode, String returnDescription) {
                // Saved for the tap handlers, which read conditions and provider ids from it by
                // position.
                mYCGMyOrderFilterModel = resultModel;

                // An empty or missing condition list leaves the row in the GONE state set by
                // initView.
                if (CollectionUtil.isListNotEmpty(resultModel.uniqueConditionListDTOList)) {
                    ll_filter_condition.setConditions(resultModel.uniqueConditionListDTOList);
                    ll_filter_condition.setVisibility(View.VISIBLE);
                }

                if (CollectionUtil.isCollectionEmpty(resultModel.userStoreListDTOList)) {
                    ll_filter_more.setVisibility(View.GONE);
                } else {
                    ll_filter_more.setView(resultModel.userStoreListDTOList);
                    ll_filter_more.setVisibility(View.VISIBLE);
                }

                // The adapter is cleared before addAll so the list shows only this response's
                // providers, in the same order as historyProviderListDTOList.
                if (CollectionUtil.isListNotEmpty(resultModel.historyProviderListDTOList)) {
                    relateAdapter.clear();
                    relateAdapter.addAll(resultModel.historyProviderListDTOList);
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                    tvRebateTitle.setVisibility(View.GONE);
                }

                if (CommonUtil.isStringNotEmpty(resultModel.fileTips)) {
                    // The footer is added as not selectable, so tapping it never reaches the item
                    // listener with a position past the end of the provider list.
                    lv_relate_store.addFooterView(createFootView(resultModel.fileTips.trim()), null, false);
                }
            }

            @Override
            public void onFail(String message, String returnCode, String returnDescription) {

            }
        });
    }

    /**
     * Attaches the four search entry points and the keyboard behaviour; it must run after
     * initView.
     */
    private void initListener() {
        //导航栏监听
        nav_myorder_search.enableRightTextView("搜索", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, YCGMyorderSearchActivity.class);
                // Searches with whatever is in the box, which may be an empty string.
                YCGMyorderManager.enterMyorderSearchResult(YCGMyorderSearchActivity.this, nav_myorder_search.editLayout.getSearchText());
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .addProperties("searchWord", nav_myorder_search.editLayout.getSearchText())
                        .setAction("订单搜索结果页")
                        .setCategory("orderSearch")
                        .build());
                // Finishing here keeps the search page off the back stack, so Back from the
                // results skips it.
                YCGMyorderSearchActivity.this.finish();
                g.a.b(v, YCGMyorderSearchActivity.class);
            }
        });

        // 顶部筛选
        ll_filter_condition.setSelectedListener(new YCGOrderFilterConditionLayout.OnSelectedListener() {

            @Override
            public void onSelected(int selectedIndex, View view) {
                // selectedIndex indexes the same list that was passed to setConditions; for index
                // 1 this sends the second condition's name, the type "searchCondition" and its
                // conditionId as a string.
                YCGMyorderManager.enterMyorderSearchResult(YCGMyorderSearchActivity.this,
                        mYCGMyOrderFilterModel.uniqueConditionListDTOList.get(selectedIndex).conditionName, "searchCondition",
                        mYCGMyOrderFilterModel.uniqueConditionListDTOList.get(selectedIndex).conditionId + "");
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .addProperties("quickSearch", "顶部快速筛选")
                        .setAction("订单搜索结果页")
                        .setCategory("orderSearch")
                        .build());
                YCGMyorderSearchActivity.this.finish();
            }

        });
        //列表监听
        lv_relate_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, YCGMyorderSearchActivity.class);
                // The name comes from the adapter and the id from the model list at the same
                // position; they match because the adapter was filled from that same list.
                YCGMyorderManager.enterMyorderSearchResult(YCGMyorderSearchActivity.this, relateAdapter.getItem(position).providerName, "searchProvider",
                        mYCGMyOrderFilterModel.historyProviderListDTOList.get(position).providerId + "");
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .addProperties("quickSearch", "点击商家")
                        .setAction("订单搜索结果页")
                        .setCategory("orderSearch")
                        .build());
                YCGMyorderSearchActivity.this.finish();
                g.a.d(view, YCGMyorderSearchActivity.class);
            }
        });

        //滑动列表的时候隐藏键盘
        mScrollView.setOnScollChangedListener((scrollView, x, y, oldx, oldy) -> {
            // getCurrentFocus can be null when nothing has focus, so the keyboard is hidden only
            // when a focused view supplies a window token.
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
        });

        //键盘改变监听
        mKeyboardLinearLayout.setOnKeyboardListener(new KeyboardLinearLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardLinearLayout.KeyboardStatus status) {
                // The cursor shows only while the keyboard is up, so an idle search box shows no
                // blinking caret.
                if (status.equals(KeyboardLinearLayout.KeyboardStatus.HIDE)) {
                    nav_myorder_search.editLayout.etSearchKey.setCursorVisible(false);
                } else if (status.equals(KeyboardLinearLayout.KeyboardStatus.SHOW)) {
                    nav_myorder_search.editLayout.etSearchKey.setCursorVisible(true);
                }
            }
        });

    }

    /**
     * Binds the views and attaches an empty adapter; both filters start hidden so nothing shows
     * before the conditions load.
     */
    private void initView() {
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollview_myorder_search);
        nav_myorder_search = (YCGMyorderSearchNavBar) findViewById(R.id.nav_myorder_search);
        lv_relate_store = (NoScrollListView) findViewById(R.id.lv_myorder_search);
        ll_filter_condition = (YCGOrderFilterConditionLayout) findViewById(R.id.ycg_filter_condition);
        ll_filter_more = (YCGOrderFilterStoreLayout) findViewById(R.id.ycg_filter_more);
        tvRebateTitle = (TextView) findViewById(R.id.tv_myorder_search_rebate_provider_title);
        line = findViewById(R.id.line_between_store_provider);

        relateAdapter = new YCGOrderRelateAdapter(this);
        lv_relate_store.setAdapter(relateAdapter);
        ll_filter_condition.setVisibility(View.GONE);
        ll_filter_more.setVisibility(View.GONE);
    }

    /**
     * Sets the hint text and handles the keyboard's search action; text changes are ignored.
     */
    private void setView() {
        nav_myorder_search.editLayout.setHintText("商品名称/商家名称/订单编号");
        nav_myorder_search.editLayout.setChangeListener(new SearchEditLayout.OnSearchKeyChangeListener() {

            @Override
            public void onTextChange(String text) {

            }

            @Override
            public void onSearchClick(String text) {
                // Same navigation as the search button, but no tracking event is sent.
                YCGMyorderManager.enterMyorderSearchResult(YCGMyorderSearchActivity.this, nav_myorder_search.editLayout.getSearchText());
                YCGMyorderSearchActivity.this.finish();
            }
        });
    }

    /**
     * Back finishes the page directly and returns true, so the default key handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
