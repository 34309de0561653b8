package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;

/**
 * 收货地址选择的城市/区县/门店列表：显示名称，当前选中项高亮；
 * 列表显示 filterStoreList，getFilter() 按输入的文字从 data 中筛选名称
 */
public class addressManagerListAdapter extends BaseAdapter implements Filterable {

    /**
     * 列表项：名称、id，门店还带地址
     */
    public static class areaClass {
        public String name;
        public String id;
        public String address;
    }

    public Context context;
    /**
     * 全部数据
     */
    public ArrayList<areaClass> data;
    /**
     * 筛选后显示的数据
     */
    public ArrayList<areaClass> filterStoreList;
    /**
     * 当前选中的位置，-1 为未选
     */
    public int current = -1;
    private Filter filter;

    public addressManagerListAdapter(ArrayList<areaClass> data, Context context) {
        this.data = data == null ? new ArrayList<areaClass>() : data;
        this.filterStoreList = this.data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return filterStoreList == null ? 0 : filterStoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getName(int position) {
        return filterStoreList.get(position).name;
    }

    public String getId(int position) {
        return filterStoreList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getName(position));
        textView.setTextColor(context.getResources().getColor(position == current ? R.color._fd5c02 : R.color._333333));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<areaClass> result = new ArrayList<>();
                    String key = constraint == null ? "" : constraint.toString().trim();
                    for (areaClass item : new ArrayList<>(data)) {
                        if (key.length() == 0 || (item != null && item.name != null && item.name.contains(key))) {
                            result.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filterStoreList = (ArrayList<areaClass>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
