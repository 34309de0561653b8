/*
 * A ListView that loads pages on demand: its own scroll listener, registered in init, forwards
 * events to any caller's listener and calls loadMore on each scroll-state change. loadMore marks
 * loading, shows the footer's progress bar, hides the empty view and calls the page listener. That
 * listener must later call finishLoading to report whether more pages remain. The footer is added
 * once in setAdapter, and setHasMoreItems switches it to the no-more tips when paging ends. With
 * isNoscroll set, measuring expands the list to its full content height.
 */
package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltetor.baseview.widget.listview.interfaces.IListFooter;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;

import eltetor.eltetor.R;

public class PageListView extends ListView implements IPageList, IListFooter {
    public static final String TAG = PageListView.class.getSimpleName();
    public IPageList.OnPageListener _pageListener;
    /**
     * Built in the field initializer, which runs after the superclass constructor, so getContext
     * is already available.
     */
    public FooterLoadingView footerView = new FooterLoadingView(getContext());
    public boolean _isLoading = false;
    public boolean _hasMoreItems = false;// 判断是否还有下一页,在手动设置的时候存储值.
    public View emptyView;
    public boolean isNoscroll = false;
    /**
     * Caller's listener; setOnScrollListener stores it here instead of replacing the internal one.
     */
    public OnScrollListener onScrollListener;
    /**
     * When true, setHasMoreItems(true) hides the footer.
     */
    public boolean isShowLoading = false;
    /**
     * 是否允许滑动到底时自动加载数据
     */
    public boolean isOnScrollLoadEnable = true;

