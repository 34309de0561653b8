/*
 * A filter tab that lets the user pick providers, or factories when a provider is already set,
 * from a BusinessPopupWindow. initBusinessTab hands in the shared YCGSearchParamModel and starts a
 * network load whose options feed the popup. Picks in the popup replace mParamModel.filterList,
 * refresh the count badge on the tab and notify the OnBusinessFilterListener. The click, dismiss
 * and selection paths all read mParamModel, so initBusinessTab must run before the tab is used.
 * popupWindowIsShow stops the popup from reopening while it is open or just after it closes.
 */
package pelrino.cn.yaocaigou.widgets.filter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.RedRoundLayout;
import pelrino.cn.yaocaigou.model.FacetWholesaleListByFactoryModel;
import pelrino.cn.yaocaigou.model.FacetWholesaleListModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.filter.window.BusinessPopupWindow;

/**
 * 采购单功能筛选父容器
 */

public class BusinessTabLayout extends LinearLayout implements KeyboardRelativeLayout.OnKeyboardListener {

    public TextView tv_filter_tab;
    public ImageView iv_filter_tab;
    public RedRoundLayout rrl_filter_tab;
    public View iv_vertical_line;
    /**
     * Created in a field initializer, which runs after the LinearLayout constructor, so
     * getContext() already returns the context passed in.
     */
    public BusinessPopupWindow popupWindow = new BusinessPopupWindow(getContext());
    /**
     * Set true as the popup is shown and reset to false 200 ms after it is dismissed; the click
     * handler opens the popup only while this is false.
     */
    public boolean popupWindowIsShow = false;
    /**
     * Shared search state held by reference: selections are written into its filterList, and
     * fillData rewrites its commonName.
     */
    public YCGSearchParamModel mParamModel;
    public OnBusinessFilterListener _listener;

    public BusinessTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * The findViewById lookups that follow search this view's children, so they rely on the first
     * call having put the tab layout inside this view.
     */
    private void initLayout() {
        tv_filter_tab = (TextView) StringUtils.findInflatedView(BusinessTabLayout.this,
                R.layout.yaocaigou_filter_tab_layout, BusinessTabLayout.this, R.id.tv_filter_tab);
        iv_filter_tab = (ImageView) findViewById(R.id.iv_filter_tab);
        rrl_filter_tab = (RedRoundLayout) findViewById(R.id.rrl_filter_tab);
        iv_vertical_line = findViewById(R.id.yaocaigou_filter_tab_layout_vertical_line);
        iv_filter_tab.setSelected(false);
        StringUtils.setTextColor(BusinessTabLayout.this, R.color._333333, tv_filter_tab);

        initListener();
    }

    private void initListener() {

        BusinessTabLayout.super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessTabLayout.class);
                // A click that FastClickDetectUtil flags for the 500 ms window is dropped; g.a.b
                // still runs on this early return, so it runs on every exit of onClick.
                if (FastClickDetectUtil.isFastClick(500)) {
                    g.a.b(v, BusinessTabLayout.class);
                    return;
                }

