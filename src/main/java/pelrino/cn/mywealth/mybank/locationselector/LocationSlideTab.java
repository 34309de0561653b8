/*
 * A tab strip in which each TextView tab holds one chosen level, tagged with its AreaModel; the
 * last untagged tab shows the placeholder prompt. setSelectedText fills a tab and appends a new
 * placeholder until maxTabCount tabs exist. Tapping a tab first notifies the listener with the
 * area from the tab before it. It then calls reselect, which resets the tapped tab to the
 * placeholder and removes every tab after it. After each change, the base strip's tabCount,
 * selectedPosition and currentPosition are kept in step with the container's children, and
 * updateTabStyles redraws the tabs.
 */
package pelrino.cn.mywealth.mybank.locationselector;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.common.DensityUtil;

import pelrino.cn.R;

/**
 *  位置TabLayout
 */
public class LocationSlideTab extends PagerSlidingTabStrip {

    public LocationSlideTab(Context context) {
        super(context, null, 0);
        initView();
    }

    public LocationSlideTab(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public LocationSlideTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The upper bound on tabs, counting the placeholder; the dialog sets it from its tag count.
     */
    public int maxTabCount = 4;

    public onTabClickListener listener;

    /**
     * Starts with a single placeholder tab at index 0 and syncs tabCount with the container.
     */
    private void initView() {
        this.selectedTabTextColor = getResources().getColor(R.color._fc5d05);
        this.setIndicatorColor(getResources().getColor(R.color._fc5d05));
        this.setTextSize(14);
        addTextTab(0, getContext().getString(R.string.location_selector_choose));
        this.tabCount = tabsContainer.getChildCount();
        updateTabStyles();
    }

    public void setonTabClickListener(onTabClickListener iOnTabClickListener) {
        this.listener = iOnTabClickListener;
    }

    public static interface onTabClickListener {
        public void onTabClick(AreaModel areaModel);
    }

    /**
     * Runs after the base styling pass, so every tab ends up bold.
     */
    @Override
    public void updateTabStyles() {
        super.updateTabStyles();
        for (int i = 0; i < this.tabsContainer.getChildCount(); i++) {
            TextView tv = (TextView) this.tabsContainer.getChildAt(i);
            //reset bold
            tv.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void addTab(int position, View tabView) {
        // Tabs wrap their text width, with a 15dp left margin and a 10dp right margin, and are
        // inserted at the given index.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = (DensityUtil.dip2px(getContext(), 15f));
        params.rightMargin = (DensityUtil.dip2px(getContext(), 10f));
        this.tabsContainer.addView(tabView, position, params);
    }

    @Override
    public void addTextTab(final int position, CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(14f);
        // A 200px cap with an end ellipsis keeps long names on one short line.
        textView.setMaxWidth(200);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        int textVerticalPadding = DensityUtil.dip2px(getContext(), 12f);
        textView.setPadding(0, textVerticalPadding, 0, textVerticalPadding);

        // The captured position stays valid because tabs are only appended at the end and removed
        // from the end, so a tab's index never shifts.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab before this one holds the parent area. For the first tab, getChildAt(-1)
                // returns null and the listener gets null, meaning the top level. If the tab
                // before exists but has no tag, no listener call is made.
                View child = tabsContainer.getChildAt(position - 1);
                if (child != null) {
                    AreaModel areaModel = (AreaModel) child.getTag();
                    if (areaModel != null) {
                        if (listener != null) {
                            listener.onTabClick(areaModel);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onTabClick(null);
                    }
                }

                // 重置tab状态
                reselect(position);
            }
        });

        addTab(position, textView);
    }

    /**
     *
     * @param count 最大可选择多少个tab,占用一个默认的“请选择”
     */
    public void setMaxTabCount(int count) {
        this.maxTabCount = count;
    }


    /**
     * 是否已选择足够数量的tab
     * @return
     */
    public boolean isLastTabFilled() {
        // 当前已达最大tab数量 并且 current 不为 null
        return tabsContainer.getChildAt(maxTabCount - 1) != null && tabsContainer.getChildAt(maxTabCount - 1).getTag() != null;
    }

    /**
     * 重置tab的值
     * 上一级选择点击后
     */
    public void reselect(int position) {
        // 把点击的tab改为“请选择”
        TextView textView = (TextView) tabsContainer.getChildAt(position);
        // For example, with tabs A, B and C and a tap on B at index 1, B becomes the placeholder
        // and removeViews(2, 1) drops C, leaving two tabs.
        textView.setText(getContext().getString(R.string.location_selector_choose));
        textView.setTag(null);
        // 把点击的tab后面的n个tab删掉
        tabsContainer.removeViews(position + 1, tabCount - position - 1);
        // Resyncs the count and moves the selection to the reset tab, so the next setSelectedText
        // on the last tab targets it.
        tabCount = tabsContainer.getChildCount();
        selectedPosition = position;
        currentPosition = position;

        updateTabStyles();
    }

    /**
     *  全部的选择名字集合
     * @param count
     * @return
     */
    public String getFullLocation(int count) {
        // Returns null when fewer than count tabs exist; otherwise the first count tab texts are
        // concatenated in order.
        if (count > tabsContainer.getChildCount()) return null;

        StringBuilder lb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) tabsContainer.getChildAt(i);
            lb.append(tv.getText());
        }

        return lb.toString();
    }

    public CallbackLocationModel getCallbackLocationModel() {
        CallbackLocationModel callbackLocationModel = new CallbackLocationModel();

        try {
            // Reads the first three tabs; an exception from a missing tab is printed and leaves
            // the later fields null.
            callbackLocationModel.province = (String) ((TextView) tabsContainer.getChildAt(0)).getText();
            callbackLocationModel.city = (String) ((TextView) tabsContainer.getChildAt(1)).getText();
            callbackLocationModel.district = (String) ((TextView) tabsContainer.getChildAt(2)).getText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callbackLocationModel;
    }

    public void setSelectedText(int position, String title, AreaModel areaModel) {
        // Nothing happens when no tab exists at the position.
        TextView textView = (TextView) tabsContainer.getChildAt(position);

        if (textView != null) {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(title);
            textView.setTag(areaModel);

            // 如果设定的tab所在的位置和现在最大的tabCount一样并且这时候还没有塞满位置，就给加一个“请选择”tab,并且把选中的tab移动到“请选择”上
            if (position + 1 == tabCount && tabCount < maxTabCount) {
                // Example with maxTabCount 3 and a lone placeholder: selecting at 0 gives tabCount
                // 1, which equals 0+1 and is below 3, so a new placeholder is added at index 1 and
                // selected. At position 2 with tabCount 3, nothing is added.
                addTextTab(position + 1, getContext().getString(R.string.location_selector_choose));
                tabCount = tabsContainer.getChildCount();
                selectedPosition = position + 1;
                currentPosition = position + 1;
            }

            // 重新渲染
            updateTabStyles();
        }
    }
}
