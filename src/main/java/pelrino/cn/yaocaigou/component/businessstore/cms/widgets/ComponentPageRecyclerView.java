/*
 * Wraps a RecyclerView with infinite-scroll paging and a floating "page/total" badge. The scroll
 * listener installed in init shows the badge while the user drags and hides it when scrolling
 * stops. When the last item comes into view, it compares the pages already loaded with _totalPage
 * and either calls startLoad or setNoMoreData. startLoad guards with _isLoading, shows the
 * adapter's loading row and notifies OnStartLoadListener; after appending data the caller calls
 * onLoad, which clears the flag and marks the end once all pages are in. Page size, total pages,
 * exclude size and adapter must be set before paging runs, and while total or size is zero the
 * listener does nothing.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;
import com.eltetor.common.ViewBackgroundCreator;

import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.ComponentListAdapter;

public class ComponentPageRecyclerView extends FrameLayout {

    public int _pageSize;                //分页大小
    /**
     * The number of items that do not count toward pages: the leading ones (components, the
     * classify bar) and the loading row at the end.
     */
    public int _excludeSize;            //排除大小
    public int _currentLastPosition;    //当前最底部Position
    public int _totalPage;                //总页数

    public volatile boolean _isLoading;            //是否已在加载中 (线程安全)
    public RecyclerView mRecyclerView;
    public ComponentListAdapter _adapter;
    public RecyclerView.OnScrollListener _scrollListener;

    public Context mContext;
    public TextView tv_pageHint;    //控件顶层提示 [ 1/88 ]隐藏：未滚动，纯静态展示

    public ComponentPageRecyclerView(@NonNull Context context) {
        super(context);

        init();
    }

    public ComponentPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ComponentPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ComponentPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Set once every page is in; stops onScrolled from asking for more until startLoad clears it.
     */
    public boolean isNoMoreData = false;

    private void hidePageHint(){
        tv_pageHint.setVisibility(GONE);
    }

    private void init(){
        mContext = getContext();

        mRecyclerView = new RecyclerView(mContext);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(params);
        addView(mRecyclerView);

        // Base unit of 5dp: the badge gets 10dp side padding, 5dp top and bottom padding and a
        // 10dp bottom margin.
        int padding = ScreenUtil.dp2px(mContext, 5.0F);

        tv_pageHint = new TextView(mContext);
        FrameLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params2.bottomMargin = padding * 2;
        tv_pageHint.setLayoutParams(params2);
        tv_pageHint.setPadding(padding * 2, padding, padding * 2, padding);
        Drawable d = ViewBackgroundCreator.getCornerBackground(0x4D000000, 10);
        tv_pageHint.setBackground(d);
        tv_pageHint.setTextColor(Color.WHITE);
        tv_pageHint.setTypeface(Typeface.DEFAULT_BOLD);

        tv_pageHint.setGravity(Gravity.CENTER);
        addView(tv_pageHint);
        // Starts hidden; only showPageHint, after a drag, makes it visible.
        tv_pageHint.setVisibility(GONE);

        set();
    }

    /**
     * The badge appears only after a real drag, not during scrolls started in code; going idle
     * clears the flag again.
     */
    public boolean hasBeenDragged = false;        //防止滑动条suc到一半，自动滚动悬浮框一直存在

    private void set() {
        _scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Paging stays off until both totals are configured, which also avoids dividing by
                // a zero page size below.
                if (_totalPage <= 0 || _pageSize <= 0)
                    return;

                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    int _lastVisiblePosition = llm.findLastVisibleItemPosition();
                    int _lastCompletyPosition = llm.findLastCompletelyVisibleItemPosition();

                    showPageHint(_lastVisiblePosition);

                    //处理屏幕上不超出item的限制
                    if (_lastVisiblePosition == _lastCompletyPosition)
                        //处理屏幕上没有超出item 但是可以继续往上滑动的不协调Bug
                        mRecyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);

                    //不滚动接口请求
                    if (isNoMoreData)
                        return;

                    //滑动大细节 最底部position
                    if (_adapter != null) {

                        // Loading is triggered only when the adapter's very last row is visible.
                        // Example: exclude 3, page size 20, 43 items gives 40 shown and ceil 2;
                        // with _totalPage 5 it loads, with 2 it marks no more data.
                        if (_lastVisiblePosition == _adapter.getItemCount() - 1) {
                            int showingItemCount = _adapter.getItemCount() - _excludeSize;
                            if (showingItemCount < 0)
                                return;
                            int ceil = (int)Math.ceil((float)showingItemCount / _pageSize);
                            if (ceil < _totalPage){
                                startLoad();
                            }else {
                                setNoMoreData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (_totalPage <= 0 || _pageSize <= 0){
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE){        //空闲
                    hasBeenDragged = false;
                    hidePageHint();
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){    //拖拽中
                    hasBeenDragged = true;
                }
            }
        };
        mRecyclerView.addOnScrollListener(_scrollListener);
    }

    /**
     * Maps the last visible adapter position to a page number and shows it as "current/total".
     */
    private void showPageHint(int _lastVisiblePosition) {
        if (!hasBeenDragged)
            return;

        if (_totalPage == 0 || _pageSize == 0)    //一个为0，下一步除计算崩溃的
            return;

        //不超出排除大小界础，则暂时隐藏
        // _excludeSize also counts the loading row after the list, so the list starts at position
        // _excludeSize - 1; one is added to count the zero-based position's own item.
        int spaceCount = _lastVisiblePosition - (_excludeSize - 1) + 1;

        // Example: exclude 3, last visible 25, page size 10 gives 25-2+1=24 rows, so page
        // ceil(2.4)=3.
        if (spaceCount <= 0){
            hidePageHint();
            return;
        }

        // Skips updating when the row count equals _currentLastPosition.
        if (spaceCount == _currentLastPosition)
            return;

        //不可下拉，返回不显示
        if (!mRecyclerView.canScrollVertically(1) && !mRecyclerView.canScrollVertically(-1))
            return;

        tv_pageHint.setVisibility(VISIBLE);

        //向上取整
        int currentPage = (int)Math.ceil((float)spaceCount / _pageSize);

        //极限值Bug修正
        if (currentPage > _totalPage)
            currentPage = _totalPage;

        tv_pageHint.setText(currentPage + "/" + _totalPage);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * To be called after new data is added. It clears the loading flag first, so a later scroll
     * can request again even when no adapter is set.
     */
    public void onLoad() {
        _isLoading = false;
        if (_adapter == null)
            return;

        if (_totalPage <= 0 || _pageSize <= 0){
            setNoMoreData();
            return;
        }

        //总子项减去排除基准项目
        int itemCount = _adapter.getItemCount() - _excludeSize;

        if (itemCount <= 0){
            setNoMoreData();
            return;
        }

        // Example: 60 rows at page size 20 gives 3; with _totalPage 3 the end is marked, with 4
        // the next scroll to the bottom loads again.
        int ceil = (int)Math.ceil((float)itemCount / _pageSize);
        if (ceil >= _totalPage)
            setNoMoreData();
    }

    /**
     * The adapter reference is kept for item counts and for switching its loading and no-data
     * rows.
     */
    public void setAdapter(ComponentListAdapter adapter) {
        this._adapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setExcludeSize(int excludeSize) {
        this._excludeSize = excludeSize;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    //部分操作最好交给输出接口，因为有些时候特殊需求大神给修改adapter的状态,然后呼唤处不应该处理，影响复用
    public void setNoMoreData() {
        isNoMoreData = true;
        _isLoading = false;
        if (_adapter != null)
            _adapter.showNoDataItem();
    }

    public interface OnStartLoadListener {
        public void onStartLoad();            //实际可启动加载数据的时候调用
    }

    public OnStartLoadListener _onStartLoadListener;

    public void setOnStartLoadListener(OnStartLoadListener onStartLoadListener) {
        _onStartLoadListener = onStartLoadListener;
    }

    public void setPageSize(int pageSize) {
        this._pageSize = pageSize;
    }

    public void setTotalPage(int totalPage) {
        this._totalPage = totalPage;
    }

    /**
     * Ignored while a load is in progress; it clears isNoMoreData, so calling it directly resumes
     * paging after the end was marked.
     */
    public void startLoad() {
        if (_isLoading)        //已加载直接返回
            return;

        isNoMoreData = false;
        _isLoading = true;

        if (_adapter != null)
            _adapter.showLoadingItem();

        if (_onStartLoadListener != null)
            _onStartLoadListener.onStartLoad();
    }
}
