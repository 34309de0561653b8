/*
 * Shows a bar with a business filter tab and three sort labels for CM market search results.
 * initViews inflates the layout and finds the views, and these must exist before setViews or
 * setData use them. A click on a label passes that label's sort key string resource to the
 * listener and colours it _fd5c02 while the other two go back to _333333. setData initialises the
 * business tab from the search parameters and highlights the label whose key matches the current
 * sort. getFilterProviderIds reads the selected providers back from the tab.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.TITLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.filter.BusinessTabLayout;

public class CMSearchResultFilterBar extends TITLinearLayout {
    public BusinessTabLayout businessTab;
    public TextView tv_general;
    public TextView tv_popular;
    public TextView tv_sale;

    public OnSortKeySelectedListener mListener;

    /**
     * Set by setData; the click handlers do not read it.
     */
    public YCGSearchParamModel mSearchParamModel;

    public CMSearchResultFilterBar(Context context) {
	super(context);
    }

    public CMSearchResultFilterBar(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public void initViews() {
	// The layout must contain these four ids, and the first cast fails if that view is not a
	// BusinessTabLayout.
	setContentView(R.layout.cmsearch_result_filter_bar_view);
	businessTab = (BusinessTabLayout) this.findViewById(R.id.cmsearch_result_tab_filter_business);
	tv_general = (TextView) this.findViewById(R.id.cmsearch_result_tab_filter_general);
	tv_popular = (TextView) this.findViewById(R.id.cmsearch_result_tab_filter_popular);
	tv_sale = (TextView) this.findViewById(R.id.cmsearch_result_tab_filter_sale);
	businessTab.setVerticalLineVisibility(false);
    }

    @Override
    public void setViews() {
	tv_general.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		g.a.a(v, CMSearchResultFilterBar.class);
		// The listener is optional, and the highlight still changes when none is set.
		if (mListener != null)
		    mListener.onSortKeySelected(getResources().getString(R.string.cm_search_filter_sort_all));
		// All three labels are reset before the clicked one is coloured, so exactly one is
		// highlighted after any click.
		resetSortColor();
		StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._fd5c02, tv_general);
		g.a.b(v, CMSearchResultFilterBar.class);
	    }
	});

	tv_popular.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		g.a.a(v, CMSearchResultFilterBar.class);
		if (mListener != null)
		    mListener.onSortKeySelected(getResources().getString(R.string.cm_search_filter_sort_store_num));
		resetSortColor();
		StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._fd5c02, tv_popular);
		g.a.b(v, CMSearchResultFilterBar.class);
	    }
	});

	tv_sale.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		g.a.a(v, CMSearchResultFilterBar.class);
		if (mListener != null)
		    mListener.onSortKeySelected(getResources().getString(R.string.cm_search_filter_sort_sale));
		resetSortColor();
		StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._fd5c02, tv_sale);
		g.a.b(v, CMSearchResultFilterBar.class);
	    }
	});
    }

    /**
     * The sort value must be non-null. A value matching no label changes no colours, because no
     * reset happens here.
     */
    public void setData(YCGSearchParamModel searchParamModel) {
	this.mSearchParamModel = searchParamModel;

	businessTab.initBusinessTab(searchParamModel);
	
	// 初始化排序文字的颜色
	if (mSearchParamModel.sort.equals(getResources().getString(R.string.cm_search_filter_sort_all))) {
	    StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._fd5c02, tv_general);

	} else if (mSearchParamModel.sort.equals(getResources().getString(R.string.cm_search_filter_sort_store_num))) {
	    StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._fd5c02, tv_popular);

	} else if (mSearchParamModel.sort.equals(getResources().getString(R.string.cm_search_filter_sort_sale))) {
	    StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._fd5c02, tv_sale);

	}
    }

    public void setOnSortKeySelectedListener(OnSortKeySelectedListener listener) {
	this.mListener = listener;
    }

    private void resetSortColor() {
	StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._333333, tv_general);
	StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._333333, tv_popular);
	StringUtils.setTextColor(CMSearchResultFilterBar.this, R.color._333333, tv_sale);

    }

    public BusinessTabLayout getBusinessTab() {
	return businessTab;
    }

    /**
     * Collects each provider key the business tab reports, in its order. An empty provider list
     * gives an empty result.
     */
    public List<String> getFilterProviderIds() {
	List<String> result = new ArrayList<String>();
	for (FilterOptionItemModel model : businessTab.getFilterProviders()) {
	    result.add(model.key);
	}
	return result;
    }
    
    public String getSortKey() {
		String sortKey = "";
		return sortKey;
	}

    /**
     * Resets only the business tab, leaving label colours and the stored parameters as they are.
     */
    public void reset() {
	businessTab.reset();
    }

    /**
     * Receives the string resource of whichever sort label was clicked.
     */
    public interface OnSortKeySelectedListener {
	public void onSortKeySelected(String sortKey);
    }
}
