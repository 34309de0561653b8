/*
 * Fills one store's row in a delivery-threshold dialog: a provider note, the minimum order with
 * the remaining shortfall, an optional delivery-fee message, and a list of time-limited sale
 * drugs. initViews inflates the layout and caches its children in ViewHolder. setViews outlines
 * the fee label. setInfo writes a DeliveryInfoModel into those views and adds one
 * PopDeliveryDrugCell per sale item.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DeliveryInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderModel;

public class PopDeliveryCell extends TITLinearLayout {

    public PopDeliveryCell(Context context) {
        super(context);
    }

    public PopDeliveryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Filled by initViews; setViews, setInfo and hideLine all read it, so calling them first
     * throws on a null holder.
     */
    public ViewHolder viewHolder;

    @Override
    public void initViews() {
        setContentView(R.layout.shopping_cart_dialog_provider_cell);
        viewHolder = new ViewHolder(contentView);
    }

    @Override
    public void setViews() {
        ShapeDrawable.ShapeDrawableBuilder builder = new ShapeDrawable.ShapeDrawableBuilder();
        // Orange outline with stroke width 1 and corner radius 4 around the fee label.
        ShapeDrawable shape = builder.setStrokeColor(getResources().getColor(R.color.orange2)).setStrokeWidth(1).setCornerRadius(4).build();
        viewHolder.tv_delivery_fee.setBackgroundDrawable(shape);
    }


    public void setInfo(DeliveryInfoModel deliveryInfo) {
        // Each pass writes into the same views, so the provider line ends up in the state set by
        // the last provider. Store name, threshold and fee come from deliveryInfo and repeat
        // unchanged. An empty providerList leaves all four views untouched.
        for (int i = 0; i < deliveryInfo.providerList.size(); i++) {
            ProviderModel provider = deliveryInfo.providerList.valueAt(i);
            String notMoveCount = "";
            // The count of checked items is prefixed only when it is partial: checkSize 2 of
            // providerSize 5 gives "2", while 5 of 5 gives an empty prefix.
            if (provider.checkSize < provider.providerSize) {
                notMoveCount = provider.checkSize + "";
            }

            // Shown only when the provider has checked items and its jump target differs from this
            // row's providerId.
            if (provider.checkSize != 0 && provider.jumpProviderId != deliveryInfo.providerId) {
                viewHolder.tv_delivery_provider.setVisibility(VISIBLE);
                String providerDescription = StringUtils.appendAll(new StringBuilder().append(notMoveCount).append(provider.providerSimpleName).append(""), deliveryInfo.providerName, "");
                viewHolder.tv_delivery_provider.setText(providerDescription);
            } else {
                viewHolder.tv_delivery_provider.setVisibility(GONE);
            }
            viewHolder.tv_store_name.setText(deliveryInfo.providerFullName);
            // The floor is truncated to an int for display while the shortfall keeps its decimals:
            // a floor of 100.0 with a sum of 63.5 shows 100 and formatMoney(36.5). Html.fromHtml
            // renders the bold and colour tags.
            String desc = "<strong><font color='#333333'>满" + (int) deliveryInfo.deliveryFloor + "元起送, </font></strong><font color='#666666'>还差" + DecimalUtil.formatMoney(deliveryInfo.deliveryFloor - deliveryInfo.productAmountSum) + "元</font>";
            viewHolder.tv_delivery_desc.setText(Html.fromHtml(desc));
            // A null or empty message hides the fee label.
            if (TextUtils.isEmpty(deliveryInfo.deliverPayMessage)) {
                viewHolder.tv_delivery_fee.setVisibility(GONE);
            } else {
                viewHolder.tv_delivery_fee.setText(deliveryInfo.deliverPayMessage);
            }
        }
        if (!CollectionUtil.isCollectionEmpty(deliveryInfo.timeLimitSaleList)) {
            viewHolder.ll_sale_drug.setVisibility(VISIBLE);
            // The divider goes INVISIBLE rather than GONE, so it keeps its space.
            hideLine();
            for (int i = 0; i < deliveryInfo.timeLimitSaleList.size(); i++) {
                CartInfoModel drugInfo = deliveryInfo.timeLimitSaleList.get(i);
                PopDeliveryDrugCell cellDrug = new PopDeliveryDrugCell(getContext());
                // The index and the total let only the first drug cell show the summary tip with
                // the count.
                cellDrug.setContent(drugInfo, i, deliveryInfo.timeLimitSaleList.size());
                // Cells are appended; existing children of ll_sale_drug are not removed first.
                viewHolder.ll_sale_drug.addView(cellDrug);
            }
        } else {
            viewHolder.ll_sale_drug.setVisibility(GONE);
        }
    }

    /**
     * Looks up each child of the inflated content view once, so the other methods can use the
     * fields directly.
     */
    public class ViewHolder {
        public TextView tv_delivery_provider;
        public TextView tv_store_name;
        public TextView tv_delivery_desc;
        public TextView tv_delivery_fee;

        public View line;

        public LinearLayout ll_sale_drug;

        public ViewHolder(View contentView) {
            tv_delivery_provider = (TextView) contentView.findViewById(R.id.tv_delivery_provider);
            tv_store_name = (TextView) contentView.findViewById(R.id.tv_store_name);
            tv_delivery_desc = (TextView) contentView.findViewById(R.id.tv_delivery_desc);
            tv_delivery_fee = (TextView) contentView.findViewById(R.id.tv_delivery_fee);
            line = contentView.findViewById(R.id.line);
            ll_sale_drug = (LinearLayout) contentView.findViewById(R.id.ll_sale_drug);
        }
    }

    /**
     * Also called by setInfo whenever sale drugs are listed.
     */
    public void hideLine() {
        viewHolder.line.setVisibility(INVISIBLE);
    }
}
