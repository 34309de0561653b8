/*
 * Paged list for search results that shows a floating current-page/total-page hint while the user
 * scrolls. It works on the parent layout's list view, page size and page-tip fields. getTotalPage
 * counts pages from the list's item count unless a recommendation block is present. The scroll
 * listener from initListener forwards every event to any onScrollListener before updating or
 * hiding the hint.
 */
package pelrino.cn.yaocaigou.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.eltetor.baseview.widget.listview.TitPageListLayout;

import pelrino.cn.R;

public class CustomSearchResultYSBPageListView extends TitPageListLayout {

	/**
	 * When true, getTotalPage returns the stored _totalPage as is, and the scroll-state handler
	 * may hide the hint early.
	 */
	public boolean isHasRecommend = false;	//是否有“为你推荐”这个item
	
	public CustomSearchResultYSBPageListView(Context context) {
		super(context);
		initLayout();
	}

	public CustomSearchResultYSBPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLayout();
	}

	public CustomSearchResultYSBPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initLayout();
	}

	private void initLayout() {
		lvPageListView.setFooterTips(getResources().getString(R.string.loading_no_more_data));
	}
	
	@Override
	public int getTotalPage() {
		if (isHasRecommend) { //有“推荐”数据时直接使用已记录的总页数
			return _totalPage;
		}
		int listSize = lvPageListView.getCount();
		// Example with page size 20 and one footer: 45 items give 2 full pages plus 5 extra, which
		// is more than the footer count, so 3. With 41 items the one extra is the footer and the
		// result stays 2.
		int totalPage = listSize / _pageSize;
		int extra = listSize % _pageSize; //extra为最后一页的记录数
		if (extra > lvPageListView.getFooterViewsCount()) { //最后一页的记录数大于底部footer的个数，则总页数+1
			totalPage += 1;
		}
		// The stored total acts as a floor, so the computed count never lowers it.
		return Math.max(_totalPage, totalPage);
	}
	
	@Override
	public void initListener() {
		lvPageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {

				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}

				if (!isPageHintVisible)
					return;

				// 1-based page of the last visible row: first 18 with 5 visible gives 22 / 20 + 1
				// = 2 for a page size of 20.
				final int curPage = (firstVisibleItem + visibleItemCount - 1) / _pageSize + 1;
				if (lastPage == curPage && lastTotalPage == getTotalPage())
					return;

				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (curPage < getTotalPage()) {
							tvPageTips.setText(curPage + "/" + getTotalPage());
						} else {
							// A page past the total, as when the footer is in view, is shown as
							// total/total.
							tvPageTips.setText(getTotalPage() + "/" + getTotalPage());
						}
					}
				}, 100);

				lastPage = curPage;
				lastTotalPage = getTotalPage();
			}

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}

				if (!isPageHintVisible)
					return;

				if (isHasRecommend) {	//有推荐时，页码超过总页数则隐藏页码提示
					if (lastPage > getTotalPage()) {
						tvPageTips.setVisibility(View.GONE);
						return ;
					}
				}
				
				postDelayed(new Runnable() {

					@Override
					public void run() {
						// The hint is hidden once scrolling stops, or when no total page count is
						// known.
						tvPageTips.setVisibility(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || _totalPage <= 0 ? View.GONE : View.VISIBLE);
					}
				}, 100);
			}
		});

	}
	
	public void setEmptyTipsTopMargin(int topSize) {
		llListEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
		int screenWidth = 0;
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) llListEmpty.getLayoutParams();
		// The margin scales with screen width against a 640-wide design: topSize 100 on a
		// 1080-pixel screen gives 1080 * 100 / 640 = 168 after integer division.
		mlp.topMargin = screenWidth * topSize / 640;
	}

	public void setHasRecommend(boolean hasRecommend) {
		isHasRecommend = hasRecommend;
	}
}
