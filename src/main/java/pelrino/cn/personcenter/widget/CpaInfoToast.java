/*
 * Toast that shows a fixed text resource with no image and centered text, sized from the screen
 * width; the constructor calls setWidth, which also sets the margins, the bottom placement and the
 * text size.
 */
package pelrino.cn.personcenter.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.widgets.ImageToast;

/**
 * 执业证纠错提醒toast
 */
public class CpaInfoToast extends ImageToast {



    public CpaInfoToast(Context context) {
        super(context);

        setText(R.string.toast_pharmacist_alter);
        setImaResVisibility(View.GONE);
        setTextGravity(Gravity.CENTER);
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
        // 1080*500/640 = 843.
        setWidth(AppConfig.getScreenWidth()*500/640);
        setDuration(1);
    }

    public void setWidth(int width){
        LinearLayout.LayoutParams ll_content_lp = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
        ll_content_lp.width = width;
        ll_content_lp.setMargins(DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,8),DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,8));
        ll_content.setLayoutParams(ll_content_lp);

        // The offset scales the same way: 1080*240/640 = 405 pixels up from the bottom.
        setGravity(Gravity.BOTTOM,0,AppConfig.getScreenWidth()*240/640);
        tv_toast.setTextSize(16);
    }

}
