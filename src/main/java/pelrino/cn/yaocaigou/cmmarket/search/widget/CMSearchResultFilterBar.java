/*
 * Bar above the market search results with three sort tabs (general, popularity, sales) and a
 * business filter tab. initViews inflates the layout and highlights the general tab. setViews
 * wires each sort tab to report its key and then recolour the tabs. setData must run before the
 * business tab is used, since it passes the search parameters into that tab.
 */
package pelrino.cn.yaocaigou.cmmarket.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.widgets.filter.BusinessTabLayout;

public class CMSearchResultFilterBar extends TITLinearLayout {

	private BusinessTabLayout businessTab;
	private TextView tv_general;//综合
	private TextView tv_popular;//人气
	private TextView tv_sale;//销量

	private CMSearchParamModel mSearchParamModel;
	
	/**
	 * Optional; a click still recolours the tabs when no listener is set.
	 */
	private OnSortKeySelectedListener mListener;

	/**
	 * sortKey is one of the literal strings "综合", "人气" or "销量".
	 */
	public interface OnSortKeySelectedListener {
		public void onSortKeySelected(String sortKey);//综合，销量，人气
	}
	
	public CMSearchResultFilterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CMSearchResultFilterBar(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.cmsearch_result_filter_bar_view);
		
		businessTab = (BusinessTabLayout) findViewById(R.id.cmsearch_result_tab_filter_business);
		tv_general = (TextView) findViewById(R.id.cmsearch_result_tab_filter_general);
		tv_popular = (TextView) findViewById(R.id.cmsearch_result_tab_filter_popular);
		tv_sale = (TextView) findViewById(R.id.cmsearch_result_tab_filter_sale);
		
		businessTab.setVerticalLineVisibility(false);
		// The general tab starts highlighted, matching the default before any click.
		tv_general.setTextColor(getResources().getColor(R.color._fd5c02));
	}

	public void setData(CMSearchParamModel searchParamModel) {
		this.mSearchParamModel = searchParamModel;

		// The business tab receives commonName as CMMarketSearch left it, so a name cleared for a
		// mismatched key is cleared here too.
		businessTab.initBusinessTab(
		this.mSearchParamModel.searchkey,
		this.mSearchParamModel.classify_id,
		this.mSearchParamModel.operationtype,
		this.mSearchParamModel.commonName,
		this.mSearchParamModel.filterList);
	}

	@Override
	protected void setViews() {
		tv_general.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onSortKeySelected("综合");
				
				// Every tab is first reset to the plain colour, so only the clicked one keeps the
				// highlight.
				resetSortColor();
				tv_general.setTextColor(getResources().getColor(R.color._fd5c02));
			}
		});
		
		tv_popular.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onSortKeySelected("人气");
				
				resetSortColor();
				tv_popular.setTextColor(getResources().getColor(R.color._fd5c02));
			}
		});
		
		tv_sale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onSortKeySelected("销量");
				
				resetSortColor();
				tv_sale.setTextColor(getResources().getColor(R.color._fd5c02));
			}
		});
	}
	
	private void resetSortColor() {
		tv_general.setTextColor(getResources().getColor(R.color._565a5c));
		tv_popular.setTextColor(getResources().getColor(R.color._565a5c));
		tv_sale.setTextColor(getResources().getColor(R.color._565a5c));
	}

	public String getSortKey() {
		return "";
	}
	
	public List<String> getFilterProviderIds() {
		List<String> filters = new ArrayList<String>();

		// Collects the key of each provider option in the order the business tab returns them; no
		// providers gives an empty list.
		for (FilterOptionItemModel optionItemModel: businessTab.getFilterProviders()) {
			filters.add(optionItemModel.key);
		}

		return filters;
	}

	public BusinessTabLayout getBusinessTab() {
		return businessTab;
	}
	
	/**
	 * Resets only the business filter; the sort highlight stays where it was.
	 */
	public void reset() {
		businessTab.reset();
	}

	public void setOnSortKeySelectedListener(OnSortKeySelectedListener listener) {
		mListener = listener;
	}
}
