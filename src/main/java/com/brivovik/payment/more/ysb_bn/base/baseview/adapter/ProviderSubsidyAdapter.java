/*
 * Shows a list of BNProviderSubsidyModel rows, inflating one item layout per row and reusing
 * recycled views through a ViewHolder kept in each view's tag. setData only replaces the list
 * reference and does not refresh the list on its own. Position 0 is drawn as a header: it gets
 * only a fixed background color and its model is never read. Every later position shows the name,
 * the amount, the day count and the paid total.
 */
package com.brivovik.payment.more.ysb_bn.base.baseview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetor.common.DecimalUtil;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_bn.base.model.BNProviderSubsidyModel;

import java.util.ArrayList;

import unnamed.StringUtils;

public class ProviderSubsidyAdapter extends BaseAdapter
{
    public Context context;
    public ArrayList<BNProviderSubsidyModel> data;

    public void setData(ArrayList<BNProviderSubsidyModel> data)
    {
        this.data = data;
    }

    public ProviderSubsidyAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled view already carries the holder stored in its tag below, so the four
        // findViewById lookups run only once for each inflated view.
        if (convertView != null)
        {
            holder = (ViewHolder) convertView.getTag();
        } else
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.blanknote_provider_subsidy_item, null);
            holder.providerTv = (TextView) convertView.findViewById(R.id.blank_note_provider_subsidy_provider_tv);
            holder.totalAmountTv = (TextView) convertView.findViewById(R.id.blank_note_provider_subsidy_total_amount_tv);
            holder.daysTv = (TextView) convertView.findViewById(R.id.blank_note_provider_subsidy_days_tv);
            holder.interestTv = (TextView) convertView.findViewById(R.id.blank_note_provider_subsidy_total_interest_tv);

            convertView.setTag(holder);
        }

        // Element 0 of the data is never displayed; that position only sets the background, and
        // the row texts come from the layout or from the view being reused.
        if (position == 0)
        {
            convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else
        {
            BNProviderSubsidyModel providerModel = data.get(position);
            holder.providerTv.setText(providerModel.name);
            holder.totalAmountTv.setText(DecimalUtil.FormatMoney(providerModel.amount));
            // The day count goes to StringUtils.setFormattedText together with the target view,
            // with a new builder and an empty suffix, instead of being set here directly.
            StringUtils.setFormattedText(new StringBuilder(), providerModel.paidDate, "", holder.daysTv);
            // Amounts are shown as money text through DecimalUtil.FormatMoney.
            holder.interestTv.setText(DecimalUtil.FormatMoney(providerModel.paidTotal));
        }

        return convertView;
    }

    /**
     * Caches the four text views of one row layout; it is created once per inflate and kept as
     * that view's tag.
     */
    class ViewHolder
    {
        public TextView providerTv;
        public TextView totalAmountTv;
        public TextView daysTv;
        public TextView interestTv;
    }
}
