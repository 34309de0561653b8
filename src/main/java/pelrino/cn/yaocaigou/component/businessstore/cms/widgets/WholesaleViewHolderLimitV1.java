/*
 * Binds a limited-offer product row on top of the normal holder: after the shared binding it hides
 * the countdown and tag icon and shows the label icons and the add-to-card container.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.view.View;

import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class WholesaleViewHolderLimitV1 extends WholesaleViewHolderNormalV1 implements TimerInterface {

    public WholesalesModel dataItem;
    public WholesaleViewHolderLimitV1(View root) {
        super(root);
        setDefault();
    }

    private void setDefault(){
        countdownView.setVisibility(View.GONE);
        // The container is forced visible after the parent bind, even for items where the parent
        // hid it, such as controlled-price items or those with isHideJoinCard set.
        fl_add_card.setVisibility(View.VISIBLE);
        labelIconsLayout.setVisibility(View.VISIBLE);
        img_tag.setVisibility(View.GONE);
    }

    @Override
    public void setNormalData(WholesalesModel data, View.OnClickListener onClickListener, Context context) {
        super.setNormalData(data, onClickListener, context);
        this.dataItem = data;
        setDefault();
    }

    @Override
    public void onTick() {

    }
}
