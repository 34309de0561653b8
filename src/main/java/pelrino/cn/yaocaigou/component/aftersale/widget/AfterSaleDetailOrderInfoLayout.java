package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModelV2;

/**
 * 售后详情页的订单信息: 商家、订单编号和收货门店.
 */
public class AfterSaleDetailOrderInfoLayout extends LinearLayout {

    public TextView tv_provider;
    public TextView tv_orderSn;
    public TextView tv_branch;

    public AfterSaleDetailOrderInfoLayout(Context context) {
        super(context);
        init();
    }

    public AfterSaleDetailOrderInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tv_provider = createText(15, "#333333");
        tv_orderSn = createText(13, "#666666");
        tv_branch = createText(13, "#666666");
    }

    private TextView createText(int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 4, 0, 4);
        addView(tv);
        return tv;
    }

    /**
     * A null order info leaves the view unchanged.
     */
    public void set(AfterSaleDetailNetModelV2.OrderInfo orderInfo) {
        if (orderInfo == null)
            return;
        tv_provider.setText(orderInfo.providerName);
        tv_orderSn.setText("订单编号：" + (orderInfo.orderSn == null ? "" : orderInfo.orderSn));
        if (CommonUtil.isStringEmpty(orderInfo.drugstoreBranchName)) {
            tv_branch.setVisibility(GONE);
        } else {
            tv_branch.setVisibility(VISIBLE);
            tv_branch.setText("收货门店：" + orderInfo.drugstoreBranchName
                    + (CommonUtil.isStringEmpty(orderInfo.drugstoreBranchAddress) ? "" : "（" + orderInfo.drugstoreBranchAddress + "）"));
        }
    }
}
