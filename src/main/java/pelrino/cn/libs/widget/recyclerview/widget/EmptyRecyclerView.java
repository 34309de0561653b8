package pelrino.cn.libs.widget.recyclerview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 没有数据时显示 emptyView 的 RecyclerView
 */
public class EmptyRecyclerView extends RecyclerView {

	private View mEmptyView;

	private final AdapterDataObserver mObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkIfEmpty();
		}
	};

	public EmptyRecyclerView(Context context) {
		super(context);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void checkIfEmpty() {
		if (mEmptyView != null && getAdapter() != null) {
			boolean empty = getAdapter().getItemCount() == 0;
			mEmptyView.setVisibility(empty ? VISIBLE : GONE);
			setVisibility(empty ? GONE : VISIBLE);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(mObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mObserver);
		}
		checkIfEmpty();
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		checkIfEmpty();
	}
}
