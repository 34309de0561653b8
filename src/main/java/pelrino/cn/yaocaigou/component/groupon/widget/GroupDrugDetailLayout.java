/*
 * Restyles the inherited product-detail layout for the group-buy page. The parent's initLayout
 * runs first, then this class hides the title's left icon, makes the title bold and 14 in size,
 * and resets margins on the info block, hint text and title arrow. Margins are given in dp and
 * converted to pixels with DensityUtil.dip2px.
 */
package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.productdetail.widget.DrugDetailsLayout;

public class GroupDrugDetailLayout extends DrugDetailsLayout {

    public GroupDrugDetailLayout(Context context) {
		super(context);
	}
	public GroupDrugDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GroupDrugDetailLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
	public void initLayout() {
    	// Must come first so the parent's setup has already been applied; the overrides below
    	// would otherwise be replaced by it.
    	super.initLayout();
    	
		// INVISIBLE rather than GONE keeps the icon's space, so the title does not shift left.
		iv_title_left.setVisibility(View.INVISIBLE);
		
		tv_title.setTextSize(14);
		StringUtils.applyTextColor(this, R.color._333333, tv_title);
		tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		// The cast assumes the parent places ll_drug_info in a LinearLayout; any other container
		// type throws ClassCastException here.
		LinearLayout.LayoutParams ll_drug_infoParams = (LinearLayout.LayoutParams)ll_drug_info.getLayoutParams();
		ll_drug_infoParams.leftMargin = DensityUtil.dip2px(getContext(), 15);
		ll_drug_infoParams.rightMargin = DensityUtil.dip2px(getContext(), 15);
		// Setting the params back makes the view request a new layout with the changed 15dp side
		// margins.
		ll_drug_info.setLayoutParams(ll_drug_infoParams);

		// Gives the hint 10dp above it and 15dp on the other three sides.
		LinearLayout.LayoutParams tv_producthintParams = (LinearLayout.LayoutParams)tv_producthint.getLayoutParams();
		tv_producthintParams.topMargin = DensityUtil.dip2px(getContext(), 10);
		tv_producthintParams.leftMargin = DensityUtil.dip2px(getContext(), 15);
		tv_producthintParams.rightMargin = DensityUtil.dip2px(getContext(), 15);
		tv_producthintParams.bottomMargin = DensityUtil.dip2px(getContext(), 15);
		tv_producthint.setLayoutParams(tv_producthintParams);

		// The arrow's params are RelativeLayout ones, so its parent must be a RelativeLayout for
		// this cast to hold.
		RelativeLayout.LayoutParams iv_title_arrowParams = (RelativeLayout.LayoutParams)iv_title_arrow.getLayoutParams();
		iv_title_arrowParams.rightMargin = DensityUtil.dip2px(getContext(), 8);
		iv_title_arrow.setLayoutParams(iv_title_arrowParams);
		
		divider_title_below.setBackgroundColor(getResources().getColor(R.color._f5f5f5));
	}
}
