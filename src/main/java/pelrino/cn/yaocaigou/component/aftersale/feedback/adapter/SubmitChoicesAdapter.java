package pelrino.cn.yaocaigou.component.aftersale.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.aftersale.feedback.model.SuggesstionTypeModel;

/**
 * 留言类型单选列表, 选中状态由ListView的单选模式维护.
 */
public class SubmitChoicesAdapter extends BaseAdapter {

    public Context context;
    public List<SuggesstionTypeModel> dataSet;

    public SubmitChoicesAdapter(Context context, List<SuggesstionTypeModel> dataSet) {
        this.context = context;
        this.dataSet = dataSet == null ? new ArrayList<SuggesstionTypeModel>() : dataSet;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((CheckedTextView) convertView).setText(dataSet.get(position).title);
        return convertView;
    }
}
