package pelrino.cn.libs.widget.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * 竖排列表，条目之间画横线
	 */
	public static final int HORIZONTAL_LINE = 0;
	/**
	 * 横排列表，条目之间画竖线
	 */
	public static final int VERTICAL_LINE = 1;

	private final int mOrientation;
	private final int mDividerSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param orientation  HORIZONTAL_LINE 或 VERTICAL_LINE
	 * @param dividerSize  线宽（像素）
	 * @param colorRes     线的颜色资源
	 */
	public DividerItemDecoration(Context context, int orientation, int dividerSize, int colorRes) {
		mOrientation = orientation;
		mDividerSize = dividerSize;
		mPaint.setColor(context.getResources().getColor(colorRes));
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == HORIZONTAL_LINE) {
			outRect.set(0, 0, 0, mDividerSize);
		} else {
			outRect.set(0, 0, mDividerSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == HORIZONTAL_LINE) {
				int top = child.getBottom() + lp.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize, mPaint);
			} else {
				int left = child.getRight() + lp.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
