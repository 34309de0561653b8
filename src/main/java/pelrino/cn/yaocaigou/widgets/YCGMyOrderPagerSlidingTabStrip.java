package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;

/**
 * 我的订单的标签栏：标签等分宽度，随 ViewPager 切换，选中标签变色并画下划线；
 * 标签右上角可显示订单数角标(待付款、待收货等)
 */
public class YCGMyOrderPagerSlidingTabStrip extends LinearLayout {

    public ViewPager mViewPager;
    public List<TextView> tabTitles = new ArrayList<>();
    public List<TextView> tabCounts = new ArrayList<>();
    public int textColor = 0xFF666666;
    public int selectedTextColor = 0xFFFC5D05;
    /**
     * 文字大小(sp)
     */
    public float textSize = 14;
    public int currentPosition;
    public float currentPositionOffset;
    public Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int indicatorHeight;

    public YCGMyOrderPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public YCGMyOrderPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = dp(2);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 按 ViewPager 的页面标题重建标签
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        tabTitles.clear();
        tabCounts.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        currentPosition = mViewPager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, dp(10), 0, dp(10));
        tab.addView(tvTitle, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView tvCount = new TextView(getContext());
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvCount.setTextColor(0xFFFFFFFF);
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setMinWidth(dp(14));
        tvCount.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(dp(7));
        badge.setColor(getResources().getColor(R.color.red));
        tvCount.setBackground(badge);
        tvCount.setVisibility(GONE);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(14), Gravity.TOP | Gravity.RIGHT);
        countParams.topMargin = dp(2);
        countParams.rightMargin = dp(2);
        tab.addView(tvCount, countParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabTitles.add(tvTitle);
        tabCounts.add(tvCount);
    }

    private void updateTabStyles(int selectedPosition) {
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tvTitle = tabTitles.get(i);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tvTitle.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    /**
     * 设置某个标签的订单数角标，0 及以下隐藏，超过 99 显示 "99+"
     */
    public void setMyOrderCount(int position, int count) {
        if (position < 0 || position >= tabCounts.size()) {
            return;
        }
        TextView tvCount = tabCounts.get(position);
        if (count <= 0) {
            tvCount.setVisibility(GONE);
        } else {
            tvCount.setText(count > 99 ? "99+" : String.valueOf(count));
            tvCount.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles(currentPosition);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles(currentPosition);
    }

    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
        updateTabStyles(currentPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        //下划线随滑动在当前与下一个标签之间移动
        View currentTab = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < getChildCount() - 1) {
            View nextTab = getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(selectedTextColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
