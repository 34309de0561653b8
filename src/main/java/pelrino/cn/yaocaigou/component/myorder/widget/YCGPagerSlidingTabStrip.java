/*
 * Inflates the order page's tab strip and its service-entry row, then styles the tabs: 16 text
 * size in gray6, with the selected tab in _fc5d05.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.widgets.YCGMyOrderPagerSlidingTabStrip;

public class YCGPagerSlidingTabStrip extends LinearLayout {
    public YCGPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
		initLayout();
    }

	public YCGMyOrderPagerSlidingTabStrip pstTab;
	public LinearLayout ll_service_enter;
    private void initLayout() {
        pstTab = (YCGMyOrderPagerSlidingTabStrip) StringUtils.inflate(this, R.layout.yaocaigou_myorder_slidingtabstrip,this,R.id.pst_myorder_tab);
        ll_service_enter = (LinearLayout) this.findViewById(R.id.ll_myorder_service_enter);

        // Only the constructor that takes attrs exists, so this view is built with attributes, and
        // styling is applied once at construction.
        pstTab.setTextColor(getContext().getResources().getColor(R.color.gray6));
        pstTab.setTextSize(16);
        pstTab.setSelectedTextColor(getContext().getResources().getColor(R.color._fc5d05));
    }

}
