/*
 * A list adapter for group-buy wholesale items that renders each WholesalesModel through a
 * WholesaleViewHolderGroup tied to the shared timer. It reads the caller's list by reference, so a
 * caller changes `data` and then calls notifyDataSetChanged. That call also rebuilds the base
 * adapter's leave-time data.
 */
package pelrino.cn.yaocaigou.component.groupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.caigoulist.BaseWholesaleAdapter;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderGroup;

public class GrouponListAdapter extends BaseWholesaleAdapter {

    /**
     * Kept by reference, not copied. A null list gives zero rows.
     */
    public List<WholesalesModel> data;

    public GrouponListAdapter(Context ctx, List<WholesalesModel> datalist, BaseTimer timer) {
        super(ctx, timer);
        this.data = datalist;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WholesaleViewHolderGroup holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.ycg_wholesale_list_group, null);
            holder = new WholesaleViewHolderGroup(view, timer);
            view.setTag(holder);
        } else {
            holder = (WholesaleViewHolderGroup) view.getTag();
        }
        // Top divider hidden and bottom divider shown on every row.
        holder.groupLayout.set((WholesalesModel) getItem(i));
        holder.groupLayout.setTopAndBottomDividerVisible(View.GONE, View.VISIBLE);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first. The leave-time data is then cleared and rebuilt from the
        // current list so it matches the rows now shown.
        super.notifyDataSetChanged();
        clearLeaveTimeData();
        addLeaveTimeData(data);
    }
}
