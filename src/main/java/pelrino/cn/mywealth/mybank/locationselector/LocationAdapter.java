/*
 * Feeds a list of AreaModel entries to a ListView, showing each entry's name in an inflated row.
 * The row's TextView is cached in a ViewHolder stored as the row tag. setData replaces the whole
 * list in place and tells the view to redraw.
 */
package pelrino.cn.mywealth.mybank.locationselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;

/**
 * 位置选择器通用adapter
 */
public class LocationAdapter extends BaseAdapter {
    public Context context;
    /**
     * The adapter owns this list; setData clears and refills it rather than swapping the
     * reference.
     */
    public List<AreaModel> data = new ArrayList<>();

    public LocationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return (data == null || data.size() == 0) ? 0 : data.size();
    }

    @Override
    public AreaModel getItem(int position) {
        // Returns null only for an empty list; a position past the end still reaches List.get.
        return (data == null || data.size() == 0) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled: a view is inflated only when none is passed in, and its holder is
        // kept as the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.location_selector_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AreaModel areaModel = getItem(position);
        viewHolder.tvLocation.setText(areaModel.name);

        return convertView;
    }

    /**
     * Replaces the contents; notifyDataSetChanged makes the ListView ask for getCount and getView
     * again.
     */
    public void setData(List<AreaModel> addAll) {
        data.clear();
        data.addAll(addAll);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvLocation;

        public ViewHolder(View view) {
            tvLocation = (TextView) view.findViewById(R.id.location_selector_list_item_tv);
        }
    }
}
