package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局（热词标签）：子视图按行从左到右排列，放不下时换行；最多显示 limitedNum 行，
 * 超出的子视图不显示。isAddNeedlessWidthToChildView 为 true 时把每行剩余宽度平分给该行的子视图。
 */
public class TITHotWordsFlowLayout extends ViewGroup {

    public int horizontalSpacing = 0;
    public int verticalSpacing = 0;
    public int limitedNum = Integer.MAX_VALUE;
    public boolean isAddNeedlessWidthToChildView = true;

    /** 每行的子视图，布局时用 */
    private final List<List<View>> lines = new ArrayList<List<View>>();
    private final List<Integer> lineHeights = new ArrayList<Integer>();

    public TITHotWordsFlowLayout(Context context) {
        super(context);
    }

    public TITHotWordsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TITHotWordsFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    /**
     * 最多显示的行数
     */
    public void setLimitedNum(int limitedNum) {
        this.limitedNum = limitedNum;
        requestLayout();
    }

    public void setIsAddNeedlessWidthToChildView(boolean isAdd) {
        this.isAddNeedlessWidthToChildView = isAdd;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;

        lines.clear();
        lineHeights.clear();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, available), unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int needed = line.isEmpty() ? w : lineWidth + horizontalSpacing + w;
            if (!line.isEmpty() && !unbounded && needed > available) {
                lines.add(line);
                lineHeights.add(lineHeight);
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                line = new ArrayList<View>();
                lineWidth = 0;
                lineHeight = 0;
                needed = w;
            }
            line.add(child);
            lineWidth = needed;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        if (!line.isEmpty()) {
            lines.add(line);
            lineHeights.add(lineHeight);
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }
        while (lines.size() > limitedNum) {
            lines.remove(lines.size() - 1);
            lineHeights.remove(lineHeights.size() - 1);
        }

        // 把剩余宽度平分给该行的子视图
        if (isAddNeedlessWidthToChildView && !unbounded) {
            for (List<View> views : lines) {
                int used = 0;
                for (View v : views) {
                    used += v.getMeasuredWidth();
                }
                used += horizontalSpacing * (views.size() - 1);
                int extra = (available - used) / views.size();
                if (extra <= 0) {
                    continue;
                }
                for (View v : views) {
                    v.measure(MeasureSpec.makeMeasureSpec(v.getMeasuredWidth() + extra, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            }
        }

        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lineHeights.size(); i++) {
            height += lineHeights.get(i) + (i > 0 ? verticalSpacing : 0);
        }
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(unbounded ? Integer.MAX_VALUE : widthSize, maxLineWidth + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<View> shown = new ArrayList<View>();
        int top = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            int left = getPaddingLeft();
            for (View child : lines.get(i)) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpacing;
                shown.add(child);
            }
            top += lineHeights.get(i) + verticalSpacing;
        }
        // 超出行数限制的子视图不显示
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!shown.contains(child)) {
                child.layout(0, 0, 0, 0);
            }
        }
    }
}
