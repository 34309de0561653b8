/*
 * Lays out children left to right and wraps to a new row whenever the next child, with its
 * horizontal margins, would pass the available width. onMeasure measures each child and sizes the
 * layout to the widest row and the summed row heights, unless a dimension is EXACTLY. onLayout
 * repeats the row split on measured sizes and records rows and row heights in mAllViews and
 * mLineHeight. It then places each child and attaches a click listener that forwards to
 * onItemClickListener.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
	public static final String TAG = "FlowLayout";

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 存放所有的childView
	public List<List<View>> mAllViews = new ArrayList<List<View>>();
	// 存放每一行的高度
	public List<Integer> mLineHeight = new ArrayList<Integer>();
	
	/**
	 * Read at click time, so a listener set after layout still receives clicks.
	 */
	public OnItemClickListener onItemClickListener ;

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		// Children added without params get margin params, so the MarginLayoutParams casts in
		// onMeasure and onLayout succeed.
		return new MarginLayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		mAllViews.clear();
		mLineHeight.clear();

		// 一行的宽度
		int lineWidth = 0;
		// 一行最大高度
		int lineMaxHeight = 0;

		// 存储一行中所有的view
		List<View> lineViews = new ArrayList<View>();

		// 计算父控件的宽度
		int width = getWidth();

		int cCount = getChildCount();

		// 遍历所有的子view
		for (int i = 0; i < cCount; i++) {

			// GONE children still count toward row width here; they are only skipped when placed.
			View childView = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) childView
					.getLayoutParams();
			int childViewWidth = childView.getMeasuredWidth();
			// If the first child alone is wider than the view, the wrap test stores an empty row
			// of height 0 before it, which shifts nothing.
			int childViewHeight = childView.getMeasuredHeight();
			// 判断是否超出边界
			if ((lineWidth + lp.leftMargin + lp.rightMargin + childViewWidth) > width) {
				// 收集每一行的高度
				mLineHeight.add(lineMaxHeight);
				// 收集所有行的view
				mAllViews.add(lineViews);

				lineWidth = 0; // 重置行的宽度
				lineMaxHeight = 0; // 重置行的高度
				lineViews = new ArrayList<View>();// 重置行的内容
			}

			// 加入在行中
			lineWidth += childViewWidth + lp.leftMargin + lp.rightMargin;
			lineMaxHeight = Math.max(lineMaxHeight,
					childViewHeight + lp.topMargin + lp.bottomMargin);
			// 加入行
			lineViews.add(childView);

		}

		// 处理最后一行
		mLineHeight.add(lineMaxHeight);
		// The last row is stored even when empty, so with no children one empty row is recorded.
		mAllViews.add(lineViews);

		// 设置子view的位置，layout
		int left = 0;
		int top = 0;
		// 行数
		int lineNum = mAllViews.size();
		for (int i = 0; i < lineNum; i++) {
			// 每一行的所有view
			lineViews = mAllViews.get(i);
			lineMaxHeight = mLineHeight.get(i);

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();
				// Rows start at x 0 and y 0 of this view; each row's top is the sum of the heights
				// of the rows above it.
				int cLeft = left + lp.leftMargin;
				int cTop = top + lp.topMargin;
				int cRight = cLeft + child.getMeasuredWidth();
				int cBottom = cTop + child.getMeasuredHeight();
				// 进行子view的layout
				child.layout(cLeft, cTop, cRight, cBottom);

				left += child.getMeasuredWidth() + lp.rightMargin
						+ lp.leftMargin;
				
				// Each layout pass replaces any click listener the child already had.
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, FlowLayout.class);
						if(onItemClickListener != null){
							onItemClickListener.onItemChecked(v);
						}
						g.a.b(v, FlowLayout.class);
					}
				});
			}
			left = 0;
			top += lineMaxHeight;

		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// 所有行中的最大宽度
		int width = 0;
		// 父控件的高度
		int height = 0;

		// 当前行的宽度
		int lineWidth = 0;
		// 当前行的高度
		int lineHeight = 0;

		int cCount = getChildCount();
		View[] childView = new View[cCount];
		for (int i = 0; i < cCount; i++) {
			childView[i] = getChildAt(i);
			// Children are offered the parent's own specs; margins are added only afterwards when
			// rows are summed.
			measureChild(childView[i], widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) childView[i]
					.getLayoutParams();
			int childWidth = childView[i].getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			int childHeight = childView[i].getMeasuredHeight() + lp.topMargin
					+ lp.bottomMargin;

			// 如果下一个view的宽度 + 已有的view的宽度大于 父控件设置的宽度的最大值就换行
			if ((lineWidth + childWidth) > sizeWidth) {
				// On a wrap, the finished row's width joins the maximum and its height joins the
				// total, and the current child opens the next row. Example with sizeWidth 100 and
				// children 60x20, 50x25 and 30x10 including margins: 60 fits; 110 wraps, giving
				// width 60 and height 20; 80 fits; the last child adds its row, giving 80 by 45.
				width = Math.max(width, Math.max(lineWidth, childWidth));
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				// 未换行
				// 已有view的宽度
				lineWidth += (childWidth);
				lineHeight = Math.max(lineHeight, childHeight);
			}
			// 在最后一个view时
			if (i == cCount - 1) {
				// Runs only when there is at least one child; with none, the computed size stays 0
				// by 0.
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}

		// Any mode other than EXACTLY, AT_MOST included, uses the computed content size.
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
				(modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public interface OnItemClickListener{
		void onItemChecked(View view);
	}
}
