/*
 * Extends the normal wholesale row with a limited-time purchase state view that a shared timer
 * refreshes on each tick. setNormalData binds the base row, keeps the model for later ticks, and
 * then hides the divider and the sold-count text.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.view.View;

import pelrino.cn.R;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class WholesaleViewHolderLimit extends WholesaleViewHolderNormal implements TimerInterface {


    public ScareBuyingState scareBuyingState;

    public WholesalesModel dataItem;


    /**
     * dataItem is set only by setNormalData, so this holder must be bound before the timer first
     * ticks. A negative leavetime skips the refresh.
     */
    @Override
    public void onTick() {
        if (dataItem.leavetime >= 0)//异常时间则不更新
            scareBuyingState.setLimitView(dataItem);
    }

    public WholesaleViewHolderLimit(View view) {
        super(view);
        scareBuyingState = (ScareBuyingState) view.findViewById(R.id.limit_scareBuyingState);


    }


    @Override
    public void setNormalData(WholesalesModel wholesales, View.OnClickListener joinCardClickListener, Context context) {
        super.setNormalData(wholesales, joinCardClickListener, context);
        dataItem=wholesales;
        dividerLine.setVisibility(View.INVISIBLE);
        tv_accumulation.setVisibility(View.GONE);
        scareBuyingState.setLimitView(dataItem);
    }
}
