/*
 * Lists banks as rows of logo and name, bound from BankItemModel items. getView inflates the row
 * layout only when no recycled view is given, and keeps the logo and name views in a ViewHolder
 * set as the row's tag. It resets the logo to the default, then sets the name and starts an
 * asynchronous logo load through the shared ImageLoader when a URL is present.
 */
package com.brivovik.payment.more.ysb_quickpass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.core.BaseModel;
import com.brivovik.payment.R;

public class BankItemAdapter extends ArrayAdapter<BankItemAdapter.BankItemModel> {

    /**
     * Unlike the card list, logos here are cached both in memory and on disk. Failed loads show
     * the default logo.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_logo_bank)
            .build();

    public BankItemAdapter(Context context) {
        super(context, R.layout.bank_listitem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View v = convertView;

        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.bank_listitem, null);
            viewHolder.logo = (ImageView) v.findViewById(R.id.quickpay_bank_logo);
            viewHolder.name = (TextView) v.findViewById(R.id.quickpay_bank_name);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final BankItemModel m = getItem(position);
        // The reset happens before the item is read, so a recycled row never keeps a previous
        // bank's logo, even for a null item.
        viewHolder.logo.setImageResource(R.drawable.default_logo_bank);
        if (m != null) {
            if (!TextUtils.isEmpty(m.bankname)) {
                viewHolder.name.setText(m.bankname);
            }

            // displayImage loads asynchronously into the reused ImageView. The default image set
            // above stays visible until the load succeeds.
            if (!TextUtils.isEmpty(m.banklogo)) {
                ImageLoader.getInstance().displayImage(m.banklogo, viewHolder.logo, options);
            } else {
                viewHolder.logo.setImageResource(R.drawable.default_logo_bank);
            }

        }

        return v;
    }

    class ViewHolder {
        public ImageView logo;

        public TextView name;
    }

    /**
     * A plain data holder with public fields, filled by callers outside this adapter. Only
     * bankname and banklogo are read here.
     */
    public static class BankItemModel extends BaseModel {


        public String bankname;

        public String banklogo;

    }
}
