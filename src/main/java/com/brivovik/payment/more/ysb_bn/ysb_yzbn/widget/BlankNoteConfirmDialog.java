/*
 * Confirmation dialog for a blank-note payment. Each constructor inflates the layout and wires the
 * buttons. init then stores the order amount, the available amount and a click listener, and fills
 * in the texts and the agreement link. Submitting needs the agreement box ticked; the stored
 * listener then runs and the dialog closes, while the back button only closes it. init should be
 * called before the dialog is shown, since the title and amounts are set only there.
 */
package com.brivovik.payment.more.ysb_bn.ysb_yzbn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.DecimalUtil;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_bn.base.baseview.BNProtocolLayout;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

public class BlankNoteConfirmDialog extends Dialog {

    public BlankNoteConfirmDialog(Context context) {
        super(context);
        initDialog();
    }

    public BlankNoteConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    /**
     * Runs from both constructors. setContentView must come before initView, or findViewById would
     * find no views.
     */
    private void initDialog() {
        this.setContentView(R.layout.quickpay_payment_blank_note_confrim);
        initView();
        initListener();

    }

    private void initListener() {
        viewHolder.navigationbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlankNoteConfirmDialog.this.dismiss();
            }
        });
        viewHolder.btnBNSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewHolder.plBNProtocol.isChecked()) {
                    Toast.makeText(getContext(), "请同意药师帮信用付款协议", Toast.LENGTH_SHORT).show();
                } else {
                    // The listener is optional; with none set, a confirmed submit only closes the
                    // dialog.
                    if (null != _listener) {
                        _listener.onClick(v);
                    }
                    BlankNoteConfirmDialog.this.dismiss();
                }
            }
        });

    }

    private double _orderprice = 0 ;
    private double _availblePrice = 0 ;
    private View.OnClickListener _listener;
    private void initView() {
        viewHolder = new ViewHolder();
        viewHolder.navigationbar = (NavigationBar) findViewById(R.id.navigationbar);
        viewHolder.tv_avalibleamount = (TextView) findViewById(R.id.tv_avalibleamount);
        viewHolder.tv_needtoPay = (TextView) findViewById(R.id.tv_needtoPay);
        viewHolder.plBNProtocol = (BNProtocolLayout) findViewById(R.id.plBNProtocol);
        viewHolder.btnBNSumit = (Button) findViewById(R.id.btnBNSumit);
    }
    /**
     * Shows both amounts after the currency symbol. It points the agreement at a page on the
     * domain returned by DevModeManager, so the link follows whichever server that reports.
     */
    private void setView(){
        viewHolder.navigationbar.setTitle("药师帮白条支付");
        viewHolder.tv_needtoPay.setText(DecimalUtil.getRmbSymbol(getContext())+DecimalUtil.FormatMoney(_orderprice));
        viewHolder.tv_avalibleamount.setText(DecimalUtil.getRmbSymbol(getContext())+DecimalUtil.FormatMoney(_availblePrice));

        viewHolder.plBNProtocol.setBNProtocolUrl(DevModeManager.getCurrentDomain() + "ysb/web/app/credit/credit-agreement.html");
    }
    /**
     * Stores the amounts and callback, then redraws the views. Calling it again replaces the
     * listener and updates the texts.
     */
    public void init(double orderPrice,double availablePrice,View.OnClickListener listener){
        this._orderprice = orderPrice;
        this._availblePrice = availablePrice;
        _listener = listener;
        setView();
    }
    ViewHolder viewHolder;

    /**
     * Caches the view references looked up once in initView.
     */
    class ViewHolder {
        NavigationBar navigationbar;
        TextView tv_avalibleamount;
        TextView tv_needtoPay;
        BNProtocolLayout plBNProtocol;
        Button btnBNSumit;


    }
}
