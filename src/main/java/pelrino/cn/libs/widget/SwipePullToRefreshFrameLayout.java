package pelrino.cn.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import pelrino.cn.base.DensityUtil;

/**
 * 下拉刷新、上拉加载更多：头部和底部各一行提示文字，拉满后松手触发回调
 */
public class SwipePullToRefreshFrameLayout extends PullFrameLayout {

	public interface OnRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onRefreshing();

		/**
		 * 上拉加载更多
		 */
		void onLoadMore();
	}

	private TextView headTips;
	private TextView footTips;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean noMoreData = false;

	public SwipePullToRefreshFrameLayout(Context context) {
		super(context);
		initExtraViews();
	}

	public SwipePullToRefreshFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initExtraViews();
	}

	public SwipePullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initExtraViews();
	}

	private void initExtraViews() {
		int height = DensityUtil.dip2px(getContext(), 50);
		headTips = createTips("下拉刷新", height);
		footTips = createTips("上拉加载更多", height);
		setHeadView(headTips);
		setFootView(footTips);
		setOnPullListener(new OnPullListener() {
			@Override
			public void onPulling(View view, int extraView, int originValue, int maxOriginValue, boolean isUserPulling) {
				onPull(extraView, originValue, maxOriginValue, isUserPulling);
			}
		});
	}

	private TextView createTips(String text, int height) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(0xff999999);
		tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return tv;
	}

	private void onPull(int extraView, int originValue, int maxOriginValue, boolean released) {
		if (extraView == EXTRA_VIEW_TOP) {
			if (refreshing) {
				return;
			}
			boolean full = originValue >= maxOriginValue;
			headTips.setText(full ? "松开刷新" : "下拉刷新");
			if (released) {
				if (full) {
					refreshing = true;
					headTips.setText("正在刷新...");
					if (onRefreshListener != null) {
						onRefreshListener.onRefreshing();
					}
				} else {
					hideExtraView(true);
				}
			}
		} else if (extraView == EXTRA_VIEW_BOTTOM) {
			if (loadingMore) {
				return;
			}
			if (noMoreData) {
				if (released) {
					hideExtraView(true);
				}
				return;
			}
			boolean full = originValue >= maxOriginValue;
			footTips.setText(full ? "松开加载更多" : "上拉加载更多");
			if (released) {
				if (full) {
					loadingMore = true;
					footTips.setText("正在加载...");
					if (onRefreshListener != null) {
						onRefreshListener.onLoadMore();
					}
				} else {
					hideExtraView(true);
				}
			}
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void endRefresh() {
		refreshing = false;
		headTips.setText("下拉刷新");
		hideExtraView(true);
	}

	/**
	 * 结束加载更多，收起底部
	 *
	 * @param noMore 是否已没有更多数据
	 */
	public void endLoadMore(boolean noMore) {
		loadingMore = false;
		setNoMoreData(noMore);
		hideExtraView(true);
	}

	/**
	 * 没有更多数据时底部只显示提示，不再触发加载
	 */
	public void setNoMoreData(boolean noMore) {
		noMoreData = noMore;
		footTips.setText(noMore ? "没有更多了" : "上拉加载更多");
	}
}
