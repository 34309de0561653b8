/*
 * Runs a two-step bank-card quick payment. preBindCard sends the card holder's details, plus
 * RSA-encrypted CVV and expiry for a nonzero card type, and stores the bind result. prePay then
 * sends a pre-payment request, using either the card id of a card already bound (bBindOnBaoFu) or
 * that bind result with the typed SMS code; on success it opens a confirmation dialog. The
 * dialog's confirm button sends the card id, the business number and a second SMS code to
 * PaymentProcessManager.getPaymentInfo, and the outcome comes back through the status listener
 * registered in setListener. setBaoFuUI must run before prePay, because it sets bBindOnBaoFu from
 * the selected card.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.DecimalUtil;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.baofubankpay.model.BaoFuBankPayGetPaymentInfoModel;
import com.brivovik.payment.interfaces.OnPaymentStatusChangeListener;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPreBindCardResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPrePayResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.more.ysb_quickpass.widgets.BaoFuConfirmDialog;
import com.brivovik.payment.more.ysb_quickpass.widgets.DatePickerDialog;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayApproachesWindow;
import com.brivovik.payment.util.RSAUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.StringUtils;

/**
 * 保付银行支付fragment
 */
public class BaoFuBankPayFragment extends BankcardPayBaseFragment {

    /**
     * Public key that preBindCard uses to RSA-encrypt the credit card's CVV and expiry JSON before
     * sending it.
     */
    public static final String CREDITCARD_PUBLICKEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCM3mgBT+mcQ5sxRjsURnqRQHE"
                    + "wablqoGAj4A/s8Rqkx20kx2WZda8cTgHo/mTPRXTGm4DkeAY7n0rNgyr3WphbpK2NmoFAI+S0p7dM6Yv3LssBaO8YVZqPqc/yTK"
                    + "Fg91c/L/JQnsBdv0s/yjsL39fZw6Jwh0EUuHVeYMpMbEwCwwIDAQAB";

    /**
     * Created by showConfirmDialog after a successful pre-payment; prePay checks it so that a
     * resend while it is showing does not open a second dialog.
     */
    public BaoFuConfirmDialog confirmDialog;
    /**
     * Result of the last successful preBindCard; prePay takes its bankCardId and uniqueCode for an
     * unbound card and reports a code error while it is still null.
     */
    public BaoFuPreBindCardResultModel preBindCardResultModel;
    /**
     * Result of the latest successful prePay; its businessNo goes into the confirmation request
     * built in showConfirmDialog.
     */
    public BaoFuPrePayResultModel prePayResultModel;
    /**
     * Copied from the selected card's hasBindBaoFoo in setBaoFuUI; when true, prePay skips SMS
     * verification and uses the card id directly.
     */
    public boolean bBindOnBaoFu;

