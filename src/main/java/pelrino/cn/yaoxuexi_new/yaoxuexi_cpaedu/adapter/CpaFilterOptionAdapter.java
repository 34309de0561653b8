/*
 * Shows each filter option as a list row, with the option's value as its title and its count in a
 * second text view, both read from the FilterOptionItemModel at that position.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.filter.model.FilterOptionItemModel;

public class CpaFilterOptionAdapter extends ArrayAdapter<FilterOptionItemModel> {

    public CpaFilterOptionAdapter(Context context) {
        super(context, R.layout.yxx_cpa_filter_option_item);
    }

    /**
     * Inflates a new row from the option layout on every call and looks up both text views in it.
     * The title takes the model's value field, and the count text is built in a fresh
     * StringBuilder from num with an empty suffix.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = StringUtils.inflate(this, R.layout.yxx_cpa_filter_option_item, null);
        TextView tv_cpa_filter_option_item_title = (TextView) view
                .findViewById(R.id.tv_cpa_filter_option_item_title);
        TextView tv_cpa_filter_option_item_num = (TextView) view
                .findViewById(R.id.tv_cpa_filter_option_item_num);
        FilterOptionItemModel model = getItem(position);
        tv_cpa_filter_option_item_title.setText(model.value);
        StringUtils.appendSuffixAndSetText(new StringBuilder(), model.num, "", tv_cpa_filter_option_item_num);
        return view;
    }
}
