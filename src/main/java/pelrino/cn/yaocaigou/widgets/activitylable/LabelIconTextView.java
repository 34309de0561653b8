/*
 * A TextView that paints its own rounded-rectangle background in onDraw, underneath the text,
 * using a color and corner radius kept in fields. The setters change those fields and invalidate,
 * so the next draw uses them. setHollow switches from the painted fill to a background drawable
 * built from the current color. setWholesaleListDefault resets size, padding, colors and
 * single-line ellipsizing, so other setters must come after it.
 */
package pelrino.cn.yaocaigou.widgets.activitylable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

/**
 * 批发商品活动标签
 */
public class LabelIconTextView extends TextView{

    /**
     * Assigned after super returns and used by setWholesaleListDefault for dp conversion.
     */
    public Context mContext;
    /**
     * Starts as 0, which is a fully transparent color int, unless XML attributes or a setter
     * change it.
     */
    public int mBgColor = 0;
    public int mCornerSize = 0;
    
    /**
     * 0 paints the filled rounded background; 1 uses the drawable from setHollow. Other values get
     * neither.
     */
    public int hollow = 0;
    
    public LabelIconTextView(Context context) {
        super(context);
        mContext = context;
    }
    
    public LabelIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor reads attributes; the one-argument constructor keeps the zero
        // defaults.
        getAttrs(context, attrs);
        mContext = context;
    }
    
    private void getAttrs(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelIconTextView);
        // Indexes 0 and 1 are positions in the LabelIconTextView styleable array. The defaults are
        // the BG8 color and a corner radius of 8 pixels, since getDimension returns pixels.
        mBgColor = ta.getColor(0, getResources().getColor(R.color.BG8));
        mCornerSize = (int) ta.getDimension(1, 8);
        // The TypedArray must be recycled once its values have been read.
        ta.recycle();
    }
    
    /**
     * 非空心样式时先画圆角背景
     */
    @Override
    public void onDraw(Canvas canvas) {
    	// The background is painted before super.onDraw so the text ends up on top of it.
    	if(hollow == 0)
    		setBackgroundRounded(canvas, getMeasuredWidth(), getMeasuredHeight(), this);
        super.onDraw(canvas);
    }

    /**
     * 画圆角背景
     * @param width
     * @param height
     * @param view
     */
    public void setBackgroundRounded(Canvas canvas, int width, int height, View view) {
        // Before measurement the size is 0, so nothing is drawn rather than an empty rectangle.
        if (width <= 0 || height <= 0) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);//消除锯齿
        int color = mBgColor;  	
        paint.setColor(color);
        RectF rect = new RectF(0, 0, width, height);
        // mCornerSize is the pixel radius for both x and y.
        canvas.drawRoundRect(rect, mCornerSize, mCornerSize, paint);
    }

    /**
     * 设置背景颜色
     * @param bgColor
     */
    public void setBgColor(int bgColor){
        mBgColor = bgColor;
        this.invalidate();
    }

    /**
     * A string that fails to parse is logged, and the previous color is kept.
     */
    public void setBgColor(String bgColor){
        try {
            mBgColor = Color.parseColor(bgColor);
            this.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 设置圆角大小
     * @param cornerSize 圆角半径
     */
    public void setCornerSize(int cornerSize){
        mCornerSize = cornerSize;
        this.invalidate();
    }
    
    public void setHollow(int hollow) {
    	this.hollow = hollow;
    	if(hollow == 1) {
    		// The drawable and text color take mBgColor at this moment, so setBgColor must be
    		// called first; a later setBgColor does not rebuild this drawable.
    		setBackgroundDrawable(ViewBackgroundCreator.getBackground(0, mBgColor, 1, DensityUtil.dip2px(getContext(), 2)));
    		setTextColor(mBgColor);
    	}
    	this.invalidate();
    }
    
    public void setWholesaleListDefault(){
    	this.setCornerSize(DensityUtil.dip2px(mContext, 2));
    	// The background and text are both white here, so callers normally set a label color
    	// afterwards.
    	this.setBgColor(getResources().getColor(R.color.white));
    	this.setTextSize(11);
    	this.setTextColor(getResources().getColor(R.color.white));
    	// For example, this gives 3dp of horizontal padding and 1px at the bottom; text size 11 is
    	// in sp.
    	this.setPadding(DensityUtil.dip2px(mContext, 3), 0, DensityUtil.dip2px(mContext, 3), 1);
    	this.setGravity(Gravity.CENTER);
    	this.setMaxLines(1);
    	this.setEllipsize(TextUtils.TruncateAt.END);
    }
}
