/*
 * Supplies suggestion rows for an auto-complete field. Its Filter keeps the names that share at
 * least one character with the typed text, and getView colours those characters in each row.
 * performFiltering records the typed characters in keywords and picks a list. publishResults then
 * stores that list in showList, refreshes the view and reports the count to an optional listener.
 * When isFilterinput is false or the text is empty, the whole name list is shown without
 * colouring.
 */
package pelrino.cn.joinstore.storepermission.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	public List<String> nameList = new ArrayList<>();
	/**
	 * Characters of the last non-null constraint given to performFiltering; written there and read
	 * by getView for colouring.
	 */
	public char[] keywords;
	public List<String> showList = new ArrayList<>();
	public Context context;
	/**
	 * When false, filtering returns the whole nameList and setSpan skips colouring.
	 */
	public boolean isFilterinput = true;
	public OnFilterResultChangedListener onFilterResultChangedListener;

	public AutoCompleteAdapter(Context context) {
		this.context = context;
	}

	/*设置关键字变色*/

	private void setSpan(char[] keywords, String string, TextView view) {
		// Sets plain text when there is nothing to colour: keywords are null or empty, or fuzzy
		// matching is turned off.
		if (keywords == null || keywords.length <= 0 || !isFilterinput) {
			view.setText(string);
			return;
		}
		// Each matching keyword colours a single character, pos to pos + 1, all with the same
		// colour resource.
		Spannable span = new SpannableString(view.getText());
		for (char key : keywords) {
			// indexOf finds only the first occurrence, so in "abca" with keyword 'a' only index 0
			// is coloured; keywords absent from the string are skipped.
			int pos = string.indexOf(key);
			if (pos != -1) {
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._FE5C03)), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(span);
	}

	@Override
	public int getCount() {
		if (!CollectionUtil.isListEmpty(showList)) {
			return showList.size();
		}
		return 0;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return super.convertResultToString(resultValue);
			}

			/**
			 * 自定义过滤规则
			 *
			 * @param constraint 过滤关键字，可能为null
			 * @return 将过滤好的值与过滤值长度(数量)封装在FilterResults中返回
			 */
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				if (constraint != null) {
					char[] keywords = constraint.toString().toCharArray();
					AutoCompleteAdapter.this.keywords = keywords;
					//过滤规则
					List<String> tempList = new ArrayList<>();
					// A name is kept if any keyword character appears anywhere in it: typing "ab"
					// keeps "cab" because of 'a' but drops "xyz". Repeated characters in the
					// constraint only repeat the check.
					for (String name : nameList) {
						char[] charNames = name.toCharArray();
						boolean isSame = false;
						for (char keyword : keywords) {
							for (char charName : charNames) {
								if (keyword == charName) {
									isSame = true;
									break;
								}
							}
							if (isSame) {
								break;
							}
						}
						if (isSame) {
							tempList.add(name);
						}
					}

					//最后过滤后（新）的数据
					List<String> newList = null;
					// The scan above still runs in these cases, but its result is dropped in
					// favour of the full list.
					if (constraint.length() == 0 || !isFilterinput) {//如果搜索框内容为空或不是模糊匹配，就让其显示原来的数据
						newList = nameList;
					} else {//不为空
						newList = tempList;
					}
					//然后将过滤好的数据赋值给FilterResults中的values，将过滤的数据长度赋值给FilterResults中的count
					FilterResults filterResults = new FilterResults();
					filterResults.values = newList;
					filterResults.count = newList.size();

					return filterResults;
				} else {
					// A null constraint also shows the full list, but keywords keep the value from
					// the last non-null filter.
					FilterResults filterResults = new FilterResults();
					filterResults.values = nameList;
					filterResults.count = nameList.size();
					return filterResults;
				}
			}

			/**
			 * 通知适配器更新数据
			 *
			 * @param constraint
			 * @param results
			 */
			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {

				//Change Adapter's Data
				showList = (ArrayList<String>) results.values;
				notifyDataSetChanged();

				if (onFilterResultChangedListener != null) {
					// The listener receives 0 when the filter produced no list.
					if (showList == null) {
						onFilterResultChangedListener.onFiltered(0);
					} else {
						onFilterResultChangedListener.onFiltered(showList.size());
					}
				}
			}
		};
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public List<String> getNameList() {
		return nameList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.upload_autocomplete_cell, null);
			viewHolder.tv_express_comp = (TextView) convertView.findViewById(R.id.tv_express_comp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//给TextView赋值

		viewHolder.tv_express_comp.setText(showList.get(position));  //每个cell 正常的样子
		// Must come after the plain setText above, because setSpan builds its span from the view's
		// current text.
		setSpan(keywords, showList.get(position), viewHolder.tv_express_comp); // 用setSpan变色 刚才用提起变色 的赋值

		return convertView;
	}


	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}

	public void setFilterinput(boolean filterinput) {
		isFilterinput = filterinput;
	}

	public void setOnFilterResultChangedListener(OnFilterResultChangedListener onFilterResultChangedListener) {
		this.onFilterResultChangedListener = onFilterResultChangedListener;
	}

	public interface OnFilterResultChangedListener {
		public void onFiltered(int count);
	}

	private class ViewHolder {
		public TextView tv_express_comp;
	}

}
