/*
 * Shows BNRepayOptionModel entries as selectable option cards, each showing period, due date, loan
 * interest and returned interest. Views are recycled through a ViewHolder kept in the row's tag.
 * getView runs in three steps: it fills the texts, then checkSelection restyles the whole card
 * from isSelected, then isTick decides whether the icon shows and whether the period text is
 * blanked. That last step can override the text written in the first step. The adapter only reads
 * isSelected and isTick and never changes them.
 */
package com.brivovik.payment.more.ysb_bn.base.baseview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.common.DecimalUtil;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_bn.base.model.BNRepayOptionModel;

import java.util.ArrayList;

import unnamed.StringUtils;

public class RepayOptionAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BNRepayOptionModel> data;

    public void setData(ArrayList<BNRepayOptionModel> data) {
        this.data = data;
    }

    public RepayOptionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell options apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view brings its holder from the tag, so the six view lookups happen only when
        // a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.blanknote_repayoption_item, null);
            holder.planDaysTv = (TextView) convertView.findViewById(R.id.blanknote_repayoption_days_tv);
            holder.dueDateTv = (TextView) convertView.findViewById(R.id.blanknote_repayoption_diudate_tv);
            holder.interestTv = (TextView) convertView.findViewById(R.id.blanknote_repayoption_interest_tv);
            holder.interestbackTv = (TextView) convertView.findViewById(R.id.blanknote_repayoption_interestback_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.blanknote_repayoption_icon_iv);
            holder.sep = convertView.findViewById(R.id.blanknote_repayoption_sep_v);
            convertView.setTag(holder);
        }

        // Unlike the provider adapter, every position, including 0, is read from the list.
        BNRepayOptionModel repayOptionModel = data.get(position);

        String planDays = "";
        // The period number is formatted by StringUtils.formatWithSuffix with an empty suffix; the
        // empty initial value is overwritten at once.
        planDays = StringUtils.formatWithSuffix(new StringBuilder(), repayOptionModel.period, "");
        holder.planDaysTv.setText(planDays);

        String dueDate = "";
        // Concatenating onto an empty string turns dueDate into text; a null dueDate would display
        // as "null", but the model starts it as an empty string.
        dueDate += repayOptionModel.dueDate;
        holder.dueDateTv.setText(dueDate);

        String interest = "";
        // Both interest values are formatted as money by DecimalUtil.FormatMoney before display.
        interest += DecimalUtil.FormatMoney(repayOptionModel.loanInterest);
        holder.interestTv.setText(interest);


        String interestBack = "";
        interestBack += DecimalUtil.FormatMoney(repayOptionModel.ysbInterest);
        holder.interestbackTv.setText(interestBack);

        // Styling runs on every bind, not just on inflate, because a recycled view can still carry
        // the colors of a row with the opposite selection state.
        checkSelection(position, holder, convertView);

        // With isTick false the icon is hidden and the period text set above is cleared. isTick
        // defaults to true in the model, so rows show both unless a caller clears it.
        if (!repayOptionModel.isTick) {
            holder.icon.setVisibility(View.GONE);
            holder.planDaysTv.setText("");
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Chooses one of two fixed palettes from the model's isSelected. It styles the card border,
     * icon background, separator, period badge and the three value texts. Both branches set the
     * same set of properties, so a reused view keeps no styling from its previous row.
     */
    private void checkSelection(int position, ViewHolder holder, View convertView) {
        BNRepayOptionModel model = data.get(position);
        if (model.isSelected) {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_fc5d05_stroke_corner));
            holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bn_plan_selected));
            holder.sep.setBackgroundColor(Color.parseColor("#fc5d05"));
            holder.planDaysTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_fc5d05_solid_leftcorner));
            holder.planDaysTv.setTextColor(Color.parseColor("#ffffff"));

            holder.dueDateTv.setTextColor(Color.parseColor("#fc5d05"));
            holder.interestTv.setTextColor(Color.parseColor("#fc5d05"));
            holder.interestbackTv.setTextColor(Color.parseColor("#fc5d05"));
        } else {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_d1d1d1_stroke_corner));
            holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bn_plan_unselected));
            holder.sep.setBackgroundColor(Color.parseColor("#d1d1d1"));
            // The unselected period badge gets a plain background color, while the selected branch
            // uses a drawable.
            holder.planDaysTv.setBackgroundColor(Color.parseColor("#d1d1d1"));
            holder.planDaysTv.setTextColor(Color.parseColor("#ffffff"));

            holder.dueDateTv.setTextColor(Color.parseColor("#333333"));
            holder.interestTv.setTextColor(Color.parseColor("#333333"));
            holder.interestbackTv.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Holds the four text views, the status icon and the separator line of one card; sep is a
     * plain View because only its background color is changed.
     */
    class ViewHolder {
        public TextView planDaysTv;
        public TextView dueDateTv;
        public TextView interestTv;
        public TextView interestbackTv;
        public ImageView icon;
        public View sep;
    }
}
