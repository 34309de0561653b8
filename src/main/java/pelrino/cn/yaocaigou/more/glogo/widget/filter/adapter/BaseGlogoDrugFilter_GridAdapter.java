/*
 * Base grid adapter for filter options that shows each item's value in a checkable text cell. It
 * limits how many items are shown. When collapsed it shows at most DEFAULT_SIZE items. When
 * expanded it shows all items or, if default_show_all is false, at most DEFAULT_MAX_SIZE.
 * setShowAll switches between these two modes, and toggleAdd raises the expanded limit by 100.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.BaseFilterItem;

public class BaseGlogoDrugFilter_GridAdapter<T extends BaseFilterItem> extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;

    public int DEFAULT_SIZE = 6;
    public int DEFAULT_MAX_SIZE = 400;

    public boolean default_show_all = true;
    public boolean isShowAll = false;

    /**
     * Filled directly by callers. Call notifyDataSetChanged after changing it so the grid
     * recounts.
     */
    public List<T> data = new ArrayList<>();
    public List<T> default_OrignalDataSets = new ArrayList<>();

    public BaseGlogoDrugFilter_GridAdapter(@NonNull Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // For example, with 450 items: collapsed returns 6. Expanded with default_show_all true
        // returns 450. Expanded with default_show_all false returns 400, and 450 after one
        // toggleAdd, because the limit becomes 500.
        if (data != null) {
            if (isShowAll) {
                if (default_show_all) return data.size();
                // 是否下一页
                return (data.size() >= DEFAULT_MAX_SIZE) ? (DEFAULT_MAX_SIZE) : data.size();
            }
            else {
                return (data.size() >= DEFAULT_SIZE) ? (DEFAULT_SIZE) : data.size();
            }
        }
        return 0;
    }

    @Override
    public T getItem(int i) {
        // Returns null when data is null or the index is out of range, since the exception is
        // swallowed.
        try {
            return data != null ? data.get(i) : null;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = mInflater.inflate(R.layout.ycg_glogo_drugfilter_griditem, null);

            vh = new ViewHolder();
            vh.tv_package_info = (CheckedTextView) view.findViewById(R.id.tv_package_info);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        T item = getItem(i);
        // An empty value sets blank text, so a recycled cell does not keep its previous option's
        // text.
        if (!TextUtils.isEmpty(item.value)) {
            vh.tv_package_info.setText(item.value);
        } else {
            vh.tv_package_info.setText("");
        }

        return view;
    }

    private class ViewHolder {
        public CheckedTextView tv_package_info;
    }

    public void setShowAll(boolean isEnable) {
        this.isShowAll = isEnable;
        notifyDataSetChanged();
    }

    public void toggleAdd() {
        // There is no upper bound. This only changes the count while isShowAll is true and
        // default_show_all is false.
        DEFAULT_MAX_SIZE += 100; // 加载更多
        notifyDataSetChanged();
    }
}
