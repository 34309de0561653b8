/*
 * Shows a browsing history list that mixes date header rows (activitytype -10) with product rows,
 * using three view types. Each row view is inflated once and then rebound through its holder when
 * recycled, and new preference holders are registered with the timer. The list kept here is the
 * caller's own object, and setData, addData and clearData each update leaveTimeData as well.
 */
package pelrino.cn.yaocaigou.adapter.caigoulist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderPreference;

public class BrowsingHistoryAdapter extends BaseWholesaleAdapter {
    /**
     * Must equal the number of distinct values getItemViewType can return (0 to 2), since ListView
     * keeps one recycle pool per type.
     */
    public static final int TYPE_VALUE = 3;
    public static final int VALUE_PREFERENCE = 0;
    public static final int VALUE_NORMAL = 1;
    public static final int VALUE_DATE = 2;
    public final Object mLock = new Object();

    public List<WholesalesModel> data;

    public BrowsingHistoryAdapter(@NonNull Context context, @NonNull List<WholesalesModel> wholesalesModels, BaseTimer timer) {
        super(context, timer);
        this.data = wholesalesModels;
        clearLeaveTimeData();
        addLeaveTimeData(this.data);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Date is tested first, then preference. Limit and group items fall back to VALUE_NORMAL
        // here, although addLeaveTimeData still collects them.
        WholesalesModel wholesalesModel = data.get(position);
        if (isDate(wholesalesModel)) {
            return VALUE_DATE;
        } else {
            if (isPreference(wholesalesModel)) {
                return VALUE_PREFERENCE;
            } else {
                return VALUE_NORMAL;
            }
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // A position outside the list is caught and gives null instead of throwing.
        try {
            if (data != null) {
                obj = data.get(position);
            }
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WholesalesModel wholesalesModel = data.get(position);
        WholesaleViewHolderPreference wholesaleViewHolderPreference = null;
        WholesaleViewHolderNormal wholesaleViewHolderNormal = null;
        ViewHolderDate viewHolderDate = null;
        int type = getItemViewType(position);
        if (type == VALUE_PREFERENCE) {
            // The ticker is added only when a new holder is made, so each holder is registered
            // once and a recycled one only receives new data.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ycg_wholesale_list_preference, null);
                wholesaleViewHolderPreference = new WholesaleViewHolderPreference(convertView);
                if (timer != null) {
                    timer.addTicker(wholesaleViewHolderPreference);
                }
                convertView.setTag(wholesaleViewHolderPreference);
            } else {
                wholesaleViewHolderPreference = (WholesaleViewHolderPreference) convertView.getTag();
            }
            wholesaleViewHolderPreference.setPreferenceData(wholesalesModel);
        }
        if (type == VALUE_NORMAL) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal, null);
                wholesaleViewHolderNormal = new WholesaleViewHolderNormal(convertView);
                convertView.setTag(wholesaleViewHolderNormal);
            } else {
                wholesaleViewHolderNormal = (WholesaleViewHolderNormal) convertView.getTag();
            }
            wholesaleViewHolderNormal.setNormalData(wholesalesModel, onClickListener, mContext);
        }
        if (type == VALUE_DATE) {
            if (convertView == null) {
                // Date rows use a bare holder with one TextView, found once per inflated view.
                viewHolderDate = new ViewHolderDate();
                convertView = mInflater.inflate(R.layout.yaocaigou_myorder_browsing_history_adapter_date, null);
                viewHolderDate.tv_date = convertView.findViewById(R.id.tv_date);
                convertView.setTag(viewHolderDate);
            } else {
                viewHolderDate = (ViewHolderDate) convertView.getTag();
            }
            StringUtils.appendAndSetText(new StringBuilder(), wholesalesModel.date, "", viewHolderDate.tv_date);
        }
        return convertView;
    }

    /**
     * A null list skips addAll. Only the new items, not the whole list, are added to
     * leaveTimeData.
     */
    public void addData(@Nullable List<WholesalesModel> wholesalesModels) {
        synchronized (mLock) {
            if (wholesalesModels != null) {
                data.addAll(wholesalesModels);
            }
            addLeaveTimeData(wholesalesModels);
        }
    }

    /**
     * Swaps in the new list and rebuilds leaveTimeData from it, dropping the old list's items.
     * None of these data methods calls notifyDataSetChanged, so the caller has to.
     */
    public void setData(ArrayList<WholesalesModel> wholesaleModels) {
        synchronized (mLock) {
            data = wholesaleModels;
            clearLeaveTimeData();
            addLeaveTimeData(data);
        }
    }

    /**
     * Empties the kept list in place, which also empties the list the caller passed in.
     */
    public void clearData() {
        synchronized (mLock) {
            data.clear();
            clearLeaveTimeData();
        }
    }

    public List<WholesalesModel> getData() {
        return data;
    }

    class ViewHolderDate {
        public TextView tv_date;
    }
}
