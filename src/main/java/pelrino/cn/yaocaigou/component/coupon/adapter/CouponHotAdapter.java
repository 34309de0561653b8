/*
 * Adapts provider coupon items to a ListView, drawing each row with a CouponLayout_style_hotTab
 * that is built in code rather than inflated from XML. The holder owns that layout, the layout
 * itself serves as the row view, and it is tagged with its holder so recycled rows can be rebound.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.widget.CouponLayout_style_hotTab;

/**
 * 热门优惠券适配器
 */
public class CouponHotAdapter<T extends CouponCenterModel.ProviderCouponItem> extends BaseAdapter {
    public List<T> data = new ArrayList<T>();
    public Context _context;
    public ViewHolder holder;

    public CouponHotAdapter(Context context) {
        this._context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end returns null instead of throwing.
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
            // The new holder's layout doubles as the row view, so the holder and the row are
            // always created together.
            holder = new ViewHolder();
            view = holder.hotLayout;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.hotLayout.setModel(getItem(position));
        return view;

    }

    class ViewHolder {
        public CouponLayout_style_hotTab hotLayout = new CouponLayout_style_hotTab(_context);
    }

}
