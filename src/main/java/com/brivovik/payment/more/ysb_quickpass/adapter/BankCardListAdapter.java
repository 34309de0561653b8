/*
 * Adapts bank card models into rows of a list. getView inflates a row once, caches its four child
 * views in a ViewHolder stored as the row's tag, and reuses that holder when the list hands back a
 * recycled row. For each position it resets the logo, then builds one title line from the bank
 * name, the card type word and the card tail number. It sets the holder name and the limit text,
 * and starts an asynchronous logo load through the shared ImageLoader with this adapter's options.
 */
package com.brivovik.payment.more.ysb_quickpass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;

import unnamed.StringUtils;

public class BankCardListAdapter extends ArrayAdapter<BankCardModel> {

    /**
     * Logos are cached in memory only and never on disk. A failed load falls back to the bundled
     * default bank logo.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageOnFail(R.drawable.default_logo_bank)
            .cacheOnDisk(false)
            .build();

    public BankCardListAdapter(Context context) {
        // getView below inflates this same layout itself. The resource given here matters only to
        // ArrayAdapter paths this class does not override.
        super(context, R.layout.mybankcard_listitem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View v = convertView;
        // A null convertView means no recycled row is available. The holder lookups and the
        // background are then done once, and reused rows skip this cost.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = View.inflate(getContext(), R.layout.mybankcard_listitem, null);
            viewHolder.iv_logo = (ImageView) v.findViewById(R.id.iv_bank_logo);
            viewHolder.tv_bankname = (TextView) v.findViewById(R.id.tv_bankname);
            viewHolder.tv_bankowner = (TextView) v.findViewById(R.id.tv_bankowner);
            viewHolder.tv_bankLimite = (TextView) v.findViewById(R.id.tv_bankLimite);
            v.setTag(viewHolder);
            // The white rounded background with a light grey one-pixel stroke is set only when a
            // row is first inflated. Recycled rows keep it.
            v.setBackgroundDrawable(
                    new ShapeDrawable.ShapeDrawableBuilder()
                            .setShape(0)
                            .setColor(Color.parseColor("#ffffff"))
                            .setCornerRadius(10)
                            .setStrokeWidth(1)
                            .setStrokeColor(Color.parseColor("#dddddd"))
                            .build());

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // The logo is reset before binding because rows are recycled. When banklogo is empty no
        // load is started, so without this reset a row would keep the previous card's logo.
        viewHolder.iv_logo.setImageResource(R.drawable.default_logo_bank);

        BankCardModel m = getItem(position);
        // A null item leaves the row as it was, with only the logo reset.
        if (m != null) {
            String name = "";
            if (!TextUtils.isEmpty(m.bankname)) {
                name = StringUtils.newBuilder("").append(m.bankname).toString();
            }
            // the separator is appended even when there is no card type
            StringBuilder builder = StringUtils.concatBuilder(name, "  ");
            if (!TextUtils.isEmpty(m.cardtypeword)) {
                builder.append(m.cardtypeword);
            }
            name = builder.toString();
            // The tail number is added after an opening parenthesis only when one is present.
            // Otherwise the title ends with the separator and card type.
            if (!TextUtils.isEmpty(m.bankcardTailNo)) {
                name = StringUtils.concat(StringUtils.concatBuilder(name, "("), m.bankcardTailNo, "");
            }
            viewHolder.tv_bankname.setText(name);
            if (!TextUtils.isEmpty(m.banklogo)) {
                ImageLoader.getInstance().displayImage(m.banklogo, viewHolder.iv_logo, options);
            }

            if (!TextUtils.isEmpty(m.holderName)) {
                viewHolder.tv_bankowner.setText(m.holderName);
            } else {
                viewHolder.tv_bankowner.setText("");
            }

            if (!TextUtils.isEmpty(m.limination)) {
                viewHolder.tv_bankLimite.setText(m.limination);
            } else {
                viewHolder.tv_bankLimite.setText("");
            }
        }
        return v;
    }

    /**
     * Holds the child views found once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    class ViewHolder {

        public ImageView iv_logo;

        public TextView tv_bankname;

        public TextView tv_bankowner;

        public TextView tv_bankLimite;

    }

}
