/*
 * An "add another bank card" list row that inflates payswitch_bankcard_add_more_item into itself
 * and exposes its logo image and title text as public fields for callers to fill in.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.payment.R;

public class PaySwitchAddMoreBankCardLayout extends LinearLayout {


    public ImageView im_bank_logo;

    public TextView tv_add_more;

    public PaySwitchAddMoreBankCardLayout(Context context) {
        super(context);
        initLayout();
    }

    public PaySwitchAddMoreBankCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PaySwitchAddMoreBankCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The title text is looked up under the tvLibsPaymodeTitle id inside this row's own layout,
     * and the logo under quickpay_bank_logo1.
     */
    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.payswitch_bankcard_add_more_item, this);
        im_bank_logo = (ImageView) view.findViewById(R.id.quickpay_bank_logo1);
        tv_add_more = (TextView) view.findViewById(R.id.tvLibsPaymodeTitle);
    }

}
