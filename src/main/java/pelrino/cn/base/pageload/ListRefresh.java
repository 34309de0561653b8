/*
 * Drives paged loading for a list view. The constructor wires the view's pull-to-refresh layout
 * and the adapter's load-more callback into refreshData and loadMore. Each of these asks the view
 * for one page through getData and applies the result to the shared adapter. mPage, mPageSize and
 * mIsLoadMoreEnd are the paging state both paths share: a refresh resets it and load more advances
 * it. Progress is reported to the view through startLoad, successLoad and errorLoad as numeric
 * codes. After onDestroy, callbacks that arrive later skip their adapter and view updates.
 */
package pelrino.cn.base.pageload;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.baseview.widget.PullToRefreshFrameLayout;

import java.util.List;

public class ListRefresh<B>{
	/**
	 * Number of the last requested page, starting at 1; refresh sets it back to 1 and load more
	 * adds one before each request.
	 */
	public int mPage =	1;
	public int mPageSize = 10;
	/**
	 * Set once a load-more page comes back empty; while true, loadMore returns at once until a
	 * refresh clears it.
	 */
	public boolean mIsLoadMoreEnd =false;

	public BaseListAdapter mAdapter;
	public IListView<B> mRootView;
	/**
	 * Result callback passed to getData with each page request; refreshData and loadMore each
	 * supply their own handling.
	 */
	public interface OnLoadHandleListener{
		void onSuccess(List data);
		void onError(String msg);
	}

	/**
	 * Defaults turn on both load more and pull to refresh.
	 */
	public ListRefresh(@NonNull IListView<B> rootView) {
		this(rootView, true, true);
	}

	public ListRefresh(@NonNull IListView<B> rootView, boolean enable_load_more) {
		this(rootView, enable_load_more, true);
	}

	public ListRefresh(@NonNull IListView<B> rootView, boolean enable_load_more, boolean enable_pull_refresh) {
		mRootView = rootView;

		mAdapter = mRootView.getAdapter();
		// Pull to refresh is wired only when it is asked for and the view has a refresh layout; a
		// pull then runs refreshData(true).
		if (enable_pull_refresh && mRootView.getPullRefreshLayout() != null) {
			mRootView.getPullRefreshLayout().setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
				@Override
				public void onRefresh() {
					refreshData(true);
				}
			});
		}

		if (enable_load_more) {
			mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
				@Override
				public void onLoadMoreRequested() {
					loadMore();
				}
			}, mRootView.getRecyclerView());
		} else {
			// Without load more, the adapter is attached to the RecyclerView directly.
			mAdapter.bindToRecyclerView(mRootView.getRecyclerView());
		}
	}

	public BaseListAdapter getAdapter() {
		return mAdapter;
	}

	public void refreshData(final boolean is_pull_to_refresh) {
		if (mRootView == null) {
			return;
		}

		// A refresh restarts from page 1 and clears the end flag so load more can run again; a
		// failed refresh puts the page back, as the list still shows what it showed.
		final int previousPage = mPage;
		mPage = 1;
		mIsLoadMoreEnd = false;

		// start codes: 1 = first load, 2 = pull to refresh
		if (!is_pull_to_refresh) {
			mRootView.startLoad(1);
		} else {
			mRootView.startLoad(2);
			// Load more is switched off while a pull refresh runs so the two requests don't
			// overlap; onErrorHandle turns it back on if the refresh fails.
			mAdapter.setEnableLoadMore(false);
		}
		mRootView.getData(mPage, mPageSize, new OnLoadHandleListener() {
					@Override
					public void onError(String msg) {
						// Restores the page from before the refresh; after pages 1 to 3 have
						// loaded, a failed refresh leaves mPage at 3, so the next loadMore asks
						// for page 4.
						mPage = previousPage;
						onErrorHandle(is_pull_to_refresh);
					}

					@Override
					public void onSuccess(List data) {
						if (mAdapter != null) {
							// The adapter's own list is cleared and refilled, then handed back to
							// setNewData so the view redraws; if these rows don't fill the
							// RecyclerView, disableLoadMoreIfNotFullPage turns load more off.
							mAdapter.getData().clear();
							mAdapter.getData().addAll(data);
							mAdapter.setNewData(mAdapter.getData());
							mAdapter.disableLoadMoreIfNotFullPage();
						}

						// success codes: 10 = first load, 11 = pull to refresh
						if (mRootView != null) {
							if (is_pull_to_refresh) {
								if (mRootView.getPullRefreshLayout() != null) {
									mRootView.getPullRefreshLayout().endRefresh(true);
								}
								mRootView.successLoad(11);
							} else {
								mRootView.successLoad(10);
							}
						}
					}
				});
	}

	public void loadMore() {
		if (mIsLoadMoreEnd) {
			return;
		}
		if (mRootView == null) {
			return;
		}

		// The page advances before the request and is rolled back on error, so a failed page is
		// requested again on the next try.
		mPage += 1;
		// The error path rolls back only if mPage still equals this value: with mPage at 2, a
		// request for 3 that fails sets it back to 2, but a refresh that reset mPage to 1 in the
		// meantime is left alone.
		final int requestedPage = mPage;

		// load more codes: 3 = start, 12 = success, 22 = error
		mRootView.startLoad(3);
		mRootView.getData(mPage, mPageSize, new OnLoadHandleListener() {
					@Override
					public void onError(String msg) {
						if (mPage == requestedPage) {
							mPage = requestedPage - 1;
						}
						if (mAdapter != null) {
							mAdapter.loadMoreFail();
						}
						if (mRootView != null) {
							mRootView.errorLoad(22);
						}
					}

					@Override
					public void onSuccess(List data) {
						if (mAdapter != null) {
							// A null or empty page marks the end. A short page, for example 7 of
							// 10 items, is still appended and keeps loading open, so the end is
							// found only by one more request that comes back empty.
							if (data == null || data.isEmpty()) {
								mIsLoadMoreEnd = true;
								mAdapter.loadMoreEnd();
							} else {
								mAdapter.addData(data);
								mAdapter.loadMoreComplete();
							}
						}
						if (mRootView != null) {
							mRootView.successLoad(12);
						}
					}
				});
	}

	/**
	 * Shared error path for refreshData. A pull refresh turns load more back on and ends the
	 * refresh as failed before reporting 21; a first load reports 20. Nothing is reported once
	 * onDestroy has run.
	 */
	private void onErrorHandle(boolean is_pull_to_refresh) {
		if (mAdapter == null) {
			return;
		}

		if (mRootView == null) {
			return;
		}

		// error codes: 20 = first load, 21 = pull to refresh
		if (is_pull_to_refresh) {
			mAdapter.setEnableLoadMore(true);
			if (mRootView.getPullRefreshLayout() != null) {
				mRootView.getPullRefreshLayout().endRefresh(false);
			}
			mRootView.errorLoad(21);
		} else {
			mRootView.errorLoad(20);
		}
	}

	/**
	 * Nulls both references, so later callbacks skip their work and refreshData and loadMore
	 * return at once; the instance can't be used again.
	 */
	public void onDestroy() {
		mAdapter = null;
		mRootView = null;
	}
}
