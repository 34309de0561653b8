/*
 * A pull-to-refresh frame that starts a pull only when pulling is enabled and its inner scrolling
 * child is at the top. The child is either set directly or looked up lazily through the hosting
 * Activity, using a resource id read from XML attributes. isTop picks a top check based on the
 * child's type. Both touch handlers consult it on every event, so the inner view keeps scrolling
 * until it reaches the top, and the superclass handles the pull from then on.
 */
package pelrino.cn.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import pelrino.cn.R;

/**
 * 带代理滚动视图的下拉容器
 * 添加了滚动视图到达顶部的处理
 * 以及是否允许拉动刷新的设置
 *
 */
public class PullToRefreshCompatFrameLayout extends com.eltetor.baseview.widget.PullToRefreshFrameLayout {

    public View mScrollableView;        // 内部滚动子视图的应用
    public int mScrollViewId  = 0;        // 布局中内部滚动子视图的id
    public boolean mPullEnable = true;    // 是否允许下拉。
    
    public PullToRefreshCompatFrameLayout(Context context) {
        this(context, null, 0);
    }

    public PullToRefreshCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshCompatFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 如果指定了内部滚动视图的id，获得该视图
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshCompatFrameLayout);
        // Index 0 is the first attribute of the PullToRefreshCompatFrameLayout styleable. Its
        // default of 0 means no id was given, and in that case no lookup is ever attempted.
        mScrollViewId = a.getResourceId(0, 0);
        a.recycle();
    }

    /**
     * 判断AdapterView是否到达顶部
     *
     * @param view
     * @return
     */
    private boolean isAdapterViewTop(AdapterView view) {
        if(view == null)
            return false;

        int pos = view.getFirstVisiblePosition();
        View first = view.getChildAt(0);
        // A missing first child, meaning no rows, counts as the top. Otherwise the first row must
        // be item 0 with its top edge exactly at 0.
        if(first == null || (pos == 0 && first.getTop() == 0))
            return true;
        return false;
    }

    /**
     * 判断NestedScrollView是否到达顶部
     *
     * @param scrollView
     * @return
     */
    private boolean isNestedScrollViewTop(NestedScrollView scrollView){
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    /**
     * 判断RecyclerView是否到达顶部
     *
     * @param recyclerView
     * @return
     */
    private boolean isRecyclerViewTop(RecyclerView recyclerView){
        // canScrollVertically(-1) asks whether the view can scroll further up; false means it is
        // at the top.
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    /**
     * 判断ScrollView是否到达顶部
     *
     * @param scrollView
     * @return
     */
    private boolean isScrollViewTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    /**
     * 判断是否到达顶部
     *
     * @return
     */
    private boolean isTop() {
        View scrollView = getScrollableView();
        if (scrollView != null) {
            if (scrollView instanceof AdapterView)
                return isAdapterViewTop((AdapterView) scrollView);
            else if (scrollView instanceof ScrollView)
                return isScrollViewTop((ScrollView) scrollView);
            else if(scrollView instanceof RecyclerView)
                return isRecyclerViewTop((RecyclerView)scrollView);
            else if(scrollView instanceof WebView)
                return isWebViewTop((WebView)scrollView);
            else if(scrollView instanceof NestedScrollView)
                return isNestedScrollViewTop((NestedScrollView)scrollView);
        }
        // With no scrollable child, or a type not listed above, the view always counts as at the
        // top, so pulling is allowed.
        return true;
    }

    /**
     * 判断WebView是否到达顶部
     * @param webView
     * @return
     */
    private boolean isWebViewTop(WebView webView){
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * 获得内部滚动的子视图对象
     *
     * @return 内部滚动的子视图
     */
    public View getScrollableView() {
        // The id lookup runs only while no view is cached and the context is an Activity; once
        // found, the result is cached. Until the view exists, each call repeats the search.
        if (mScrollViewId != 0 && mScrollableView == null && getContext() instanceof Activity) {
            mScrollableView = ((Activity) getContext()).findViewById(mScrollViewId);
        }

        return mScrollableView;
    }    
    
    @Override
    public boolean isPullEnable() {
    	return mPullEnable;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {        
    	// 判断自己视图区域是否为顶部。
        if (mPullEnable && isTop()) {
            // Events are intercepted only when a pull is possible; returning false leaves the
            // touch stream to the inner scrolling child.
            return super.onInterceptTouchEvent(ev);
        }
        
        // 默认交给内部滚动子视图处理
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 判断自己视图区域是否为顶部。
        if (mPullEnable && isTop()) {
            // 是顶部，交给自己处理，允许下拉
            pullEnable = true;        // 自己处理
            // The inherited pullEnable flag is set before delegating, so the superclass knows
            // whether this gesture may pull.
            return super.onTouchEvent(ev);
        }

        // 默认交给内部滚动子视图处理
        pullEnable = false;
        // The event still goes to the superclass, now with pulling switched off.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否允许下拉刷新
     *
     * @param enable
     */
    @Override
    public void setPullEnable(boolean enable) {
        mPullEnable = enable;
    }

    /**
     * 指定内部滚动的子视图
     *
     * @param view
     */
    public void setScrollableView(View view) {
        mScrollableView = view;
        // Clearing the id stops getScrollableView from looking up another view if this one is
        // later set to null.
        mScrollViewId = 0;
    }

}
