/*
 * Adds nothing to YSBPageListView: finishLoading forwards its flag unchanged, and only the
 * layout-inflation constructor exists.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.libs.widget.listview.YSBPageListView;

public class CMPageListView extends YSBPageListView
{
    public CMPageListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void finishLoading(boolean isFinished)
    {
        super.finishLoading(isFinished);
    }
}
