/*
 * Abstract base for list adapters built on BaseQuickAdapter; its three constructors forward a row
 * layout, a starting list, or both to the library adapter, with layout 0 when only data is given.
 */
package pelrino.cn.base.pageload;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

	private void init() {

	}

	public BaseListAdapter(@LayoutRes int layoutResId) {
		super(layoutResId, null);
	}

	public BaseListAdapter(@Nullable List<T> data) {
		super(0, data);
	}

	public BaseListAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
		super(layoutResId, data);
	}
}
