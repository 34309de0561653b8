/*
 * Lists filter options, each with a favorite tag, a title, a count and a selected mark, and
 * narrows them by typed text through the Android Filter mechanism. Two lists are in play. The base
 * adapter's data, filled by setDataItems, is the full set; mFilterData is what getCount,
 * getDataItem and getView read. ArrayFilter builds a new list from the full data on a background
 * call, and publishResults swaps it into mFilterData and redraws, so narrowing never removes items
 * from the full set and a later empty query restores every item.
 */
package pelrino.cn.yaocaigou.widgets.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;

public class BusinessListAdapter extends YSBBaseAdapter<FilterOptionItemModel> implements Filterable{

    public BusinessListAdapter(Context context) {
        super(context);
    }
    /**
     * Holds the rows actually shown. It starts empty, so the adapter reports zero rows until
     * setDataItems or a filter result replaces it. After a filter runs it is a separate list from
     * the full data.
     */
    public List<FilterOptionItemModel> mFilterData = new ArrayList<FilterOptionItemModel>();
    @Override
    public int getCount() {
        // The null check covers a null list passed to setDataItems, in which case zero rows are
        // reported.
        return mFilterData == null ? 0 : mFilterData.size();
    }

    @Override
    public FilterOptionItemModel getDataItem(int index) {
        // Out-of-range indexes, including -1, give null instead of throwing; e.g. with 3 visible
        // rows, index 3 returns null.
        return (index >= 0 && index < mFilterData.size()) ? mFilterData.get(index)
                : null;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(
                    R.layout.yaocaigou_filter_business_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_ycg_filter_favor = (TextView) mView
                    .findViewById(R.id.tv_ycg_filter_favor);
            holder.tvTitle = (TextView) mView
                    .findViewById(R.id.tv_filter_business_item_title);
            holder.ivSelected = (ImageView) mView
                    .findViewById(R.id.iv_filter_business_item_selected);
            holder.tvNum = (TextView) mView
                    .findViewById(R.id.tv_filter_business_item_num);
            // The holder is stored on the view so a recycled convertView skips the findViewById
            // lookups.
            mView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) mView.getTag();
        // Reads from the filtered list, the same one getCount sizes, so position indexes the
        // visible rows rather than the full data.
        FilterOptionItemModel model = mFilterData.get(position);
        int flag = model.favor ? View.VISIBLE : View.GONE;
        holder.tv_ycg_filter_favor.setVisibility(flag);
        holder.tvTitle.setText(model.value);
        // Appending an empty string turns num into text, so setText gets a CharSequence rather
        // than a number.
        holder.tvNum.setText(model.num + "");
        // Both branches set every styled property, so a recycled row never keeps the colors or
        // mark of the row it showed before.
        if(model.isSelected){
            holder.tvTitle.setTextColor(getContext().getResources().getColor(R.color._fe5c02));
            holder.tvNum.setTextColor(getContext().getResources().getColor(R.color._fe5c02));
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setTextColor(getContext().getResources().getColor(R.color._333333));
            holder.tvNum.setTextColor(getContext().getResources().getColor(R.color._333333));
            // INVISIBLE, not GONE, keeps the mark's space so titles line up whether or not a row
            // is selected.
            holder.ivSelected.setVisibility(View.INVISIBLE);
        }

        return mView;
    }

    class ViewHolder {
        public TextView tv_ycg_filter_favor;
        public TextView tvTitle;
        public ImageView ivSelected;
        public TextView tvNum;
    }

    // 重写
    @Override
    public void setDataItems(List<FilterOptionItemModel> data) {
        super.setDataItems(data);
        // New data is shown unfiltered; any earlier filter result is dropped until the filter runs
        // again.
        mFilterData = data;
    }

    // 以下代码实现arrayadapter的过滤
    public ArrayFilter mFilter;

    @Override
    public Filter getFilter() {
        // Created once and reused, so every caller of getFilter shares one filter instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public class ArrayFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<FilterOptionItemModel> values = new ArrayList<FilterOptionItemModel>();

            // An empty query copies the full data in its original order, undoing any earlier
            // narrowing.
            if (CommonUtil.isStringEmpty(prefix.toString())) {// 没有输入时全部搜索
                List<FilterOptionItemModel> mList = getDataItems();
                for (FilterOptionItemModel _value : mList) {
                    values.add(_value);
                }
            } else {// 输入了
                List<FilterOptionItemModel> mList = getDataItems();
                String prefixString = prefix.toString();
                String valueText = "";
                for (FilterOptionItemModel value : mList) {
                    valueText = value.value;
                    // The match is case-sensitive and may fall anywhere in the value, not only at
                    // its start; e.g. query "pha" matches "Alpha" but not "Phase".
                    if (valueText.contains(prefixString)) {
                        values.add(value);
                    }
                }
            }
            // count mirrors the list size; publishResults reads only values.
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint,
                FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList of options in
            // values.
            mFilterData = (List<FilterOptionItemModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
