/*
 * Builds view background drawables from colors, stroke settings and corner radii given in pixels.
 * Each public overload fills in defaults and forwards, directly or through another overload, to
 * generalBackground. That method makes a single GradientDrawable or, when a pressed color is
 * given, two of them combined through DrawableCreator.Selector. The value -1 marks an absent
 * pressed color, stroke color or pressed stroke color. The shorter overloads supply a 2 px stroke
 * width where a stroke color is taken, and 0 radius for square corners.
 */
package com.eltetor.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ViewBackgroundCreator {
        /**
         * Creates {@link Drawable}
         */
        public static Drawable generalBackground(
                int color, int pressedColor,
                int strokeColor, int pressedStrokeColor,
                int strokeWidthInPx,
                int cornerRadiusTopLeftInPx,
                int cornerRadiusTopRightInPx,
                int cornerRadiusBottomRightInPx,
                int cornerRadiusBottomLeftInPx) {
            Drawable drawable;
            // A pressedColor of -1 selects the plain shape. Opaque white as an int, 0xFFFFFFFF,
            // equals -1, so passing it as pressedColor also takes this branch.
            if (pressedColor == -1) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                drawable = gradientDrawable;

                // The 8x8 px size is what the drawable reports as its intrinsic size. The shape
                // still stretches to whatever bounds the view gives it.
                gradientDrawable.setSize(8,8);
                gradientDrawable.setColor(color);
                // A width of 0 or a stroke color of -1 leaves the shape without a border.
                if (strokeColor != -1 && strokeWidthInPx > 0){
                    gradientDrawable.setStroke(strokeWidthInPx, strokeColor);
                }
                // 每个角的 x、y 半径成对传入
                gradientDrawable.setCornerRadii(new float[]{
                        cornerRadiusTopLeftInPx, cornerRadiusTopLeftInPx,
                        cornerRadiusTopRightInPx, cornerRadiusTopRightInPx,
                        cornerRadiusBottomRightInPx, cornerRadiusBottomRightInPx,
                        cornerRadiusBottomLeftInPx, cornerRadiusBottomLeftInPx});

            } else {
                // Both inner calls pass -1 as pressedColor, so each ends in the plain branch and
                // the recursion stops after one level.
                final DrawableCreator.Selector selector = new DrawableCreator.Selector(null);
                // The pressed state uses pressedStrokeColor, so with -1 there it has no border
                // even when the default state has one.
                Drawable pressed = generalBackground(pressedColor, -1,
                                                              pressedStrokeColor, -1,
                                                              strokeWidthInPx,
                                                              cornerRadiusTopLeftInPx,
                                                              cornerRadiusTopRightInPx,
                                                              cornerRadiusBottomRightInPx,
                                                              cornerRadiusBottomLeftInPx);

                Drawable defaultR = generalBackground(color, -1,
                                                               strokeColor, -1,
                                                               strokeWidthInPx,
                                                               cornerRadiusTopLeftInPx,
                                                               cornerRadiusTopRightInPx,
                                                               cornerRadiusBottomRightInPx,
                                                               cornerRadiusBottomLeftInPx);
                // The two states share the stroke width and corner radii and differ only in fill
                // and stroke colors.
                selector.pressed(pressed);
                selector.defaultRes(defaultR);
                drawable = selector.build();
            }
            return drawable;
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getBackground(int color) {
            // No stroke and square corners give a flat fill of color.
            return getBackground(color, -1, 0, 0);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getBackground(int color, int strokeColor, int radius) {
            // Adds a 2 px stroke; a strokeColor of -1 still leaves the shape without a border.
            return getBackground(color, strokeColor, 2, radius);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getBackground(int color,
                                             int strokeColor,
                                             int strokeWidthInPixels,
                                             int radius) {
            // Applies the same radius to all four corners, with no pressed state.
            return generalBackground(color, -1, strokeColor, -1,
                                              strokeWidthInPixels,
                                              radius, radius,
                                              radius, radius);
        }

        /**
         * Creates {@link Drawable}
         *
         * @param radius    in px
         */
        public static Drawable getCornerBackground(int color, int radius) {
            // A rounded fill with no border; a radius of 0 gives square corners.
            return getBackground(color, -1, 0, radius);
        }

        /**
         * Creates {@link Drawable}
         *
         * @param cornerRadius    in px
         */
        public static Drawable getCornerSelectorBackground(int color,
                                                           int pressedColor,
                                                           int cornerRadius) {
            // Pressed and default fills with rounded corners and no border in either state.
            return getSelectorBackground(color, pressedColor,
                                                  -1, -1,
                                                  0, cornerRadius);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getSelectorBackground(int color, int pressedColor) {
            // Square and borderless; with a pressedColor of -1 this is just a flat fill.
            return getSelectorBackground(color, pressedColor, -1, -1, 0, 0);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getSelectorBackground(int color,
                                                     int pressedColor,
                                                     int strokeColor,
                                                     int pressedStrokeColor,
                                                     int cornerRadius) {
            // Uses a fixed 2 px stroke width for both states.
            return getSelectorBackground(color, pressedColor, strokeColor, pressedStrokeColor, 2, cornerRadius);
        }

        /**
         * Creates {@link Drawable}
         *
         * @param radius    in px
         */
        public static Drawable getSelectorBackground(int color,
                                                     int pressedColor,
                                                     int strokeColor,
                                                     int pressedStrokeColor,
                                                     int strokeWidthInPixels,
                                                     int radius) {
            // Applies one radius to every corner in both states.
            return generalBackground(color, pressedColor,
                                              strokeColor, pressedStrokeColor,
                                              strokeWidthInPixels,
                                              radius, radius,
                                              radius, radius);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getStrokeBackground(int color, int strokeColor) {
            // A 2 px border with square corners.
            return getStrokeBackground(color, strokeColor, 2);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getStrokeBackground(int color,
                                                   int strokeColor,
                                                   int strokeWidthInPixels) {
            // A radius of 0 keeps the corners square.
            return getBackground(color, strokeColor, strokeWidthInPixels, 0);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getStrokeSelectorBackground(int color,
                                                           int pressedColor,
                                                           int strokeColor,
                                                           int pressedStrokeColor) {
            // A 2 px border in both states with square corners; a pressedStrokeColor of -1 leaves
            // the pressed state without a border.
            return getSelectorBackground(color, pressedColor,
                                                  strokeColor, pressedStrokeColor,
                                                  2, 0);
        }

        /**
         * Creates {@link Drawable}
         */
        public static Drawable getStrokeSelectorBackground(int color,
                                                           int pressedColor,
                                                           int strokeColor,
                                                           int pressedStrokeColor,
                                                           int strokeWidthInPixels) {
            // The same as the four-color overload, but with a stroke width the caller chooses.
            return getSelectorBackground(color, pressedColor,
                                                  strokeColor, pressedStrokeColor,
                                                  strokeWidthInPixels, 0);
        }

}
