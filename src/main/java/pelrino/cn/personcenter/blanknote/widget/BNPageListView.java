/*
 * A paged list view that, through init in every constructor, sets its end-of-data footer text and
 * a grey 10dp gap between rows.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltetor.baseview.widget.listview.PageListView;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

public class BNPageListView extends PageListView {
    public BNPageListView(Context context) {
        super(context);
        init();
    }

    public BNPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BNPageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setFooterTips(getResources().getString(R.string.loading_no_more_data));

        setDivider(getResources().getDrawable(R.color._f5f5f5));
        // The 10dp gap is converted to pixels, so its size scales with screen density.
        setDividerHeight(DensityUtil.dip2px(getContext(), 10));
    }

}
