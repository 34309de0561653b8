package pelrino.cn.libs.widget.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：横向、纵向间隔，颜色，是否画最后一行下方的线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

	private int horizontalSpan;
	private int verticalSpan;
	private boolean showLastLine = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private GridItemDecoration() {
	}

	private int spanCount(RecyclerView parent) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
	}

	private boolean isLastRow(int position, int count, int spanCount) {
		int rows = (count + spanCount - 1) / spanCount;
		return position / spanCount == rows - 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spanCount = spanCount(parent);
		int position = parent.getChildAdapterPosition(view);
		int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		boolean lastColumn = (position + 1) % spanCount == 0;
		int right = lastColumn ? 0 : verticalSpan;
		int bottom = (!showLastLine && isLastRow(position, count, spanCount)) ? 0 : horizontalSpan;
		outRect.set(0, 0, right, bottom);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int spanCount = spanCount(parent);
		int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (showLastLine || !isLastRow(position, count, spanCount)) {
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + verticalSpan, child.getBottom() + horizontalSpan, paint);
			}
			if ((position + 1) % spanCount != 0) {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + verticalSpan, child.getBottom(), paint);
			}
		}
	}

	public static class Builder {

		private final Context context;
		private final GridItemDecoration decoration = new GridItemDecoration();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 行与行之间的间隔（尺寸资源）
		 */
		public Builder setHorizontalSpan(int dimenRes) {
			decoration.horizontalSpan = context.getResources().getDimensionPixelSize(dimenRes);
			return this;
		}

		/**
		 * 列与列之间的间隔（尺寸资源）
		 */
		public Builder setVerticalSpan(int dimenRes) {
			decoration.verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
			return this;
		}

		public Builder setColorResource(int colorRes) {
			decoration.paint.setColor(context.getResources().getColor(colorRes));
			return this;
		}

		public Builder setShowLastLine(boolean show) {
			decoration.showLastLine = show;
			return this;
		}

		public GridItemDecoration build() {
			return decoration;
		}
	}
}
