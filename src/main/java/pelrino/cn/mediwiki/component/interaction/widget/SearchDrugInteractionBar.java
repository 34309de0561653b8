/*
 * Provides the search bar of the drug interaction screen: an edit field, a back button and a go
 * button, all inflated into this layout. init sets up the edit field by asking for the soft
 * keyboard, setting the hint and applying margin and padding given in dp. set wires the buttons.
 * Back finishes the host activity, and go either shows a toast when the text is empty or passes
 * the text to the registered listener. Both handlers ignore clicks that FastClickDetectUtil
 * reports as too fast.
 */
package pelrino.cn.mediwiki.component.interaction.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.widget.SearchEditLayout;
import pelrino.cn.config.AppConfig;

/**
 * description: 药物相互作用搜索控件
 */
public class SearchDrugInteractionBar extends LinearLayout {

    public SearchEditLayout mSearchEditLayout;

    public LinearLayout llBack;

    public TextView searchGO;

    /**
     * Optional listener; when it is null, a go tap with text does nothing.
     */
    public OnSearchListener onSearchListner;


    public SearchDrugInteractionBar(Context context) {
        super(context);
        // init comes first because set attaches handlers to views that init looks up.
        init();
        set();
    }

    public SearchDrugInteractionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        set();
    }

    /**
     * 初始化
     */
    private void init() {

        mSearchEditLayout = (SearchEditLayout) StringUtils.inflate(this, R.layout.layout_mwiki_search_drug_interaction_bar, this, R.id.drug_interaction_search_edit_layout);
        llBack = (LinearLayout) findViewById(R.id.ll_search_drug_back);
        searchGO = (TextView) findViewById(R.id.tv_search_drug_go);

        // The keyboard is requested as soon as the bar is built.
        mSearchEditLayout.showSoftInput();
        mSearchEditLayout.setHintText("请输入药品名称");
        // dip2px converts dp to pixels, so the icon margin and clear-button padding scale with
        // screen density.
        mSearchEditLayout.setIvLeftMargin(AppConfig.dip2px(getContext(), 20), 0, 0, 0);
        mSearchEditLayout.setIvClearPadding(AppConfig.dip2px(getContext(),5),
                AppConfig.dip2px(getContext(),5),
                AppConfig.dip2px(getContext(),5),
                AppConfig.dip2px(getContext(),5));
    }

    private void set() {
        llBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, SearchDrugInteractionBar.class);
                // Before the early return the closing g.a.b call is repeated, so this path reaches
                // it just as the normal path does.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(view, SearchDrugInteractionBar.class);
                    return;
                }
                ((Activity) getContext()).finish();
                g.a.b(view, SearchDrugInteractionBar.class);
            }
        });

        searchGO.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, SearchDrugInteractionBar.class);
                // A fast click skips the whole body, so neither the toast nor the search runs.
                if (!FastClickDetectUtil.isFastClick()) {
                    // If CommonUtil reports the text as empty, only a toast is shown and the
                    // listener is not called.
                    if (CommonUtil.isStringEmpty(mSearchEditLayout.getSearchText()))
                        StringUtils.showToast(SearchDrugInteractionBar.this, "", 0);
                    else {
                        if (onSearchListner != null)
                            onSearchListner.onSearch(mSearchEditLayout.getSearchText());
                    }
                }
                g.a.b(view, SearchDrugInteractionBar.class);
            }
        });
    }

    public void setOnSearchListener(OnSearchListener onSearchListner) {
        this.onSearchListner = onSearchListner;
    }

    /**
     * 搜索监听器
     */
    public interface OnSearchListener {
        void onSearch(String keywords);
    }
}
