/*
 * Feeds a grid of package filter choices, each cell showing a name and a number in two
 * CheckedTextViews. Unless isShowAll is set, the grid is capped at DEFAULT_SIZE entries.
 * setShowAll switches between the capped and full view and redraws. The data list is public and is
 * filled by callers directly.
 */
package pelrino.cn.yaocaigou.adapter;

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
import pelrino.cn.yaocaigou.model.DrugFilter_PackageModel;

/**
 * 选货筛选中的套餐筛选类
 */
public class DrugFilterPackages_GridAdapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;
    /**
     * False by default, so a new adapter shows at most DEFAULT_SIZE cells.
     */
    public boolean isShowAll = false;
    public static final int DEFAULT_SIZE = 20;

    public DrugFilterPackages_GridAdapter(@NonNull Context applicationContext) {
        this.mContext = applicationContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<DrugFilter_PackageModel> data = new ArrayList<DrugFilter_PackageModel>();

    @Override
    public int getCount() {
        // With 35 entries and isShowAll false, 35 is not below 20, so the count is 20. With 12
        // entries it stays 12, and a null list gives 0.
        int count = 0;
        if (data != null) {
            if (isShowAll) {
                count = data.size();
            } else {
                if (data.size() < DEFAULT_SIZE) {
                    count = data.size();
                } else {
                    count = DEFAULT_SIZE;
                }

            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        // Any exception from the lookup, such as an index past the end, is swallowed and null is
        // returned. getView then treats null as nothing to bind.
        try {
            if (data != null) {
                result = data.get(position);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.ycg_drugfilter_packages_griditem, null);
            holder = new ViewHolder();
            holder.tv_package_info = (CheckedTextView) convertView.findViewById(R.id.tv_package_info);
            holder.tv_package_num = (CheckedTextView) convertView.findViewById(R.id.tv_package_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DrugFilter_PackageModel item = (DrugFilter_PackageModel) getItem(position);
        // When the item is null, the texts are not touched, so a recycled cell keeps whatever it
        // showed before.
        if (item != null) {
            String name = "";
            // An empty or null name is shown as an empty string.
            if (!TextUtils.isEmpty(item.name)) {
                name = item.name;
            }
            holder.tv_package_info.setText(name);

            // The number is followed by a closing parenthesis; nothing in this code adds an
            // opening one.
            holder.tv_package_num.setText("" + item.num + ")");
        }
        return convertView;
    }

    private class ViewHolder {
        public CheckedTextView tv_package_info;
        public CheckedTextView tv_package_num;
    }

    /**
     * 设置展示的数量
     */
    public void setShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
        notifyDataSetChanged();
    }

}
