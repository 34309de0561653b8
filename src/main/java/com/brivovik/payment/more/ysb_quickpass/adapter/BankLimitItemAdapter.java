/*
 * Lists banks with their logo, name and quota text, using BankItemModel items nested here. getView
 * creates a row from the limitation layout only when no recycled view is given, and caches the
 * three child views in a ViewHolder stored as the row's tag. Each call resets the logo to the
 * default, then fills in whichever of name, logo URL and quota specification are non-empty. Logos
 * load asynchronously through the shared ImageLoader with this adapter's options.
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

public class BankLimitItemAdapter extends ArrayAdapter<BankLimitItemAdapter.BankItemModel> {

    /**
     * Logos are cached in memory and on disk. A failed load shows the bundled default bank logo.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_logo_bank)
            .build();

    public BankLimitItemAdapter(Context context) {
        super(context, R.layout.bank_limitation_listitem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View v = convertView;

        // Inflation and view lookups run only for fresh rows. Recycled rows get their holder back
        // from the tag set on the next steps.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.bank_limitation_listitem, null);
            viewHolder.logo = (ImageView) v.findViewById(R.id.quickpay_bank_logo);
            viewHolder.name = (TextView) v.findViewById(R.id.quickpay_bank_name);
            viewHolder.quickpay_bank_limit = (TextView) v.findViewById(R.id.quickpay_bank_limit);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        BankItemModel m = getItem(position);
        // The logo is reset before the item is checked, so a reused row shows the default image
        // until a new load finishes.
        viewHolder.logo.setImageResource(R.drawable.default_logo_bank);
        if (m != null) {
            if (!TextUtils.isEmpty(m.bankname)) {
                viewHolder.name.setText(m.bankname);
            }

            if (!TextUtils.isEmpty(m.banklogo)) {
                ImageLoader.getInstance().displayImage(m.banklogo, viewHolder.logo, options);
            }

            // The quota text is set only when the model has a non-empty quotaSpecification.
            if (!TextUtils.isEmpty(m.quotaSpecification)) {
                viewHolder.quickpay_bank_limit.setText(m.quotaSpecification);
            }
        }

        return v;
    }

    class ViewHolder {
        public ImageView logo;

        public TextView name;

        public TextView quickpay_bank_limit;
    }

    /**
     * This is a separate type from the identically named model in BankItemAdapter, and it adds
     * cardtype and quotaSpecification. Fields are public and filled by callers.
     */
    public static class BankItemModel extends BaseModel {

        public String bankname;

        public String banklogo;

        public String cardtype;

        public String quotaSpecification;

    }

}