                if (!popupWindowIsShow)
                    showPopupWindow();
                g.a.b(v, BusinessTabLayout.class);
            }
        });

        popupWindow.setOnSelectListener(new OnFilterListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(List<FilterOptionItemModel> selectedOptionItemModels) {
                // The popup's list replaces the model's list, so getFilterProviders and later
                // requests see the new selection.
                mParamModel.filterList = selectedOptionItemModels;
                showSelectedNum();

                if (_listener != null) {
                    _listener.onSelect();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter_tab.setSelected(false);
                // With nothing selected the title goes back to the default color; otherwise it
                // keeps the color showSelectedNum set.
                if (mParamModel.filterList.size() == 0) {
                    StringUtils.setTextColor(BusinessTabLayout.this, R.color._333333, tv_filter_tab);
                }
                // The flag stays true for 200 ms so that a tap on the tab that closes the popup
                // does not reopen it through the click listener.
                BusinessTabLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindowIsShow = false;
                    }
                }, 200);//延迟重置，防止点击事件重复触发
            }
        });
    }

    /**
     * Marks the tab as active (arrow selected, T4 text color), syncs the popup's selection, sizes
     * the popup on newer platforms and drops it 1 px below the tab.
     */
    private void showPopupWindow() {
        iv_filter_tab.setSelected(true);
        StringUtils.setTextColor(BusinessTabLayout.this, R.color.T4, tv_filter_tab);

        popupWindow.setCurSelect();

        // On API 24 and above the height is set explicitly to fill the space below the tab. For
        // example, a content root 1800 px tall, a tab 100 px tall at window y 300, and a 60 px
        // status bar give 1800 - 100 - 300 - 1 + 60 = 1459.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] viewLocation = new int[2];
            getLocationInWindow(viewLocation);
            // The cast requires the tab to be hosted in a BaseActivity.
            ViewGroup rootView = (ViewGroup) ((BaseActivity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            // The extra 1 px subtracted matches the 1 px y-offset passed to showAsDropDown.
            int containerHeight = rootView.getHeight() - getHeight() - viewLocation[1] - 1;
            int statusHeight = getStatusBarHeight(getContext());
            popupWindow.setHeight(containerHeight + statusHeight);
        }
        popupWindow.showAsDropDown(this, 0, 1);
        popupWindowIsShow = true;
    }

    /**
     * Reads the platform's status_bar_height dimension. If that identifier is not found,
     * resourceId is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Keeps a reference to filterParam, not a copy, and starts loading the options right away.
     */
    public void initBusinessTab(YCGSearchParamModel filterParam) {
        this.mParamModel = filterParam;
        fillData();
    }

    /**
     * 重置
     */
    public void reset() {
        if (mParamModel != null) {
            // Clears the shared list in place rather than replacing it, so every holder of that
            // list sees it empty.
            mParamModel.filterList.clear();
            showSelectedNum();
        }
    }

    /**
     * Picks the facet request by provider_id and passes the converted options and the shared model
     * to the popup. onError and onFail do nothing, so after a failure the popup keeps whatever
     * options it already had.
     */
    private void fillData() {

        //去掉和当前搜索关键字不同的通用名
        mParamModel.commonName = mParamModel.searchkey.equals(mParamModel.commonName) ? mParamModel.commonName : "";

        // A provider_id of 0 means no provider is set, so the tab offers providers; otherwise it
        // offers that provider's factories.
        if (mParamModel.provider_id == 0) {
            tv_filter_tab.setText("商家");

            CaiGouWebHelper.facetWholesaleListByProvider(mParamModel, new IModelResultListener<FacetWholesaleListModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel netResultModel) {
                    return true;
                }

                @Override
                public void onError(String message) {
                }

                @Override
                public void onFail(String modelFlag, String errorMessage, String status) {
                }

                @Override
                public void onSuccess(String modelFlag, FacetWholesaleListModel resultModel, List<FacetWholesaleListModel> modelList, String totalPage, String total) {
                    // The current filterList goes in with the providers, so the conversion can
                    // take the existing selection into account.
                    List<FilterOptionItemModel> options = FacetWholesaleListModel.convertToFilterOptions(resultModel.providers, mParamModel.filterList);
                    popupWindow.setOptionData(options, mParamModel);
                    showSelectedNum();
                }
            });
        } else {
            tv_filter_tab.setText("厂家");

            CaiGouWebHelper.facetWholesaleListByFactory(mParamModel, new IModelResultListener<FacetWholesaleListModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel netResultModel) {
                    return true;
                }

                @Override
                public void onError(String message) {
                }

                @Override
                public void onFail(String modelFlag, String errorMessage, String status) {
                }

                @Override
                public void onSuccess(String modelFlag, FacetWholesaleListModel resultModel, List<FacetWholesaleListModel> modelList, String totalPage, String total) {
                    // Unlike the provider path, the factory conversion is not given the current
                    // selection.
                    List<FilterOptionItemModel> optionData = FacetWholesaleListByFactoryModel.convertToFilterOptionItemModel(resultModel.factories);
                    popupWindow.setOptionData(optionData, mParamModel);
                    showSelectedNum();
                }
            });
        }
    }

    @Override
    public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
        if (popupWindow != null) {
            popupWindow.onKeyboardChanged(status);
        }
    }

    /**
     * An empty selection hides the badge and restores the default title color. Otherwise the title
     * turns orange and the badge shows the count capped at 99, so 120 selections display "99".
     */
    private void showSelectedNum() {
        if (CollectionUtil.isCollectionEmpty(mParamModel.filterList)) {
            rrl_filter_tab.setVisibility(GONE);
            StringUtils.setTextColor(BusinessTabLayout.this, R.color._333333, tv_filter_tab);
        } else {
            StringUtils.setTextColor(BusinessTabLayout.this, R.color._fd5c02, tv_filter_tab);
            int num = (mParamModel.filterList.size() <= 99) ? mParamModel.filterList.size() : 99;
            rrl_filter_tab.setText(String.valueOf(num));
            rrl_filter_tab.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取筛选的所有商家
     *
     * @return 筛选项列表
     */
    public List<FilterOptionItemModel> getFilterProviders() {
        // Returns the model's live list, not a copy.
        return mParamModel.filterList;
    }

    // onSelect:切换TAB，选择商家（无）
    public interface OnBusinessFilterListener {
        void onSelect();
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnFilterListener(OnBusinessFilterListener _listener) {
        this._listener = _listener;
    }

    public void setVerticalLineVisibility(boolean bShow) {
        iv_vertical_line.setVisibility(bShow ? VISIBLE : GONE);
    }
}
