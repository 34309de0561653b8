/*
 * Places the third guide page's classify label exactly over the activity's real classify control.
 * After inflation, init finds the label and registers a layout listener that runs once. It reads
 * the real control's position in the window, shifts that position so both views share one centre,
 * and writes the result into the label's left and top margins.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import pelrino.cn.R;

public class YCGVideoGuideChild3Layout extends ConstraintLayout {
    public View mClassifyView;//第三页分类

    public YCGVideoGuideChild3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Buffer that first receives the real control's window x and y, then is adjusted in place into
     * the label's margins.
     */
    public int[] mLocation = new int[2];

    private void init() {
        mClassifyView = findViewById(R.id.ycg_video_player_guide_3_tv_classify);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first because setLayoutParams below requests another layout pass, which
                // would otherwise run this code again.
                removeOnLayoutChangeListener(this);
                if (getContext() instanceof Activity) {
                    //页面上分类控件位置
                    View full = ((Activity) getContext()).findViewById(R.id.ycg_video_player_activity_tv_classify);
                    if (full != null) {
                        full.getLocationInWindow(mLocation);
                        //使分类控件位置与当前分类在同一位置
                        mLocation[0] -= (mClassifyView.getWidth() - full.getWidth()) / 2;
                        mLocation[1] -= (mClassifyView.getHeight() - full.getHeight()) / 2;
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mClassifyView.getLayoutParams();
                        p.leftMargin = mLocation[0];
                        p.topMargin = mLocation[1];
                        mClassifyView.setLayoutParams(p);
                    }
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
}
