/*
 * Hosts the bank-card quick payment flow. Order and request data come from intent extras, the pay
 * switch config is fetched from the server, and then a payment fragment is chosen and added. The
 * steps run in order: onCreate reads the extras, loadSwitchConfig requests the config, its success
 * callback calls setPayFragment to build a QuickPayReqModel, and choseFragment picks the fragment.
 * When a card is known, choseFragment first starts payment through the shared
 * PaymentProcessManager and sets bOrderCreated, which makes back query the payment state instead
 * of closing. NoDefaultCardFragment reports an entered card through onCardInput, which runs
 * choseFragment again, and getPayment lazily builds the payment module from the class passed in
 * the extras.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.baseviews.BasePaymentActivity;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.constants.YsbPaymentConst;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.fragments.BankcardPayBaseFragment;
import com.brivovik.payment.more.ysb_quickpass.fragments.BankcardPayFragment;
import com.brivovik.payment.more.ysb_quickpass.fragments.BaoFuBankPayFragment;
import com.brivovik.payment.more.ysb_quickpass.fragments.NoDefaultCardFragment;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.net.IYSBQuickPayWebHelper;

import java.util.List;

/**
 * 快捷支付页面
 */
public class QuickPaymentActivity extends BasePaymentActivity implements NoDefaultCardFragment.OnCardInputListener {

    public static final String EXTRA_ORDER_ID = "param_orderid";
    public static final String EXTRA_NEED_PAY = "param_realPayMoney";// 需要支付的金额
    public static final String EXTRA_BUSINESS_TYPE = "param_businessType";
    public static final String EXTRA_PAYMENT_ID_REQ_MODEL = "param_payment_req";//请求支付方式的入参

    /**
     * Holds a Class passed as a serializable extra; getPayment needs a BasePayment subclass with a
     * public constructor taking an Activity.
     */
    public static final String EXTRA_PAYMENT_CLASS = "payment_class";

    public static final String EXTRA_REQ_MODEL = "EXTRA_model";

    /**
     * Null when only the payment request model is supplied; choseFragment then pays with
     * paymentIdReqModel instead.
     */
    public String orderId;
    /**
     * Defaults to 0 when the extra is missing.
     */
    public double needPay;
    /**
     * Defaults to 4 when the extra is missing, and is also the key for the business name looked up
     * in loadSwitchConfig.
     */
    public int businessType;

    public YCGGetPaymentIdReqModel paymentIdReqModel;

    public Class paymentClass;

    public QuickPayReqModel reqModel = new QuickPayReqModel();

    /**
     * Cached by getPayment after the first successful construction and reused afterwards.
     */
    public BasePayment mPayment;

    public BankcardPayBaseFragment payFragment;
    public GetPaySwitchConfigModelV4 paySwitchConfigModelV4;

    /**
     * Set once a payment has been started, and from then on it controls onBackPressed.
     */
    public boolean bOrderCreated = false;

