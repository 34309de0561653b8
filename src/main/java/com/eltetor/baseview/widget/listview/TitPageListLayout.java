/*
 * Wraps a PageListView with an empty-state container and a floating page indicator, inflated from
 * a layout resource by every constructor. Paging, loading and footer calls go straight to the
 * inner list, while the empty-state setters rebuild the children of llListEmpty. A scroll listener
 * installed at construction first forwards each event to an optional outside listener. Then, while
 * the hint is enabled, it works out the current page from the last visible position and shows
 * "current/total" in tvPageTips during scrolling.
 */
package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IEmptyList;
import com.eltetor.baseview.widget.listview.interfaces.IListFooter;
import com.eltetor.baseview.widget.listview.interfaces.IPageHint;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;

import eltetor.eltetor.R;

public class TitPageListLayout extends RelativeLayout implements IPageList, IEmptyList, IPageHint, IListFooter {
    public AbsListView.OnScrollListener onScrollListener;
    public PageListView lvPageListView;
    public LinearLayout llListEmpty;
    public ImageView ivListEmpty;
    public TextView tvListEmpty;
    public TextView tvPageTips;
    /**
     * Hold the page and total from the last onScroll that changed the hint text; both start at 0.
     */
    public int lastPage, lastTotalPage;
    /**
     * _totalPage starts at -1, meaning no total was set, and the hint stays hidden until
     * setTotalPage gives a value above zero; _pageSize must be positive because both page
     * calculations divide by it.
     */
    public int _totalPage = -1, _pageSize = 10;
    public boolean isPageHintVisible = true;

    public TitPageListLayout(Context context) {
        super(context);
        initLayout();
    }

    public TitPageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TitPageListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls in initView must run after it.
        LayoutInflater.from(getContext()).inflate(R.layout.page_listview_layout, this);
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        lvPageListView = (PageListView) findViewById(R.id.lvPageListView);
        llListEmpty = (LinearLayout) findViewById(R.id.llListEmpty);
        ivListEmpty = (ImageView) findViewById(R.id.ivListEmpty);
        tvListEmpty = (TextView) findViewById(R.id.tvListEmpty);
        tvPageTips = (TextView) findViewById(R.id.tvPageTips);

