/*
 * Renders the rows of the search dropdown from ProviderItem entries in one of two modes, chosen by
 * the public state field: autocomplete suggestions (6) or search history (7). getView reuses row
 * views through a ViewHold tag and picks icons by whether providerId is positive. In history mode
 * it wires a delete icon that removes the row from the adapter and from stored history. Any other
 * state value leaves the icons as the reused view last had them.
 */
package pelrino.cn.yaocaigou.component.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.search.model.AutoCompleteNetModel;
import pelrino.cn.yaocaigou.component.search.util.YCGSearchHistoryManger;

public class YaoCaiGouSearchAdapter extends ArrayAdapter<AutoCompleteNetModel.ProviderItem> {
	/**
	 * Read on every getView call, so a change shows on the next redraw; it defaults to 0, which
	 * matches neither mode.
	 */
	public int state;

	class ViewHold {
		public LinearLayout ll_ycg_search_item_root;
		public ImageView iv_search_left;
		public TextView tv_search_content;
		public ImageView iv_search_right;
		public View ll_ycg_search_item_store_line;

	}

	public YaoCaiGouSearchAdapter(Context context) {
		super(context, R.layout.yaocaigou_search_content_cell);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;

		// Child views are looked up once per inflated row and cached in the tag, so reused rows
		// skip findViewById.
		if (convertView == null) {
			holder = new YaoCaiGouSearchAdapter.ViewHold();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_search_content_cell, null);
			holder.ll_ycg_search_item_root = convertView.findViewById(R.id.ll_ycg_search_item_root);
			holder.iv_search_left = convertView.findViewById(R.id.iv_search_left);
			holder.tv_search_content = convertView.findViewById(R.id.tv_search_content);
			holder.iv_search_right = convertView.findViewById(R.id.iv_search_right);
			holder.ll_ycg_search_item_store_line = convertView.findViewById(R.id.ll_ycg_search_item_store_line);
			convertView.setTag(holder);
		} else {
			holder = (YaoCaiGouSearchAdapter.ViewHold) convertView.getTag();
		}
		final AutoCompleteNetModel.ProviderItem data = getItem(position);
		// 6：联想结果；7：搜索历史
		if (state == 6) {
			if (data.providerId > 0) {
				holder.iv_search_left.setVisibility(View.VISIBLE);
				holder.iv_search_left.setImageResource(R.drawable.ycg_searching_option_store);
			} else {
				holder.iv_search_left.setVisibility(View.GONE);
			}
			holder.iv_search_right.setVisibility(View.GONE);
			holder.tv_search_content.setText(data.name);
		} else if (state == 7) {
			holder.iv_search_left.setVisibility(View.VISIBLE);
			if (data.providerId > 0) {
				holder.iv_search_left.setImageResource(R.drawable.ycg_searching_option_store);
			} else {
				holder.iv_search_left.setImageResource(R.drawable.search_clock);
			}
			holder.tv_search_content.setText(data.name);
			holder.iv_search_right.setVisibility(View.VISIBLE);
			holder.iv_search_right.setImageResource(R.drawable.delete);
			// The item travels on the icon's tag, so the click handler acts on the row bound at
			// click time. remove() also refreshes the list. The stored entry is deleted by name
			// through a new history manager, whose constructor runs the old-data migration first.
			holder.iv_search_right.setTag(data);
			holder.iv_search_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AutoCompleteNetModel.ProviderItem model = (AutoCompleteNetModel.ProviderItem) v.getTag();
					remove(model);
					YCGSearchHistoryManger historyManger = new YCGSearchHistoryManger();
					historyManger.deleteHistory(model.name);
				}
			});
		}
		//处理分割线
		holder.ll_ycg_search_item_store_line.setVisibility(View.GONE);
		if (getCount() > position + 1) {
			AutoCompleteNetModel.ProviderItem data2 = getItem(position + 1);
			if (state == 6 && data.providerId >0 && data2.providerId == 0) {
				holder.ll_ycg_search_item_store_line.setVisibility(View.VISIBLE);
			}
		}

		return convertView;

	}
}
