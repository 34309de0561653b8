package com.eltetor.common;

import android.content.Context;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * null 或 "" 视为空
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStringNotEmpty(String str) {
        return !isStringEmpty(str);
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
