/*
 * Sets per-item offsets for a RecyclerView grid of mGridSize columns so that every column gets the
 * same visible width with spacing between columns and above every row except the first. Each
 * column's position within its row is found from the adapter position modulo mGridSize.
 * mNeedLeftSpacing carries state from one call to the next, so the result for a middle column
 * depends on the item queried just before it.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListItemDecoration extends RecyclerView.ItemDecoration{
	public int mSizeGridSpacingPx;
    public int mGridSize;
    /**
     * Set by a first-column item and read by the next item's call.
     */
    public boolean mNeedLeftSpacing = false;
    public static int CURRENT_FIXED_COLOMNS = 2;  //当前固定列数
    
    public ListItemDecoration(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1000, spacing 20, 3 columns gives frameWidth (1000-40)/3 = 320, and
        // padding 1000/3-320 = 13. The first column gets right 13, the middle one gets left 7 and
        // right 7, and the last gets left 13, so each shows 320 pixels.
        int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * 
        		(mGridSize - 1)) / (float) mGridSize);
        int padding = parent.getWidth() / mGridSize - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Items in the first row get no top gap.
        if (itemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        if(itemPosition % mGridSize == 0){ //每行第一个
        	outRect.left = 0;
        	outRect.right = padding;
        	mNeedLeftSpacing = true;
        }
        else if((itemPosition + 1) % mGridSize == 0){ //每行最后一个
        	mNeedLeftSpacing = false;
        	outRect.right = 0;
        	outRect.left = padding;
        }
        else if(mNeedLeftSpacing){
        	mNeedLeftSpacing = false;
        	outRect.left = mSizeGridSpacingPx - padding;
        	if(((itemPosition + 2) % mGridSize == 0)) { //每行倒数第二个
        		outRect.right = mSizeGridSpacingPx - padding;
            } else {
            	// Reached only by interior columns of grids with four or more columns.
            	outRect.right = mSizeGridSpacingPx / 2;
            }
        }
        else{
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
        // No bottom offset; vertical spacing comes only from the top offset of later rows.
        outRect.bottom = 0;
    }
}
