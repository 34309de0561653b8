/*
 * Renders the options of the bill filter popup, one text row per BillDetailFilterModel showing its
 * classify text. The isSelect flag picks the text colour: _fd5c02 when selected, _333333
 * otherwise. Callers move the highlight by changing the flags in the list given to the constructor
 * and refreshing the adapter.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.personcenter.blanknote.model.BillDetailFilterModel;

/**
 * 白条账单筛选弹窗adapter
 */
public class BillDetailFilterAdapter extends ArrayAdapter<BillDetailFilterModel> {

    public BillDetailFilterAdapter(@NonNull Context context, int resource, @NonNull List<BillDetailFilterModel> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows skip inflation. Text and colour below are set on every call, so a reused
        // row never keeps the previous option's state.
        if(convertView == null){
            convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blank_note_bill_detail_filter_popupwindow_item,null);
        }

        TextView textView = convertView.findViewById(R.id.tv_blank_note_bill_detail_filter_item);

        textView.setText(getItem(position).classify);

        if(getItem(position).isSelect){
            textView.setTextColor(getContext().getResources().getColor(R.color._fd5c02));
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color._333333));
        }

        return convertView;
    }
}
