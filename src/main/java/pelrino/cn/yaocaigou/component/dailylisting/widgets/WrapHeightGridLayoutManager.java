package pelrino.cn.yaocaigou.component.dailylisting.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description: 计算RecyclerView自身真实高度的LayoutManager
 */
public class WrapHeightGridLayoutManager extends GridLayoutManager {

    /**
     * When false, vertical scrolling is off even if the orientation would allow it.
     */
    public boolean isScrollEnabled = true;

    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns or rows in the grid
     * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link
     * #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public WrapHeightGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }

    /**
     * Measures every adapter item so the RecyclerView takes its full content height instead of the
     * parent's height.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        String log = "onMeasure---MeasureSpec-" + View.MeasureSpec.getSize(heightSpec);
        try {
            int height = 0;
            int childCount = getItemCount();
            // measure every child
            for (int i = 0; i < childCount; i++) {
                // Every position is bound and measured on each pass, so the cost grows with item
                // count.
                View child = recycler.getViewForPosition(i);
                measureChild(child, 0, 0);
                // Only the first item of each row adds height, so the rest of the row is assumed
                // to be no taller. Example: 5 items in 2 spans counts items 0, 2 and 4, which
                // makes 3 rows.
                if (i % getSpanCount() == 0) {
                    height = height + child.getMeasuredHeight() +
                            getDecoratedBottom(child) + getDecoratedTop(child);
                }
            }

            // A fixed 40 px is added to the row total, in raw pixels with no density scaling.
            final int padding = 40;

            height = height + padding;
            log = "onMeasure---height-" + height;

            //finally set height
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
        } catch (Exception e) {
            log = e.toString() + "recyclerview inner error occur.";
        }
    }


    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        isScrollEnabled = verticalScrollEnabled;
    }
}
