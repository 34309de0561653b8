/*
 * Home-page navigation bar that adds a title image to the center panel, starts with a transparent
 * background and switches between a title look and a search look. changeStyle swaps visibility and
 * icon images, while setAlphaPercent fades the background and toggles the bottom divider from a
 * fraction the caller supplies.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;

/**
 * 主界面的导航条
 *
 */

public class CMMainNavigationBar extends CMNavigationBar {

    public static final int STYLE_NONE = 0;
    public static final int STYLE_TITLE = 1;
    public static final int STYLE_SEARCH = 2;

    public ImageView ivTitle;


    public CMMainNavigationBar(Context context) {
        super(context);
        initMainLayout();
    }

    public CMMainNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMainLayout();
    }

    /**
     * Reads views that the parent's initViews binds, so those must already be set when the
     * constructor reaches this call.
     */
    private void initMainLayout() {
        ll_cmmarket_navigationbar.setBackgroundColor(getResources().getColor(R.color.white));
        // White at alpha 0 is fully transparent until setAlphaPercent raises it.
        ll_cmmarket_navigationbar.getBackground().setAlpha(0);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        ivTitle = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsTitle.setMargins(DensityUtil.dip2px(getContext(), 48), 0, 0, 0);
        ivTitle.setImageResource(R.drawable.cmmarket_nav_title);
        ivTitle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding scales with screen width using integer division: 1080 px gives 1080*25/640 = 42
        // px above and below.
        ivTitle.setPadding(0, dm.widthPixels * 25 / 640, 0, dm.widthPixels * 25 / 640);
        getCenter_panel().addView(ivTitle, layoutParamsTitle);

        changeStyle(STYLE_TITLE);
    }

    /**
     * Any value other than the three constants changes nothing; STYLE_NONE only hides the title
     * and search box and leaves the icons as they were.
     */
    public void changeStyle(int style) {
        switch (style) {
            case STYLE_NONE:
                ivTitle.setVisibility(GONE);
                et_cmmarket_nav_search_enter.setVisibility(GONE);
                break;
            case STYLE_TITLE:
                ivTitle.setVisibility(VISIBLE);
                et_cmmarket_nav_search_enter.setVisibility(GONE);
                et_cmmarket_nav_search_enter.setHintWeight(1);
                iv_back.setImageResource(R.drawable.nav_header_left_arrow);
                smallCart.setCartImage(R.drawable.shopping_cart_white1);
                iv_order.setImageResource(R.drawable.icon_order);
                break;
            case STYLE_SEARCH:
                ivTitle.setVisibility(GONE);
                et_cmmarket_nav_search_enter.setVisibility(VISIBLE);
                et_cmmarket_nav_search_enter.setHintWeight(0);
                iv_back.setImageResource(R.drawable.nav_header_back_orange);
                smallCart.setCartImage(R.drawable.shopping_cart_orange);
                iv_order.setImageResource(R.drawable.icon_order_orange);
                break;
        }
    }


    /**
     * 设置alpha
     *
     * @param percent (0,1)
     */
    public void setAlphaPercent(double percent) {
        // Truncates: 0.5 gives 127.5, applied as 127; values outside 0 to 1 are not clamped here.
        Double p = 255 * percent;
        ll_cmmarket_navigationbar.getBackground().setAlpha(p.intValue());
        // The bottom divider is shown only while DecimalUtil.isALtB(0.9, percent) holds.
        if (DecimalUtil.isALtB(0.9, percent)) {
            btm_line.setVisibility(VISIBLE);
        } else {
            btm_line.setVisibility(GONE);
        }
    }
}
