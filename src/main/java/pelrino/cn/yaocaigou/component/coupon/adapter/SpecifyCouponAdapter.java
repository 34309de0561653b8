package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.widget.SpecifiedCounponItem;

/**
 * 品种券(指定商品券)列表适配器
 */
public class SpecifyCouponAdapter extends BaseAdapter {
    /**
     * Rows read this list directly; call notifyDataSetChanged after changing it.
     */
    public List<CouponCenterModel.VarietyCouponModel> data = new ArrayList<CouponCenterModel.VarietyCouponModel>();
    public Context _context;

    public SpecifyCouponAdapter(Context context) {
        this._context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CouponCenterModel.VarietyCouponModel getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecifiedCounponItem item = (SpecifiedCounponItem) convertView;
        if (item == null) {
            item = new SpecifiedCounponItem(_context);
        }
        item.setSourceModel(getItem(position));
        return item;
    }
}
