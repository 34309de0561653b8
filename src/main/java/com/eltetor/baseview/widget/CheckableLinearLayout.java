/*
 * LinearLayout that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-based drawables on it can react to checking.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    public boolean mChecked = false;
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context){
        super(context);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) { // 多预留一个位置，用于加入选中状态
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            // state_checked is added only while checked; otherwise the reserved slot stays unused.
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {

        // Redraws only when the value changes, so repeated calls with the same value do nothing;
        // refreshDrawableState calls onCreateDrawableState again.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {

        setChecked(!mChecked);
    }
}
