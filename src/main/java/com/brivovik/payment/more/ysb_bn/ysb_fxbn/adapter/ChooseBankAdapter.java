/*
 * ArrayAdapter of bank-name strings. It inflates one row layout per new view and reuses rows
 * through a ViewHolder kept in the view's tag. The constructor supplies no items, so data arrives
 * through ArrayAdapter's own add methods.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovik.payment.R;


public class ChooseBankAdapter extends ArrayAdapter<String> {

    public ChooseBankAdapter(@NonNull Context context) {
        super(context, R.layout.blank_note_fx_choose_bank_adapter);
    }

    class ViewHolder {
        public TextView tv_bankname;

        public ViewHolder() {
        }
    }

    /**
     * A null or empty name returns early, so the row keeps whatever text it already shows.
     */
    private void setData(ViewHolder holder, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        } else {
            holder.tv_bankname.setText(name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing a null parent means the layout's root parameters are not applied from a
            // parent.
            view = LayoutInflater.from(getContext()).inflate(R.layout.blank_note_fx_choose_bank_adapter, null);
            viewHolder.tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // The cast holds because every view this adapter creates gets a ViewHolder tag.
            viewHolder = (ViewHolder) view.getTag();
        }
        setData(viewHolder, getItem(position));
        return view;
    }

}
