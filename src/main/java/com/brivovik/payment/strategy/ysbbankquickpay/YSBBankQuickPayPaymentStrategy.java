/*
 * Drives bank quick-pay through the Brinetec plugin in two steps. Once a payment id exists,
 * onAfterGetPaymentId opens QuickPaymentActivity with the current request model. Once payment info
 * arrives, onAfterGetPaymentInfo turns it into a parameter map, clears any loading UI and calls
 * BrinetecPluginPayIn.doPay. The plugin callback reports results by toast and finishes the calling
 * activity, along with AddNewBankCardActivity and QuickPaymentActivity. Both hooks return false.
 */
package com.brivovik.payment.strategy.ysbbankquickpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.brinetec.cs.plugin.BrinetecPluginPayCallBack;
import com.brinetec.cs.plugin.BrinetecPluginPayIn;
import com.eltetor.TITApplication;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.activity.AddNewBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行快捷支付控制器（易联支付插件）
 */
public class YSBBankQuickPayPaymentStrategy extends BasePaymentStrategy {

    @Override
    public void onDestroy() {

    }

    @Override
    public Class getPaymentInfoClass() {
        return YSBBankQuickPayGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel getPaymentIdModel, int payType, Activity activity) {
        // The Intent context and launcher come from the strategy's own activity field, not from
        // the activity argument. The request parameter is cast to QuickPayReqModel, so a payment
        // set up with any other request type throws ClassCastException here.
        Intent intent = new Intent(this.activity, QuickPaymentActivity.class);
        QuickPayReqModel model = (QuickPayReqModel) PaymentProcessManager.getInstance().getPayment().getReqParam();
        intent.putExtra("EXTRA_model", model);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel paramModel, @Nullable final Activity activity) {
        // paramModel must be a YSBBankQuickPayGetPaymentInfoModel, which matches
        // getPaymentInfoClass. Its toJsonString output becomes the upPay.Req entry below.
        String xml = ((YSBBankQuickPayGetPaymentInfoModel) paramModel).toJsonString();
        Map<String, Object> paramMap = new HashMap<String, Object>();

        // The plugin receives three keys: Environment, upPay.Req and thePackageName. Only
        // upPay.Req varies per order; the other two are fixed strings.
        paramMap.put("Environment", "01");

        paramMap.put("upPay.Req", xml);

        paramMap.put("thePackageName", "pelrino.cn");//商户应用标识


        // A non-null activity must be a TITActivity, because it is cast in order to hide its
        // loading view before doPay runs.
        if (activity!=null){
            ((TITActivity)activity).hideLoadingView();
        }
        // The loading dialog from the quick-pass config is dismissed too when one is set, so
        // neither loading indicator stays up during doPay.
        LoadingDialogManager mLoadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
        if (mLoadingDialogManager != null) {
            mLoadingDialogManager.dismissDialog();
        }
        // doPay receives the activity even when it is null, and all outcome handling happens in
        // this callback. The method's return value does not depend on what the callback reports.
        BrinetecPluginPayIn.doPay(activity, paramMap, new BrinetecPluginPayCallBack() {
            @SuppressLint("ShowToast")
            @Override
            public void callBack(String resultData, String errorCode, String errorMsg) {
                try {
                    // First pass over the result. When resultData is present, any non-empty
                    // respDesc is toasted. Malformed JSON or a missing respDesc throws
                    // JSONException, which is only printed, and the flow continues.
                    if (resultData!=null)
                    {
                        JSONObject dataJsonObj = new JSONObject(resultData);

                        Log.e("ysbPayment",resultData);

                        String brinetecPayDesc = dataJsonObj.getString("respDesc");
                        if (!brinetecPayDesc.equals("")) {
                            Toast.makeText(activity,brinetecPayDesc , Toast.LENGTH_SHORT).show();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs for every callback, on success or error. The calling activity is
                // finished and finishParticularActivity is called for AddNewBankCardActivity and
                // QuickPaymentActivity, all before the toasts below.
                if (activity != null) {
                    activity.finish();
                }
                TITApplication.getInstance().finishParticularActivity(AddNewBankCardActivity.class);
                TITApplication.getInstance().finishParticularActivity(QuickPaymentActivity.class);
                // A non-null errorCode takes precedence over any result data. The code and message
                // are logged and shown together in one long toast.
                if (errorCode != null) {
                    Log.e("test", "errCode:" + errorCode);
                    Log.e("test", "errMsg:" + errorMsg);
                    Toast.makeText(activity, String.format("发生异常，错误码：%s，错误描述：%s", errorCode, errorMsg),
                            Toast.LENGTH_LONG).show();
                } else if (resultData != null) {

                    try {
                        JSONObject dataJsonObj = new JSONObject(resultData);


                        String respCode = dataJsonObj.getString("respCode");

                        String respDesc = dataJsonObj.getString("respDesc");
                        // In this branch the result JSON is parsed again. Only respCode W101
                        // toasts respDesc; any other code adds nothing beyond the first-pass
                        // toast.
                        if ("W101".equals(respCode)) {
                            Toast.makeText(activity, respDesc, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        // Returns false regardless of what doPay or the callback later report.
        return false;
    }
}
