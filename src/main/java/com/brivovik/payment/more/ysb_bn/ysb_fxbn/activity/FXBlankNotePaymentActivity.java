/*
 * Handles the payment screen for the FX blank-note product. The submit button drops fast repeat
 * taps and requires the agreement checkbox to be ticked. It then calls startPay, which requires a
 * selected repayment option, shows the loading dialog and sends the order's payment-info request
 * through PaymentProcessManager. The fields selectedOption, businessType, btnBNSubmit,
 * plBNProtocol and repayoption come from BaseBlankNoteActivity.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.base.baseview.BaseBlankNoteActivity;

import java.util.HashMap;
import java.util.Map;

public class FXBlankNotePaymentActivity extends BaseBlankNoteActivity {

    /**
     * Builds the request from the current order id, the inherited businessType and the selected
     * option's period, with payType 42 and isUseBalance false fixed here. Call it only after
     * selectedOption has been checked for null, because reading period would throw otherwise.
     */
    private void goGetPaymentInfo() {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("orderId", PaymentProcessManager.mInstance.getPayment().getOrderId());
        params.put("businessType", businessType);
        params.put("payType", 42);
        params.put("isUseBalance", false);
        params.put("loanTerm", selectedOption.period);
        PaymentProcessManager.mInstance.getPaymentInfo(params,this);
    }

    @Override
    public void loadBNData() {
        // Loads no data; this override only closes the loading dialog.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
    }

    @Override
    public void startPay() {

        // 必须先选择还款计划
        if(selectedOption != null)
        {
            // The dialog opens before the request, and the submit button is then disabled so a
            // second tap cannot send a duplicate request.
            BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
            goGetPaymentInfo();
            btnBNSubmit.setEnabled(false);
        }
        else
        {
            // Without a chosen plan there is no loanTerm to send, so the user is prompted and any
            // open loading dialog is closed.
            showToast("请选择还款计划");
            BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
            return;
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Removes the item-click listener from the repayment option list, replacing whatever
        // super.initListener set there.
        repayoption.setOnItemClickListener(null);

        btnBNSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNotePaymentActivity.class);
                // Fast repeat taps are dropped, and each early return still calls g.a.b so the
                // calls stay paired with g.a.a.
                if (FastClickDetectUtil.isFastClick())
                {
                    g.a.b(v, FXBlankNotePaymentActivity.class);
                    return;
                }
                if (!plBNProtocol.isChecked())
                {
                    Toast.makeText(FXBlankNotePaymentActivity.this, "请同意健安信用付款协议", Toast.LENGTH_SHORT).show();
                    g.a.b(v, FXBlankNotePaymentActivity.class);
                    return;
                }
                startPay();
                g.a.b(v, FXBlankNotePaymentActivity.class);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 14 with result code 15 is handled. A status_type of 0 closes this
        // screen, and a missing extra reads as -1, which keeps the screen open.
        if(requestCode == 14 && resultCode == 15)
        {
            int state = data.getIntExtra("status_type",-1);
            if(state == 0)
            {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
