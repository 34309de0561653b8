/*
 * Navigation bar that swaps its middle section for a search input box. The constructor runs the
 * setup once: it clears the middle container, adds a SearchEditLayout, gives that box side margins
 * scaled to the screen width, and lets the left and right sections shrink to their content. It
 * finishes by applying the default bar colour.
 */
package pelrino.cn.yaocaigou.component.myorder.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import pelrino.cn.base.search.widget.SearchEditLayout;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 搜索界面的导航栏
 */
public class YCGMyorderSearchNavBar extends YSBNavigationBar {

    public SearchEditLayout editLayout;


    public YCGMyorderSearchNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initMyorderLayout();
    }

    private void initMyorderLayout() {
        // Anything the parent bar placed in the middle section is removed, so the search box is
        // its only child.
        viewHolder.llNavMiddle.removeAllViews();
        editLayout = new SearchEditLayout(getContext());
        viewHolder.llNavMiddle.addView(editLayout);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // The cast needs the box's layout params to support margins; they are assigned when the
        // box is added to its parent.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) editLayout.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        // Each side margin is 10/640 of the screen width in integer math, e.g. a 1080 px screen
        // gives 10800 / 640 = 16 px.
        lp.setMargins(metrics.widthPixels * 10 / 640, 0, metrics.widthPixels * 10 / 640, 0);

        // Weight 0 with wrap-content makes the right and left sections size to their content
        // instead of taking a weighted share of the width.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) viewHolder.llNavRight.getLayoutParams();
        llp.weight = 0;
        llp.width = LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) viewHolder.llNavLeft.getLayoutParams();
        llp2.weight = 0;
        llp2.width = LayoutParams.WRAP_CONTENT;
        setDefaultColorBar();
    }
}
