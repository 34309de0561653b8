/*
 * Container that inflates its cash-back pay layout into itself and exposes the rebate TextView,
 * whose text setStoreCashBackPay replaces. Each constructor runs init, so tvRebate is assigned
 * before setStoreCashBackPay can be called.
 */
package pelrino.cn.yaocaigou.component.cashbackpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class YCGStoreCashBackPayLayout extends LinearLayout {
    public TextView tvRebate;
    public YCGStoreCashBackPayLayout(Context context) {
        super(context, null, -1);
        init();
    }

    public YCGStoreCashBackPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        init();
    }

    public YCGStoreCashBackPayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Looks up business_rebate_money inside the inflated layout; the cast requires that id to
        // name a TextView.
        tvRebate = (TextView) StringUtils.inflateAndFindView(this, R.layout.ycg_store_cash_back_pay_layout, this, R.id.business_rebate_money);
    }


    public void setStoreCashBackPay(String cashPay) {
        tvRebate.setText(cashPay);
    }
}
