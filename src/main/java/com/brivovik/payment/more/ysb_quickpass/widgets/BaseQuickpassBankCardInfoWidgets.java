/*
 * Shows the quick-pay bank card row: the card logo, the card name with its number or owner, a
 * quota hint, and a change link that opens a payment-method popup. setModel takes a
 * QuickPayReqModel, keeps its card model and amount due, and renders the card. isPaying must be
 * set before setModel; it picks between the payment layout (name, type, last four digits, owner)
 * and the top-up layout (number grouped in fours). showPopwindow feeds the amount and config into
 * the popup's list and shows it, and a bank picked there is forwarded to the listener from
 * setOnBankSelectedListener.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovik.payment.R;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;

import unnamed.StringUtils;

/**
 * 快捷支付--银行卡信息界面 : 订单支付,充值方式
 *
 * @func [银行卡logo,卡名称,卡号,换卡按钮]
 */
public class BaseQuickpassBankCardInfoWidgets extends LinearLayout {

    /**
     * Created in initLayout and dismissed by onDestroy, which the host has to call when it is done
     * with this widget.
     */
    public PayApproachesWindow popwindow;
    public OnClickListener showPaymenSwitchLisener;
    public BankCardQueryResponseModel model;
    public double needpay;
    public QuickPayReqModel quickPayReqModel;
    public BaseQuickpassBankCardInfoWidgets(Context context) {
        super(context);
        initLayout();
    }

    public BaseQuickpassBankCardInfoWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void onDestroy() {
        popwindow.dismiss();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.quickpass_bankcardinfo_layout, this);
        quickpay_bank_change = (TextView) findViewById(R.id.quickpay_bank_change);
        quickpay_bank_logo = (ImageView) findViewById(R.id.quickpay_bank_logo);
        quickpay_bank_name = (TextView) findViewById(R.id.quickpay_bank_name);
        quickpay_bank_num = (TextView) findViewById(R.id.quickpay_bank_num);
        quickpay_limit_hint = (TextView) findViewById(R.id.quickpay_limit_hint);

        popwindow = new PayApproachesWindow(getContext());
        // The popup's choice is relayed through this widget's own listener field, read at
        // selection time, so setOnBankSelectedListener may be called any time after construction.
        popwindow.setOnBankSelectedListener(new PayApproachesWindow.OnBankSelectedListener() {
            @Override
            public void onSelected(GetPaySwitchConfigModel.BankModel bank) {
                if (onBankSelectedListener != null)
                    onBankSelectedListener.onSelected(bank);
            }
        });
        // The change link does nothing until setShowPaymenSwitchLisener has supplied a listener.
        quickpay_bank_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                g.a.a(arg0, BaseQuickpassBankCardInfoWidgets.class);
                if (showPaymenSwitchLisener != null) {
                    showPaymenSwitchLisener.onClick(arg0);
                }
                g.a.b(arg0, BaseQuickpassBankCardInfoWidgets.class);
            }
        });
    }

    /**
     * A null model returns early and leaves the previous content on screen.
     */
    private void setDatas(BankCardQueryResponseModel model) {
        if (model == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_logo_bank).build();
        // Reset to the default logo first so an earlier card's logo is not left in view while the
        // new one loads; the options also fall back to it if loading fails.
        quickpay_bank_logo.setImageResource(R.drawable.default_logo_bank);
        if (!TextUtils.isEmpty(model.banklogo))
            ImageLoader.getInstance().displayImage(model.banklogo, quickpay_bank_logo, options);
        else
            quickpay_bank_logo.setImageResource(R.drawable.default_logo_bank);
        quickpay_limit_hint.setText(model.quotaSpecification);
        if (isPaying) {
            String bankname = model.bankname;
            String cardtype = model.cardType;
            String bankcardno = model.bankcardno;
            // Keeps only the last four characters, so the number must have at least four or
            // substring throws; "6222020200112233" is shown as "(2233)".
            bankcardno = bankcardno.substring(bankcardno.length() - 4);
            quickpay_bank_name.setText(bankname + "  " + cardtype + "(" + bankcardno + ")");
            quickpay_bank_num.setText(model.card_owner);
        } else {
            StringUtils.appendAndSetText(new StringBuilder().append(model.bankname).append("  "), model.cardType, quickpay_bank_name);
            // Trims, then adds a space after every fourth character. For example,
            // "6222020200112233" becomes "6222 0202 0011 2233 " with a trailing space, because its
            // length is a multiple of four. A 19-digit number ends in a group of three.
            String temp = model.bankcardno.trim();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < temp.length(); i++) {
                char c = temp.charAt(i);
                sb.append(c);
                if ((i + 1) % 4 == 0) {
                    sb.append(" ");
                }
            }
            quickpay_bank_num.setText(sb.toString());
        }
    }

    public PayApproachesWindow.OnBankSelectedListener onBankSelectedListener;

    public void setOnBankSelectedListener(PayApproachesWindow.OnBankSelectedListener callback) {
        this.onBankSelectedListener = callback;
    }

    /**
     * Read only when setDatas runs, so changing it after setModel does not redraw the row.
     */
    public boolean isPaying = false;//用于区分是支付界面的还是充值界面的

    public void setModel(QuickPayReqModel QuickPayReqModel) {
        this.quickPayReqModel = QuickPayReqModel;
        model = QuickPayReqModel.cardModel;
        // Kept for showPopwindow, which passes it to the popup list as the order price.
        needpay = QuickPayReqModel.needPay;
        setDatas(model);
    }

    public TextView quickpay_bank_name;
    public TextView quickpay_bank_change;
    public TextView quickpay_bank_num;
    public TextView quickpay_limit_hint;
    public ImageView quickpay_bank_logo;

    public void setShowPaymenSwitchLisener(OnClickListener lisener) {
        this.showPaymenSwitchLisener = lisener;
    }

    /**
     * Re-creates the popup if it is null. The list flags and the price are set before setViewDatas
     * receives the config. The window is shown with no gravity at offset (0,0) using the parent as
     * anchor, so this widget must already be attached to a parent that is a View.
     */
    public void showPopwindow(GetPaySwitchConfigModel data, boolean isShowAddBankCardView, boolean isShowDefaultCard) {
        if (popwindow == null) {
            popwindow = new PayApproachesWindow(getContext());
        }
        popwindow.paytype_list.isShowAddBankCardView = isShowAddBankCardView;
        popwindow.paytype_list.isShowDefaultCard = isShowDefaultCard;
        popwindow.paytype_list.setOrderPrice(needpay);
        popwindow.paytype_list.setViewDatas(data);
        popwindow.paytype_list.setLoadedSwithModel(null,quickPayReqModel);
        popwindow.showAtLocation((View) getParent(), Gravity.NO_GRAVITY,0, 0);
    }

}
