/*
 * Binds a group-buy product row: it reuses the normal holder's binding, then hides the cart
 * controls and countdown, shows the group tag icon, and replaces the original-price text with the
 * number of participants.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.view.View;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class WholesaleViewHolderGroupV1 extends WholesaleViewHolderNormalV1 {

    public WholesalesModel dataItem;
    public WholesaleViewHolderGroupV1(View root) {
        super(root);
        setViewDefault();
    }

    private void setViewDefault(){
        countdownView.setVisibility(View.GONE);
        labelIconsLayout.setVisibility(View.GONE);
        img_tag.setVisibility(View.VISIBLE);
        fl_add_card.setVisibility(View.GONE);
        tv_cart_num.setVisibility(View.GONE);
    }

    @Override
    public void setNormalData(WholesalesModel data, View.OnClickListener onClickListener, Context context) {
        super.setNormalData(data, onClickListener, context);
        this.dataItem = data;
        dividerLine.setVisibility(View.INVISIBLE);
        // The order matters: setData resets the secondary text, and setOriginal_moneyvisible then
        // overwrites it with order_user followed by the joined-count suffix, without
        // strike-through.
        img_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.ycg_search_result_recommend_ic_group));
        normalPrice.setData(data);
        normalPrice.setOriginal_moneyvisible(View.VISIBLE,data.order_user + "人已参团");
        // This runs again after the parent bind, because the parent may have made the add-to-card
        // container visible.
        setViewDefault();
    }
}
