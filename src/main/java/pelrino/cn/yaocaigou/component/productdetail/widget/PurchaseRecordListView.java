/*
 * A paged list view whose extra finishLoading passes the more-data flag to the inner
 * lvPageListView. When dataArrangedFlag is set, it then replaces the footer text with the
 * hint_record_more string.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.R;
import pelrino.cn.libs.widget.listview.YSBPageListView;

public class PurchaseRecordListView extends YSBPageListView {

    public PurchaseRecordListView(Context context) {
        super(context);
    }

    public PurchaseRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseRecordListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void finishLoading(boolean moreDataFlag, boolean dataArrangedFlag) {
        lvPageListView.finishLoading(moreDataFlag);
        // When dataArrangedFlag is false, the footer keeps whatever the inner finishLoading set.
        if (dataArrangedFlag) {
            lvPageListView.setFooterTips(getResources().getString(R.string.hint_record_more));
        }
    }
}
