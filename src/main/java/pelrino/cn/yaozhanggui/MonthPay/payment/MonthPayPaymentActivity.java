/*
 * The shared payment screen, adapted for repaying the monthly account. initView runs the base
 * setup, then hides the payment header and replaces the tips with a repayment-method label. It
 * also adds a line showing the amount due, taken from the parameter model. When payment finishes,
 * the user is returned to the monthly-account web page.
 */
package pelrino.cn.yaozhanggui.MonthPay.payment;

import android.view.View;
import android.widget.TextView;

import com.brivovik.payment.model.GetPaymentStateModel;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.payment.activity.YSBProPaymentActivity;
import pelrino.cn.yaocaigou.component.payment.widget.PayHintLinearLayout;

public class MonthPayPaymentActivity extends YSBProPaymentActivity
{

    @Override
    public void onPaymentFinish(GetPaymentStateModel model)
    {
        // Payment state is not checked here; every finish goes back to the web page.
        MonthPayPaymentHelp.FinishToWebRepayActivity();
    }


    @Override
    protected void initView()
    {
        super.initView();
        // The base views must exist before they are hidden or changed, so this runs after
        // super.initView().
        viewHolder.rlPaymentHeader.setVisibility(View.GONE);
        viewHolder.llPaymentTips.removeAllViews();
        TextView textView=new TextView(this);
        textView.setText(R.string.text_repay_way);
        textView.setPadding(DensityUtil.dip2px(this,10),DensityUtil.dip2px(this,10),DensityUtil.dip2px(this,10),DensityUtil.dip2px(this,10));
        viewHolder.llPaymentTips.addView(textView);
        PayHintLinearLayout payHintLinearLayout = new PayHintLinearLayout(this);
        // Shows realPayMoney, the amount after the discount, not the amount typed in.
        payHintLinearLayout.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.FormatMoney(paramModel.realPayMoney));
        payHintLinearLayout.setLabelText(getResources().getString(R.string.label_need_repay));
        viewHolder.ll_payHint.addView(payHintLinearLayout);
    }

}
