package pelrino.cn.libs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 ViewPager 联动的标签栏，实现在 com.eltetor.baseview.widget.PagerSlidingTabStrip 中；另可设置底线高度
 */
public class PagerSlidingTabStrip extends com.eltetor.baseview.widget.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 底线高度（像素），0 为不画底线
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
		invalidate();
	}
}
