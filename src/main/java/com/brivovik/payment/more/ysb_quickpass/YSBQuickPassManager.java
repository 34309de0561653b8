/*
 * Static entry point for the quick-pay flow, holding the config, the finish listener and the
 * web-helper class name as shared static state. startPay packs the amount, business type, order id
 * or request model and payment class into an intent for QuickPaymentActivity and keeps the
 * listener for later retrieval. getQuickPayWebHelper builds a helper by reflection from the name
 * given to setQuickPayWebHelperClass, which must be called first. releaseAll clears the config and
 * class name, but the listener is cleared only by clearPayFinishListener.
 */
package com.brivovik.payment.more.ysb_quickpass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivovik.payment.BasePayment;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPayMyBoundCardsActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.common.YSBQuickPassConfigs;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.net.IYSBQuickPayWebHelper;

import java.lang.reflect.Constructor;

import unnamed.StringUtils;

public class YSBQuickPassManager {

    /**
     * Request code for startActivityForResult, so the calling Activity's onActivityResult sees
     * 4097.
     */
    public static final int QUICK_PAY = 4097;

    public static YSBQuickPassConfigs mConfig;

    //充值流程结束后，回调到这里
    public static OnPaymentFinishListener _finishPayListener;

    public static void releaseAll(){
        mConfig = null;
        webHelperClassName = null;
    }


    /**
     * Without init, each call builds a fresh default config that is never stored.
     */
    public static YSBQuickPassConfigs getConfig() {
        if (mConfig == null)
            return new YSBQuickPassConfigs.Builder().config();
        return mConfig;
    }


    public static void init(YSBQuickPassConfigs config) {
        mConfig = config;
    }



    /*****************************************************************
     * STEP 1
     * start quick pass
     *
     *****************************************************************/
    public static void startPay(double realPayMoney, int businessType, String orderId, Context context,
                                Class<? extends BasePayment> paymentClass, OnPaymentFinishListener finishPayListener) {

        Intent intent = new Intent(context, QuickPaymentActivity.class);
        intent.putExtra("param_businessType", businessType);//传递businessType
        intent.putExtra("param_orderid", orderId);  //传递入参
        intent.putExtra("param_realPayMoney", realPayMoney);  //传递入参
        intent.putExtra("payment_class", paymentClass);  //传递入参
        // A single static slot, so a later startPay replaces the listener of an earlier one.
        _finishPayListener = finishPayListener;

        // A non-Activity context starts the screen without asking for a result, so no request code
        // comes back.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, QUICK_PAY);
        else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as the order-id variant, but sends the request model under "param_payment_req" in place
     * of "param_orderid".
     */
    public static void startPay(double realPayMoney, int businessType, YCGGetPaymentIdReqModel req,
                                Context context,
                                Class<? extends BasePayment> paymentClass, OnPaymentFinishListener finishPayListener) {

        Intent intent = new Intent(context, QuickPaymentActivity.class);
        intent.putExtra("param_businessType", businessType);//传递businessType
        intent.putExtra("param_payment_req", req);  //传递入参
        intent.putExtra("param_realPayMoney", realPayMoney);  //传递入参
        intent.putExtra("payment_class", paymentClass);  //传递入参
        _finishPayListener = finishPayListener;
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, QUICK_PAY);
        else {
            context.startActivity(intent);
        }
    }



    public static void enterMyQuickPass(Context context){
        StringUtils.openActivity(context, QuickPayMyBoundCardsActivity.class);
    }


    public static String webHelperClassName;

    /**
     * Loads the named class and calls its public no-arg constructor, creating a new instance on
     * every call. A null or unknown name, a missing constructor, or a class that does not
     * implement IYSBQuickPayWebHelper is printed and yields null, so callers must check the
     * result.
     */
    public static IYSBQuickPayWebHelper getQuickPayWebHelper(Context context) {
        Class<?> clazz = null;

        IYSBQuickPayWebHelper payWebHelper = null;
        try {
            clazz = Class.forName(webHelperClassName);

            Class<?>[] parameterTypes = new Class[0];
            //空参数数组表示无参构造函数
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            //调用newInstance()创建对象
            payWebHelper = (IYSBQuickPayWebHelper) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payWebHelper;
    }



    public static void setQuickPayWebHelperClass(String webHelperClassName) {
        YSBQuickPassManager.webHelperClassName = webHelperClassName;
    }
    public static OnPaymentFinishListener getPayFinishListener() {
        return _finishPayListener;
    }




    public static void clearPayFinishListener(){
        _finishPayListener=null;
    }



}
