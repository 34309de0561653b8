package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pelrino.cn.mediwiki.search.holder.SearchBaseHolder;

/**
 * 搜索页列表的适配器基类：数据由外部列表持有（外部修改后 notifyDataSetChanged），
 * 每行由子类给出的 SearchBaseHolder 创建和刷新
 */
public abstract class SearchBaseAdapter<T> extends BaseAdapter {
	public Context context;
	public List<T> data;

	public SearchBaseAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchBaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			holder = (SearchBaseHolder<T>) convertView.getTag();
		}
		holder.setData(data.get(position));
		return holder.getConvertView();
	}

	/**
	 * 创建一行的 holder
	 */
	public abstract SearchBaseHolder<T> getHolder();
}
