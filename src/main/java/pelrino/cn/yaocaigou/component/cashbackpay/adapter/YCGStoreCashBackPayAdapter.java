/*
 * Binds each provider's cash-back entry in a confirm-order rebate list and lets the user toggle
 * whether that rebate is used. getView fills a row from the item at its position and reuses a
 * recycled row through the ViewHolder kept in its tag. It picks the select icon, the amount markup
 * and the row background from the item's isCanUse, isSelected and canUseAmount. Tapping the select
 * button flips isSelected on the item itself, so the choice survives later rebinds, redraws the
 * icon and text in place, and reports the new state with the bound position to the listener, which
 * must be set before any row is tapped.
 */
package pelrino.cn.yaocaigou.component.cashbackpay.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public class YCGStoreCashBackPayAdapter extends ArrayAdapter<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> {

    /**
     * 单笔订单分返利支付
     */
    public YCGStoreCashBackPayAdapter(@NonNull Context context) {
        // getView is overridden and never calls super, so ArrayAdapter's default row handling for
        // this layout id is not used; getView inflates the same layout itself.
        super(context, R.layout.ycg_store_cash_back_store_item_layout);
    }

    public OnRebateSelectListener onRebateSelectedListener;
    public interface OnRebateSelectListener {
        /**
         * isSelect is the item's state after the toggle, and position is the index the row was
         * bound at.
         */
        void onRebateSelected(boolean isSelect, int position);
    }

    public void setOnRebateSelectedListener(OnRebateSelectListener listener) {
        this.onRebateSelectedListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row and holder are built;
        // otherwise the holder cached in the tag is reused.
        if(convertView == null) {
            convertView = StringUtils.inflateView(this, R.layout.ycg_store_cash_back_store_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel item = getItem(position);

        holder.tvStoreName.setText(item.providerName);
        StringUtils.appendAndSetText(StringUtils.newBuilder("返利余额 "), item.cashBackAmount, holder.tvBalanceMoney);

        holder.ivStoreIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.ivStoreIcon.setDrawType(5);
        ImageLoaderHelper.displayImage(item.providerLogo, holder.ivStoreIcon, R.drawable.default_image);

        // Rows that cannot be used hide the select button, so they cannot be toggled, and they get
        // the _f5f5f5 background instead of white.
        if(item.isCanUse) {
            holder.ivSelectButton.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            holder.ivSelectButton.setVisibility(View.GONE);
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color._f5f5f5));
        }



        holder.tvCanUseMoney.setBackgroundResource(0);
        // Example: a selected item with canUseAmount 12 gets the bold, colored amount. Any amount
        // of 0 or less, selected or not, gets plain text on the extra background.
        if(item.isSelected) {
            holder.ivSelectButton.setImageResource(R.drawable.store_rebate_selected);
            String text;
            if (item.canUseAmount > 0) {
                text = "本单可用<strong><font color='#fe5c02'>" + DecimalUtil.formatMoney(item.canUseAmount) + "</font></strong>元";
            } else {
                // This background is cleared before each bind, so a recycled view does not keep
                // it.
                holder.tvCanUseMoney.setBackgroundResource(R.drawable.bg_solid_10999999_corner_0dp_8dp);
                text = "本单可用" + DecimalUtil.formatMoney(item.canUseAmount) + "元";
            }
            holder.tvCanUseMoney.setText(Html.fromHtml(text));
        } else {
            holder.ivSelectButton.setImageResource(R.drawable.store_rebate_not_selected);
            String text;
            if (item.canUseAmount > 0) {
                text = "本单可用<strong>" + DecimalUtil.formatMoney(item.canUseAmount) + "</strong>元";
            } else {
                holder.tvCanUseMoney.setBackgroundResource(R.drawable.bg_solid_10999999_corner_0dp_8dp);
                text = "本单可用" + DecimalUtil.formatMoney(item.canUseAmount) + "元";
            }
            holder.tvCanUseMoney.setText(Html.fromHtml(text));
        }

        holder.ivSelectButton.setOnClickListener(v -> {
            ((ImageView) v).setImageResource(item.isSelected ? R.drawable.store_rebate_not_selected : R.drawable.store_rebate_selected);
            item.isSelected = !item.isSelected;
            onRebateSelectedListener.onRebateSelected(item.isSelected, position);
            // Only the text is redrawn. The background set in getView depends on canUseAmount
            // alone, which the toggle does not change.
            if(item.canUseAmount <= 0) {
                holder.tvCanUseMoney.setText(Html.fromHtml("本单可用" + DecimalUtil.formatMoney(item.canUseAmount) + "元"));
            } else if(item.isSelected) {
                // As in getView, bold markup is applied only when canUseAmount is positive.
                holder.tvCanUseMoney.setText(Html.fromHtml("本单可用<strong><font color='#fe5c02'>" + DecimalUtil.formatMoney(item.canUseAmount) + "</font></strong>元"));
            } else {
                holder.tvCanUseMoney.setText(Html.fromHtml("本单可用<strong>" + DecimalUtil.formatMoney(item.canUseAmount) + "</strong>元"));
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public RoundedImageView ivStoreIcon;
        public TextView tvStoreName;
        public TextView tvBalanceMoney;
        public ImageView ivSelectButton;
        public TextView tvCanUseMoney;

        public ViewHolder(View v) {
            ivStoreIcon = (RoundedImageView) v.findViewById(R.id.iv_rebate_balance_store_icon);
            tvStoreName = (TextView) v.findViewById(R.id.tv_rebate_balacne_store_name);
            tvBalanceMoney = (TextView) v.findViewById(R.id.tv_rebate_balance_money);
            ivSelectButton = (ImageView) v.findViewById(R.id.iv_rebate_store_select_button);
            tvCanUseMoney = (TextView) v.findViewById(R.id.tv_rebate_can_use_money);
        }
    }
}
