package pelrino.cn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 用于嵌套在ScrollView中的GridView，默认按全部内容计算高度
 */
public class NoScrollGridView extends GridView {

	/**
	 * 为 true 时展开到内容的全部高度；为 false 时按布局给定的高度
	 */
	public boolean isMostHight = true;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMostHight(boolean mostHight) {
		isMostHight = mostHight;
		requestLayout();
	}

	// 重写该事件，处理scrollview嵌套后无法计算高度的问题
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isMostHight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
