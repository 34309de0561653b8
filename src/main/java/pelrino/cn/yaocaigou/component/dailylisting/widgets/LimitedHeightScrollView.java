/*
 * ScrollView that caps its own height at four fifths of the screen height. Content shorter than
 * that still wraps, and taller content scrolls inside the cap. DrugCategoryLayout uses it to hold
 * the category grid.
 */
package pelrino.cn.yaocaigou.component.dailylisting.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

public class LimitedHeightScrollView extends ScrollView {

    public LimitedHeightScrollView(Context context) {
        super(context);
    }

    public LimitedHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Needs an Activity context; with any other context the cast fails, the exception is
            // printed and the parent's height spec is passed on unchanged.
            WindowManager wm = ((Activity) getContext()).getWindowManager();
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            //控件最大高度为屏幕高度 * 4 /5
            heightMeasureSpec = MeasureSpec
                    .makeMeasureSpec(outMetrics.heightPixels * 4 / 5, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
