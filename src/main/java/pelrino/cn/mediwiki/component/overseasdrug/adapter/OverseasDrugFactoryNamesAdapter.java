package pelrino.cn.mediwiki.component.overseasdrug.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 筛选页的生产厂家列表：每行一个厂家名称，未选中为灰色，选中颜色由筛选页点击时切换
 */
public class OverseasDrugFactoryNamesAdapter extends ArrayAdapter<String> {

    public OverseasDrugFactoryNamesAdapter(@NonNull Context context) {
        super(context, R.layout.layout_overseas_drug_drug_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_overseas_drug_drug_item, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_oversease_drug_information);
            textView.setTextColor(getContext().getResources().getColor(R.color._999999));
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_oversease_drug_information);
        textView.setText(getItem(position));
        return convertView;
    }
}
