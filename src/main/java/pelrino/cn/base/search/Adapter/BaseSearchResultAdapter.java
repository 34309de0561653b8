/*
 * Base list adapter over a replaceable List; subclasses supply getView. A null list counts as
 * empty. getItem returns null instead of throwing for a position outside the list. setData and
 * addData redraw after changing the list.
 */
package pelrino.cn.base.search.Adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

import pelrino.cn.base.CollectionUtil;

/**
 * 搜索结果的适配器，进一步封装BaseAdapter
 */
public abstract class BaseSearchResultAdapter<T> extends BaseAdapter {

	public Context context;

	//内容列表
	public List<T> contentList;
	
	public BaseSearchResultAdapter(Context context,List<T> list){
		this.context = context;
		this.contentList = list;
	}
	
	@Override
	public int getCount() {
		return contentList!=null ? contentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		try {
			return contentList!=null ? contentList.get(position) : null;
		}catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<T> data) {
		this.contentList = data;
		notifyDataSetChanged();
	}
	
	public void addData(List<T> data) {
		if (CollectionUtil.isListEmpty(data)) {
            return;
		}
		// addData appends to the current list in place, so a list must already be set; an empty or
		// null batch returns without a redraw.
		contentList.addAll(data);
		notifyDataSetChanged();
	}
}
