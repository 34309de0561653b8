/*
 * Hands a bank quick-pay order to an external payment plugin and reacts to the plugin's answer.
 * When the payment info arrives as a YSBBankQuickPayGetPaymentInfoModel, onAfterGetPaymentInfo
 * serializes it and wraps it with fixed plugin parameters. It then closes any loading UI and calls
 * BrinetecPluginPayIn.doPay. The plugin's callback shows any message it returns, then asks the
 * shared PaymentProcessManager singleton to query the order's payment state, whether the plugin
 * reported success or an error.
 */
package com.brivovik.payment.conponent.ysbbankquickpay.strategy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.brinetec.cs.plugin.BrinetecPluginPayCallBack;
import com.brinetec.cs.plugin.BrinetecPluginPayIn;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.ysbbankquickpay.model.YSBBankQuickPayGetPaymentInfoModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付策略模式
 * @Description：银行快捷支付
 */
public class YSBBankQuickPayPaymentStrategy extends BasePaymentStrategy  {


    @Override
    public Class getPaymentInfoClass() {
        return YSBBankQuickPayGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel model, @Nullable Activity act) {
        // The cast requires the model to be the class returned by getPaymentInfoClass; any other
        // model type throws ClassCastException here.
        String json = ((YSBBankQuickPayGetPaymentInfoModel)model).toJsonString();

        Map<String,Object> param = new HashMap<String,Object>();

        // The serialized order travels under the upPay.Req key; the other two entries are fixed
        // values sent on every call.
        param.put("Environment", "01");
        param.put("upPay.Req", json);
        param.put("thePackageName", "pelrino.cn"); // 调用支付插件的应用包名

        // Both the activity's own loading view and the shared loading dialog are dismissed before
        // control passes to the plugin; a non-null act must be a TITActivity or the cast throws.
        if (act != null)
        {
            ((TITActivity)act).hideLoadingView();
        }
        // The dialog manager comes from the YSBQuickPassManager config and may be null, in which
        // case no dialog is dismissed.
        LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
        if (loadingDialogManager != null)
            loadingDialogManager.dismissDialog();
        BrinetecPluginPayIn.doPay(act, param, new BrinetecPluginPayCallBack() {

            @SuppressLint("ShowToast")
            @Override
            public void callBack(String resultCode, String errCode, String errMsg) {
                // When resultCode is JSON with a non-empty respDesc, that text is toasted at once;
                // non-JSON or a missing respDesc key throws JSONException, which is only printed.
                // The getPaymentState call below runs in every case, even when both codes are
                // null.
                if(resultCode != null){
                    JSONObject object;
                    try {
                        object = new JSONObject(resultCode);
                        Log.e("ysbPayment",resultCode);
                        if(!object.getString("respDesc").equals("")){
                            Toast.makeText(act, object.getString("respDesc"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 查询订单支付状态
                PaymentProcessManager.mInstance.getPaymentState();

                // An error code takes priority: the result JSON is not examined again, and one
                // long toast shows errCode and errMsg together.
                if (errCode != null) {
                    Log.e("test", "errCode:"+errCode);
                    Log.e("test", "errMsg:"+errMsg);
                    Toast.makeText(act, String.format("发生异常，错误码：%s，错误描述：%s", errCode, errMsg), Toast.LENGTH_LONG).show();
                }
                else if (resultCode != null)
                {
                    try {
                        // A missing result is skipped above; malformed JSON is caught below.
                        JSONObject jsobj = new JSONObject(resultCode);

                        // Both keys must exist or getString throws and the W101 check is skipped;
                        // for W101 the same respDesc is toasted a second time after the earlier
                        // toast.
                        String respCode = jsobj.getString("respCode");
                        String respDesc = jsobj.getString("respDesc");
                        //交易返回码
                        if ("W101".equals(respCode)) {
                            Toast.makeText(act, respDesc, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }});
        // Returns false right after starting the plugin; the outcome is handled only in the
        // asynchronous callback above.
        return false;
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel model, int requestCode, Activity act) {
        // Only sets resumeOnly on the shared manager; nothing is launched in this step.
        PaymentProcessManager.mInstance.setResumeOnly(true);
        return false;
    }

    @Override
    public void onDestroy() {

    }


}
