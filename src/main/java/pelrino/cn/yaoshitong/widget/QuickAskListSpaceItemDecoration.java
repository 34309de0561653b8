/*
 * Adds a right gap of mSpace pixels after each RecyclerView item; InteractListLayout uses it to
 * space its horizontal chip row.
 */
package pelrino.cn.yaoshitong.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class QuickAskListSpaceItemDecoration extends RecyclerView.ItemDecoration
{
    public int mSpace;

    public QuickAskListSpaceItemDecoration(int space)
    {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemPosition = params.getViewLayoutPosition();

        // 先清空偏移，再设置右边的间距
        getItemOffsets(outRect, itemPosition, parent);
        // Applied to every item including the last, so the row also ends with a trailing gap of
        // mSpace.
        outRect.right = mSpace;
    }
}
