package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.AreaModel;

/**
 * 省、市、区选择列表，每行显示地区名称；数据由选择窗口直接修改 getDataSet() 后刷新
 */
public class AreaAdapter extends BaseAdapter {
    public Context context;
    public List<AreaModel> dataSet = new ArrayList<AreaModel>();

    public AreaAdapter(Context context) {
        this.context = context;
    }

    public List<AreaModel> getDataSet() {
        return dataSet;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.location_selector_list_item, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.location_selector_list_item_tv);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(dataSet.get(position).name);
        return convertView;
    }
}