    @Override
    public void setListener() {
        super.setListener();
        // The send-code button starts the binding step, which also triggers the SMS.
        btn_sendVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaoFuBankPayFragment.class);
                preBindCard();
                g.a.b(v, BaoFuBankPayFragment.class);
            }
        });
        // The pay button requests the pre-payment, which opens the confirmation dialog on success.
        bt_addbankcard_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                g.a.a(arg0, BaoFuBankPayFragment.class);
                prePay();
                g.a.b(arg0, BaoFuBankPayFragment.class);
            }
        });
        tv_validDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BaoFuBankPayFragment.class);
                showDateDialog();
                g.a.b(v, BaoFuBankPayFragment.class);
            }
        });

        // Picking another card copies its fields into the shared quickPayReqModel.cardModel, so
        // preBindCard, prePay and the confirm dialog all read the new card; setBaoFuUI then
        // recomputes the visible rows and bBindOnBaoFu.
        cardInfoWidgets.setOnBankSelectedListener(new PayApproachesWindow.OnBankSelectedListener() {
            @Override
            public void onSelected(GetPaySwitchConfigModel.BankModel model) {
                BankCardQueryResponseModel cardModel = quickPayReqModel.cardModel;
                cardModel.cardId = model.cardId;
                cardModel.banklogo = model.bankLogo;
                cardModel.bankname = model.bankName;
                cardModel.bankcardno = model.bankCardNo;
                cardModel.cardType = model.backCardWord;
                cardModel.card_owner = model.bankCardName;
                cardModel.quotaSpecification = model.quotaSpecification;
                cardModel.hasBindBaoFoo = model.hasBindBaoFoo;
                cardModel.phone = model.phone;
                // cardTypeInt, not the cardType string, decides whether expiry and CVV are asked
                // for and encrypted.
                cardModel.cardTypeInt = model.bankCardType;

                setBaoFuUI();

                cardInfoWidgets.setModel(quickPayReqModel);
            }

        });

        // Results of the getPaymentInfo call made from the confirm dialog arrive here: a model
        // flagged isSmsCodeError only shows a toast, and any other payment-info model triggers a
        // payment state query.
        PaymentProcessManager.mInstance.addOnPaymentStatusListener(new OnPaymentStatusChangeListener() {


            @Override
            public void onChanged(Object result) {

                if (result instanceof BaoFuBankPayGetPaymentInfoModel) {
                    BaoFuBankPayGetPaymentInfoModel bankPayGetPaymentInfoModel = (BaoFuBankPayGetPaymentInfoModel) result;
                    if (bankPayGetPaymentInfoModel.isSmsCodeError) {
                        showToast("验证码错误");
                    } else {
                        PaymentProcessManager.mInstance.getPaymentState();
                    }
                }
            }


            // Failures reported through this listener produce no feedback in this fragment.
            @Override
            public void onFailed() {
            }
        });
    }

    private void preBindCard() {
        BankCardQueryResponseModel cardModel = quickPayReqModel.cardModel;
        // A positive cardId means the card is already known to the server; otherwise -1 marks a
        // new card, for which name, ID number and the card number from cardModel are required and
        // sent. For example, cardId 0 gives bankId -1, so an empty name stops here with a toast.
        int bankId = cardModel.cardId > 0 ? cardModel.cardId : -1;
        String name = null;
        String idcardnum = "";
        String cstNum = "";
        String encryptedCardInfo = null;
        if (bankId == -1) {
            name = StringUtils.getText(ed_bankcardowner);
            idcardnum = StringUtils.getText(ed_idcardnum);
            cstNum = cardModel.bankcardno;

            if (CommonUtil.isStringEmpty(name)) {
                showToast("请输入姓名");
                return;
            }
            if (CommonUtil.isStringEmpty(idcardnum)) {
                showToast("请输入身份证号");
                return;
            }

        }
        // MM/YY 转为 YYMM
        String validDate = tv_validDate.getText().toString().trim().replace("/", "");
        // Example: "08/27" becomes "0827", prefix "08" and suffix "27", giving "2708". Input
        // shorter than four characters is left as it is, so an empty field stays empty and a
        // credit card then hits the expiry prompt below.
        if (validDate != null && validDate.length() >= 4) {
            String prefix = validDate.substring(0, 2);
            String suffix = validDate.substring(2, 4);
            validDate = suffix + prefix;
        }
        String cvv = StringUtils.getText(edt_cvv2);
        // Sent as 0 when cardTypeInt is 0 and as 1 for any other value.
        int cardType = 0;
        // The agreement is checked after the name and ID checks, so those prompts appear first.
        if (pay_agreementCheck.isChecked() == false) {
            Toast.makeText(getActivity(), "需要同意认证快付协议", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = StringUtils.getText(ed_phone);


        // cardTypeInt 0 sends no encrypted card info; any other value requires both expiry and
        // CVV.
        if (cardModel.cardTypeInt == 0) {
            encryptedCardInfo = null;
        } else {
            cardType = 1;
            if (CommonUtil.isStringEmpty(validDate)) { //验证信用卡有效期
                showToast("请选择信用卡有效期");
                return;
            }

            if (CommonUtil.isStringEmpty(cvv)) {//验证信用卡cvv码
                showToast("请输入信用卡安全码");
                return;
            }
            // For example, cvv "123" and validDate "2708" give {"cvv":"123","validDate":"2708"}.
            String dic = StringUtils.concat("{\"cvv\":\"", cvv, "\",\"validDate\":\"", validDate, "\"}");
            try {
                // If encryption throws, the trace is printed, encryptedCardInfo stays null and the
                // request below is still sent with it.
                encryptedCardInfo = RSAUtil.encrypt(dic, CREDITCARD_PUBLICKEY);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The loading dialog is dismissed in onError, onFail and onSuccess; timeout and cancel do
        // nothing here.
        LoadingDialogManager.mInstance.showLoadingDialog(getContext(), new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {

            }

            @Override
            public void onCancel() {

            }
        });

        YSBQuickPassManager.getQuickPayWebHelper(getActivity()).prepareBindCard(bankId, name, idcardnum, cstNum, cardType, encryptedCardInfo, phone, new IModelResultListener<BaoFuPreBindCardResultModel>() {
            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                showToast(errorMessage);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }


            @Override
            public void onSuccess(String resultCode, BaoFuPreBindCardResultModel resultModel, List<BaoFuPreBindCardResultModel> resultModelList, String message, String type) {
                // On success the send-code button is disabled for a 60-second countdown, and the
                // bind result is kept for prePay.
                setVerifyBtnCountDown(btn_sendVerifyCode, 60);
                preBindCardResultModel = resultModel;
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    private void showDateDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity());
        datePickerDialog.show();
        datePickerDialog.setOnConfirmListener(new DatePickerDialog.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePickerDialog dialog, int year, int month) {
                int ye = year;
                // Keeps the last two digits of the year; for example, year 2027 and month 8 give
                // "08/27", the MM/YY form that preBindCard reorders.
                String y = (ye + "").substring(2);
                int mo = month;
                String m = String.format("%02d", mo);
                tv_validDate.setText(m + "/" + y);
            }
        });
    }

    private void prePay() {
        BankCardQueryResponseModel cardModel = quickPayReqModel.cardModel;
        int bankId = 0;
        String verifyCode = null;
        String uniqueCode = null;
        if (bBindOnBaoFu) { //判断是否为已经与保付绑卡的忽略验证码
            bankId = cardModel.cardId;
        } else {
            // For an unbound card, both the typed code and the preBindCard result are needed; a
            // missing result is reported as a code error.
            verifyCode = edt_verifyCode.getText().toString();
            if (CommonUtil.isStringEmpty(verifyCode)) {
                showToast("请输入验证码");
                return;
            }
            if (preBindCardResultModel == null) {
                showToast("验证码错误");
                return;
            }

            bankId = preBindCardResultModel.bankCardId;
            uniqueCode = "" + preBindCardResultModel.uniqueCode;
        }

        // onSuccess does not dismiss this dialog, so the success path relies on onGetResultModel
        // to do it.
        LoadingDialogManager.mInstance.showLoadingDialog(getActivity());
        // The current payment's order id is sent as sotId.
        int sotId = PaymentProcessManager.mInstance.getPayment().getOrderId();
        YSBQuickPassManager.getQuickPayWebHelper(getActivity()).preparePayForFastPay(bankId, businessType, sotId, verifyCode, uniqueCode, new IModelResultListener<BaoFuPrePayResultModel>() {

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                showToast(errorMessage);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }


            @Override
            public void onSuccess(String resultCode, BaoFuPrePayResultModel resultModel, List<BaoFuPrePayResultModel> resultModelList, String message, String type) {
                prePayResultModel = resultModel;
                // A resend from the dialog calls prePay again; this check reuses the open dialog,
                // so only prePayResultModel is refreshed.
                if (confirmDialog == null || !confirmDialog.isShowing())
                    showConfirmDialog();

            }
        });
    }

    /**
     * Disables the view and rewrites its label once a second from a counter. Example with seconds
     * 60: the ticks show "(60)" down to "(1)", and the tick that shows "(1)" drops the counter to
     * 0, so the original text is restored at once and the view is re-enabled after about 60
     * seconds.
     */
    private void setVerifyBtnCountDown(final TextView view, int seconds) {
        // The original label is captured once, so each tick rebuilds from it instead of stacking
        // suffixes.
        final String text = view.getText().toString();
        final AtomicInteger timeCount = new AtomicInteger(seconds);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setText(text + "(" + timeCount.getAndAdd(-1) + ")");
                if (timeCount.get() <= 0) {
                    view.setText(text);
                    view.setEnabled(true);
                } else {
                    view.postDelayed(this, 1000);
                }
            }
        }, 1000);
        // Disabled at once, a second before the first tick updates the label.
        view.setEnabled(false);
    }

    private void showConfirmDialog() {
        confirmDialog = new BaoFuConfirmDialog(getActivity());
        confirmDialog.show();
        confirmDialog.setCountDown(60);
        // Uses the card model's phone, falling back to the typed phone when it is empty.
        String p = quickPayReqModel.cardModel.phone;
        if (CommonUtil.isStringEmpty(p)) {
            p = StringUtils.getText(ed_phone);
        }
        // Masking example: "13812345678" gives "13****78". Numbers shorter than five characters
        // keep the dialog's own hint.
        if (p.length() >= 5)
            confirmDialog.setHint("请输入" + p.substring(0, 2) + "****" + p.substring(p.length() - 2) + "收到的验证码");
        confirmDialog.setConfirm("支付" + DecimalUtil.FormatMoney(quickPayReqModel.needPay) + "元");
        confirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BaoFuBankPayFragment.class);
                // An empty code shows a toast and sends nothing.
                if (CommonUtil.isStringEmpty(confirmDialog.getCode())) {
                    showToast("请输入确认支付验证码");
                    g.a.b(view, BaoFuBankPayFragment.class);
                    return;
                }
                // The request is sent only when a pre-payment result exists; its outcome arrives
                // through the status listener registered in setListener.
                if (prePayResultModel != null) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("bankCardId", quickPayReqModel.cardModel.cardId);
                    param.put("businessNo", prePayResultModel.businessNo);
                    param.put("smsCode", confirmDialog.getCode());
                    PaymentProcessManager.mInstance.getPaymentInfo(param, getActivity());
                }
                g.a.b(view, BaoFuBankPayFragment.class);
            }
        });
        // Resending restarts the dialog countdown and repeats prePay, which requests a new
        // pre-payment and replaces prePayResultModel.
        confirmDialog.setOnSendCodeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                g.a.a(view, BaoFuBankPayFragment.class);
                confirmDialog.setCountDown(60);
                prePay();
                g.a.b(view, BaoFuBankPayFragment.class);
            }
        });
        // Cancel closes the dialog and still queries the payment state, so the overall flow learns
        // where the payment stands.
        confirmDialog.setOnCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                g.a.a(view, BaoFuBankPayFragment.class);
                confirmDialog.dismiss();
                showToast("用户取消");
                PaymentProcessManager.mInstance.getPaymentState();
                g.a.b(view, BaoFuBankPayFragment.class);
            }
        });
    }

    /**
     * Stores the request model in the arguments under the key "cardmodel" as a Serializable.
     */
    public static BankcardPayBaseFragment newInstance(QuickPayReqModel model) {
        BaoFuBankPayFragment fragment = new BaoFuBankPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardmodel", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows only the fields the selected card still needs: a card already bound hides all details
     * and the agreement; for other cards the validity and CVV rows appear only for cardTypeInt
     * other than 0, and name and ID rows appear only when cardId is not positive.
     */
    public void setBaoFuUI() {
        BankCardQueryResponseModel cardModel = quickPayReqModel.cardModel;
        // This is the only place in this file where bBindOnBaoFu is set, and prePay reads it.
        bBindOnBaoFu = cardModel.hasBindBaoFoo;
        if (bBindOnBaoFu) {
            rl_detail.setVisibility(View.GONE);
            ((View) pay_agreementCheck.getParent()).setVisibility(View.GONE);
            quickpay_addnewBankcard_nav.setTitle("支付方式");
        } else {//用户没绑定保付卡的情况显示绑定相关界面
            rl_detail.setVisibility(View.VISIBLE);
            rl_name.setVisibility(View.VISIBLE);
            rl_idCard.setVisibility(View.VISIBLE);
            rl_validity.setVisibility(View.VISIBLE);
            rl_cvv2.setVisibility(View.VISIBLE);
            rl_verifyCode.setVisibility(View.VISIBLE);
            ((View) pay_agreementCheck.getParent()).setVisibility(View.VISIBLE);
            // A null phone is shown as an empty field.
            ed_phone.setText(cardModel.phone == null ? "" : cardModel.phone);
            if (cardModel.cardTypeInt == 0) {
                rl_validity.setVisibility(View.GONE);
                rl_cvv2.setVisibility(View.GONE);
                if (cardModel.cardId > 0) {
                    rl_name.setVisibility(View.GONE);
                    rl_idCard.setVisibility(View.GONE);
                }
            } else if (cardModel.cardId > 0) {
                rl_name.setVisibility(View.GONE);
                rl_idCard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setData() {
        quickpay_addnewBankcard_nav.setTitle("填写银行卡信息");
        cardInfoWidgets.setModel(quickPayReqModel);
        py_hint_order_info.setOrderMoney(quickPayReqModel.needPay);
        // The switch info loads asynchronously; setBaoFuUI runs only once it arrives, so the
        // card-specific rows are set then.
        getPaymentSwitchInfo(new OnSwitchLoadListener() {
            @Override
            public void onSuccess(GetPaySwitchConfigModelV4 switchModel) {
                // Stored in the inherited switchmodel field before the deadline and UI are updated
                // from it.
                switchmodel = switchModel;
                if (!TextUtils.isEmpty(switchmodel.orderMessageV4100)) {
                    py_hint_order_info.setOrderDeadLine(switchModel.orderMessageV4100);
                }
                setBaoFuUI();
            }
        });
        // Until the switches arrive, the detail area is shown and the agreement row is hidden;
        // setBaoFuUI later sets both again from the card.
        rl_detail.setVisibility(View.VISIBLE);
        ((View) pay_agreementCheck.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void setPaySwitches(GetPaySwitchConfigModelV4 model) {
        super.setPaySwitches(model);
        GetPaySwitchConfigModel.BankModel bankModel = model.defaultBankCard;
        if (bankModel != null) {
            // Only for an unbound default card whose detail area is showing: the folded payment
            // rows appear when foldingPaySwitchs has entries, and otherwise both rows are hidden.
            if (!bankModel.hasBindBaoFoo) {
                if (rl_detail.getVisibility() == View.VISIBLE) {
                    if (model.foldingPaySwitchs != null && !model.foldingPaySwitchs.isEmpty()) {
                        ll_payment_Paytype_opened.setVisibility(View.VISIBLE);
                    }
                    if (model.foldingPaySwitchs != null && !model.foldingPaySwitchs.isEmpty()) {
                        ll_morePayswithes.setVisibility(View.VISIBLE);
                    } else {
                        ll_morePayswithes.setVisibility(View.GONE);
                        ll_payment_Paytype.setVisibility(View.GONE);
                    }
                }

            }
            // The default card is flagged as selected whether or not it is bound.
            model.defaultBankCard.isSelectedAsDefault = true;
        }
    }
}
