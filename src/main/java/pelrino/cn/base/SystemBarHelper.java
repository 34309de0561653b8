/*
 * Static helper that sets an activity's status bar colour by passing the colour straight to
 * StatusBarCompat.
 */
package pelrino.cn.base;

import android.app.Activity;
import android.support.annotation.ColorInt;

import qiu.niorgai.StatusBarCompat;

/**
 * 用于更改系统状态栏颜色的工具类
 */
public class SystemBarHelper {

    /**
     * 更改状态栏的颜色
     */
    public static void setStateBarColor(Activity act, @ColorInt int color) {
        StatusBarCompat.setStatusBarColor(act, color);
    }
}
