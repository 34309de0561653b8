/*
 * Binds a flash-sale product row: after the normal holder's binding it shows the countdown and
 * flash-sale tag and hides the cart controls and labels. As a timer subscriber, each tick
 * refreshes the countdown from the bound model. Once the time has run out or the state is no
 * longer 0, it unregisters from the attached timer.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.util.Log;
import android.view.View;

import pelrino.cn.R;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class WholesaleViewHolderPreferenceV1 extends WholesaleViewHolderNormalV1 implements TimerInterface{

    public WholesalesModel dataItem;

    public WholesaleViewHolderPreferenceV1(View root){
        super(root);
        setViewDefault();
    }

    private void setViewDefault(){
        countdownView.setVisibility(View.VISIBLE);
        img_tag.setVisibility(View.VISIBLE);
        labelIconsLayout.setVisibility(View.GONE);
        fl_add_card.setVisibility(View.GONE);
        tv_cart_num.setVisibility(View.GONE);
    }

    @Override
    public void setNormalData(WholesalesModel data, View.OnClickListener onClickListener, Context context){
        super.setNormalData(data,onClickListener,context);
        //限时秒杀
        setViewDefault();
        this.dataItem = data;
        // The countdown is filled from the model bound in this call, which is also the one onTick
        // reads on later ticks.
        countdownView.setViews(this.dataItem);
        img_tag.setImageDrawable(context.getResources().getDrawable(R.drawable.ycg_search_result_recommend_ic_second_kill));
    }

    @Override
    public void onTick() {
        Log.e("秒杀",  "dataItem.leavetime   :" + dataItem.leavetime);
        if (dataItem != null) {
            // A tick with a negative leavetime or a non-zero state ends the countdown: the holder
            // removes itself from the timer, if one was set, without a last view update.
            if (dataItem.leavetime < 0 || dataItem.state != 0) {
                if (timer != null) {
                    timer.unregisterTicker(WholesaleViewHolderPreferenceV1.this);
                }
                return;
            } else {
                Log.e("秒杀","onTick  " + dataItem.leavetime );
                countdownView.setLimitView(this.dataItem);
            }
        }
    }
}
