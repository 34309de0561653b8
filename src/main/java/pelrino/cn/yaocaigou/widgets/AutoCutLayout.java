/*
 * Lays out children in one horizontal row, either from the left edge or mirrored from the right.
 * Each child is top-aligned and separated from the next by childGapWidth pixels. onMeasure takes
 * the full width offered and the tallest child's height, and onLayout then hides the children that
 * don't fit when isCut is on. The setters only change fields, so a new value applies at the next
 * layout pass.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import pelrino.cn.config.AppConfig;

/**
 * 单行排列子控件的布局，超出宽度时可截断
 *
 */
public class AutoCutLayout extends ViewGroup {

    /* 由左至右排列 */
    public static final int POS_FORM_LEFT = 0;
    /* 由右至左排列 */
    public static final int POS_FORM_RIGHT = 1;

    /* cell之间的间隔 */
    public int childGapWidth = 0;
    /*最后一个一半的时候是否截断*/
    public boolean isCut = true;

    /**
     * Should be POS_FORM_LEFT or POS_FORM_RIGHT; any value other than POS_FORM_LEFT lays out from
     * the right.
     */
    public int pos = POS_FORM_LEFT;

    public AutoCutLayout(Context context) {
        super(context);
    }

    public AutoCutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the measured width rather than the l/r arguments, so positions are relative to this
        // view's own left edge.
        int mWidth = getMeasuredWidth();
        int mChildLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int mChildWidth = child.getMeasuredWidth();

            if (pos == POS_FORM_LEFT) {
                child.layout(mChildLeft, 0, mChildLeft + mChildWidth,
                        child.getMeasuredHeight());
            } else {
                // Right-to-left mirrors the running offset. With width 300, a first child of width
                // 40 spans 260 to 300, and the next one ends 40 plus the gap further left.
                child.layout(mWidth - mChildLeft - mChildWidth, 0, mWidth - mChildLeft,
                        child.getMeasuredHeight());
            }
            mChildLeft += mChildWidth + childGapWidth;

            // Checks the next child before placing it. With isCut on, e.g. offset 250 plus next 40
            // plus gap 10 >= 300 stops the loop, and the remaining children are given empty
            // bounds so they are hidden.
            if (i < getChildCount() - 1){
                int cellWidth = getChildAt(i + 1).getMeasuredWidth();

                /**
                 * 当多个cell中第一次超出item宽度后是否向下截断
                 * 默认向下截断
                 */
                if (mChildLeft + cellWidth + childGapWidth >= mWidth && isCut){
                    for (int j = i + 1; j < getChildCount(); j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes straight from the spec size whatever its mode, so under wrap_content the
        // layout still fills the space offered.
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childHeight = child.getMeasuredHeight();
            /**
             * item中子控件的最大高度
             */
            mHeight = Math.max(childHeight, mHeight);
        }

        // The height is the tallest child's, or 0 with no children, and no padding is added.
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 设置cell间的距离
     * @param value dp
     */
    public void setChildGapWidth(int value){
        // Converts dp to pixels once here, so the stored field is in pixels and any direct write
        // to childGapWidth must also be in pixels.
        childGapWidth = AppConfig.dip2px(getContext(), value);
    }

    /**
     * 设置最后一个长度超过界面宽的时候是否向下截取
     * @param value
     */
    public void setIsLastCellCut(boolean value){
        isCut = value;
    }

    /**
     * 设置cell应该放置的位置
     * @param pos
     */
    public void setPutPos(int pos){
        this.pos = pos;
    }
}
