/*
 * Shows a four-page guide overlay one page at a time. The constructor inflates the first page.
 * Each click anywhere on the overlay removes the current page and adds the next one. After the
 * last page the overlay hides itself and calls the listener's onUpdate. mIndex and mChildView
 * track the page on screen.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import pelrino.cn.R;

public class YCGVideoGuideLayout extends FrameLayout {
    public interface OnEventListener {
        void onUpdate();
    }

    /**
     * Optional; while null the guide still hides at the end, it just notifies no one.
     */
    public OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener lis) {
        mOnEventListener = lis;
    }

    public LayoutInflater mInflater;

    public YCGVideoGuideLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int[] layoutResIDs = new int[]{
            R.layout.ycg_video_player_activity_guide_layout_1,
            R.layout.ycg_video_player_activity_guide_layout_2,
            R.layout.ycg_video_player_activity_guide_layout_3,
            R.layout.ycg_video_player_activity_guide_layout_4};

    public int mIndex = 0;

    private View addChildGuide(int index) {
        // Inflated against this layout without attaching, so the page gets FrameLayout params,
        // then added exactly once by addView.
        View child = mInflater.inflate(layoutResIDs[index], this, false);
        addView(child);
        return child;
    }

    public View mChildView;//当前子View

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mIndex = 0;
        mChildView = addChildGuide(mIndex);

        //点击移除当前指南页并添加下一个
        setOnClickListener(view -> {
            removeView(mChildView);
            // With four pages, the fourth click makes mIndex 4, which fails the bounds check and
            // ends the guide instead of indexing past the array.
            mIndex++;
            if (mIndex < layoutResIDs.length) {
                mChildView = addChildGuide(mIndex);
            } else {
                //显示结束，隐藏整个视频指南
                setVisibility(GONE);
                if (mOnEventListener != null) {
                    mOnEventListener.onUpdate();
                }
            }
        });
    }
}
