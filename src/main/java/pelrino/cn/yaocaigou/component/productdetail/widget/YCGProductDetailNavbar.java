/*
 * A navigation bar for product detail whose white background fades in as the caller passes a
 * fraction. Meanwhile, the circular backgrounds behind the back and menu buttons fade out
 * inversely. Past the 0.9 threshold, the icons switch to their orange variants and the bottom line
 * appears. setProductDetailModel puts the three-point menu button on the right. setAlphaPercent
 * uses that button, so it needs that call first, while setNavAlphaPercent touches only the back
 * button.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.util.YCGProductDetailUtil;

public class YCGProductDetailNavbar extends YSBNavigationBar {
    public ProductDetailThreePointsOneButton ycc_three_points_button;

    public YCGProductDetailNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomLayout();
        changeStatusBarStyle(R.color._fafafa, false);
    }

    /**
     * The back button becomes a 30dp square over a circle drawable. The root background is white
     * at alpha 0, so the bar starts fully transparent.
     */
    private void initCustomLayout() {
        ViewGroup.LayoutParams lp = viewHolder.ivNavLeft.getLayoutParams();
        lp.width = AppConfig.dip2px(getContext(), 30);
        lp.height = AppConfig.dip2px(getContext(), 30);
        viewHolder.ivNavLeft.setLayoutParams(lp);
        viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_left_arrow);
        viewHolder.ivNavLeft.setBackgroundResource(R.drawable.bg_solid_bg1_circle);
        viewHolder.llRoot.setBackgroundColor(getResources().getColor(R.color.white));
        viewHolder.llRoot.getBackground().setAlpha(0);
    }

    public void setAlphaPercent(double alpha) {
        // alpha is expected in 0..1. For 0.5, 127.5 truncates to 127: the root gets alpha 127 and
        // the circles get 128, so the two always sum to 255.
        Double a = (255 * alpha);
        viewHolder.llRoot.getBackground().setAlpha(a.intValue());
        ((GradientDrawable) viewHolder.ivNavLeft.getBackground()).setAlpha(255 - a.intValue());
        ((GradientDrawable) ycc_three_points_button.getThreePoint().getBackground()).setAlpha(255 - a.intValue());
        // When DecimalUtil.isALtB(NUMBER_90, alpha) holds, the orange icons and bottom line are
        // used. Otherwise the white icons return and the line is hidden.
        if (DecimalUtil.isALtB(NUMBER_90, alpha)) {
            viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_back_orange);
            ycc_three_points_button.getThreePoint().setImageResource(R.drawable.nav_header_menu_orange);
            viewHolder.btm_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_left_arrow);
            ycc_three_points_button.getThreePoint().setImageResource(R.drawable.nav_header_menu_white);
            viewHolder.btm_line.setVisibility(View.GONE);
        }
    }

    /**
     * The same fade as setAlphaPercent but without the menu button, so it works before
     * setProductDetailModel has created that button.
     */
    public void setNavAlphaPercent(double alpha) {
        Double a = (255 * alpha);
        viewHolder.llRoot.getBackground().setAlpha(a.intValue());
        ((GradientDrawable) viewHolder.ivNavLeft.getBackground()).setAlpha(255 - a.intValue());
        if (DecimalUtil.isALtB(NUMBER_90, alpha)) {
            viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_back_orange);
            viewHolder.btm_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_left_arrow);
            viewHolder.btm_line.setVisibility(View.GONE);
        }
    }

    private static final double NUMBER_90 = 0.9;

    /**
     * The right layout is cleared and the button re-added on each call. The button is created only
     * once, so later models reuse the menu built from the first one.
     */
    public void setProductDetailModel(ProductDetail productDetailModel) {
        getRightLayout().removeAllViews();
        if (ycc_three_points_button == null) {
            ycc_three_points_button = YCGProductDetailUtil.createThreePointMenu(getContext(), productDetailModel);
        }
        // Any open menu popup is dismissed before the button is moved back into the layout.
        ycc_three_points_button.hide();
        // setAlphaPercent casts this background to GradientDrawable, so it depends on this
        // drawable being set.
        ycc_three_points_button.getThreePoint().setBackgroundResource(R.drawable.bg_solid_bg1_circle);
        addViewToRightLayout(ycc_three_points_button);
        // Padding is 10/640 of the screen width with integer division. A 1080px screen gives
        // 10800/640, which is 16px on each side.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        //按屏幕宽度比例设置按钮内边距，使图标在按钮内居中
        viewHolder.ivNavLeft.setPadding(metrics.widthPixels * 10 / 640,metrics.widthPixels * 10 / 640,metrics.widthPixels * 10 / 640,metrics.widthPixels * 10 / 640);
        ycc_three_points_button.getThreePoint().setPadding(metrics.widthPixels * 10 / 640,metrics.widthPixels * 10 / 640,metrics.widthPixels * 10 / 640,metrics.widthPixels * 10 / 640);
    }
}
