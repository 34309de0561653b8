package pelrino.cn.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;

import pelrino.cn.base.widget.BaseGuideLayout;

/**
 * 首页引导遮罩：高亮导航栏（setMarkView），提示长按导航栏可切换历史门店，点击后由首页隐藏
 */
public class HomeGuideLayout extends BaseGuideLayout {
    public TextView tvHint;

    public HomeGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighlightShape = HIGHLIGHT_SHAPE_VIEW;
    }

    @Override
    public void initLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tvHint = new TextView(getContext());
        tvHint.setTextColor(Color.WHITE);
        tvHint.setTextSize(16);
        tvHint.setText("长按顶部导航栏，可以切换到您加入过的门店");
        addView(tvHint);
    }

    @Override
    public void setMarkView(View view) {
        mMarkView = view;
        mMarkView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                updatePosition();
            }
        });
    }

    /**
     * 高亮区域跟随导航栏的位置和大小，提示文字放在高亮区域下方
     */
    private void updatePosition() {
        if (mMarkView == null)
            return;
        mMarkView.getLocationOnScreen(mLocation);
        if (getContext() instanceof Activity)
            mLocation[1] -= ScreenUtil.getStatusBarHeight((Activity) getContext());//去掉状态栏高度
        mHighlightWidth = mMarkView.getWidth();
        mHighlightHeight = mMarkView.getHeight();
        tvHint.setPadding(0, mLocation[1] + mHighlightHeight + mHighlightHeight / 2, 0, 0);
        invalidate();
    }
}
