/*
 * Builds drawables in code in place of XML shape and selector resources. Shape wraps one
 * GradientDrawable; each setter mutates it and returns the builder, so calls chain, and build()
 * hands back that same instance. Selector wraps one StateListDrawable. Each call appends a state
 * set with its drawable, the resource-id overloads resolve ids through the stored Context, and
 * negative state ids mean the state must be absent. Because StateListDrawable uses the first entry
 * that matches, the order of Selector calls decides which drawable wins.
 */
package com.eltetor.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

/**
 *
 * shape drawable selector 动态创建
 * 使用示例：
 * Drawable bg = new DrawableCreator.Shape().corner(8)
 * .size(512, 320)
 * .solid(DrawableCreator.Shape.Orientation.LB_RT,
 * Color.BLACK, Color.BLUE, Color.GREEN)
 * .build();
 * <p>
 * 只需要修改corner和 color等就可以改变StateListDrawable的样式 最终生成 dailog_button_background
 * <item android:state_window_focused="true" android:state_enabled="true" android:state_pressed="true" android:drawable="@drawable/dailog_button_background_pressed" />
 * <item android:state_window_focused="true" android:state_enabled="true" android:drawable="@drawable/dailog_button_background_focused" />
 * <item android:state_enabled="false" android:drawable="@drawable/dailog_button_background_disable" />
 * <item android:drawable="@drawable/dailog_button_background_defaults" />
 * <p>
 * new DrawableCreator.Selector(context)
 * .defaultRes(getResources().getDrawable(R.drawable.defaultdrawable))
 * .pressed(true, context.getResources().getDrawable(R.drawable.iphone))
 * .pressed(context.getResources().getDrawable(R.drawable.star))
 * .focus(context.getResources().getDrawable(R.drawable.sff))
 * .disable(getResources().getDrawable(R.drawable.dailog_button_background))
 * .build();
 */
public class DrawableCreator {

    public static class Shape {

        /**
         * The single drawable every setter changes; build() returns it, so later calls keep
         * altering a drawable that has already been returned.
         */
        public GradientDrawable drawable = new GradientDrawable();

        /**
         * This size becomes the intrinsic size until size() replaces it.
         */
        public Shape() {
            //默认尺寸
            drawable.setSize(8, 8);
        }

        /**
         * 圆角设置
         *
         * @param radius 统一圆角大小
         */
        public Shape corner(float radius) {
            drawable.setCornerRadius(radius);
            return this;
        }

