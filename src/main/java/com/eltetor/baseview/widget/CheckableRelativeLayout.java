/*
 * RelativeLayout that keeps a checked flag and exposes it as the state_checked drawable state; its
 * only constructor takes an attribute set.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    public boolean mChecked = false;
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) { // 多预留一个位置，用于加入选中状态
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            // Merging depends on the extra slot requested above, and state_checked is added only
            // while checked.
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {

        // Only a real change triggers refreshDrawableState, which rebuilds the state through
        // onCreateDrawableState.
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
