/*
 * Drives the blank-note payment screen. loadBNData asks the web helper whether the user has a
 * bound card and stores the reply in checkModel. The submit button then either opens that reply's
 * URL in a web view or starts payment. The needCheck flag links the two: after sending the user to
 * the web view, submit is disabled, and a later successful check that reports success starts
 * payment on its own. startPay builds the payment-info request map and hands it to
 * PaymentProcessManager, with this activity as the callback.
 */
package com.brivovik.payment.more.ysb_bn.ysb_yzbn.activity;

import android.view.View;
import android.widget.Toast;

import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.base.baseview.BaseBlankNoteActivity;
import com.brivovik.payment.more.ysb_bn.ysb_yzbn.model.CheckUserBindedCardModel;
import com.brivovik.payment.more.ysb_bn.ysb_yzbn.net.IBlankNotePaymentWebHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YZBlankNotePaymentActivity extends BaseBlankNoteActivity {
    @Override
    public void initListener() {
        super.initListener();
        btnBNSumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that FastClickDetectUtil reports as too quick, so a double tap does
                // not run the handler twice.
                if (FastClickDetectUtil.isFastClick())
                    return;
                if (!plBNProtocol.isChecked()) {
                    Toast.makeText(YZBlankNotePaymentActivity.this, "请同意药师帮信用付款协议", Toast.LENGTH_SHORT).show();
                } else {
                    BlankNotePaymentHelper.getInstance().getLoadingDialogManager().showLoadingDialog(YZBlankNotePaymentActivity.this);
                    // Adds the identity, channel id and real name from the last check as query
                    // parameters by reassigning checkModel.url itself. For example, a url of
                    // ".../bind" becomes ".../bind?idNo=...&channelId=...&userName=...".
                    checkModel.url = checkModel.url + "?idNo=" + checkModel.identity + "&channelId=" + checkModel.channelId + "&userName=" + checkModel.realName;

                    // With no bound card yet, the user is sent to the web page, needCheck is set
                    // so that payment starts once a later check succeeds, and submit stays blocked
                    // until then.
                    if (!checkModel.success) {
                        BlankNotePaymentHelper.enterBlankNoteWebViewActivity(YZBlankNotePaymentActivity.this, checkModel.url);
                        needCheck = true;
                        btnBNSumit.setEnabled(false);
                    } else {
                        startPay();
                    }
                }
            }
        });
    }

    /**
     * Requests the bound-card check. The error, fail and success callbacks each re-enable submit
     * and dismiss the loading dialog, and only success replaces checkModel.
     */
    @Override
    public void loadBNData() {
        BlankNotePaymentHelper.getInstance().getLoadingDialogManager().showLoadingDialog(this);
        // The helper registered for PAY_TYPE_BLANK_NOTE is cast to IBlankNotePaymentWebHelper, so
        // it must implement that interface or a ClassCastException is thrown.
        IBlankNotePaymentWebHelper webHelper = (IBlankNotePaymentWebHelper) BlankNotePaymentHelper.getInstance().getPaymentWebHelper(PaymentType.PAY_TYPE_BLANK_NOTE);
        webHelper.checkUserBindedCard(new IModelResultListener<CheckUserBindedCardModel>() {
            @Override
            public void onError(String error) {
                btnBNSumit.setEnabled(true);
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
            }

            @Override
            public void onFail(String failCode, String info, String errorMsg) {
                showToast(info);
                btnBNSumit.setEnabled(true);
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {

                return true;
            }

            @Override
            public void onSuccess(String orderKey, CheckUserBindedCardModel model, List<CheckUserBindedCardModel> bNProductModelList, String successCode, String info) {
                checkModel = model;
                btnBNSumit.setEnabled(true);
                // Pays automatically only when the user came back from the web view (needCheck is
                // set) and the fresh check reports success. needCheck is then cleared either way,
                // so a later check does not start payment again.
                if (needCheck && checkModel.success) {
                    startPay();
                }
                needCheck = false;
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
            }
        });
    }

    /**
     * Needs a repayment option to be selected. If none is, it shows a toast and dismisses the
     * loading dialog that the caller showed.
     */
    @Override
    public void startPay() {
        if (null==selectedOption){
            showToast("请选择还款计划");
            BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
        }else{
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", PaymentProcessManager.getInstance().getPayment().getOrderId());
            map.put("businessType", businessType);
            // payType is fixed at 27, and the balance is never used for this payment.
            map.put("payType", 27);
            map.put("isUseBalance", false);
            // The loan term sent is the period of the chosen repayment option.
            map.put("loanTerm", selectedOption.period);
            PaymentProcessManager.getInstance().getPaymentInfo(map, this);
        }
    }
}
