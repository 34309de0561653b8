/*
 * Builds matching enabled and disabled styling for a verification-code control: a text color list
 * and a background selector, both keyed on the enabled state, so toggling enabled switches text
 * and background together.
 */
package pelrino.cn.personcenter.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.eltetor.common.DrawableCreator;
import com.eltetor.common.ViewBackgroundCreator;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

/**
 * 注册页面  验证码 帮助类
 */


public class VerificationCodeHelper {

    public static ColorStateList createColor(Context context) {

        // The two state sets pair by index with the two colors below: enabled maps to _FE5C03, and
        // the negated attribute (not enabled) maps to _ffffff.
        int[][] states = new int[2][];

        states[0] = new int[]{ android.R.attr.state_enabled };

        states[1] = new int[]{ - android.R.attr.state_enabled };

        int[] colors = new int[]{

                context.getResources().getColor(R.color._FE5C03),
                context.getResources().getColor(R.color._ffffff)

        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    public static Drawable createSelector(Context context) {

        DrawableCreator.Selector selector = new DrawableCreator.Selector(null);


        // The disabled state gets a _cccccc background with 20dp corners; the enabled entry below
        // is built from _ffffff, _fc5d05, 1 and the same 20dp value.
        selector.enable(false, ViewBackgroundCreator.getCornerBackground(context.getResources().getColor(R.color._cccccc), DensityUtil.dip2px(context, 20)));//设置false时的背景

        selector.enable(true, ViewBackgroundCreator.getBackground(context.getResources().getColor(R.color._ffffff), context.getResources().getColor(R.color._fc5d05), 1, DensityUtil.dip2px(context, 20)));//设置true时的背景
        return selector.build();

    }


}
