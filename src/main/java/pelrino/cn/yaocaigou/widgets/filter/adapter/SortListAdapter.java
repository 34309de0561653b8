/*
 * Shows sort choices as plain titles and colors the one whose key equals the stored selected key.
 * setSelected replaces that key and redraws the list. The key starts empty, so until it is set,
 * only an option with an empty key is colored.
 */
package pelrino.cn.yaocaigou.widgets.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;

public class SortListAdapter extends YSBBaseAdapter<FilterOptionItemModel> {

    public SortListAdapter(Context context) {
        super(context);
    }

    /**
     * Compared with each option's key, with this field as the receiver, so a null model key simply
     * fails to match.
     */
    public String _selected = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(
                    R.layout.yaocaigou_filter_sort_item, null);
            ViewHolder holder = new ViewHolder();
            holder.tvTitle = (TextView) mView
                    .findViewById(R.id.tv_item_sort_title);
            mView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) mView.getTag();
        FilterOptionItemModel model = getDataItem(position);
        holder.tvTitle.setText(model.value);

        // Both branches set the color, so a recycled view does not keep the highlight of the row
        // it showed before.
        if (_selected.equals(model.key)) {// 选中
            holder.tvTitle.setTextColor(getContext().getResources().getColor(
                    R.color._fe5c02));

        } else {
            holder.tvTitle.setTextColor(getContext().getResources().getColor(
                    R.color._666666));
        }

        return mView;
    }

    public void setSelected(String key) {
        _selected = key;
        // Redraws all visible rows so the old highlight is cleared and the new key is colored.
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvTitle;
    }
}
