/*
 * Base RelativeLayout that stores the context and then runs the subclass hooks initViews and
 * setViews, in that order, from both constructors. Because they run inside the superclass
 * constructor, subclass fields with initializers are not yet assigned when the hooks execute.
 * setContentView inflates a layout with this view as root, and contentView receives that root,
 * which is this layout itself.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class TITRelativeLayout extends RelativeLayout {
    public Context mContext;

    public TITRelativeLayout(Context context) {
        super(context);
        this.mContext = context;

        initViews();

        setViews();
    }

    public TITRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initViews();

        setViews();
    }

    public View contentView;

    abstract public void initViews();

    abstract public void setViews();

    public void setContentView(int layoutId) {
        contentView = LayoutInflater.from(mContext).inflate(layoutId, this);
    }

}
