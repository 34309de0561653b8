package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;

/**
 * 售后详情页的退款信息: 退款总额(含运费和扣除的优惠)、退款原因和时间、退款商品, 以及各退回渠道的金额.
 * 没有退款信息时隐藏.
 */
public class AfterSaleRefundInfoLayout extends LinearLayout {

    public AfterSaleRefundInfoLayout(Context context) {
        super(context);
        init();
    }

    public AfterSaleRefundInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    private void addText(String text, int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 4, 0, 4);
        tv.setText(text);
        addView(tv);
    }

    public void init(AfterSaleDetailNetModel.RefundDetailInfo info) {
        removeAllViews();
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String rmb = DecimalUtil.getRmbSymbol(getContext());
        addText("退款金额：" + rmb + DecimalUtil.formatMoney(info.refundTotalCost), 15, "#333333");
        if (info.refundDeliverFee > 0)
            addText("含运费：" + rmb + DecimalUtil.formatMoney(info.refundDeliverFee), 13, "#666666");
        if (info.discountAmount > 0)
            addText("扣除优惠：" + rmb + DecimalUtil.formatMoney(info.discountAmount), 13, "#666666");
        if (CommonUtil.isStringNotEmpty(info.refundReason))
            addText("退款原因：" + info.refundReason, 13, "#666666");
        if (CommonUtil.isStringNotEmpty(info.refundTime))
            addText("退款时间：" + info.refundTime, 13, "#666666");
        for (AfterSaleDetailNetModel.WholesaleOrderAndRefundDetail drug : info.wholesaleOrderAndRefundDetail) {
            addText(drug.drugName + "  采购" + drug.orderAmount + drug.unit + "，退款" + drug.refundAmount + drug.unit, 13, "#666666");
        }
        for (AfterSaleDetailNetModel.RefundPayTypeItem payType : info.refundPayTypeList) {
            addText(payType.payTypeName + "：" + rmb + DecimalUtil.formatMoney(payType.refundPay), 13, "#ff6600");
        }
    }
}