        // No empty content shows until a setEmpty method adds a view back; the views found above
        // stay referenced so those methods can re-add them.
        llListEmpty.removeAllViews();
        lvPageListView.setPageEmptyView(llListEmpty);
        tvPageTips.setVisibility(GONE);
    }

    @Override
    public void finishLoading(boolean haveNextPage) {
        lvPageListView.finishLoading(haveNextPage);
    }

    /**
     * @return listview实体，用于调用一些listview的方法
     */
    public ListView getListView() {
        return lvPageListView;
    }

    @Override
    public int getPageSize() {
        return _pageSize;
    }

    /**
     * 获取总页数，取手动设置的页数与按列表数量计算的页数中较大者
     */
    public int getTotalPage() {
        // getCount includes header and footer rows, not just adapter items.
        int allCount = lvPageListView.getCount(), divCount = _pageSize;
        int page = allCount / divCount;
        // A remainder counts as a page only if it is larger than the footer count: 25 rows with
        // one footer and size 10 gives 2 pages plus 5 > 1, so 3; 21 rows gives a remainder of 1,
        // so only 2.
        if (allCount % divCount > lvPageListView.getFooterViewsCount())
            page++;
        // A total from setTotalPage wins only when it is larger than the count-based figure; the
        // default -1 never wins.
        return Math.max(_totalPage, page);
    }

    /**
     * 初始化监听
     */
    public void initListener() {
        lvPageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (onScrollListener != null)
                    onScrollListener.onScrollStateChanged(view, scrollState);

                if (!isPageHintVisible)
                    return;

                // After 100 ms the hint shows only if the list is still scrolling (not idle) and a
                // positive total was set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvPageTips.setVisibility(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && _totalPage > 0 ? VISIBLE : GONE);
                    }
                }, 100);
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                if (onScrollListener != null)
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                if (!isPageHintVisible)
                    return;

                // Uses the last visible position, e.g. first 12, 5 visible, size 10 gives (16 /
                // 10) + 1 = 2.
                final int curPage = ((firstVisibleItem + visibleItemCount - 1) / _pageSize) + 1;
                // Skips posting a text update when both the page and the total match the last
                // recorded values.
                if (lastPage == curPage && lastTotalPage == getTotalPage()) ;
                else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The shown page is capped at getTotalPage(), read again when the
                            // runnable runs, so trailing rows cannot push it past the total.
                            tvPageTips.setText((curPage < getTotalPage() ? curPage : getTotalPage()) + "/" + getTotalPage());
                        }
                    }, 100);
                    lastPage = curPage;
                    lastTotalPage = getTotalPage();
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        lvPageListView.setAdapter(adapter);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner list instead of this layout, so the layout's own background is not
        // changed.
        lvPageListView.setBackgroundColor(color);
    }

    @Override
    public ImageView setEmptyImageResid(int resid) {
        // Clearing first leaves the image as the only child of the empty container.
        llListEmpty.removeAllViews();
        llListEmpty.addView(ivListEmpty);
        ivListEmpty.setImageResource(resid);
        return ivListEmpty;
    }

    @Override
    public EmptyHolder setEmptyImageResidAndTips(int resid, String tips) {
        EmptyHolder emptyHolder = new EmptyHolder();
        // The image is added before the text so the tip sits after it; the holder refers to the
        // same shared views, so changing them changes the empty display.
        llListEmpty.removeAllViews();
        ivListEmpty.setImageResource(resid);
        llListEmpty.addView(ivListEmpty);
        emptyHolder.ivEmpty = ivListEmpty;
        tvListEmpty.setText(tips);
        llListEmpty.addView(tvListEmpty);
        emptyHolder.tvEmpty = tvListEmpty;
        return emptyHolder;
    }

    @Override
    public TextView setEmptyTips(String tips) {
        llListEmpty.removeAllViews();
        llListEmpty.addView(tvListEmpty);
        tvListEmpty.setText(tips);
        return tvListEmpty;
    }

    @Override
    public LinearLayout setEmptyView(View layout) {
        llListEmpty.removeAllViews();
        llListEmpty.addView(layout);
        return llListEmpty;
    }

    @Override
    public LinearLayout setFooterTips(View layout) {
        return lvPageListView.setFooterTips(layout);
    }

    @Override
    public LinearLayout setFooterTips(String tips) {
        return lvPageListView.setFooterTips(tips);
    }

    @Override
    public void setFooterVisibility(boolean visibility) {
        lvPageListView.setFooterVisibility(visibility);
    }

    @Override
    public void setHaveMoreData(boolean haveMoreData) {
        lvPageListView.setHaveMoreData(haveMoreData);
    }

    /**
     * 设置listview分割线高度
     */
    public void setListDividerHeight(int height) {
        lvPageListView.setDividerHeight(height);
    }

    public void setNoscroll(boolean noscroll) {
        if (lvPageListView != null) {
            lvPageListView.setNoscroll(noscroll);
        }
    }

    /**
     * listview 点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        lvPageListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setOnPageListener(IPageList.OnPageListener onPageListener) {
        lvPageListView.setOnPageListener(onPageListener);
    }

    /* 设置listView滚动事件 */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // The listener is only stored: the internal listener from initListener calls it first on
        // every event, so it cannot replace the page-hint logic.
        this.onScrollListener = onScrollListener;
    }

    public void setPageHintVisible(boolean isPageHintVisible){
        // Turning the hint off stops further updates but leaves tvPageTips at whatever visibility
        // it already had.
        this.isPageHintVisible = isPageHintVisible;
    }

    @Override
    public void setPageSize(int pageSize) {
        // The new size takes effect in getTotalPage and in the current-page calculation on the
        // next scroll event.
        _pageSize = pageSize;
    }

    @Override
    public void setTotalPage(int totalPage) {
        _totalPage = totalPage;
    }

    @Override
    public void startLoad() {
        lvPageListView.startLoad();
    }
}
