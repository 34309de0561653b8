package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModelV2;

/**
 * 售后详情页的退款信息: 实际退款、退款方式、退款原因, 以及逐条列出的退款商品和数量.
 */
public class AfterSaleDetailRefundInfoLayout extends LinearLayout {

    public TextView tv_refundMoney;
    public TextView tv_refundType;
    public TextView tv_reason;
    public LinearLayout ll_drugs;

    public AfterSaleDetailRefundInfoLayout(Context context) {
        super(context);
        init();
    }

    public AfterSaleDetailRefundInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tv_refundMoney = createText(this, 14, "#333333");
        tv_refundType = createText(this, 13, "#666666");
        tv_reason = createText(this, 13, "#666666");
        ll_drugs = new LinearLayout(getContext());
        ll_drugs.setOrientation(VERTICAL);
        addView(ll_drugs);
    }

    private TextView createText(LinearLayout parent, int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 4, 0, 4);
        parent.addView(tv);
        return tv;
    }

    public void set(AfterSaleDetailNetModelV2.AfterSaleDetail detail, ArrayList<AfterSaleDetailNetModelV2.RefundDrug> refundDrugs) {
        if (detail != null) {
            tv_refundMoney.setText("退款金额：" + DecimalUtil.getRmbSymbol(getContext()) + DecimalUtil.formatMoney(detail.refundCost));
            tv_refundType.setVisibility(CommonUtil.isStringEmpty(detail.refundType) ? GONE : VISIBLE);
            tv_refundType.setText("退款方式：" + detail.refundType);
            tv_reason.setVisibility(CommonUtil.isStringEmpty(detail.reason) ? GONE : VISIBLE);
            tv_reason.setText("退款原因：" + detail.reason);
        }
        ll_drugs.removeAllViews();
        if (refundDrugs == null)
            return;
        for (AfterSaleDetailNetModelV2.RefundDrug drug : refundDrugs) {
            TextView tv = createText(ll_drugs, 13, "#666666");
            String unit = drug.unit == null ? "" : drug.unit;
            tv.setText(drug.drugName + "  采购" + drug.purchaseAmount + unit + "，退款" + drug.refundAmount + unit);
        }
    }
}
