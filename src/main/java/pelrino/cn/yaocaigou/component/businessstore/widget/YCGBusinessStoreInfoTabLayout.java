/*
 * Draws a row of tabs with a sliding underline and reports which tab was chosen. Every child of
 * ll_container is a tab that shares tabClickListener. A tap finds the tab's position among those
 * children, moves the underline, disables the chosen tab while enabling the others, and then
 * notifies the one registered listener. The underline is first placed under tab 0 on the first
 * layout pass that gives the first tab a non-zero left edge, because the width is not known before
 * layout. setClick reuses the same path, so programmatic and real selection behave alike.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;

public class YCGBusinessStoreInfoTabLayout extends LinearLayout {

    /**
     * Left edge of the first tab, latched on the first layout where it is non-zero; zero means it
     * has not been measured yet.
     */
    public int mLeft = 0;
    public ViewHolder mViewHolder;
    public OnTabChangedListenter mOnTabChangedListenter;
    /**
     * The underline's own LayoutParams, kept and mutated by slideTab; the cast expects the line to
     * sit directly inside a LinearLayout.
     */
    public LayoutParams mParams;

    public YCGBusinessStoreInfoTabLayout(Context context) {
        super(context, null);
        initLayout();
        setListener();
    }

    /**
     * Like the other constructor, this runs initLayout before setListener, because the listener
     * loop reads mViewHolder.
     */
    public YCGBusinessStoreInfoTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        setListener();
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private void initLayout() {
        View view = StringUtils.inflate(this, R.layout.ycg_business_store_info_tab_layout, this);
        mViewHolder = new ViewHolder(view);
        mParams = (LayoutParams) mViewHolder.line.getLayoutParams();
    }

    /**
     * Applies the flag to the view and, recursively, to every descendant, so a tab's inner text
     * shares the tab's state.
     */
    private void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                setEnable(child, enable);
            }
        }
    }

    private void setListener() {
        // tabClickListener is set by a field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        int childCount = mViewHolder.ll_container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mViewHolder.ll_container.getChildAt(i).setOnClickListener(tabClickListener);
        }

        // Global layout fires on every layout pass and this listener is never removed. The mLeft
        // guard makes the initial slide happen once, unless the first tab's left edge stays 0.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLeft == 0) {
                    mLeft = mViewHolder.tv_firstPage_title.getLeft();
                    slideTab(0);
                }
            }
        });
    }

    public OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            g.a.a(v, YCGBusinessStoreInfoTabLayout.class);
            int index = mViewHolder.ll_container.indexOfChild(v);
            updateUI(index);
            if (mOnTabChangedListenter != null) {
                mOnTabChangedListenter.onTabChanged(v, index);
            }
            g.a.b(v, YCGBusinessStoreInfoTabLayout.class);
        }
    };

    /**
     * tab 滑动
     */
    public void slideTab(int index) {
        // Each tab is taken as a quarter of this view's width. For example, a width of 1080 gives
        // an offset of 270, and index 2 passes a shift of 540 to computeLeftMargin along with the
        // line width.
        int offset = getWidth() / 4;
        mParams.leftMargin = StringUtils.computeLeftMargin(offset, mParams.width, 2, offset * index);
        mViewHolder.line.setLayoutParams(mParams);
    }

    /**
     * 更新ui
     */
    private void updateUI(int index) {
        int childCount = mViewHolder.ll_container.getChildCount();
        slideTab(index);
        for (int i = 0; i < childCount; i++) {
            // The selected tab is disabled and every other tab enabled. A disabled view receives
            // no clicks, so tapping the current tab again does nothing.
            setEnable(mViewHolder.ll_container.getChildAt(i), index != i);
        }
    }

    /**
     * 模拟点击指定下标的tab
     */
    public void setClick(int index) {
        // Calls the listener directly, which bypasses the enabled check, so it fires even for the
        // already selected tab. The index must be a valid child position.
        tabClickListener.onClick(mViewHolder.ll_container.getChildAt(index));
    }

    public void setGoodsAndEvaluations(int goodsNum, String evaluations) {
        try {
            // The int is turned into text by concatenation, because setText(int) would be read as
            // a resource id.
            mViewHolder.tv_allGoods_number.setText(goodsNum + "");
            // An exception from either call is printed and swallowed, so a failure here still
            // leaves the goods count already updated.
            mViewHolder.tv_evaluation_number.setText(evaluations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnTabChangedListenter(OnTabChangedListenter listener) {
        mOnTabChangedListenter = listener;
    }

    public interface OnTabChangedListenter {
        void onTabChanged(View view, int index);
    }

    class ViewHolder {
        public TextView tv_firstPage_title;
        public TextView tv_allGoods_number;
        public TextView tv_evaluation_number;
        public View line;
        public LinearLayout ll_container;

        public ViewHolder(View view) {
            ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
            tv_firstPage_title = (TextView) view.findViewById(R.id.tv_ycg_business_store_fist_page_name);
            tv_allGoods_number = (TextView) view.findViewById(R.id.tv_ycg_business_store_all_goods_number);
            tv_evaluation_number = (TextView) view.findViewById(R.id.tv_ycg_business_store_evaluation_number);
            line = view.findViewById(R.id.ycg_business_store_line);
        }
    }

}
