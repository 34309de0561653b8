/*
 * Shows the manual repayment screen for a blank-note bill passed in through the intent, lets the
 * user enter an amount and pick a pay type, and starts payment. onCreate reads the intent model,
 * then binds views, wires listeners and fills the bill text; filling the text also loads the
 * pay-switch config that populates the pay-type list. Tapping a pay type disables the list and
 * validates the amount and the protocol checkbox. It then hands a BNGetPaymentIdReqModel to
 * PaymentProcessManager, and onResume re-enables the list. The payment outcome comes back through
 * onPaymentFinish, which on success opens the bill details and closes this screen.
 */
package pelrino.cn.personcenter.blanknote.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.constants.YsbPaymentConst;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.model.PayModeModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.base.payment.widget.YSBProPayTypeListLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.MyBlankNoteResponseModel;
import pelrino.cn.personcenter.blanknote.widget.BNProtocolLayout;
import pelrino.cn.personcenter.blanknote.widget.BNRepayMoneyEditText;
import pelrino.cn.personcenter.blanknote.widget.BNRepaymentLayout;

/**
 * 还款界面
 *
 */
public class BNManualRepaymentActivity extends BasePaymentActivity {

    /**
     * Intent extra key under which the caller puts the serialized MyBlankNoteResponseModel that
     * getIntentData reads.
     */
    public static final String MYBLANKNOTEINFO = "my_blank_note_info";
    /**
     * Minimum repayment amount; checkRepayMoney enforces it only when the amount owed is itself
     * above this value.
     */
    public static final double MIN_PAY = 100;

    /**
     * Bill data from the intent; non-null once getIntentData returns true, and read by fillData,
     * checkRepayMoney and onPaymentFinish.
     */
    public MyBlankNoteResponseModel myBlankNoteInfo;

    public YSBNavigationBar navBNManualrepay;
    public TextView tvBNNeedRepayText;
    public BNRepaymentLayout repaylyaoutManual;
    public BNRepayMoneyEditText tvManualRepayMoney;
    public YSBProPayTypeListLayout pylPaytypeList;
    public BNProtocolLayout plManualProtocol;

    /**
     * Created lazily by getPayment on first use and reused on every later call.
     */
    public YSBProPayment payment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(BNManualRepaymentActivity.class.getName());
        // super.onCreate must still run on the failure path, since Android requires it even for a
        // finishing activity; the layout and views are then never set up.
        if (!getIntentData()) {
            super.onCreate(savedInstanceState);
            e.a.b(BNManualRepaymentActivity.class.getName());
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_manualrepay_act);

