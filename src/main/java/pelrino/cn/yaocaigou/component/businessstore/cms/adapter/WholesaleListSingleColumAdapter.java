/*
 * Binds a list of wholesale product models to a ListView, one row each, and picks one of four row
 * holders by the model's pricing kind. All four holders inflate the same layout but fill it in
 * their own way. The data list is shared with the caller and with the base class's leave-time
 * records. addData, clearData and setData change both under mLock so they stay in step. Each bind
 * writes the row position into the model, and updateSingleRow reuses getView to rebind rows
 * already on screen without a full refresh.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.caigoulist.BaseWholesaleAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.WholesaleViewHolderGroupV1;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.WholesaleViewHolderLimitV1;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.WholesaleViewHolderNormalV1;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.WholesaleViewHolderPreferenceV1;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class WholesaleListSingleColumAdapter extends BaseWholesaleAdapter {

    /**
     * Row type codes returned by getItemViewType; ListView needs them to lie in 0 to
     * getViewTypeCount() minus 1, so TYPE_VALUE (4) must stay above the largest code.
     */
    public final static int VALUE_PREFERENCE = 0; //超级特价
    public final static int VALUE_NORMAL = 1; //普通视图
    public final static int VALUE_LIMIT = 2; //限时特价
    public final static int VALUE_GROUP = 3; //组合价
    public final static int TYPE_VALUE = 4; //布局样式

    /**
     * Guards data changes so the list and the base class's leave-time records are updated
     * together; getCount, getItem and getView read without taking it.
     */
    public final Object mLock = new Object();
    public List<WholesalesModel> data;
    
    /**
     * Keeps the caller's list object itself rather than a copy, then rebuilds the leave-time
     * records from it, clearing first so none from an earlier list remain.
     */
    public WholesaleListSingleColumAdapter(@NonNull Context context, @NonNull List<WholesalesModel> data, BaseTimer timer) {
        super(context, timer);
        this.data = data;
        clearLeaveTimeData();
        addLeaveTimeData(data);
    }
    
    public void addData(@Nullable List<WholesalesModel> data) {
        synchronized (mLock) {
            this.data.addAll(data);
            addLeaveTimeData(data);
        }
    }
    
    public void clearData() {
        synchronized (mLock) {
            this.data.clear();
            clearLeaveTimeData();
        }
    }
    
    
    @Override
    public int getCount() {
        // Returns 0 when setData has been given null, so the ListView then shows no rows.
        return data != null ? data.size() : 0;
    }
    
    public List<WholesalesModel> getData() {
        return this.data;
    }
    
    @Override
    public Object getItem(int position) {
        Object result = null;
        // An out-of-range position throws inside the try and is swallowed, so the caller gets null
        // instead of an exception.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    
    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order, so a model that is both preference and limit is shown
        // as preference; normal is used only when none match.
        WholesalesModel model = data.get(position);
        if (isPreference(model)) { //超级特价
            return VALUE_PREFERENCE;
        }
        if (isLimit(model)) { //限时特价
            return VALUE_LIMIT;
        }
        if (isGroup(model)) { //组合价
            return VALUE_GROUP;
        }
        return VALUE_NORMAL;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WholesalesModel model = data.get(position);
        // Refreshed on every bind so the model carries its place in the list at that moment.
        model.position = position;
        int type = getItemViewType(position);
        // ListView passes a recycled convertView only for the same view type, which is why each
        // branch can cast its tag to that type's holder.
        switch (type) {
            case VALUE_PREFERENCE:
                WholesaleViewHolderPreferenceV1 preferenceHolder;
                if (convertView == null) {
                    // Only the preference holder is registered with the timer, on each bind to an
                    // item with state 0 and time left; addTicker ignores a holder already there.
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal_v1, null);
                    preferenceHolder = new WholesaleViewHolderPreferenceV1(convertView);
                    convertView.setTag(preferenceHolder);
                } else {
                    preferenceHolder = (WholesaleViewHolderPreferenceV1)convertView.getTag();
                }
                if (timer != null && model.state == 0 && model.leavetime > 0) {
                    timer.addTicker(preferenceHolder);
                    preferenceHolder.setTimer(timer);
                }
                preferenceHolder.setNormalData(model, onClickListener, mContext);
                break;
            case VALUE_NORMAL:
                WholesaleViewHolderNormalV1 normalHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal_v1, null);
                    normalHolder = new WholesaleViewHolderNormalV1(convertView);
                    convertView.setTag(normalHolder);
                } else {
                    normalHolder = (WholesaleViewHolderNormalV1)convertView.getTag();
                }
                normalHolder.setNormalData(model, onClickListener, mContext);
                break;
            case VALUE_LIMIT:
                WholesaleViewHolderLimitV1 limitHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal_v1, null);
                    limitHolder = new WholesaleViewHolderLimitV1(convertView);
                    convertView.setTag(limitHolder);
                } else {
                    limitHolder = (WholesaleViewHolderLimitV1)convertView.getTag();
                }
                limitHolder.setNormalData(model, onClickListener, mContext);
                break;
            case VALUE_GROUP:
                WholesaleViewHolderGroupV1 group2Holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal_v1, null);
                    group2Holder = new WholesaleViewHolderGroupV1(convertView);
                    convertView.setTag(group2Holder);
                } else {
                    group2Holder = (WholesaleViewHolderGroupV1)convertView.getTag();
                }
                group2Holder.setNormalData(model, onClickListener, mContext);
                break;
        }
        
        return convertView;
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_VALUE;
    }
    
    public void setData(List<WholesalesModel> data) {
        synchronized (mLock) {
            // Swaps in the new list by reference and rebuilds the leave-time records from it
            // alone; notifyDataSetChanged is not called here.
            this.data = data;
            clearLeaveTimeData();
            addLeaveTimeData(data);
        }
    }
    
    /**
     * 更新当前可见的ListItem
     */
    public void updateSingleRow(ListView listView, String wholesalesId) {
        if (listView != null) {
            // For each position from first to last visible, the child at the same offset from the
            // first is passed as convertView, so getView updates that row in place; first 5 and
            // last 8 rebind children 0 to 3.
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            // 遍历当前可见的item并更新
            for (int i = start; i <= end; i++) {
                WholesalesModel model = (WholesalesModel)listView.getItemAtPosition(i);
                View view = listView.getChildAt(i - start);
                getView(i, view, listView);
            }
        }
    }
}
