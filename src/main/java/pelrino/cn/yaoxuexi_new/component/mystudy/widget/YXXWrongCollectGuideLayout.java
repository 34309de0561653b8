/*
 * Builds a guide overlay for the wrong-question collection that hides itself when its root is
 * tapped, and on its first layout covers a marked view with a highlight view and places a tap hint
 * below it. It works on fields shared with BaseGuideLayout (mMarkView, mHighlightView, mLocation
 * and the highlight size and radius), so mMarkView must be set before that first layout or nothing
 * is positioned. The listener removes itself, so the positioning runs only once.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.common.ScreenUtil;

import unnamed.IBindView;

import pelrino.cn.R;
import pelrino.cn.base.widget.BaseGuideLayout;

/**
 * 错题集引导蒙层，高亮标记控件并在其下方显示点击提示
 */
public class YXXWrongCollectGuideLayout extends BaseGuideLayout {

    public View mTapView;

    public YXXWrongCollectGuideLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mHighlightShape = 2;
        mHighlightRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_40);
    }

    @Override
    public void initLayout() {
        IBindView.inflateAndFind(this, R.layout.yxx_wrong_collect_guide_layout, this, R.id.my_study_guide_cl).setOnClickListener(v -> setVisibility(GONE));

        mHighlightView = findViewById(R.id.my_study_guide_view_highlight);
        mTapView = findViewById(R.id.my_study_store_guide_iv_tap);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                if(getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if(mMarkView != null){
                        mMarkView.getLocationOnScreen(mLocation);
                        // getLocationOnScreen counts the status bar, so its height is subtracted
                        // to turn the screen Y into an offset used as a top margin inside this
                        // overlay.
                        mLocation[1] = mLocation[1] - ScreenUtil.getStatusBarHeight(activity);
                        mHighlightWidth = mMarkView.getWidth();
                        mHighlightHeight = mMarkView.getHeight();
                        ViewGroup.MarginLayoutParams markLp = (ViewGroup.MarginLayoutParams) mHighlightView.getLayoutParams();
                        markLp.height = mHighlightHeight;
                        markLp.width = mHighlightWidth;
                        markLp.leftMargin = mLocation[0];
                        markLp.topMargin = mLocation[1];
                        mHighlightView.setLayoutParams(markLp);
                        // After the margins are set, mLocation is moved from the mark view's
                        // top-left corner to its centre; for example left 100 and width 60 give
                        // 130.
                        mLocation[0] += mHighlightWidth / 2 ;
                        mLocation[1] += mHighlightHeight / 2;

                        ViewGroup.MarginLayoutParams tapParams = (ViewGroup.MarginLayoutParams) mTapView.getLayoutParams();
                        // This is h/2 + r + dp_10, the point dp_10 below a circle of radius r
                        // centred vertically in the highlight; for example h 100 and r 40 give 10
                        // + 80, then dp_10 more.
                        tapParams.topMargin = (mHighlightHeight - mHighlightRadius * 2) / 2 + mHighlightRadius * 2 + getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
                        mTapView.setLayoutParams(tapParams);
                    }
                }
            }
        });
    }
}
