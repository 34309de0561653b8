/*
 * Builds a GradientDrawable from values gathered in ShapeDrawableBuilder: build hands the builder
 * to a private constructor, which copies its values into public fields and applies them. An unset
 * shape falls back to a rectangle, stroke width defaults to 1 and corner radius to 5.
 */
package com.eltetor.baseview.widget.drawable;

import android.graphics.drawable.GradientDrawable;

public class ShapeDrawable extends GradientDrawable {

    public int fillColor;

    public int roundRadius = 5;

    public int shape;

    public int strokeColor;

    public int strokeWidth = 1;

    private ShapeDrawable(ShapeDrawableBuilder builder) {
        shape = builder.shape;
        strokeWidth = builder.strokeWidth;
        strokeColor = builder.strokeColor;
        fillColor = builder.fillColor;
        roundRadius = builder.roundRadius;

        // Mutates first so the settings below change this drawable's own state rather than a
        // shared one.
        mutate();
        // -1 is the builder's marker for no shape chosen.
        if(shape != -1) {
            setShape(shape);
        } else {
            setShape(RECTANGLE);
        }

        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
        setCornerRadius(roundRadius);
        setUseLevel(false);
    }

    public static class ShapeDrawableBuilder {

        /**
         * Colors left unset stay 0, a fully transparent ARGB value.
         */
        public int fillColor;

        public int roundRadius = 5;

        /**
         * -1 means unset; the drawable then uses RECTANGLE.
         */
        public int shape = -1;

        public int strokeColor;

        public int strokeWidth = 1;

        public ShapeDrawable build(){
            return new ShapeDrawable(this);
        }

        public ShapeDrawableBuilder setColor(int color) {
            fillColor = color;
            return this;
        }

        public ShapeDrawableBuilder setCornerRadius(int radius) {
            roundRadius = radius;
            return this;
        }

        public ShapeDrawableBuilder setShape(int shapeType) {
            shape = shapeType;
            return this;
        }

        public ShapeDrawableBuilder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public ShapeDrawableBuilder setStrokeWidth(int width) {
            strokeWidth = width;
            return this;
        }
    }
}
