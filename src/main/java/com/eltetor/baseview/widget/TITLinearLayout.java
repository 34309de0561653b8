package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 与 TITRelativeLayout 相同的基类：构造时依次调用 initViews、setViews
 */
public abstract class TITLinearLayout extends LinearLayout {
    public Context mContext;

    public View contentView;

    public TITLinearLayout(Context context) {
        super(context);
        this.mContext = context;

        initViews();

        setViews();
    }

    public TITLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initViews();

        setViews();
    }

    abstract protected void initViews();

    abstract protected void setViews();

    /**
     * 以本布局为父视图填充，contentView 即本布局
     */
    public void setContentView(int layoutId) {
        contentView = LayoutInflater.from(mContext).inflate(layoutId, this);
    }

}
