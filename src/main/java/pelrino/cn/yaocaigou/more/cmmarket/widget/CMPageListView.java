/*
 * Page list whose finishLoading forwards its flag unchanged to the inherited lvPageListView.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.libs.widget.listview.YSBPageListView;

/**
 * 分页列表
 *
 */

public class CMPageListView extends YSBPageListView {

    @Override
    public void finishLoading(boolean loadMore0NomoreReturnTrue) {
        lvPageListView.finishLoading(loadMore0NomoreReturnTrue);
    }

    public CMPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
