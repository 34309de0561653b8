/*
 * Builds color lists and drawables that change with view state, and solid rounded rectangles with
 * a one-pixel border. The color and state-list helpers put the special-state entry first and an
 * empty state set last, because Android picks the first entry whose states match. The empty set
 * matches every state, so it serves as the default.
 */
package pelrino.cn.mediwiki.search.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import pelrino.cn.R;

public class DrawableUtil {

    /**
     * 添加颜色按压状态
     * @param normal 正常状态颜色
     * @param pressed 按压状态颜色
     * @param targetState 使用按压颜色的状态
     * @return 颜色状态列表
     */
    public static ColorStateList createColorStateList(int normal,int pressed,int[] targetState){
        int[] colors = new int[] {pressed,normal};
        // Row 0 pairs with colors[0] (pressed) and row 1 with colors[1] (normal). For example,
        // with targetState {state_pressed}, a pressed view gets the pressed color and any other
        // view falls through to the normal color.
        int[][] states = new int[2][];
        states[0] = targetState;
        states[1] = new int[] { };
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;

    }

    /**
     * Here color is a ready ARGB value and is used as is, while the border color always comes from
     * the R.color._cccccc resource. The border is 1 pixel wide and radius is in pixels.
     */
    public static Drawable getDrawable(Context context, int color, int radius){

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(1,context.getResources().getColor(R.color._cccccc));
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }


    /**
     * Unlike the overload above, color and strokeColor are both resource ids resolved through
     * getResources().getColor. Passing a raw ARGB value here would fail the resource lookup.
     */
    public static Drawable getDrawable(Context context, int color, int radius, int strokeColor){

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        gradientDrawable.setColor(context.getResources().getColor(color));
        gradientDrawable.setStroke(1,context.getResources().getColor(strokeColor));
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * 生成相应状态下的图层
     * @param selectedOnDrawable 按压状态
     * @param defaultDrawable 默认状态
     * @return 状态图层
     */
    public static StateListDrawable getStateListDrawable(Drawable selectedOnDrawable, Drawable defaultDrawable){

        // Adding the empty state before the pressed one would shadow it, because the empty set
        // matches first and the pressed drawable would never show.
        StateListDrawable states = new StateListDrawable();
        // 按压
        states.addState(new int[] { android.R.attr.state_pressed }, selectedOnDrawable);
        // 默认
        states.addState(new int[] { }, defaultDrawable);
        return states;
    }

    /**
     * 生成对应的选中图层
     * @param onDrawable  选中图片
     * @param offDrawable 未选中图片
     * @param onState 选中状态
     * @return 状态图层
     */
    public static StateListDrawable getStateListDrawable(Drawable onDrawable, Drawable offDrawable, int[] onState){
        // onState may hold several attributes, such as {state_selected, state_enabled}, and all of
        // them must be present for onDrawable to show. Otherwise offDrawable is used.
        StateListDrawable states = new StateListDrawable();
        // 选中
        states.addState(onState, onDrawable);

        // 默认
        states.addState(new int[] { }, offDrawable);

        return states;
    }

}
