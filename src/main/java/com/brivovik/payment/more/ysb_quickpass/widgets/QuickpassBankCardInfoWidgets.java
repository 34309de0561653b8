/*
 * A bank-card add-and-display widget that keeps all behaviour of BaseQuickpassBankCardInfoWidgets;
 * each constructor calls initLayout, and the override only calls up to the base.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 快捷支付版本银行卡添加和显示控件
 */
public class QuickpassBankCardInfoWidgets extends BaseQuickpassBankCardInfoWidgets {

    public QuickpassBankCardInfoWidgets(Context context) {
        super(context);
        initLayout();
    }

    public QuickpassBankCardInfoWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @Override
    public void initLayout(){
        super.initLayout();
    }
}
