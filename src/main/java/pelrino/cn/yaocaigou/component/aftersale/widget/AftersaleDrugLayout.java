package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleTab;

/**
 * 我的售后列表中的一个药品图标: 药品图和右下角数量(退款中页签显示退款数量, 其他显示采购数量).
 * 运费、合同发票和资质异常类退款没有药品, 图上改为显示退款类型文字.
 */
public class AftersaleDrugLayout extends FrameLayout {

    public ImageView iv_drug;
    public TextView tv_type;
    public TextView tv_amount;

    public AftersaleDrugLayout(Context context) {
        super(context);
        init();
    }

    public AftersaleDrugLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        iv_drug = new ImageView(getContext());
        iv_drug.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iv_drug, new LayoutParams(size, size));

        tv_type = new TextView(getContext());
        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv_type.setTextColor(Color.parseColor("#666666"));
        tv_type.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tv_type.setGravity(Gravity.CENTER);
        tv_type.setVisibility(GONE);
        addView(tv_type, new LayoutParams(size, size));

        tv_amount = new TextView(getContext());
        tv_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_amount.setTextColor(Color.WHITE);
        tv_amount.setBackgroundColor(Color.parseColor("#66000000"));
        tv_amount.setPadding(4, 0, 4, 0);
        addView(tv_amount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void set(MyaftersaleTab tab, boolean deliveryRefund, boolean isDeliveryRefund, boolean invoiceAfter,
                    boolean qualificationAfter, MyaftersaleNetModel.WholesaleDetailItem item) {
        String type = null;
        if (deliveryRefund || isDeliveryRefund)
            type = "运费";
        else if (invoiceAfter)
            type = "合同发票";
        else if (qualificationAfter)
            type = "资质";

        if (type != null) {
            iv_drug.setVisibility(GONE);
            tv_type.setVisibility(VISIBLE);
            tv_type.setText(type);
            tv_amount.setVisibility(GONE);
            return;
        }
        tv_type.setVisibility(GONE);
        iv_drug.setVisibility(VISIBLE);
        if (item == null) {
            tv_amount.setVisibility(GONE);
            return;
        }
        ImageLoaderHelper.displayImage(item.wsUrl, iv_drug, R.drawable.drugdefault);
        int amount = tab == MyaftersaleTab.REFUND ? item.refundAmount : item.purchaseAmount;
        tv_amount.setVisibility(VISIBLE);
        tv_amount.setText("x" + amount + (item.unit == null ? "" : item.unit));
    }
}
