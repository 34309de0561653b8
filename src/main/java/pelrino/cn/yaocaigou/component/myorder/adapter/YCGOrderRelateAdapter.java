package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pelrino.cn.yaocaigou.component.myorder.search.model.HistoryProviderListModel;

/**
 * 订单搜索页输入时联想出的历史采购商家.
 */
public class YCGOrderRelateAdapter extends ArrayAdapter<HistoryProviderListModel> {

    public YCGOrderRelateAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(getContext());
            int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.parseColor("#333333"));
        }
        tv.setText(getItem(position).providerName);
        return tv;
    }
}
