/*
 * An ArrayAdapter of search-result words that inflates a new row for each getView call and puts
 * the word at that position in its text view.
 */
package pelrino.cn.yaocaigou.component.groupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import unnamed.OutlineHelper;

import pelrino.cn.R;

public class GrouponSearchResultAdapter extends ArrayAdapter<String> {
    /**
     * Overwritten on every getView, so it points at the text view of the row created most
     * recently.
     */
    public TextView tvResultWord;

    public GrouponSearchResultAdapter(@NonNull Context context) {
        super(context, R.layout.groupon_search_result_adpter_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call costs one inflation.
        View root = OutlineHelper.inflateLayout(this, R.layout.groupon_search_result_adpter_item, null);
        tvResultWord = root.findViewById(R.id.tv_groupon_search_result_word);
        tvResultWord.setText(getItem(position));
        return root;
    }
}