    /**
     * Returns false when neither the order id nor the request model extra is present, or when
     * reading an extra throws, for example on a failed cast. An intent carrying only the request
     * model yields orderId null, needPay 0 and businessType 4.
     */
    private boolean getPaymentParamModel() {
        try {
            if (getIntent().hasExtra(EXTRA_ORDER_ID) || getIntent().hasExtra(EXTRA_PAYMENT_ID_REQ_MODEL)) {
                orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
                needPay = getIntent().getDoubleExtra(EXTRA_NEED_PAY, 0);
                businessType = getIntent().getIntExtra(EXTRA_BUSINESS_TYPE, 4);
                paymentIdReqModel = (YCGGetPaymentIdReqModel) getIntent().getExtras().get(EXTRA_PAYMENT_ID_REQ_MODEL);

                paymentClass = (Class) getIntent().getSerializableExtra(EXTRA_PAYMENT_CLASS);
            } else {
                showToast("入参缺少");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //首先获取 intent 参数
        if (!getPaymentParamModel()) {
            // super.onCreate must still run before finish, because Android requires it even for an
            // activity that closes at once.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // The amount is stored on the shared manager before the layout loads and before any
        // payment starts.
        PaymentProcessManager.mInstance.setNeedPay(needPay);

        setContentView(R.layout.bankpayactivity);
        // No fragment exists until this request succeeds, and a failure closes the activity.
        loadSwitchConfig();
    }

    /**
     * 加载支付配置
     */
    private void loadSwitchConfig() {
        IYSBQuickPayWebHelper helper = YSBQuickPassManager.getQuickPayWebHelper(this);
        // isUseBalance is sent as false when there is no request model.
        helper.getPaySwitchConfig(orderId, businessType,
                YsbPaymentConst.businessType2Name.get(businessType),
                paymentIdReqModel != null && paymentIdReqModel.isUseBalance, needPay, new IModelResultListener<GetPaySwitchConfigModelV4>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel model) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String code, GetPaySwitchConfigModelV4 resultModel, List<GetPaySwitchConfigModelV4> morePayTypeList, String failMsg, String noticeMsg) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        // Stored before setPayFragment, which reads the fast pay type and the
                        // default card from it.
                        paySwitchConfigModelV4 = resultModel;
                        setPayFragment();
                    }

                    @Override
                    public void onError(String errorData) {
                        // On error or failure no fragment can be chosen without a config, so the
                        // activity finishes after the toast.
                        LoadingDialogManager.mInstance.dismissDialog();
                        showToast(errorData);
                        finish();
                    }

                    @Override
                    public void onFail(String returnCode, String failMsg, String noticeMsg) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        showToast(failMsg);
                        finish();
                    }
                });
    }

    private void choseFragment(QuickPayReqModel model) {
        // Without a card only the card-entry fragment is shown; no payment starts and
        // bOrderCreated stays false.
        if (model.cardModel == null) {//无卡
            payFragment = NoDefaultCardFragment.newInstance(model, paySwitchConfigModelV4);
        } else {
            // The order id takes precedence, and the request model is used only when there is no
            // order id.
            if (orderId != null) {
                PaymentProcessManager.mInstance.pay(orderId, businessType, PaymentType.getPaymentType(paySwitchConfigModelV4.bankCardFastPayType), this);
            } else {
                PaymentProcessManager.mInstance.pay(paymentIdReqModel, businessType, PaymentType.getPaymentType(paySwitchConfigModelV4.bankCardFastPayType), this);
            }
            bOrderCreated = true;
            // The pay type is read after the pay call, and the BaoFu type wins over an inputted
            // card number. For example, a card typed into NoDefaultCardFragment has a non-empty
            // inputted_cardNum and gets BankcardPayBaseFragment unless the type is BaoFu.
            if(PaymentProcessManager.mInstance.getPayment().getSelsectPayType()==PaymentType.PAY_TYPE_BAOFU_BANK_CARD){
                payFragment = BaoFuBankPayFragment.newInstance(model);
            }else if (!TextUtils.isEmpty(model.inputted_cardNum)) {
                payFragment = BankcardPayBaseFragment.newInstance(model);
            } else {
                payFragment = BankcardPayFragment.newInstance(model);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Fragments are added rather than replaced, so a fragment chosen through onCardInput is
        // stacked in the same container over the card-entry fragment.
        ft.add(R.id.frame_container, payFragment);
        ft.commit();
    }

    private void setPayFragment() {
        // Disables the activity transition animation.
        overridePendingTransition(0, 0);
        // A fresh model is built each time, with the amount, type, order and fast pay type copied
        // from the activity and the config.
        reqModel = new QuickPayReqModel();
        reqModel.needPay = needPay;
        reqModel.businessType = businessType;
        reqModel.getPaymentIdReqModel = paymentIdReqModel;
        reqModel.orderId = orderId;
        reqModel.fastPayType = paySwitchConfigModelV4.bankCardFastPayType;
        // Whether a default card exists decides which branch choseFragment takes; its fields are
        // copied into the card model the fragments use.
        if (null != paySwitchConfigModelV4.defaultBankCard) {
            BankCardQueryResponseModel dbqmodel = new BankCardQueryResponseModel();
            GetPaySwitchConfigModel.BankModel bankModel = paySwitchConfigModelV4.defaultBankCard;
            dbqmodel.cardType = bankModel.backCardWord;
            dbqmodel.bankname = bankModel.bankName;
            dbqmodel.bankcardno = bankModel.bankCardNo;
            dbqmodel.banklogo = bankModel.bankLogo;
            dbqmodel.quotaSpecification = bankModel.quotaSpecification;
            dbqmodel.cardId = bankModel.cardId;
            dbqmodel.card_owner = bankModel.bankCardName;
            dbqmodel.hasBindBaoFoo = bankModel.hasBindBaoFoo;
            dbqmodel.phone = bankModel.phone;
            dbqmodel.cardTypeInt = bankModel.bankCardType;
            reqModel.cardModel = dbqmodel;
        }
        choseFragment(reqModel);
    }

    @Override
    public BasePayment getPayment() {
        // Returns the cached instance. Otherwise it builds one by reflection, and on a failed
        // construction or a missing class it shows a toast, finishes and returns null, so callers
        // can receive null.
        if (mPayment != null) {
            return mPayment;
        }
        if (paymentClass != null) {
            try {
                mPayment = ((BasePayment) paymentClass.getConstructor(Activity.class).newInstance(this));
                return mPayment;
            } catch (Exception e) {
                showToast("初始化支付模块失败");
                finish();
            }
        } else {
            showToast("入参缺少");
            finish();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // After payment has started, back asks the manager for the payment state instead of
        // closing the screen.
        if (bOrderCreated) {
            PaymentProcessManager.mInstance.getPaymentState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCardInput(QuickPayReqModel model) {
        // If the returned model carries a cardModel, this call starts the payment and adds the
        // matching payment fragment.
        choseFragment(model);
    }

    @Override
    public void onPaymentFinish(GetPaymentStateModel model) {
        // The static listener is notified at most once and then cleared, so a later finish does
        // not reach it again.
        if (YSBQuickPassManager._finishPayListener != null) {
            YSBQuickPassManager._finishPayListener.onPaymentFinish(model);
            YSBQuickPassManager._finishPayListener = null;
        }
    }
}
