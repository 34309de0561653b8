/*
 * A GradientDrawable whose shape, fill colour, stroke and corner radius are fixed once at
 * construction from a nested builder. The private constructor copies the builder's values and
 * applies them all in one pass, so a drawable is only obtained through
 * ShapeDrawableBuilder.build(). For example, new ShapeDrawableBuilder().setColor(c).build() gives
 * a rectangle filled with c, with a 1-pixel stroke of colour 0 and corner radius 5.
 */
package pelrino.cn.base.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Drawable 生成类
 * 功能 ：根据传参生成不同的shape 支持如下功能：
 * 	1.圆角
 * 	2.背影颜色
 * 	3.边框颜色
 * 	4.边框宽度
 * 	5.形状设定 如：圆形  矩形 两端的半圆形样式
 * 注意：ShapeDrawable 使用Builder 生成大量的Drawable 来设定按钮的背影色
 */
public class ShapeDrawable extends GradientDrawable {

	/**
	 * 形状
	 */
	private int shape;
	
	/**
	 * 边框宽度
	 */
	private int strokeWidth = 1;  
	
	/**
	 * 边框颜色
	 */
	private int strokeColor ;  
	
	/**
	 * 填充颜色
	 */
	private int fillColor;     
	
	/**
	 * 圆角
	 */
	private int roundRadius = 5;  
	
	/**
	 * The copied fields are read only here; changing them afterwards would not redraw anything.
	 */
	private ShapeDrawable(ShapeDrawableBuilder builder){
		this.shape = builder.shape;
		this.strokeWidth = builder.strokeWidth;
		this.strokeColor = builder.strokeColor;
		this.fillColor = builder.fillColor;
		this.roundRadius = builder.roundRadius;
		
		// mutate is called before the setters so that this drawable's state is not shared with
		// other instances.
		mutate();
		
		// A shape of -1, the builder default, falls back to RECTANGLE. Any other value goes
		// straight to setShape.
		if(this.shape!=-1)
		{
			setShape(this.shape);
		}
		else
		{
			setShape(GradientDrawable.RECTANGLE);
		}
		setColor(this.fillColor);
		setStroke(this.strokeWidth, this.strokeColor);
		setCornerRadius(this.roundRadius);
		setUseLevel(false);
	}
	
	/**
	 * Each setter returns the builder for chaining. Unset colours stay 0, which Android treats as
	 * transparent.
	 */
	public static class ShapeDrawableBuilder{
		/**
		 * 形状
		 */
		int shape = -1;
		
		/**
		 * 边框宽度
		 */
		int strokeWidth = 1;  
		
		/**
		 * 边框颜色
		 */
		int strokeColor;  
		
		/**
		 * 填充颜色
		 */
		int fillColor;     
		
		/**
		 * 圆角
		 */
		int roundRadius = 5; 
		
		public ShapeDrawableBuilder setShape(int shape) {
			this.shape = shape;
			return this;
		}
		public ShapeDrawableBuilder setColor(int color) {
			this.fillColor = color;
			return this;
		}
		public ShapeDrawableBuilder setCornerRadius(int roundRadius) {
			this.roundRadius = roundRadius;
			return this;
		}
		public ShapeDrawableBuilder setStrokeWidth(int strokeWidth) {
			this.strokeWidth = strokeWidth;
			return this;
		}
		public ShapeDrawableBuilder setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
			return this;
		}
		
		public ShapeDrawable build() {
			return new ShapeDrawable(this);
		}
	}
}
