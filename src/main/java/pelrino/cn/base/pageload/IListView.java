package pelrino.cn.base.pageload;

import android.support.v7.widget.RecyclerView;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;

/**
 * 由 ListRefresh 驱动的分页列表页面。状态码：1 首次加载、2 下拉刷新、3 加载更多；
 * 10/11/12 为对应的成功，20/21/22 为对应的失败。
 *
 * @param <B> 列表项类型
 */
public interface IListView<B> {

	/**
	 * 下拉刷新控件，没有时返回 null
	 */
	PullToRefreshFrameLayout getPullRefreshLayout();

	RecyclerView getRecyclerView();

	BaseListAdapter getAdapter();

	void startLoad(int flag);

	/**
	 * 请求第 pageIndex 页，结果交给 listener
	 */
	void getData(int pageIndex, int pageSize, ListRefresh.OnLoadHandleListener listener);

	void successLoad(int flag);

	void errorLoad(int flag);
}
