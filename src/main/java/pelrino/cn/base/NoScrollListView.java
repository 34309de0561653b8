/*
 * A ListView that lays out every row at its full height instead of scrolling, so it can be placed
 * inside a ScrollView.
 */
package pelrino.cn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 用于嵌套在ScrollView中
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 重写该事件，处理scrollview嵌套后无法计算高度的问题
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is swapped for an AT_MOST limit so large that the list measures all its rows.
		// Shifting by 2 gives 536870911, which fits in the 30 size bits of a MeasureSpec, so it
		// does not collide with the mode bits.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
