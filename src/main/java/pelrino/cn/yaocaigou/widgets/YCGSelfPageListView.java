/*
 * Paged list view that hides the inherited page tip text and forwards scroll events to the
 * inherited onScrollListener. Once loading reports no more data, it turns the footer tip into a
 * button that asks a ClickToBusinessListener to switch to the classify tab.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.interfaces.ClickToBusinessListener;

public class YCGSelfPageListView extends YSBPageListView {

	public YCGSelfPageListView(Context context) {
		super(context);
		init();
	}

	public YCGSelfPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YCGSelfPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ClickToBusinessListener _footerListener;
	
	private void init() {
		tvPageTips.setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
		// Both callbacks are forwarded only when onScrollListener is set; with none set, scroll
		// events are dropped here.
		lvPageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}						
			}
		});
	}
	
	public void setFooterListener(ClickToBusinessListener listener) {
		_footerListener = listener;
	}
	
	@Override
	public void finishLoading(boolean canLoadMore) {
		lvPageListView.finishLoading(canLoadMore);
		// The clickable footer is installed only when canLoadMore is false and a footer listener
		// was set before this call. _footerListener is read again at click time, so the current
		// listener is the one that gets called.
		if (!canLoadMore && _footerListener != null) {
			lvPageListView.setFooterTips(getResources().getString(R.string.loading_no_more_data_have_provider))
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, YCGSelfPageListView.class);
					_footerListener.setTab(ClickToBusinessListener.TabIndex.classify);
					g.a.b(v, YCGSelfPageListView.class);
				}
			});
		}
	}
}
