package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.groupon.GrouponConst;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailTimeLimitedCounter;

/**
 * 拼团详情的倒计时条：进行中显示剩余时间(由计时器逐秒驱动)，已结束/成功/未开始时只显示状态文字
 */
public class GrouponProductDetailTimeCounter extends ProductDetailTimeLimitedCounter {

    public GrouponProductDetailTimeCounter(Context context) {
        super(context);
    }

    public GrouponProductDetailTimeCounter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按拼团状态切换显示
     *
     * @param status      拼团状态，见 GrouponConst
     * @param successTime 成团时间
     */
    public void setStatus(int status, String successTime) {
        switch (status) {
            case GrouponConst.FINISHED_GROUPON_SUCCESSFUL:
                showCountdown(false);
                tvProductLeft.setText(CommonUtil.isStringNotEmpty(successTime) ? "拼团成功 " + successTime : "拼团成功");
                break;
            case GrouponConst.FINISHED_GROUPON_FAILURE:
                showCountdown(false);
                tvProductLeft.setText("拼团已结束");
                break;
            case GrouponConst.ACTIVITY_NOT_BEGIN_YET:
                showCountdown(false);
                tvProductLeft.setText("活动尚未开始");
                break;
            default:
                showCountdown(true);
                tvProductLeft.setText("距拼团结束");
                break;
        }
    }

    private void showCountdown(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        tvDayLeft.setVisibility(visibility);
        tvHourLeft.setVisibility(visibility);
        tvMinLeft.setVisibility(visibility);
        tvSecondLeft.setVisibility(visibility);
    }
}
