/*
 * Shows the payment-method screen for a repayment. onCreate reads the request model and the amount
 * from the Intent and finishes at once if the request extra is absent. Otherwise it builds the
 * views, wires up the pay-type list and loads the available methods with loadSwitchConfig. Picking
 * an item disables the list and calls startPay, which shows a loading dialog that cannot be
 * cancelled and passes the request to PaymentProcessManager. When onPaymentFinish is called, the
 * app closes activities back to MonthPayWebViewActivity.
 */
package pelrino.cn.mywealth.monthpay.payment;

import android.os.Bundle;
import android.widget.LinearLayout;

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

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.base.payment.widget.YSBProPayTypeListLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.payment.widget.PayHintLinearLayout;

public class MonthPayPaymentActivity extends BasePaymentActivity {
    /**
     * The request model stored under INTENT_KEY_PAYMENT_REQ is required; the amount stored under
     * INTENT_KEY_realPayMoney falls back to 0 when absent.
     */
    public static final String INTENT_KEY_PAYMENT_REQ = "param_payment_req";
    public static final String INTENT_KEY_realPayMoney = "param_realPayMoney";
    public MonthPayGetPaymentIdReqModel paymentIdReqModel;
    public double realPayMoney;
    public ViewHolder viewHolder;
    /**
     * Created on the first getPayment call and reused after that.
     */
    public YSBProPayment payment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MonthPayPaymentActivity.class.getName());
        getPaymentParamModel();
        super.onCreate(savedInstanceState);
        // Without the request extra the activity finishes here, before setContentView, so none of
        // the view setup runs.
        if (!getPaymentParamModel()) {
            finish();
            e.a.b(MonthPayPaymentActivity.class.getName());
            return;
        }
        // Order matters: initView needs realPayMoney to be read already, and initListener and
        // fillData use the viewHolder that initView creates.
        setContentView(R.layout.month_payment_activity);
        initView();
        initListener();
        fillData();
        e.a.b(MonthPayPaymentActivity.class.getName());
    }


    /**
     * 启动支付
     */
    public void startPay(PaymentType paymentType){
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // Back presses cannot close the dialog, so the user cannot leave the screen while the
        // payment request is being started.
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);
        PaymentProcessManager.mInstance.pay(this.paymentIdReqModel,9,paymentType);
    }



    /**
     * 获取入参
     */
    private boolean getPaymentParamModel(){
        try{
            // A missing extra is thrown as a YSBException so that it lands in the same catch as a
            // failed cast, and the method returns false.
            if(!getIntent().hasExtra(INTENT_KEY_PAYMENT_REQ)){
                throw new YSBException("入参缺少");
            }
            this.realPayMoney = getIntent().getDoubleExtra(INTENT_KEY_realPayMoney,0);
            // If the extra holds another type, the cast throws ClassCastException, and the catch
            // turns that into false.
            this.paymentIdReqModel = (MonthPayGetPaymentIdReqModel)getIntent().getExtras().get(INTENT_KEY_PAYMENT_REQ);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 填充数据
     */
    public void fillData(){

        viewHolder.nav_libs_payment.setTitle("选择支付方式");

        //加载支付方式
        loadSwitchConfig(9);
    }

    @Override
    public BasePayment getPayment() {
        if (payment == null) payment = new YSBProPayment(this, this);
        return payment;
    }

    public void initListener() {

        viewHolder.llPaymentPaytype.setCallBackListener(new YSBProPayTypeListLayout.CallBackListener() {
            @Override
            public void onClickItem(PaymentType paymentType, GetPaySwitchConfigModel.BankModel bankModel, Object o, PayModeModel payModeModel) {
                // The list is disabled before paying so that a second tap cannot start a second
                // payment.
                viewHolder.llPaymentPaytype.enableButton(false);
                startPay(paymentType);
            }
        });
    }



    public void initView() {
        viewHolder = new ViewHolder();
        viewHolder.ll_payHint = (LinearLayout) findViewById(R.id.ll_month_payment_payHint);
        viewHolder.nav_libs_payment = (YSBNavigationBar) findViewById(R.id.nav_month_payment);
        viewHolder.llPaymentPaytype = (YSBProPayTypeListLayout) findViewById(R.id.ll_month_payment_paytype);
        PayHintLinearLayout payHintView = new PayHintLinearLayout(this);
        // The label shows the currency symbol followed by DecimalUtil.formatMoney(realPayMoney),
        // so realPayMoney must be read before this runs.
        payHintView.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(realPayMoney));
        payHintView.setLabelText(getResources().getString(R.string.label_need_repay));
        viewHolder.ll_payHint.addView(payHintView);
    }

    /**
     * Holds the three views that initView looks up, so the other methods can reach them.
     */
    protected class ViewHolder {
        public YSBNavigationBar nav_libs_payment;
        public LinearLayout ll_payHint;
        public YSBProPayTypeListLayout llPaymentPaytype;

        public ViewHolder() {
        }
    }

    @Override
    public void onPaymentFinish(GetPaymentStateModel getPaymentStateModel) {
        MonthPayPaymentHelp.FinishToWebRepayActivity();
    }

    /**
     * 加载支付方式
     */
    private void loadSwitchConfig(int providerId){
        // The dialog times out after 30 * 1000 = 30000 ms. Cancelling dismisses it, and onTimeout
        // takes no action.
        LoadingDialogManager.mInstance.showLoadingDialog(this,30 * 1000, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onTimeout() {
            }
        });
        // The business type name is looked up in YsbPaymentConst.businessType2Name with the same
        // providerId, and realPayMoney is sent with the request.
        PaymentWebHelper.getPaySwitchConfig(providerId, YsbPaymentConst.businessType2Name.get(providerId),
        realPayMoney, new IModelResultListener<GetPaySwitchConfigModelV4>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel baseModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String s, GetPaySwitchConfigModelV4 getPaySwitchConfigModel, List<GetPaySwitchConfigModelV4> list, String s1, String s2) {
                        // Only the unfoldingPaySwitchs list from the response fills the pay-type
                        // list.
                        viewHolder.llPaymentPaytype.setPaySwitchs(getPaySwitchConfigModel.unfoldingPaySwitchs);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onError(String s) {
                        // On an error the message s is shown and logged as an error. On a failure
                        // the second argument is shown and logged as a plain message. Both paths
                        // close the dialog.
                        showToast(s);
                        LogUtil.LogErr(getClass(),s,null);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onFail(String s, String s1, String s2) {
                        showToast(s1);
                        LogUtil.LogMsg(getClass(),s1);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                }
        );
    }

}
