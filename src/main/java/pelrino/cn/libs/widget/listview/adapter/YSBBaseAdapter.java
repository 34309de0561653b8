package pelrino.cn.libs.widget.listview.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表 Adapter：持有数据列表，子类实现 getView
 */
public abstract class YSBBaseAdapter<T> extends BaseAdapter {

	public Context _ctx;
	public List<T> dataList;

	public YSBBaseAdapter(Context context) {
		this(context, null);
	}

	public YSBBaseAdapter(Context context, List<T> dataList) {
		_ctx = context;
		this.dataList = dataList == null ? new ArrayList<T>() : dataList;
	}

	public Context getContext() {
		return _ctx;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 越界时返回 null
	 */
	public T getDataItem(int index) {
		return (dataList != null && index >= 0 && index < dataList.size()) ? dataList.get(index) : null;
	}

	public List<T> getDataItems() {
		return dataList;
	}

	/**
	 * 换成新的数据并刷新
	 */
	public void setDataItems(List<T> items) {
		dataList = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并刷新
	 */
	public void addDataItems(List<T> items) {
		if (items != null) {
			dataList.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		dataList.clear();
		notifyDataSetChanged();
	}
}
