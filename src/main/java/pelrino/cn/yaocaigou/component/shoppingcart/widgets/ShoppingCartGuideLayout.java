/*
 * Draws a guide overlay over the shopping cart that can pick out two areas: an edit control with
 * extra padding, and a second mark view. Each area's screen position, minus the status bar height,
 * is stored and used both to move a highlight child view by its margins and to draw a rectangle in
 * goDraw. goDraw paints a blurred snapshot and a dim layer, then draws the highlight rectangles
 * with the base class's xfermode. Showing is two-step: setVisibility(VISIBLE) queues the blur on
 * the pipeline and the layout appears only afterwards, while hiding cancels queued work and
 * restores the status bar colour. mShowRequested connects these steps so that a hide arriving
 * mid-blur wins.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class ShoppingCartGuideLayout extends BaseGuideLayout {

    /**
     * x and y of the edit highlight, already shifted by padding and the status bar height.
     */
    public int[] mEditLocation;
    /**
     * Stays -1 until the edit mark view has had its first layout.
     */
    public int mEditHighlightHeight = -1;
    public int mEditHighlightWidth = -1;
    public View mEditHighlightView;
    public View mEditMarkView;
    /**
     * Pixels added on every side of the edit mark view.
     */
    public int mEditPadding = 0;
    /**
     * Read by the runnable posted from blur, which runs after the pipeline work, so a hide in
     * between stops a late show.
     */
    private volatile boolean mShowRequested = false;

    public ShoppingCartGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditLocation = new int[2];
    }


    public void setEditMarkView(View markView) {
        this.mEditMarkView = markView;
        this.mEditPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        // Waits for the first layout, because position and size are zero before it, and removes
        // itself so the view is measured only once.
        this.mEditMarkView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mEditMarkView.removeOnLayoutChangeListener(this);
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if (mEditMarkView != null) {
                        mEditMarkView.getLocationOnScreen(mEditLocation);
                        // Example: view at screen (100, 300), status bar 60, padding 20 gives
                        // location (80, 220) and a highlight 40 pixels wider and taller than the
                        // view.
                        mEditLocation[1] -= ScreenUtil.getStatusBarHeight(activity) + mEditPadding;
                        mEditLocation[0] -= mEditPadding;
                        mEditHighlightWidth = mEditMarkView.getWidth() + mEditPadding * 2;
                        mEditHighlightHeight = mEditMarkView.getHeight() + mEditPadding * 2;
                        // The size and margins are applied in a post, after the current layout
                        // pass.
                        mEditHighlightView.post(() -> {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mEditHighlightView.getLayoutParams();
                            mlp.width = mEditHighlightWidth;
                            mlp.height = mEditHighlightHeight;
                            mlp.leftMargin = mEditLocation[0];
                            mlp.topMargin = mEditLocation[1];
                            mEditHighlightView.setLayoutParams(mlp);
                        });
                    }
                }
            }
        });
    }


    @Override
    public void setMarkView(View markView) {
        // Unlike setEditMarkView, this measures at once with no padding, so the mark view must
        // already be laid out.
        this.mMarkView = markView;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (mMarkView != null) {
                mMarkView.getLocationOnScreen(mLocation);
                mLocation[1] -= ScreenUtil.getStatusBarHeight(activity);
                mHighlightWidth = mMarkView.getWidth();
                mHighlightHeight = mMarkView.getHeight();
                mHighlightView.post(() -> {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mHighlightView.getLayoutParams();
                    mlp.width = mHighlightWidth;
                    mlp.height = mHighlightHeight;
                    mlp.leftMargin = mLocation[0];
                    mlp.topMargin = mLocation[1];
                    mHighlightView.setLayoutParams(mlp);
                });
            }
        }
    }

    @Override
    public void goDraw(Canvas canvas) {
        // With neither mark view set, nothing is drawn.
        if (mEditMarkView != null || mMarkView != null) {
            int width = getWidth();
            int height = getHeight();
            // An offscreen layer keeps the xfermode rectangles compositing against this overlay's
            // own blur and dim, not against the window underneath.
            int layerId = canvas.saveLayer(0F, 0F, width, height, null, Canvas.ALL_SAVE_FLAG);
            if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
                canvas.drawBitmap(mBlurBitmap, 0F, 0F, mBitmapPaint);
            }
            canvas.drawRect(0F, 0F, width, height, mPaint);
            // The highlight rectangles are drawn with the base class's xfermode instead of being
            // painted over the dim.
            mPaint.setXfermode(mPorterDuffXfermode);
            if (mEditMarkView != null) {
                canvas.drawRect(mEditLocation[0],
                        mEditLocation[1], mEditLocation[0] + mEditHighlightWidth,
                        mEditLocation[1] + mEditHighlightHeight, mPaint);
            }
            if (mMarkView != null) {
                canvas.drawRect(mLocation[0],
                        mLocation[1], mLocation[0] + mHighlightWidth,
                        mLocation[1] + mHighlightHeight, mPaint);
            }
            // Cleared so the next frame's dim rectangle draws normally.
            mPaint.setXfermode(null);
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        if (visibility == VISIBLE) {
            mShowRequested = true;
            // Without a pipeline, a request to show changes nothing and the layout stays hidden.
            if (mPipeline != null) {
                mPipeline.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ViewParent parent = ShoppingCartGuideLayout.this.getParent();
                        if (parent instanceof View) {
                            View view = (View) parent;
                            // The parent has no size yet, so the snapshot waits for its next
                            // layout.
                            if (view.getWidth() <= 0) {
                                view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
            mShowRequested = false;
            if (mPipeline != null) {
                // Drops every pending pipeline task, including a queued blur.
                mPipeline.getHandler().removeCallbacksAndMessages(null);
            }
            superSetVisibility(visibility);
            // Restores the status bar colour only if blur had blended it.
            if (mHasSetStatusBarColor && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if(mHadBlendStatusBarColor) {
                    mHadBlendStatusBarColor = false;
                    ScreenUtil.setStatusBarColor(activity, mStatusBarColor);
                }
            }
        }
    }

    @Override
    public void initLayout() {
        // Inflates the guide layout into this view and returns the edit highlight; the other
        // highlight is found in the same tree afterwards.
        mEditHighlightView = StringUtils.inflateAndFind(this,
                R.layout.shopping_cart_guide_layout, this, R.id.shoppingcart_guide_edit_view_highlight);
        mHighlightView = findViewById(R.id.shoppingcart_guide_view_highlight);
    }

    private void blur(final View view, final int visibility) {
        // Builds the blurred snapshot only once, and only while this layout is not yet visible, so
        // the snapshot does not include the overlay.
        if (mBlurBitmap == null && getVisibility() != View.VISIBLE) {
            try {
                Bitmap bitmap = BlurUtils.fastBlur(BaseGuideLayout.view2Bitmap(view), 1f, 8f, true);
                if (bitmap != null) {
                    mBlurBitmap = bitmap;
                    postInvalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the layout on the UI thread only if no hide came after the request.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mShowRequested) {
                    return;
                }
                superSetVisibility(visibility);
                if (mHasSetStatusBarColor && getContext() instanceof Activity) {
                    ScreenUtil.setStatusBarColor((Activity) getContext(),
                            blendColor(mGuideBackColor, mStatusBarColor));
                    mHadBlendStatusBarColor = true;
                }
            }
        });
    }
}
