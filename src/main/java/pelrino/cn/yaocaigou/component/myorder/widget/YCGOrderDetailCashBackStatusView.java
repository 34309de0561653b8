/*
 * Shows an order's cashback state from an OrderDetail.CashBackInfo using a large text, a normal
 * text, a take button and an arrow. A null info hides the whole view. When canTakeBtn is set, the
 * button and both texts are shown. Otherwise each text appears only when non-empty, and the arrow
 * appears only when there are tips but no reason. The button's click handling comes from outside
 * through setOnTakeOrderCashBackBtnClickListener.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGOrderDetailCashBackStatusView extends FrameLayout
{
    public Context mContext;
    public TextView tv_large;
    public TextView tv_normal;
    public Button btn_get;
    public ImageView iv_arrow;

    public YCGOrderDetailCashBackStatusView(@NonNull Context context)
    {
        super(context);
        init();

    }

    public YCGOrderDetailCashBackStatusView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public YCGOrderDetailCashBackStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Read after super so getContext returns the context passed to the constructor.
        mContext = getContext();
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_orderdetail_cashback_status_layout, this, true);
        tv_large = findViewById(R.id.ycg_orderdetail_cbs_tv_large);
        tv_normal = findViewById(R.id.ycg_orderdetail_cbs_tv_normal);
        btn_get = findViewById(R.id.ycg_orderdetail_cbs_btn_get);
        iv_arrow = findViewById(R.id.ycg_orderdetail_cbs_iv_arrow);
    }

    public void setData(OrderDetail.CashBackInfo cashBackInfo)
    {
        if (cashBackInfo == null)
        {
            setVisibility(GONE);
            return;
        }
        // In button mode both texts are made visible and set, even if tips or reason is empty.
        if (cashBackInfo.canTakeBtn)
        {
            btn_get.setVisibility(VISIBLE);
            iv_arrow.setVisibility(GONE);
            tv_large.setVisibility(VISIBLE);
            tv_normal.setVisibility(VISIBLE);
            tv_large.setText(cashBackInfo.tips);
            tv_normal.setText(cashBackInfo.reason);
        } else
        {
            btn_get.setVisibility(GONE);
            // The arrow is reset to GONE first, so only the nested check below can show it in this
            // branch.
            iv_arrow.setVisibility(GONE);
            if (!CommonUtil.isStringEmpty(cashBackInfo.tips))
            {
                tv_large.setText(cashBackInfo.tips);
                tv_large.setVisibility(VISIBLE);
                // Example: tips "x" with an empty reason shows the large text and the arrow, while
                // the normal text is hidden further down.
                if (CommonUtil.isStringEmpty(cashBackInfo.reason))
                    iv_arrow.setVisibility(VISIBLE);
            } else
            {
                tv_large.setVisibility(GONE);
            }
            if (!CommonUtil.isStringEmpty(cashBackInfo.reason))
            {
                tv_normal.setText(cashBackInfo.reason);
                tv_normal.setVisibility(VISIBLE);
            } else
            {
                tv_normal.setVisibility(GONE);

            }
        }
    }

    /**
     * The listener is attached to btn_get, which setData shows only when canTakeBtn is true.
     */
    public void setOnTakeOrderCashBackBtnClickListener(View.OnClickListener listener)
    {
        btn_get.setOnClickListener(listener);
    }
}
