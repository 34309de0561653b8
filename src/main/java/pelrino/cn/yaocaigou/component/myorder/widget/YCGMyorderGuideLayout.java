/*
 * Guide overlay that highlights a marked view over a blurred snapshot of its parent. setMarkView
 * waits for the marked view's next layout, then sizes and positions mHighlightView to that view's
 * bounds on screen. Showing is asynchronous: setVisibility(VISIBLE) queues work on mPipeline that
 * waits until the parent has a width, blurs it once, then posts the real visibility change and
 * status bar blend to this view's queue. Hiding cancels pending pipeline work, applies the
 * visibility at once and restores the status bar color if it had been blended.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.eltetor.common.ScreenUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BlurUtils;
import pelrino.cn.base.pipeline.AsyncEventPipeline;
import pelrino.cn.base.widget.BaseGuideLayout;

public class YCGMyorderGuideLayout extends BaseGuideLayout {

    public YCGMyorderGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void blur(final View view, final int visibility) {
        // The blur is computed only while no bitmap is cached and this overlay is not yet visible,
        // so showing again reuses the first bitmap.
        if (mBlurBitmap == null && getVisibility() != View.VISIBLE) {
            try {
                Bitmap bitmap = BlurUtils.fastBlur(view2Bitmap(view), 1, 20, true);
                if (bitmap != null) {
                    this.mBlurBitmap = bitmap;
                    postInvalidate();
                }
            } catch (Exception e) {
                // A failed blur is only printed; the overlay still becomes visible, without a
                // blurred backdrop.
                e.printStackTrace();
            }
        }

        // Posted to this view's message queue so the visibility change and status bar update run
        // on the UI thread after any blur work, whichever thread called blur.
        post(new Runnable() {
            @Override
            public void run() {
                superSetVisibility(visibility);
                if (mHasSetStatusBarColor && getContext() instanceof Activity) {
                    ScreenUtil.setStatusBarColor((Activity) getContext(), blendColor(mGuideBackColor, mStatusBarColor));
                    // Recorded so that hiding knows the status bar was changed and restores
                    // mStatusBarColor.
                    mHadBlendStatusBarColor = true;
                }
            }
        });
    }

    @Override
    public void initLayout() {
        // The inflated highlight view; setMarkView later casts its layout params to
        // MarginLayoutParams and sets its size and margins.
        mHighlightView = StringUtils.inflate(this, R.layout.ycg_myorder_guide_layout
                , this, R.id.ycg_my_order_guide_view_highlight);
    }

    @Override
    public void setMarkView(View view) {
        this.mMarkView = view;
        // The listener removes itself on its first call, so the highlight is measured and placed
        // once per setMarkView; initLayout must have set mHighlightView before then.
        mMarkView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mMarkView.removeOnLayoutChangeListener(this);
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if (null != mMarkView) {
                        mMarkView.getLocationOnScreen(mLocation);
                        // Screen coordinates include the status bar, so its height is subtracted
                        // to give a top margin below it; e.g. a view at screen y 300 with a 72 px
                        // status bar gets topMargin 228.
                        mLocation[1] = mLocation[1] - ScreenUtil.getStatusBarHeight(activity);
                        mHighlightWidth = mMarkView.getWidth();
                        mHighlightHeight = mMarkView.getHeight();
                        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) mHighlightView.getLayoutParams();
                        params.height = mHighlightHeight;
                        params.width = mHighlightWidth;
                        params.leftMargin = mLocation[0];
                        params.topMargin = mLocation[1];
                        mHighlightView.setLayoutParams(params);
                    }
                }
            }
        });
    }

    @Override
    public void setVisibility(final int visibility) {
        if (visibility == View.VISIBLE) {
            AsyncEventPipeline pipeline = mPipeline;
            // Without a pipeline, showing queues nothing and the visibility is left as it was.
            if (null != pipeline) {
                pipeline.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ViewParent parent = getParent();
                        if (parent instanceof View) {
                            final View view = (View) parent;
                            // wait for the parent to be laid out before blurring it
                            if (view.getWidth() <= 0) {
                                view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom
                                            , int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        view.removeOnLayoutChangeListener(this);
                                        blur(view, visibility);
                                    }
                                });
                            } else {
                                blur(view, visibility);
                            }
                        }
                    }
                });
            }
        } else {
            AsyncEventPipeline pipeline = mPipeline;
            if (null != pipeline) {
                // Drops every pending message on the pipeline's handler so a show that was queued
                // earlier cannot finish after this hide.
                pipeline.getHandler().removeCallbacksAndMessages(null);
            }
            superSetVisibility(visibility);

            if (mHasSetStatusBarColor && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // Restores the color only if a blend was applied, and clears the flag so a second
                // hide does not reset it again.
                if (mHadBlendStatusBarColor) {
                    mHadBlendStatusBarColor = false;
                    ScreenUtil.setStatusBarColor(activity, mStatusBarColor);
                }
            }
        }
    }
}
