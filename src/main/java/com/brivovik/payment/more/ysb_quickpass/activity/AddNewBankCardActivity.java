/*
 * Runs a two-step add-card flow inside the R.id.ll_add_content container. onCreate reads the
 * request model, payment-id model, fast-pay type and order id from the intent, then adds the
 * first-step fragment. When that fragment reports a card through onNextStep, a payment is started
 * through PaymentProcessManager.mInstance. A second-step fragment carrying reqModel with the
 * chosen card then replaces the first. Activity results are forwarded to the first-step fragment.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.eltetor.baseview.TITActivity;
import com.eltetor.common.CommonUtil;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.fragments.AddCardStepOneFragment;
import com.brivovik.payment.more.ysb_quickpass.fragments.BankcardPayBaseFragment;
import com.brivovik.payment.more.ysb_quickpass.fragments.BaoFuBankPayFragment;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;

/**
 * 添加新银行卡
 */
public class AddNewBankCardActivity extends TITActivity implements AddCardStepOneFragment.OnStepOneInteractionListener,
        BankcardPayBaseFragment.OnCommitPayListener {

    /**
     * 参数
     */
    public static final String EXTRA = "extra_model";
    /**
     * These keys, together with EXTRA, are the bundle keys that parseIntent reads.
     */
    public static final String GETPAYMENT_ID_EXTRA = "get_payment_id";
    public static final String BANKCARD_FAST_PAY_TYPE_EXTRA = "bankcard_fast_pay_type";
    public static final String ORDER_ID_EXTRA = "order_id";


    /**
     * 请求参数
     */
    public QuickPayReqModel reqModel = new QuickPayReqModel();


    public AddCardStepOneFragment stepOneFragment;
    public BankcardPayBaseFragment stepTwoFragment;

    public BaseGetPaymentIdReqModel paymentIdReqModel;
    /**
     * Read with -1 as the missing-value default, which parseIntent then replaces with
     * reqModel.fastPayType.
     */
    public int bankCardFastPayType;
    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_bank_card);

        parseIntent();
        initViews();
    }


    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of popping the fragment back stack, so it
        // leaves from either step.
        finish();
    }


    /**
     * 获取参数
     */
    private void parseIntent() {
        // The fallbacks run in this order: paymentIdReqModel from reqModel; an empty or "0"
        // orderId from the current payment, then from reqModel.orderId; a -1 type from
        // reqModel.fastPayType. Any exception ends the remaining steps and is only printed, so
        // each field keeps whatever was assigned before it.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            try {
                reqModel = (QuickPayReqModel) bundle.getSerializable(EXTRA);
                paymentIdReqModel = (BaseGetPaymentIdReqModel) bundle.getSerializable(GETPAYMENT_ID_EXTRA);
                bankCardFastPayType = bundle.getInt(BANKCARD_FAST_PAY_TYPE_EXTRA, -1);

                orderId = bundle.getString(ORDER_ID_EXTRA);
                if (paymentIdReqModel == null) {
                    paymentIdReqModel = reqModel.getPaymentIdReqModel;
                }
                if (TextUtils.isEmpty(orderId) || orderId.equals("0")) {
                    // The id is concatenated with an empty string to make it text. For example, an
                    // order id of 123 gives "123", while 0 gives "0", which fails the next check
                    // and falls back to reqModel.orderId.
                    orderId = PaymentProcessManager.mInstance.getPayment().getOrderId() + "";
                }
                if (TextUtils.isEmpty(orderId) || orderId.equals("0")) {
                    orderId = reqModel.orderId;
                }
                if (bankCardFastPayType == -1) {
                    bankCardFastPayType = reqModel.fastPayType;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private void setLisener() {

    }

    private void setDatas() {


    }

    private void initViews() {
        // 1. 动态加载添加卡片的界面
        stepOneFragment = AddCardStepOneFragment.newInstance("a", "b");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_add_content, stepOneFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * 银行卡号不为空时发起支付，并进入填写支付参数的界面
     *
     * @param cardModel 银行卡信息
     */
    @Override
    public void onNextStep(BankCardQueryResponseModel cardModel) {
        // A blank card number does nothing. When a payment-id model or an order id is known,
        // reqModel gets the card before setReqParam so the manager receives it. The payment is
        // then started with the payment-id model if CommonUtil reports orderId empty, and with
        // orderId otherwise.
        if (!TextUtils.isEmpty(cardModel.bankcardno)) {
            if (paymentIdReqModel != null || orderId != null) {
                reqModel.inputted_cardNum = cardModel.bankcardno;
                reqModel.cardModel = cardModel;
                PaymentProcessManager.mInstance.setReqParam(reqModel);
                // 调用获取支付id
                if (CommonUtil.isStringEmpty(orderId)) {
                    PaymentProcessManager.mInstance
                            .pay(paymentIdReqModel, reqModel.businessType, PaymentType.getPaymentType(bankCardFastPayType), this);
                } else {
                    PaymentProcessManager.mInstance.pay(orderId, reqModel.businessType, PaymentType.getPaymentType(bankCardFastPayType));
                }
            }

            // These are assigned again outside the payment branch, so the second-step fragment
            // receives the card even when no payment was started.
            reqModel.cardModel = cardModel;
            reqModel.inputted_cardNum = cardModel.bankcardno;

            // 2. 动态加载填写支付参数的界面
            stepTwoFragment = PaymentProcessManager.mInstance.getPayment().getSelsectPayType() == PaymentType.PAY_TYPE_BAOFU_BANK_CARD ?
                    BaoFuBankPayFragment.newInstance(reqModel) :
                    BankcardPayBaseFragment.newInstance(reqModel);
            // The fragment chosen above depends on the current payment's selected pay type.
            // replace removes the first-step fragment from the same container, and the transaction
            // is placed on the back stack.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ll_add_content, stepTwoFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    @Override
    public void onPay(String secretCardNo) {
    }

    /**
     * 将结果转发给第一步的fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // stepOneFragment is created in initViews on every onCreate, so results normally reach it.
        if (stepOneFragment != null) {
            stepOneFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