        /**
         * 不规则圆角
         *
         * @param lt 左上角
         * @param rt 右上角
         * @param rb 右下角
         * @param lb 左下角
         */
        public Shape corner(float lt, float rt, float rb, float lb) {
            // GradientDrawable expects x and y radius pairs clockwise from the top left, so each
            // corner gets equal radii on both axes; corner(4, 0, 0, 4) gives {4,4,0,0,0,0,4,4},
            // rounding only the left side.
            drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb,});
            return this;
        }

        /**
         * 设置形状
         */
        public Shape shape(Shapes shape) {
            // Passes the enum's int, which lines up with GradientDrawable's RECTANGLE, OVAL, LINE
            // and RING constants 0 to 3.
            drawable.setShape(shape.value());
            return this;
        }

        public Shape size(int width, int height) {
            drawable.setSize(width, height);
            return this;
        }

        /**
         * 设置背景色
         *
         * @param color 单色
         */
        public Shape solid(int color) {
            drawable.setColor(color);
            return this;
        }

        /**
         * @param orientation 渐变色方向
         * @param colors      渐变色颜色
         * @return
         */
        public Shape solid(Orientation orientation, int... colors) {
            // setOrientation and setColors need API 16, so on older devices this call changes
            // nothing and the fill stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                drawable.setOrientation(orientation.value());

                drawable.setColors(colors);

            }
            return this;
        }

        public Shape stroke(int color) {
            // The default stroke width is 1 pixel.
            return stroke(color, 1);
        }

        public Shape stroke(int color, int width) {
            drawable.setStroke(width, color);
            return this;
        }

        /**
         * @param color
         * @param width
         * @param dashwidth 设定虚线的宽度
         * @param egdewidth 设定虚线之间的间隔
         */
        public Shape stroke(int color, int width, int dashwidth,
                            int egdewidth) {
            // Android takes the width first, then the color, the dash length and the gap between
            // dashes; a dash width of 0 draws a solid line.
            drawable.setStroke(width, color, dashwidth, egdewidth);
            return this;
        }

        /**
         * 渐变色方向
         */
        public enum Orientation {
            /**
             * Each constant wraps the GradientDrawable orientation named on its line, for example
             * LB_RT maps to BL_TR.
             */
            TOP_BOTTOM(GradientDrawable.Orientation.TOP_BOTTOM),
            BOTTOM_TOP(GradientDrawable.Orientation.BOTTOM_TOP),
            LEFT_RIGHT(GradientDrawable.Orientation.LEFT_RIGHT),
            RIGHT_LEFT(GradientDrawable.Orientation.RIGHT_LEFT),
            LT_RB(GradientDrawable.Orientation.TL_BR),
            RB_LT(GradientDrawable.Orientation.BR_TL),
            RT_LB(GradientDrawable.Orientation.TR_BL),
            LB_RT(GradientDrawable.Orientation.BL_TR);

            public GradientDrawable.Orientation orientation;

            Orientation(GradientDrawable.Orientation orientation) {
                this.orientation = orientation;
            }

            public GradientDrawable.Orientation value() {
                return orientation;
            }
        }

        /**
         * @function 设置GradientDrawable的Shape,有矩形、圆形、线形、环形 四个值(RECTANGLE、OVAL、LINE、RING)
         * 具体意义:RECTANGLE为矩形;OVAL为圆形;LINE为线形;RING为环形
         */
        public enum Shapes {

            /**
             * 矩形
             */
            RECTANGLE(0),

            /**
             * 圆形
             */
            OVAL(1),

            /**
             * 线形
             */
            LINE(2),

            /**
             * 环形
             */
            RING(3);

            public int value;

            Shapes(int value) {
                this.value = value;
            }

            public int value() {
                return value;
            }
        }

        public GradientDrawable build() {
            return drawable;
        }
    }

    public static class Selector {
        /**
         * 按下
         */
        public static final int pressed = android.R.attr.state_pressed;

        /**
         * 使能
         */
        public static final int enable = android.R.attr.state_enabled;

        /**
         * 选中
         */
        public static final int selected = android.R.attr.state_selected;

        /**
         * 勾选
         */
        public static final int check = android.R.attr.state_checked;

        /**
         * 聚焦
         */
        public static final int focused = android.R.attr.state_focused;

        /**
         * 聚焦窗口
         */
        public static final int window_focused = android.R.attr.state_window_focused;

        /**
         * Receives every state set in call order; the first set that matches the view's current
         * states picks the drawable shown.
         */
        public StateListDrawable drawable;
        /**
         * Used only to turn resource ids into drawables in the int overloads.
         */
        public Context mContext;

        public Selector(Context context) {
            this.mContext = context;
            drawable = new StateListDrawable();
        }

        /**
         * Each call registers a one-state set; a negative id means the drawable applies when that
         * state is off, for example -pressed for the released look.
         */
        private Selector addState(int state, Drawable drawable) {
            this.drawable.addState(new int[]{state}, drawable);
            return this;
        }

        public Drawable build() {
            return drawable;
        }

        public Selector checked(boolean checkc, Drawable back) {
            // Builds the set directly instead of through addState, with the same single positive
            // or negated state.
            int checks[] = checkc ? new int[]{check} : new int[]{-check};
            drawable.addState(checks, back);
            return this;
        }

        public Selector defaultRes(Drawable defaultDrawable) {
            // An empty set matches every state, so drawables added after this one are never
            // chosen; it must be added last.
            drawable.addState(new int[]{}, defaultDrawable);
            return this;
        }

        public Selector defaultRes(int defaultDrawable) {
            return defaultRes(mContext.getResources().getDrawable(
                    defaultDrawable));
        }

        public Selector disable(Drawable disableDrawable) {
            // Registers under the negated enabled state, so it shows whenever the view is
            // disabled.
            return enable(false, disableDrawable);
        }

        public Selector disable(int disableDrawable) {
            return enable(false, disableDrawable);
        }

        public Selector enable(boolean enables, Drawable enableDrawable) {
            // enable(true, d) matches any enabled view regardless of its other states, which
            // shadows every entry added after it for enabled views.
            return addState(enables ? enable : -enable, enableDrawable);
        }

        public Selector enable(boolean enable, int enableDrawable) {
            return enable(enable,
                    mContext.getResources().getDrawable(enableDrawable));
        }

        public Selector focus(boolean focused, Drawable focusDrawable) {
            return addState(focused ? Selector.focused : -Selector.focused,
                    focusDrawable);
        }

        public Selector focus(Drawable focusDrawable) {
            return focus(true, focusDrawable);
        }

        public Selector focus(boolean focused, int focusDrawable) {
            return focus(focused,
                    mContext.getResources().getDrawable(focusDrawable));
        }

        /**
         * Goes through focus(true, int), so it registers for the focused state, not
         * window_focused.
         */
        public Selector focus(int windowDrawable) {
            return focus(true, windowDrawable);
        }

        public Selector pressed(boolean press, Drawable pressedDrawable) {
            // pressed(false, d) matches every view that is not being pressed, so it needs to
            // follow the positive pressed entry for that entry to be reached.
            return addState(press ? pressed : -pressed, pressedDrawable);
        }

        public Selector pressed(boolean press, int pressedDrawable) {
            return pressed(press,
                    mContext.getResources().getDrawable(pressedDrawable));
        }

        public Selector pressed(Drawable pressedDrawable) {
            return pressed(true, pressedDrawable);
        }

        public Selector pressed(int pressedDrawable) {
            return pressed(true, pressedDrawable);
        }

        public Selector selected(boolean select, Drawable selectedDrawable) {
            // Same pattern for the selected state; the int overloads below resolve the resource
            // through the Context first.
            return addState(select ? selected : -selected, selectedDrawable);
        }

        public Selector selected(boolean select, int selectedDrawable) {
            return selected(select,
                    mContext.getResources().getDrawable(selectedDrawable));
        }

        public Selector selected(Drawable selectedDrawable) {
            return selected(true, selectedDrawable);
        }

        public Selector selected(int selectedDrawable) {
            return selected(true, selectedDrawable);
        }
    }
}
