package pelrino.cn.webview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.GetPaymentStateModel;

import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.webview.model.WebPayGetPaymentIdReqModel;

/**
 * 网页发起的支付：按入参的业务类型、金额与支付方式直接发起支付，结束后把支付状态连同网页的回调参数
 * 作为结果返回给 WebViewActivity
 */
public class WebPayPaymentProcessActivity extends BasePaymentActivity {

    public static final String INTENT_KEY_BUSINESS_TYPE = "param_businessType";
    public static final String INTENT_KEY_REAL_PAY_MONEY = "param_realPayMoney";
    public static final String INTENT_KEY_PAY_TYPE = "PAY_TYPE";
    public static final String INTENT_KEY_CALLBACK_PARAM = "callback_param";
    /** 返回结果中支付状态的 JSON */
    public static final String INTENT_KEY_RESULT = "result";

    public YSBProPayment payment;
    public int businessType;
    public float realPayMoney;
    public int payType;
    public String callbackParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        businessType = intent.getIntExtra(INTENT_KEY_BUSINESS_TYPE, -1);
        realPayMoney = intent.getFloatExtra(INTENT_KEY_REAL_PAY_MONEY, 0);
        payType = intent.getIntExtra(INTENT_KEY_PAY_TYPE, -1);
        callbackParam = intent.getStringExtra(INTENT_KEY_CALLBACK_PARAM);

        PaymentType paymentType = PaymentType.getPaymentType(payType);
        if (paymentType == null) {
            Toast.makeText(this, "不支持的支付方式", Toast.LENGTH_SHORT).show();
            finishWithResult(null);
            return;
        }
        WebPayGetPaymentIdReqModel reqModel = new WebPayGetPaymentIdReqModel();
        reqModel.price = realPayMoney;
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);
        PaymentProcessManager.mInstance.pay(reqModel, businessType, paymentType);
        // 本界面随后的首次 onResume 不是从支付返回，不结束支付
        PaymentProcessManager.mInstance.setResumeOnce();
    }

    @Override
    public BasePayment getPayment() {
        if (payment == null) payment = new YSBProPayment(this, this);
        return payment;
    }

    @Override
    public void onPaymentFinish(GetPaymentStateModel model) {
        LoadingDialogManager.mInstance.dismissDialog();
        finishWithResult(model);
    }

    private void finishWithResult(GetPaymentStateModel model) {
        Intent data = new Intent();
        data.putExtra(INTENT_KEY_CALLBACK_PARAM, callbackParam);
        data.putExtra(INTENT_KEY_RESULT, model == null ? "{\"state\":\"0\"}" : model.toJsonString());
        setResult(model != null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
