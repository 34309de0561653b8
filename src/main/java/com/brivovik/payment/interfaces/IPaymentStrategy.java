/*
 * Contract for one payment method, typed by the payment-info model it parses. init hands the
 * strategy an Activity and a CallBackListener that later receives a success string, a FailCode, or
 * an exception. getPaymentInfoClass tells callers which model class to parse the response into.
 * The two onAfter hooks then let the strategy take over the flow.
 */
package com.brivovik.payment.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

import java.util.HashMap;

public interface IPaymentStrategy<T extends BaseGetPaymentInfoModel> {
    void setTracker(IPaymentTracker tracker);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void init(Activity context, CallBackListener callBackListener);

    HashMap<String, Object> getPaymentInfoParams(Object tag);

    /**
     * 获取参数后的回调处理
     * @return 返回true表示被处理 返回false表示继续执行后续操作
     */
    boolean onAfterGetPaymentId(@Nullable BaseGetPaymentIdReqModel requestModel, int businessType, Activity from);

    boolean onAfterGetPaymentInfo(T paymentInfo, @Nullable Activity from);

    Class<T> getPaymentInfoClass();

    void onResume();

    void onDestroy();

    interface CallBackListener {
        void onSuccess(String result);

        void onFail(FailCode failCode, String remark);

        void onException(Throwable e, String remark);
    }

    /**
     * Failure kinds reported through CallBackListener.onFail, separate from thrown errors that go
     * to onException.
     */
    enum FailCode {
        FAIL,
        CANCEL,
        AUTH_DENIED
    }
}