        initView();
        initListener();
        fillData();
        e.a.b(BNManualRepaymentActivity.class.getName());
    }

    private boolean getIntentData() {
        try {
            // A missing extra and one of another type both end in the catch block: a null result
            // is turned into an exception, and a wrong type fails the cast.
            myBlankNoteInfo = (MyBlankNoteResponseModel) getIntent().getSerializableExtra(MYBLANKNOTEINFO);
            if (myBlankNoteInfo == null)
                throw new YSBException();
        } catch (Exception e) {
            // On any failure the user sees a toast, the error is logged and the activity finishes;
            // false tells onCreate to stop.
            Toast.makeText(this, "入参异常", Toast.LENGTH_SHORT).show();
            LogUtil.LogErr(BNManualRepaymentActivity.class, "", e);
            finish();
            return false;
        }
        return true;
    }

    public void initView() {
        navBNManualrepay = (YSBNavigationBar) findViewById(R.id.navBNManualrepay);
        tvBNNeedRepayText = (TextView) findViewById(R.id.tvBNNeedRepayText);
        repaylyaoutManual = (BNRepaymentLayout) findViewById(R.id.repaylyaoutManual);
        tvManualRepayMoney = (BNRepayMoneyEditText) findViewById(R.id.tvManualRepayMoney);
        pylPaytypeList = (YSBProPayTypeListLayout) findViewById(R.id.pylPaytypeList);
        plManualProtocol = (BNProtocolLayout) findViewById(R.id.plManualProtocol);
    }

    public void initListener() {
        navBNManualrepay.setLeftListener(new View.OnClickListener() {
            public void onClick(View v) {
                g.a.a(v, BNManualRepaymentActivity.class);
                finish();
                g.a.b(v, BNManualRepaymentActivity.class);
            }
        });

        pylPaytypeList.setCallBackListener(new YSBProPayTypeListLayout.CallBackListener() {
            public void onClickItem(PaymentType paymentType, GetPaySwitchConfigModel.BankModel bankModel, Object s, PayModeModel payMode) {
                // The list is disabled first so repeated taps cannot start a second payment; each
                // early return re-enables it, and onResume re-enables it after the payment flow.
                pylPaytypeList.enableButton(false);

                if (!checkRepayMoney()) {
                    pylPaytypeList.enableButton(true);
                    return;
                }

                if (!plManualProtocol.isChecked()) {
                    Toast.makeText(BNManualRepaymentActivity.this, "请同意本服务协议", Toast.LENGTH_SHORT).show();
                    pylPaytypeList.enableButton(true);
                    return;
                }

                // The loading dialog is made non-cancelable, so the user cannot dismiss it while
                // payment is in progress.
                LoadingDialogManager.mInstance.showLoadingDialog(BNManualRepaymentActivity.this);
                LoadingDialogManager.mInstance.getDialog().setCancelable(false);

                BNGetPaymentIdReqModel payModel = new BNGetPaymentIdReqModel();
                payModel.price = tvManualRepayMoney.getText().toString();
                // Uses the same business type 8 as the pay-switch config request.
                PaymentProcessManager.mInstance.pay(payModel, 8, paymentType);
            }
        });
    }

    public void fillData() {
        navBNManualrepay.setTitle(getString(R.string.blanknote_manual_repay));
        navBNManualrepay.setDefaultColorBar();
        repaylyaoutManual.setBillPanel(StringUtils.appendValue(new StringBuilder(), myBlankNoteInfo.payDay, ""),
                StringUtils.appendValue(new StringBuilder(), myBlankNoteInfo.thisAmount, ""), StringUtils.appendValue(
                        new StringBuilder(), myBlankNoteInfo.totalAmount, ""));
        // Example: with totalAmount 250, the text is the current-bill label, the RMB symbol and
        // 250 as formatted by formatMoney. An overdue part ending in ")" is appended only when
        // isEltZero returns false for totalFee.
        String needRepayText = getString(R.string.blanknote_manual_repay_current_bill) + getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(myBlankNoteInfo.totalAmount);
        if (!DecimalUtil.isEltZero(myBlankNoteInfo.totalFee)) {
            needRepayText = StringUtils.newBuilder(needRepayText).append(getString(R.string.blanknote_manual_repay_outdate_bill)).append(getResources().getString(R.string.symbol_of_RMB))
                    .append(DecimalUtil.formatMoney(myBlankNoteInfo.totalFee)).append(")").toString();
        }
        tvBNNeedRepayText.setText(needRepayText);
        // The amount field gets the 100 minimum and needPay, while checkRepayMoney compares the
        // input against totalAmount.
        tvManualRepayMoney.init(MIN_PAY, myBlankNoteInfo.needPay);

        plManualProtocol.setBNProtocolUrl(YsbPaymentConst.BLANKNOTE_PROTOCOL_URL);

        loadSwitchConfig(8);
    }

    /**
     * 检查输入金额
     */
    private boolean checkRepayMoney() {
        String tip = "请输入正确的金额";

        double inputMoney;

        try {
            // An empty or non-numeric field throws NumberFormatException and shows the generic
            // wrong-amount tip.
            inputMoney = Double.valueOf(tvManualRepayMoney.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        double needRepayMoney = myBlankNoteInfo.totalAmount;

        if (DecimalUtil.isAGtB(inputMoney, needRepayMoney)) {
            tip = "还款金额已多于应还金额";
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Worked example with totalAmount 250: an input of 300 fails the check above, 50 fails
        // here and 150 passes. With totalAmount 80 this rule is skipped, so 50 passes, which lets
        // a balance under the minimum be paid in part.
        if (DecimalUtil.isAGtB(needRepayMoney, MIN_PAY) && DecimalUtil.isALtB(inputMoney, MIN_PAY)) {
            tip = StringUtils.newBuilder("还款金额应大于").append(DecimalUtil.formatMoney(MIN_PAY)).toString();
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }

    @Override
    public BasePayment getPayment() {
        if (payment == null)
            payment = new YSBProPayment(this, this);
        return payment;
    }

    @Override
    public void onPaymentFinish(GetPaymentStateModel result) {
        // State "1" is the only success case: it opens the bill details for the same bill and
        // closes this screen. Any other state only hides the loading view.
        if ("1".equals(result.state)) {
            //跳转
            new BlankNoteManager().enterBlankNoteBillDetailsActivity(this, myBlankNoteInfo);
            finish();
        } else
            hideLoadingView();
    }

    @Override
    public void onResume() {
        e.a.e(BNManualRepaymentActivity.class.getName());
        super.onResume();
        // Re-enables the pay-type list that onClickItem disabled, so the list is usable again on
        // return from the payment flow.
        pylPaytypeList.enableButton(true);
        e.a.f(BNManualRepaymentActivity.class.getName());
    }

    private void loadSwitchConfig(int businessType) {
        // The dialog times out after 30 * 1000 = 30000 ms; a timeout does nothing extra, and
        // cancelling only dismisses the dialog.
        LoadingDialogManager.mInstance.showLoadingDialog(BNManualRepaymentActivity.this, 30 * 1000L,
                new LoadingDialogManager.OnCancelListener() {
                    public void onTimeout() {
                    }

                    public void onCancel() {
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });

        // The amount sent is 0.0, and the business name is looked up in businessType2Name by the
        // given type.
        PaymentWebHelper.getPaySwitchConfig(8,
                YsbPaymentConst.businessType2Name.get(businessType), 0.0, new IModelResultListener<GetPaySwitchConfigModelV4>() {

                    public void onError(String msg) {
                        // Both error paths show the message, log it and dismiss the dialog,
                        // leaving the pay-type list unfilled.
                        showToast(msg);
                        LogUtil.LogErr(getClass(), msg, null);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    public void onFail(String code, String msg, String rawData) {
                        showToast(msg);
                        LogUtil.LogMsg(getClass(), msg);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    public boolean onGetResultModel(NetResultModel result) {
                        return true;
                    }

                    public void onSuccess(String code, GetPaySwitchConfigModelV4 result, List<GetPaySwitchConfigModelV4> results, String msg,
                                          String rawData) {
                        pylPaytypeList.setPaySwitchs(result.unfoldingPaySwitchs);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
    }
}
