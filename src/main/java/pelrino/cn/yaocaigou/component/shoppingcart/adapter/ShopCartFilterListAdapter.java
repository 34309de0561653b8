/*
 * Filters a merchant list by name as the user types, using two lists: originalDataSet holds every
 * merchant and is guarded by mLock, while mFilteredDataSet is what getCount, getItem and getView
 * read. setDataSet fills both and refreshes. getFilter hands out one SelectFilter. Its
 * performFiltering builds a matching list from originalDataSet on a worker thread, and
 * publishResults swaps that list into mFilteredDataSet, reports its size through OnFilterEvent,
 * then refreshes. Each row shows the merchant name, its amount with the RMB symbol, and a
 * selected/total kind count.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.eltetor.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderFilterModel;

/**
 * @ClassName ShopCartFilterListAdapter
 * @Description 根据搜索内容动态过滤商家列表(筛选器的)
 */

public class ShopCartFilterListAdapter extends BaseAdapter implements Filterable {

    /**
     * Replaced as a whole by setDataSet and by each filter result, not edited in place.
     */
    public List<ProviderFilterModel> mFilteredDataSet = new ArrayList<ProviderFilterModel>();
    /**
     * Read by the filter's worker thread, so every access goes through mLock.
     */
    public List<ProviderFilterModel> originalDataSet = new ArrayList<ProviderFilterModel>();
    public Object mLock = new Object();
    public LayoutInflater layoutInflater;
    public ShopCartFilterListAdapter.SelectFilter selectFilter;
    public Context context;
    public OnFilterEvent onFilterEvent;

    /**
     * Without data both lists start empty, so the list shows nothing until setDataSet is called.
     */
    public ShopCartFilterListAdapter(final Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public ShopCartFilterListAdapter(final Context context, final List<ProviderFilterModel> datas) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        setDataSet(datas);
    }

    @Override
    public int getCount() {
        return mFilteredDataSet.size();
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and the same instance is returned afterward.
        if (selectFilter == null) {
            selectFilter = new ShopCartFilterListAdapter.SelectFilter();
        }
        return selectFilter;
    }

    @Override
    public ProviderFilterModel getItem(final int position) {
        return mFilteredDataSet.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position in the filtered list, so the same merchant can get a different id
        // after filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.ycg_shopcart_filter_adapter, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ShopCartFilterListAdapter.ViewHolder) convertView.getTag();
        ProviderFilterModel catalog = getItem(position);
        initializeViews(catalog, holder);
        return convertView;
    }

    /**
     * 设置商家名称、金额和已选种类数
     *
     * @param object 商家筛选数据
     * @param holder 列表项视图
     */
    private void initializeViews(ProviderFilterModel object, ViewHolder holder) {
        // Each field is set only when its value passes its check. For example, selected_type 2 and
        // total_type 5 show "2/5", but total_type 0 clears that field.
        if (object == null) {
            return;
        }

        // Empty values set blank text so a recycled row does not keep the previous merchant's
        // name.
        if (!TextUtils.isEmpty(object.name)) {
            holder.tvProvidername.setText(object.name);
        } else {
            holder.tvProvidername.setText("");
        }
        // Zero still shows the symbol with a formatted zero; only a negative amount clears the
        // field.
        if (object.money_total >= 0) {
            holder.tvMoney.setText(context.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(object.money_total));
        } else {
            holder.tvMoney.setText("");
        }
        if (object.selected_type >= 0 && object.total_type > 0) {
            holder.tvSelectedNum.setText(object.selected_type + "/" + object.total_type);
        } else {
            holder.tvSelectedNum.setText("");
        }

    }

    /**
     * datas must not be null, because ArrayList.addAll throws on a null collection.
     */
    public void setDataSet(List<ProviderFilterModel> datas) {
        // Locked so a filter running at the same moment never reads a half-filled list.
        synchronized (mLock) {
            originalDataSet.clear();
            originalDataSet.addAll(datas);
        }

        mFilteredDataSet.clear();
        // A copy, so later changes to the caller's list do not change the rows shown.
        mFilteredDataSet = new ArrayList<ProviderFilterModel>(datas);
        notifyDataSetChanged();
    }

    public void setOnFilterEvent(OnFilterEvent onFilterEvent) {
        this.onFilterEvent = onFilterEvent;
    }

    protected class ViewHolder {
        public TextView tvProvidername;
        public TextView tvMoney;
        public TextView tvSelectedNum;

        public ViewHolder(final View view) {
            tvProvidername = (TextView) view.findViewById(R.id.tv_providername);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvSelectedNum = (TextView) view.findViewById(R.id.tv_selected_num);
        }
    }

    private class SelectFilter extends Filter {

        @Override
        public FilterResults performFiltering(final CharSequence constraint) {
            // This runs off the UI thread. Matching is a case-sensitive substring test on name. An
            // empty keyword returns a copy of originalDataSet.
            synchronized (mLock) {
                List<ProviderFilterModel> filterDataList = new ArrayList<ProviderFilterModel>();
                FilterResults result = new FilterResults();
                String keyword = constraint.toString();

                if (!CollectionUtil.isCollectionEmpty(originalDataSet)) {
                    // For example, keyword "kang" keeps a merchant named "Xikang" but not one
                    // named "XIKANG".
                    if (CommonUtil.isStringNotEmpty(keyword)) {
                        for (ProviderFilterModel catalog : originalDataSet) {
                            if (catalog.name.contains(keyword)) {
                                filterDataList.add(catalog);
                            }
                        }
                        result.values = filterDataList;
                        result.count = filterDataList.size();
                    } else {

                        // A copy, so a later setDataSet clearing originalDataSet cannot empty the
                        // list shown.
                        result.values = new ArrayList<ProviderFilterModel>(originalDataSet);
                        result.count = originalDataSet.size();
                    }
                } else {
                    // With no source data the result is an empty list with count 0, never null
                    // values.
                    result.values = filterDataList;
                    result.count = 0;
                }

                return result;
            }
        }

        @Override
        public void publishResults(final CharSequence constraint, final FilterResults results) {
            if (results != null) {
                try {
                    // Runs on the UI thread. The values are the list built in performFiltering.
                    mFilteredDataSet = (List<ProviderFilterModel>) results.values;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback gets the shown count; for example, three matches call
                // onFilterResult(3).
                if (onFilterEvent != null && mFilteredDataSet != null) {
                    onFilterEvent.onFilterResult(mFilteredDataSet.size());
                }

                notifyDataSetChanged();
            }
        }

    }

    public interface OnFilterEvent {
        void onFilterResult(int filterSize);
    }

}
