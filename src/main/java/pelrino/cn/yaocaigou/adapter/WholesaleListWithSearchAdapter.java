/*
 * Wraps a hidden WholesaleListAdapter to draw each product row inside a cell with two extra
 * buttons, and filters products by text. data holds the full list and filterTypeList holds the
 * visible one. SearchFilter builds a new visible list from a snapshot of data, and publishResults
 * swaps it in and calls notifyDataSetChanged. That override pushes filterTypeList into the inner
 * adapter. getCount and getItem reflect filterTypeList only after that call.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class WholesaleListWithSearchAdapter extends BaseAdapter implements
		Filterable {

	SearchFilter filter;
	private Context context;
	boolean bResetData = true;// 表明是否已重置过数据
	private WholesaleListAdapter wholesaleListAdapter;
	public ArrayList<WholesalesModel> data;
	public ArrayList<WholesalesModel> filterTypeList;
	private OnBtnClickListener onBtnClickListener;

	public WholesaleListWithSearchAdapter(Context context) {
		super();
		this.context = context;
		// The inner adapter gets a null timer, so its preference rows are never registered as
		// tickers.
		wholesaleListAdapter = new WholesaleListAdapter(context,
				new ArrayList<WholesalesModel>(), null);
		data = new ArrayList<WholesalesModel>();
		filterTypeList = new ArrayList<WholesalesModel>();
	}

	public synchronized void addData(ArrayList<WholesalesModel> list) {
		data.addAll(list);
		// New items go into both lists, so they show up whatever the current query is, until the
		// next filtering pass rebuilds filterTypeList.
		filterTypeList.addAll(new ArrayList<WholesalesModel>(list));
	}

	@Override
	public int getCount() {
		// This counts the inner adapter's list, which is set from filterTypeList only in
		// notifyDataSetChanged.
		return wholesaleListAdapter.getCount();
	}

	public ArrayList<WholesalesModel> getData() {
		return data;
	}

	@Override
	public Filter getFilter() {
		// The filter is built lazily and then reused, so every filter call goes through the same
		// Filter instance.
		if (filter == null) {
			filter = new SearchFilter();
		}
		return filter;
	}

	public ArrayList<WholesalesModel> getFilterData() {
		return filterTypeList;
	}

	@Override
	public Object getItem(int position) {
		return wholesaleListAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.yaocaigou_myorder_collect_goods_cell, null);
			holder.ll_content = ((LinearLayout) convertView
					.findViewById(R.id.ll_content));
			holder.ll_submit_search = ((LinearLayout) convertView
					.findViewById(R.id.ll_submit_search));
			holder.ll_business_search = ((LinearLayout) convertView
					.findViewById(R.id.ll_business_search));
			// The inner row is built fresh on each bind, because a reused cell may hold a row
			// of the other kind.
			holder.ll_content.addView(wholesaleListAdapter.getView(position,
					null, null));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Without clearing the container first, the new row would stack under the old one.
			holder.ll_content.removeAllViews();
			holder.ll_content.addView(wholesaleListAdapter.getView(position,
					null, null));
		}

		// A providerType of "0" hides the business button, and any other value, such as "1", shows
		// it.
		if (filterTypeList.get(position).providerType.equals("0")) {// 0-自营 1-非自营
			holder.ll_business_search.setVisibility(View.GONE);// 自营商品隐藏“去店内看看”按钮
		} else {
			holder.ll_business_search.setVisibility(View.VISIBLE);
		}

		// The listeners are rebuilt on each bind to capture the current position. The item is
		// looked up at click time, from whichever filterTypeList is current then.
		holder.ll_submit_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onBtnClickListener != null) {
					onBtnClickListener.onSearchClick(filterTypeList
							.get(position));
				}
			}
		});

		holder.ll_business_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onBtnClickListener != null) {
					onBtnClickListener.onBusinessClick(filterTypeList
							.get(position));
				}
			}
		});

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The inner adapter must get the new list before either notify, so that getCount, getItem
		// and getView all read the same list. The inner adapter shares filterTypeList by
		// reference.
		wholesaleListAdapter.setData(filterTypeList);
		wholesaleListAdapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}

	// 设置刷新购物车
	public void setAddCartListener(AddCartListener listener) {
		wholesaleListAdapter.setAddCartListener(listener);
	}

	public synchronized void setData(ArrayList<WholesalesModel> data) {
		this.data = data;
		// data keeps the caller's list, while the visible list is a separate copy. This way
		// filtering never changes data.
		filterTypeList = new ArrayList<WholesalesModel>(data);
	}

	public interface OnBtnClickListener {
		void onSearchClick(WholesalesModel goods);// 点击从本店找类似按钮

		void onBusinessClick(WholesalesModel goods);// 点击去店内看看
	}

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}

	public class ViewHolder {

		LinearLayout ll_content;
		LinearLayout ll_business_search;
		LinearLayout ll_submit_search;
	}

	class SearchFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence oriName) {
			FilterResults filterResults = new FilterResults();
			// The query is trimmed and matched case-sensitively with contains. For example, " abc
			// " keeps an item whose drugname, manufacturer or abbreviation contains "abc". An
			// empty or all-space query keeps every item.
			String order = oriName.toString().trim();
			List<WholesalesModel> filterList = new ArrayList<WholesalesModel>();
			// This runs on the Filter's worker thread and reads a copy of data taken under the
			// lock that addData and setData hold.
			List<WholesalesModel> source;
			synchronized (WholesaleListWithSearchAdapter.this) {
				source = new ArrayList<WholesalesModel>(data);
			}
			for (int i = 0; i < source.size(); i++) {
				String drugname = source.get(i).drugname;
				String manufacturer = source.get(i).manufacturer;
				String abbreviation = source.get(i).abbreviation;
				if (order.equals("")) {
					filterList.add(source.get(i));
				} else if (drugname.contains(order)
						|| manufacturer.contains(order)
						|| abbreviation.contains(order)) {
					filterList.add(source.get(i));
				}
			}
			filterResults.count = filterList.size();
			filterResults.values = filterList;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Only the visible list is replaced; data stays whole for the next query.
			// notifyDataSetChanged then passes the new list to the inner adapter.
			filterTypeList = (ArrayList<WholesalesModel>) results.values;
			notifyDataSetChanged();
		}
	}

}
