/*
 * Shows a guide overlay that frames a marked view and appears only once a blurred snapshot of
 * another view exists. The highlight view and the mark view each register a layout listener that
 * fires once. After both have fired, updatePosition copies the mark view's size and screen
 * position, less the status bar, into the highlight view's layout params. Showing queues work on
 * mPipeline that waits for mBitmapView to be laid out, blurs it, then posts the real show. Hiding
 * cancels queued pipeline work, hides at once and restores the status bar color.
 */
package pelrino.cn.yaocaigou.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.common.ScreenUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BlurUtils;
import pelrino.cn.base.pipeline.AsyncEventPipeline;
import pelrino.cn.base.widget.BaseGuideLayout;

public class YCGHomeGuideLayout extends BaseGuideLayout {

    public View mBitmapView; //获得模糊图片的view对象
    /**
     * Each of these two flags is set once by its listener; updatePosition does nothing until both
     * are true.
     */
    public boolean mIsMarkViewOnLayoutChanged = false;
    public boolean mIsHighlightOnLayoutChanged = false;
    /**
     * Set on each setVisibility call and checked in the posted show, so a hide that lands after
     * the blur was queued still wins.
     */
    private boolean mShowRequested;

    public YCGHomeGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighlightRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_30);
        mHighlightShape = 3;
    }

    @Override
    public void initLayout() {
        mHighlightView = StringUtils.inflateAndFindView(this, R.layout.ycg_home_guide_layout, this, R.id.ycg_home_guide_view_highlight);
        mHighlightView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first means setLayoutParams in updatePosition cannot
                // relayout the highlight view into another call.
                mHighlightView.removeOnLayoutChangeListener(this);
                mIsHighlightOnLayoutChanged = true;
                updatePosition();
            }
        });
    }

    @Override
    public void setMarkView(View view) {
        mMarkView = view;
        // Fires only on a later layout pass, so a mark view that never lays out again leaves the
        // highlight unplaced.
        mMarkView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                mMarkView.removeOnLayoutChangeListener(this);
                mIsMarkViewOnLayoutChanged = true;
                updatePosition();
            }
        });
    }

    public void setBitmapView(View view) {
        mBitmapView = view;
    }

    private void updatePosition() {
        if (mIsHighlightOnLayoutChanged && mIsMarkViewOnLayoutChanged) {
            // Without an Activity context the status bar height cannot be read, so nothing is
            // positioned.
            if (!(getContext() instanceof Activity))
                return;
            final Activity act = (Activity) getContext();

            if (mMarkView != null) {
                // 更新位置参数
                mMarkView.getLocationOnScreen(mLocation);
                // Example: a mark view at screen y 300 with a 75-pixel status bar gives a
                // topMargin of 225.
                mLocation[1] -= ScreenUtil.getStatusBarHeight(act);//去掉状态栏高度

                mHighlightWidth = mMarkView.getWidth();
                mHighlightHeight = mMarkView.getHeight();

                // 保证在主线程修改UI
                mHighlightView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the highlight view's parent to supply
                        // MarginLayoutParams, or a ClassCastException is thrown.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHighlightView.getLayoutParams();
                        lp.width = mHighlightWidth;
                        lp.height = mHighlightHeight;
                        lp.leftMargin = mLocation[0];
                        lp.topMargin = mLocation[1];
                        mHighlightView.setLayoutParams(lp);
                    }
                });
            }
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // Visibility is not applied here; blur passes it to superSetVisibility later. With no
        // pipeline, only the flag changes.
        if (visibility == View.VISIBLE) {
            mShowRequested = true;
            if (mPipeline != null) {
                mPipeline.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Without a bitmap view the queued work ends and the layout is never
                        // shown.
                        if (mBitmapView == null)
                            return;

                        // 要保证此时 mBitmapView 已经 layouted
                        if (mBitmapView.getWidth() <= 0) {
                            mBitmapView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    mBitmapView.removeOnLayoutChangeListener(this);
                                    blur(mBitmapView, visibility);
                                }
                            });
                        } else {
                            blur(mBitmapView, visibility);
                        }
                    }
                }, 900);
            }
        } else {
            mShowRequested = false;
            if (mPipeline != null) {
                // Drops every pending job on the pipeline's handler, so a queued blur-and-show
                // does not run after a hide.
                mPipeline.getHandler().removeCallbacksAndMessages(null);
            }
            superSetVisibility(visibility);
            if (mHasSetStatusBarColor && getContext() instanceof Activity) {
                Activity act = (Activity) getContext();
                // Restores the color only if a blended one was applied, and clears the flag so
                // repeated hides do not set it again.
                if (mHadBlendStatusBarColor) {
                    mHadBlendStatusBarColor = false;
                    ScreenUtil.setStatusBarColor(act, mStatusBarColor);
                }
            }
        }
    }

    private void blur(final View view, final int visibility) {
        // The blur is made once while mBlurBitmap is null; later shows reuse it. If it throws, the
        // trace is printed and the layout is still shown.
        if (mBlurBitmap == null) {
            try {
                Bitmap bitmap = BlurUtils.fastBlur(view2Bitmap(view), 1f, 20f, true);
                if (bitmap != null) {
                    mBlurBitmap = bitmap;
                    postInvalidate(); // 强制UI重绘
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // post moves the show onto the view's UI thread, since this method may run from the
        // pipeline.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mShowRequested)
                    return;
                superSetVisibility(visibility); // 要保证模糊Bitmap获取后，再显示GuideLayout
                // The status bar gets mGuideBackColor blended with mStatusBarColor, and the flag
                // tells the hide path to put mStatusBarColor back.
                if (mHasSetStatusBarColor && getContext() instanceof Activity) {
                    ScreenUtil.setStatusBarColor((Activity) getContext(),
                            blendColor(mGuideBackColor, mStatusBarColor));
                    mHadBlendStatusBarColor = true;
                }
            }
        });
    }
}
