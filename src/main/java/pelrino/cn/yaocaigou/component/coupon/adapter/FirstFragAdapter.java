/*
 * Adapts provider coupon items to a ListView. Each new row is inflated from
 * ycg_coupon_center_item_tyle2 and wrapped in a CouponLayout_style2 that is stored as the row's
 * tag for reuse. notifyItemChanged redraws a single visible row by running getView on the existing
 * child view instead of refreshing the whole list.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.widget.CouponLayout_style2;

/**
 * 首单优惠券适配器
 */
public class FirstFragAdapter<T extends CouponCenterModel.ProviderCouponItem> extends BaseAdapter {
    public List<T> data = new ArrayList<T>();;
    public Context _context;
    public CouponLayout_style2 viewstyle2;
    public LayoutInflater mInflater;

    public FirstFragAdapter(Context context) {
        this._context = context;

        mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; ListView adds it after
            // getView returns.
            view = mInflater.inflate(R.layout.ycg_coupon_center_item_tyle2, null);
            viewstyle2 = new CouponLayout_style2(_context, view);
            view.setTag(viewstyle2);
        } else {
            viewstyle2 = (CouponLayout_style2) view.getTag();
        }
        viewstyle2.setModel(getItem(position));
        return view;

    }

    /**
     * For example, with rows 10 to 15 visible, position 12 rebinds child 2 (12 minus 10), while
     * position 20 is skipped and gets fresh data through getView when scrolled into view. The
     * child is passed as convertView, so its tag must already be a CouponLayout_style2.
     */
    public void notifyItemChanged(ListView listView, int position) {
        //得到第一个可显示控件的位置，
        int visiblePosition = listView.getFirstVisiblePosition();
        //只有当要更新的Item在可见的位置时才更新，不可见时，跳过不更新
        if (position >= visiblePosition && position <= listView.getLastVisiblePosition()) {
            //得到要更新的item的view
            View view = listView.getChildAt(position - visiblePosition);
            //调用Adapter.getView重新更新Item
            getView(position, view, listView);
        }
    }
}
