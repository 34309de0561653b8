/*
 * Spaces the cells of a RecyclerView grid with mGridSize columns so that each pair of neighbouring
 * columns is mSizeGridSpacingPx apart and every row after the first has the same gap above it. The
 * outer left and right edges get no inset. Each cell's left and right insets are chosen from its
 * column, and all cells lose the same total width.
 */
package pelrino.cn.yaocaigou.component.dailylisting.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public boolean mNeedLeftSpacing = false;
    public int mSizeGridSpacingPx;
    public int mGridSize;

    public static int CURRENT_FIXED_COLOMNS = 2;

    public GridItemDecoration(int gridSpacingPx, int gridSize) {
        this.mSizeGridSpacingPx = gridSpacingPx;
        this.mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with a 900 px wide parent, 30 px spacing and 3 columns: frameWidth = (900 - 60)
        // / 3 = 280 and padding = 300 - 280 = 20, the width each cell must give up.
        int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
        int padding = parent.getWidth() / mGridSize - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // The first row gets no top gap; later rows get the full spacing above them.
        if (itemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        // First column: left edge flush and all 20 px of the example given up on the right.
        if (itemPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = padding;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = padding;
        } else if (itemPosition % mGridSize == 1) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - padding;
            if ((itemPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }

        } else {
            // Other middle columns take half the spacing on each side, except the one just before
            // the last, which mirrors the second column.
            if ((itemPosition + 2) % mGridSize == 0) {
                mNeedLeftSpacing = false;
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                mNeedLeftSpacing = false;
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx / 2;
            }

        }
        outRect.bottom = 0;
    }
}
