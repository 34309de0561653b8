/*
 * Shows a guide overlay on top of an order detail screen. Tapping the inflated container hides the
 * overlay. On the first layout pass only, mHighlightView is sized and moved to cover the complain
 * area: its position and height come from mComplainRootLayout and its width comes from mMarkView.
 * Both views must be set before that first layout, or the highlight keeps its layout-file
 * position.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.common.ScreenUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.widget.BaseGuideLayout;

public class YCGOrderDetailGuideLayout extends BaseGuideLayout
{

    public View mComplainRootLayout;


    public YCGOrderDetailGuideLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void initLayout()
    {
        View view = StringUtils.inflateAndFind(this, R.layout.ycg_order_detail_guide_layout, this, R.id.ycg_order_detail_guide_cl);
        // Any tap on the guide container hides the whole overlay with GONE.
        view.setOnClickListener(v -> YCGOrderDetailGuideLayout.this.setVisibility(View.GONE));
        mHighlightView = findViewById(R.id.ycg_order_detail_guide_view_highlight);
        addOnLayoutChangeListener(new OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    // The listener removes itself before doing anything else, so positioning
                    // happens only once. A complain view supplied after the first layout is never
                    // used.
                    YCGOrderDetailGuideLayout.this.removeOnLayoutChangeListener(this);
                    if (getContext() instanceof Activity)
                    {
                        Activity activity = (Activity) getContext();
                        //查找相应的view
                        if (mMarkView != null)
                        {
                            if (mComplainRootLayout != null)
                            {
                                mComplainRootLayout.getLocationOnScreen(mLocation);
                                // Converts the screen y to the overlay's own coordinates by
                                // subtracting the status bar height. For example, y 300 with a
                                // 72px status bar gives a topMargin of 228.
                                mLocation[1] = mLocation[1]- ScreenUtil.getStatusBarHeight(activity);
                                // The width is taken from mMarkView, while the height comes from
                                // mComplainRootLayout.
                                mHighlightWidth = mMarkView.getWidth();
                                mHighlightHeight = mComplainRootLayout.getHeight();
                                // The cast requires the highlight view's parent to give it
                                // MarginLayoutParams, because the margins carry the computed
                                // position.
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHighlightView.getLayoutParams();
                                layoutParams.height = mHighlightHeight;
                                layoutParams.width = mHighlightWidth;
                                layoutParams.leftMargin = mLocation[0];
                                layoutParams.topMargin = mLocation[1];
                                mHighlightView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            }
        );

    }

    /**
     * Has to be called before the overlay's first layout, because the layout listener reads this
     * field only once.
     */
    public void setComplainRootLayout(View view)
    {
        mComplainRootLayout = view;
    }
}
