package pelrino.cn.yaocaigou.component.dailylisting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.dailylisting.model.CategoryTypeModel;

/**
 * 热销分类：每格一个分类名，选中的分类高亮
 */
public class DrugCategoryAdapter extends BaseAdapter {

    public Context mContext;
    public List<CategoryTypeModel> mData = new ArrayList<>();

    public DrugCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CategoryTypeModel> data) {
        mData = data == null ? new ArrayList<CategoryTypeModel>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            tvName = new TextView(mContext);
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            tvName.setPadding(padding, padding, padding, padding);
            tvName.setGravity(Gravity.CENTER);
            tvName.setSingleLine(true);
            convertView = tvName;
        } else {
            tvName = (TextView) convertView;
        }
        CategoryTypeModel model = mData.get(position);
        tvName.setText(model.typeName);
        tvName.setSelected(model.isSelected);
        tvName.setTextColor(mContext.getResources().getColor(model.isSelected ? R.color._fd5c02 : R.color._333333));
        return convertView;
    }
}
