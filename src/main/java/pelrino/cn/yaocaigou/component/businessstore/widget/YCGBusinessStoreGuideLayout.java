/*
 * Paints a translucent overlay over this whole view and cuts a clear rectangle over the store's
 * delivery container. A one-shot layout listener on this view waits for its first layout and then
 * registers a one-shot listener on the delivery container in the host activity. When the container
 * lays out, that listener stores the rectangle's position and size in mLocation, mHighlightWidth
 * and mHighlightHeight, and moves mHighlightView onto the same rectangle. onDraw reads those
 * fields to fill the overlay and clear the rectangle.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eltetor.common.ScreenUtil;

import pelrino.cn.R;

public class YCGBusinessStoreGuideLayout extends LinearLayout{

    public View mHighlightView;
    /**
     * This stays at -1 until the container is measured; until then onDraw clears the empty
     * rectangle (0,0)-(-1,-1), so the whole view stays covered.
     */
    public int mHighlightWidth = -1;
    public int mHighlightHeight = -1;
    /**
     * Top-left corner of the cleared rectangle: x is the container's screen x, and y is its screen
     * y minus the status bar height.
     */
    public int[] mLocation = new int[2];

    public Paint mPaint = new Paint();
    /**
     * CLEAR mode erases the pixels a shape covers instead of painting over them.
     */
    public PorterDuffXfermode mPorterDuffXfermode;

    public YCGBusinessStoreGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        initLayout();
    }

    private void initLayout() {
        // A LinearLayout with no background skips onDraw by default; this line makes onDraw run.
        this.setWillNotDraw(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ycg_business_store_guide_layout, this);
        mHighlightView = findViewById(R.id.business_store_guide_view_highlight);
        mPaint.setColor(Color.parseColor("#B3000000"));
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself right away, so the lookup below runs only after the
                // first layout.
                YCGBusinessStoreGuideLayout.this.removeOnLayoutChangeListener(this);
                if(getContext() instanceof Activity){
                    final Activity activity = (Activity)getContext();
                    // The container is looked up in the whole activity, not in this view; if the
                    // context is not an Activity or the view is missing, the rectangle is never
                    // set.
                    final View markView = activity.findViewById(R.id.ll_ycg_business_store_delivery_container);
                    if(markView != null){
                        markView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                markView.removeOnLayoutChangeListener(this);
                                ViewGroup parentRoot = (ViewGroup) activity.findViewById(R.id.ycg_business_store_info_ll_root_container);
                                if(parentRoot != null){
                                    markView.getLocationOnScreen(mLocation);
                                    // Subtracting the status bar height moves y from screen
                                    // coordinates to coordinates below the status bar; for
                                    // example, screen y 300 with a 72 px bar gives 228.
                                    mLocation[1] = mLocation[1] - ScreenUtil.getStatusBarHeight(activity);
                                    mHighlightWidth = markView.getWidth();
                                    // The height comes from the root container, not from markView,
                                    // so the rectangle has markView's width and the root
                                    // container's full height.
                                    mHighlightHeight = parentRoot.getHeight();
                                    // The highlight child is placed over the same rectangle
                                    // through its margins; this cast needs its layout params to be
                                    // MarginLayoutParams.
                                    MarginLayoutParams params = (MarginLayoutParams)mHighlightView.getLayoutParams();
                                    params.height = mHighlightHeight;
                                    params.width = mHighlightWidth;
                                    params.leftMargin = mLocation[0];
                                    params.topMargin = mLocation[1];
                                    mHighlightView.setLayoutParams(params);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        // Drawing into an offscreen layer means CLEAR erases only the overlay pixels in that
        // layer, not content drawn beneath this view.
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawRect(0,0,width, height, mPaint);
        mPaint.setXfermode(mPorterDuffXfermode);
        // For example, mLocation (40, 228) with width 1000 and height 600 clears x 40 to 1040 and
        // y 228 to 828.
        canvas.drawRect(mLocation[0], mLocation[1], mLocation[0] + mHighlightWidth, mLocation[1] + mHighlightHeight, mPaint);
        // The mode is reset so that the full fill in the next onDraw paints normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }
}
