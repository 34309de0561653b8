/*
 * A LinearLayout that keeps its height between a minimum and a maximum. The bounds are given in
 * pixels of a 640-pixel-wide design and scaled to the screen width, and onLayout clamps the height
 * through the layout params.
 */
package pelrino.cn.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlexHeightLayout extends LinearLayout
{
	public final int MAX_HEIGHT_DEFAULT = 690;
	public final int MIN_HEIGHT_DEFAULT = 500;

	public int mMaxHeight = 0;
	public int mMinHeight = 0;

	public FlexHeightLayout(Context context)
	{
		super(context);
		initLayout();
	}

	public FlexHeightLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	private void initLayout()
	{
		// On a 1080-pixel-wide screen, the defaults give 1080 * 500 / 640 = 843 and 1080 * 690 /
		// 640 = 1164 pixels, with integer division dropping the fraction.
		mMinHeight = getResources().getDisplayMetrics().widthPixels * MIN_HEIGHT_DEFAULT / 640;
		mMaxHeight = getResources().getDisplayMetrics().widthPixels * MAX_HEIGHT_DEFAULT / 640;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int this_height = b - t;

		if (this_height < mMinHeight)
		{
			// Only the layout params change here, so the new height applies at the next measure
			// pass; this pass still lays out at the current size.
			getLayoutParams().height = mMinHeight;
			invalidate();
		}
		else if (this_height > mMaxHeight)
		{
			getLayoutParams().height = mMaxHeight;
			invalidate();
		}

		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 设置可调高度范围，单位：基于640宽的像素值
	 */
	public void setHeightScope(int min, int max)
	{
		// The new bounds are only checked at the next onLayout; invalidate redraws but does not
		// request a layout.
		mMinHeight = getResources().getDisplayMetrics().widthPixels * min / 640;
		mMaxHeight = getResources().getDisplayMetrics().widthPixels * max / 640;
		invalidate();
	}
}