    public PageListView(Context context) {
        super(context);
        init();
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化相应的属性
     */
    private void init() {
        setDivider(null);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (null != onScrollListener) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != onScrollListener) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Fires on every state change, not only at the bottom; loadMore's own check
                // decides whether a page is actually requested.
                if (!_isLoading && isOnScrollLoadEnable) {
                    loadMore();
                }
            }
        });
    }

    /**
     * 判断是否滑到底部
     *
     * @return boolean
     */
    private boolean isTimeToLoadMore() {
        // getCount includes headers and the footer; with a count of 20 and the last visible
        // position 16, 20 - 16 = 4 is under 5, so loading starts a few rows before the end.
        return (!_isLoading && _hasMoreItems && (getCount() - getLastVisiblePosition() < 5));
    }

    /**
     * 加载更多的数据
     */
    private void loadMore() {
        // Check and set happen under one lock so two calls cannot both start a load.
        synchronized (this) {
            if (isTimeToLoadMore()) {
                setIsLoading(true);
            } else {
                return;
            }
        }
        if (null != _pageListener) {
            // Detaches the empty view while a page loads so it does not show over the list;
            // finishLoading attaches it again.
            super.setEmptyView(null);
            if (null != emptyView) {
                emptyView.setVisibility(GONE);
            }
            _pageListener.onLoadMoreItems();
        } else {
            // Without a listener nothing would call finishLoading, so the flag is cleared here to
            // allow later attempts.
            setIsLoading(false);
            Log.e(TAG, "page listener is null!!!");
        }
    }

    /**
     * 设置滑到底部控件是否显示
     *
     * @param isLoading 显示状态
     */
    private void setIsLoading(boolean isLoading) {
        _isLoading = isLoading;
        // Clearing the flag leaves the footer as it is; setHasMoreItems sets its final state.
        if (_isLoading) {
            footerView.showProgressbar();
        }
    }

    /**
     * Listeners can call this when they are done loading the next page of
     * items.
     *
     * @param hasMoreItems whether more pages remain
     */
    @Override
    public void finishLoading(boolean hasMoreItems) {
        // Restores the empty view detached in loadMore.
        if (null != emptyView) {
            super.setEmptyView(emptyView);
        }
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
    }

    public boolean getIsLoading() {
        return _isLoading;
    }

    public boolean hasLoadingView() {
        // Searches this view's hierarchy for a child with that id.
        return this.findViewById(R.id.loading_view) != null;
    }

    /**
     * 重写父类onMeasure方法
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (isNoscroll) {
            // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits, and AT_MOST lets the
            // list measure every row, so it takes its full content height instead of scrolling.
            expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 设置Adapter 给Adapter 添加滑动到底部控件。
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once and before super.setAdapter, so the adapter is wrapped
        // with it; it is not selectable.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
            footerView.setBackgroundDrawable(getDivider());
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置Empty view
     */
    @Override
    public void setEmptyView(View view) {
        super.setEmptyView(view);
        // view must not be null, since setPageEmptyView sets its visibility directly.
        setPageEmptyView(view);
    }

    /**
     * 设置滑动到底部的提示视图
     *
     * @param view 滑动到底部的提示视图
     * @return 滑动到底部的提示
     */
    @Override
    public LinearLayout setFooterTips(View view) {
        return footerView.setFooterTips(view);
    }

    /**
     * 显示滑动到底部控件
     *
     * @param show 控件是否显示
     */
    @Override
    public void setFooterVisibility(boolean show) {
        if (footerView == null) {
            return;
        }
        footerView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置滑动到底部控件的提示语
     *
     * @param show 控件的提示语
     * @return 滑动到底部控件
     */
    @Override
    public LinearLayout setFooterTips(String show) {
        return footerView.setFooterTips(show);
    }

    /**
     * @param value whether more pages remain
     */
    public void setHasMoreItems(boolean value) {
        _hasMoreItems = value;
        if (_hasMoreItems) {
            if (isShowLoading) footerView.hide();
        } else {
            // Shows the no-more tips and hides the progress bar whether or not isShowLoading is
            // set.
            footerView.showNomoreTips();
        }
    }

    @Override
    public void setHaveMoreData(boolean hasMoreItems) {
        setHasMoreItems(hasMoreItems);
    }

    /**
     * 是否禁止滑动（按内容展开全部高度）
     *
     * @param isNoscroll true禁止
     */
    public void setNoscroll(boolean isNoscroll) {
        this.isNoscroll = isNoscroll;
    }

    // 设置监听器
    @Override
    public void setOnPageListener(OnPageListener listener) {
        _pageListener = listener;
        // Turns paging on as soon as a listener is set.
        setHasMoreItems(true);
    }

    /**
     * 重写设置滚动事件
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    /**
     * 设置滑到底部时是否允许加载数据
     *
     * @param onScrollLoadEnable true允许
     */
    public void setOnScrollLoadEnable(boolean onScrollLoadEnable) {
        isOnScrollLoadEnable = onScrollLoadEnable;
        // Disabling also clears the more-items flag, so loading stays off until setHasMoreItems(true)
        // or setOnScrollLoadEnable-independent calls set it again.
        if (!onScrollLoadEnable) {
            _hasMoreItems = false;
        }
    }

    /**
     * Called by setEmptyView
     *
     * @param view the empty view.
     */
    public void setPageEmptyView(View view) {
        emptyView = view;
        // Starts hidden; while attached as the ListView's empty view, the ListView shows it when
        // the adapter is empty.
        emptyView.setVisibility(GONE);
    }

    /**
     * 设置还有更多数据时是否隐藏底部控件
     *
     * @param showLoading true隐藏
     */
    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    /**
     * call it when start loading at first time
     */
    @Override
    public void startLoad() {
        // getAdapter returns the header/footer wrapper, so headers and footers are subtracted to
        // count data rows only; setAdapter must have been called first. With no data rows, paging
        // is turned on so the first page can load.
        if (getAdapter().getCount() - getFooterViewsCount() - getHeaderViewsCount() <= 0) {
            setHasMoreItems(true);
        }
        // loadMore still applies its usual check, so nothing loads while a load is running or
        // paging is off.
        loadMore();
    }
}
