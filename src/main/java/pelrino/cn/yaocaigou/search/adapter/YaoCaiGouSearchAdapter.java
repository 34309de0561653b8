/*
 * Fills rows of a search suggestion list from ProviderItem entries, with the public state field
 * choosing between two row styles. State 6 shows a store icon only for entries with a positive
 * providerId and hides the right icon. State 7 shows a store or clock icon plus a delete icon that
 * removes the entry from the adapter and from saved search history. Under state 6 a divider
 * appears below a store entry that is followed by an entry with providerId 0, and any other state
 * binds no text or icons.
 */
package pelrino.cn.yaocaigou.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LayoutInflaterHelper;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.search.model.AutoCompleteNetModel.ProviderItem;
import pelrino.cn.yaocaigou.search.util.YCGSearchHistoryManger;

public class YaoCaiGouSearchAdapter extends ArrayAdapter<ProviderItem> {

	public YaoCaiGouSearchAdapter(Context context) {
		super(context, R.layout.yaocaigou_search_content_cell);
	}

	/**
	 * getView reads only the values 6 and 7, so the caller must set this before rows are drawn.
	 */
	public int state;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vh;
		if (convertView == null) {
			vh = new ViewHold();
			convertView = LayoutInflaterHelper.inflate(this, R.layout.yaocaigou_search_content_cell,
					null);
			vh.ll_ycg_search_item_root = (LinearLayout) convertView.findViewById(R.id.ll_ycg_search_item_root);
			vh.iv_search_left = (ImageView) convertView
					.findViewById(R.id.iv_search_left);
			vh.tv_search_content = (TextView) convertView
					.findViewById(R.id.tv_search_content);
			vh.iv_search_right = (ImageView) convertView
					.findViewById(R.id.iv_search_right);
			vh.ll_ycg_search_item_store_line = convertView
					.findViewById(R.id.ll_ycg_search_item_store_line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHold) convertView.getTag();
		}
		ProviderItem item = this.getItem(position);
		if (state == 6) {
			if (item.providerId > 0) {
				vh.iv_search_left.setVisibility(View.VISIBLE);
				vh.iv_search_left
						.setImageResource(R.drawable.ycg_searching_option_store);
			} else {
				vh.iv_search_left.setVisibility(View.GONE);
			}
			vh.iv_search_right.setVisibility(View.GONE);
			vh.tv_search_content.setText(item.name);
		} else if (state == 7) {
			vh.iv_search_left.setVisibility(View.VISIBLE);
			if (item.providerId > 0) {
				vh.iv_search_left
						.setImageResource(R.drawable.ycg_searching_option_store);
			} else {
				vh.iv_search_left.setImageResource(R.drawable.search_clock);
			}
			vh.tv_search_content.setText(item.name);
			vh.iv_search_right.setVisibility(View.VISIBLE);
			vh.iv_search_right.setImageResource(R.drawable.delete);
			// The item rides on the delete icon's tag so the click removes the entry bound to the
			// row at click time, even after the view is recycled for another position.
			vh.iv_search_right.setTag(item);
			vh.iv_search_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProviderItem poj = (ProviderItem) v.getTag();
					// ArrayAdapter.remove drops the first equal entry and refreshes the list.
					// Building the history manager also runs its old-data migration before the
					// name is deleted.
					remove(poj);
					YCGSearchHistoryManger shm = new YCGSearchHistoryManger();
					shm.deleteHistory(poj.name);
				}
			});
		}
		// Reset on every bind because a recycled view may still show the divider from an earlier
		// row.
		vh.ll_ycg_search_item_store_line.setVisibility(View.GONE);

		// Guards the last row, for example with 3 entries position 2 gives 3 > 3, so no next item
		// is read.
		if (getCount() > position + 1) {
			ProviderItem nextItem = getItem(position + 1);
			if (state == 6 && item.providerId > 0
					&& nextItem.providerId == 0) {
				vh.ll_ycg_search_item_store_line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHold {
		public ImageView iv_search_left;
		public ImageView iv_search_right;
		public TextView tv_search_content;
		public View ll_ycg_search_item_store_line;
		public LinearLayout ll_ycg_search_item_root;
	}

}
