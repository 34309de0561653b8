/*
 * A navigation bar whose background fades in with a fraction supplied by the caller. Setup gives
 * the left button a 30dp arrow icon and a white background at alpha 0. setAlphaPercent maps the
 * fraction to background alpha and chooses between changeStyle(2) and the transparent look, based
 * on DecimalUtil.isALtB(0.9, alpha).
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.config.AppConfig;

public class YSBAlphaNavigationBar extends YSBNavigationBar {

    public YSBAlphaNavigationBar(Context context) {
        super(context);
        initCustomLayout();
    }

    public YSBAlphaNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomLayout();
    }

    public YSBAlphaNavigationBar(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomLayout();
    }

    private void initCustomLayout() {
        ViewGroup.LayoutParams layoutParams = viewHolder.ivNavLeft.getLayoutParams();
        layoutParams.width = AppConfig.dip2px(getContext(), 30.0f);
        layoutParams.height = AppConfig.dip2px(getContext(), 30.0f);
        viewHolder.ivNavLeft.setLayoutParams(layoutParams);
        viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_left_arrow);
        viewHolder.llRoot.setBackgroundColor(getResources().getColor(R.color.white));
        // Alpha 0 starts the white background fully transparent.
        viewHolder.llRoot.getBackground().setAlpha(0);
    }

    /**
     * 设置随页面距离变化透明度
     */
    public void setAlphaPercent(double alpha) {
        // Scales the fraction to the drawable's 0..255 range: 0.5 gives 127.5, which intValue
        // truncates to 127.
        final Double tmpAlpha = 255.0 * alpha;
        viewHolder.llRoot.getBackground().setAlpha(tmpAlpha.intValue());
        if(DecimalUtil.isALtB(0.9, alpha)){
            changeStyle(2);
        }else{
            // Otherwise the bottom line is hidden, the arrow image is reset and the title turns
            // white.
            viewHolder.btm_line.setVisibility(View.INVISIBLE);
            viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_left_arrow);
            (viewHolder.tvNavMiddle).setTextColor(getResources().getColor(R.color.white));
        }
    }

}
