/*
 * Lists the names of factory facet models that callers put into dataSets, and shows only the first
 * five unless show-all is switched on. getCount applies the cap, and getView binds each row's name
 * into a recycled CheckedTextView. setIsShowAll switches the cap and refreshes the list.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.eltetor.baseview.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.FacetWholesaleListByFactoryModel;

public class YcgDrugFilterAdapter extends BaseAdapter {

    public Context mContext;

    /**
     * Callers fill this list through getDataSets; changes appear only after notifyDataSetChanged.
     */
    public List<FacetWholesaleListByFactoryModel> dataSets = new ArrayList<FacetWholesaleListByFactoryModel>();

    public static final int DEFAULT_SIZE = 5;

    public boolean isShowAll = false;

    public YcgDrugFilterAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // With 8 models it returns 5, or 8 when show-all is on; with 3 models it returns 3 either
        // way.
        if (isShowAll || dataSets.size() < DEFAULT_SIZE) {
            return dataSets.size();
        } else {
            return DEFAULT_SIZE;
        }
    }

    public List<FacetWholesaleListByFactoryModel> getDataSets() {
        return dataSets;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is empty or the position is out of range, and getView then
        // shows an empty name.
        if (dataSets == null || dataSets.size() == 0 || position >= dataSets.size()) return null;
        return dataSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ycg_drug_filter, null);

            holder.ycg_filter_item_root = (CheckableLinearLayout) convertView.findViewById(R.id.ycg_filter_item_root);
            holder.ycg_drug_filter_comp = (CheckedTextView) convertView.findViewById(R.id.ycg_drug_filter_comp);

            // The holder is stored on the view and read back just below, for new and recycled rows
            // alike.
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        FacetWholesaleListByFactoryModel data = (FacetWholesaleListByFactoryModel) getItem(position);
        // A null or empty name clears the recycled view's old text.
        if (data != null && !TextUtils.isEmpty(data.name)) {
            holder.ycg_drug_filter_comp.setText(data.name);
        } else {
            holder.ycg_drug_filter_comp.setText("");
        }

        return convertView;
    }

    public void setIsShowAll(boolean value) {
        // Refreshes at once, so the list grows or shrinks to the new count.
        isShowAll = value;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public CheckableLinearLayout ycg_filter_item_root;
        public CheckedTextView ycg_drug_filter_comp;
    }
}
