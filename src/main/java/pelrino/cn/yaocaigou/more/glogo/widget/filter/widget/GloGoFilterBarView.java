/*
 * Sort-and-filter bar for search results: three text tabs pick a sort key, and a container hosts a
 * FilterTabLayout. initViews inflates the layout, looks up the tabs and adds the filter tab view.
 * setViews then wires the click handlers, so it depends on the fields initViews fills and must run
 * after it. Each click passes a fixed key string to the registered OnSortListener, if one is set,
 * and moves the highlight colour to the clicked tab.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.widgets.filter.FilterTabLayout;

public class GloGoFilterBarView extends TITLinearLayout {

    public TextView tv_general;
    public TextView tv_popular;
    public TextView tv_sale;
    public LinearLayout tv_filter;
    public OnSortListener onSortListener;
    public FilterTabLayout filterTabLayout;
    public GloGoFilterBarView(Context context) {
        super(context);
    }

    public GloGoFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The general tab gets the highlight colour _fd5c02 here, so it shows as selected before any
     * click. The FilterTabLayout is built in code and appended to the filter_container view, held
     * in the tv_filter field.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.glogo_search_result_filter_bar_view);

        tv_general = (TextView) findViewById(R.id.glogo_result_tab_filter_general);
        tv_popular = (TextView) findViewById(R.id.glogo_result_tab_filter_popular);
        tv_sale = (TextView) findViewById(R.id.glogo_result_tab_filter_sale);
        tv_filter = (LinearLayout) findViewById(R.id.filter_container);

        tv_general.setTextColor(getResources().getColor(R.color._fd5c02));

        filterTabLayout = new FilterTabLayout(getContext());

        tv_filter.addView(filterTabLayout);
    }

    /**
     * Each handler calls the listener before recolouring; with no listener registered, a click
     * still moves the highlight. The keys sent are exactly the literal strings 综合, 月店数 and 销量.
     */
    @Override
    public void setViews() {
        tv_general.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onSortListener)
                    onSortListener.onSortKeySelected("综合");

                resetSortColor();
                // The reset passes _333333 for all three tabs, including the clicked one, so
                // _fd5c02 has to be applied afterwards for the clicked tab to end up highlighted.
                StringUtils.setTextColorRes(GloGoFilterBarView.this, R.color._fd5c02, tv_general);
            }
        });

        tv_popular.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onSortListener)
                    onSortListener.onSortKeySelected("月店数");

                resetSortColor();
                StringUtils.setTextColorRes(GloGoFilterBarView.this, R.color._fd5c02, tv_popular);
            }
        });

        tv_sale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onSortListener)
                    onSortListener.onSortKeySelected("销量");

                resetSortColor();
                StringUtils.setTextColorRes(GloGoFilterBarView.this, R.color._fd5c02, tv_sale);
            }
        });
    }

    /**
     * Sets all three tabs to _333333; every click handler calls this before highlighting its own
     * tab.
     */
    private void resetSortColor() {
        StringUtils.setTextColorRes(GloGoFilterBarView.this, R.color._333333, tv_general);
        StringUtils.setTextColorRes(GloGoFilterBarView.this, R.color._333333, tv_popular);
        StringUtils.setTextColorRes(GloGoFilterBarView.this, R.color._333333, tv_sale);
    }

    public void reset() {
    }

    public String getSortKey() {
        return "";
    }

    public void setOnSortListener(OnSortListener onSortListener) {
        this.onSortListener = onSortListener;
    }

    /**
     * Receives the key string of the tapped sort tab.
     */
    public interface OnSortListener {
        void onSortKeySelected(String key);
    }
}
