package pelrino.cn.libs.widget.recyclerview.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目四周留出相同的间距（像素）
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int mSpacing;

	public GridSpacingItemDecoration(int spacing) {
		mSpacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(mSpacing, mSpacing, mSpacing, mSpacing);
	}
}
