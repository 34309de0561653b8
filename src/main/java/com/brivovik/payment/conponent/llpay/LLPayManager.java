/*
 * Process-wide relay for payment results: it forwards success, failure and exception callbacks to
 * one registered listener. While no listener is set, each callback is dropped without notice.
 * release clears the listener, so a later payment must register again.
 */
package com.brivovik.payment.conponent.llpay;

import com.brivovik.payment.interfaces.IPaymentStrategy;

public class LLPayManager implements IPaymentStrategy.CallBackListener {
    /**
     * Created eagerly when the class loads, so getInstance never returns a new object.
     */
    public static LLPayManager mInstance = new LLPayManager();
    public IPaymentStrategy.CallBackListener mListener;

    public static LLPayManager getInstance() {
        return mInstance;
    }

    @Override
    public void onSuccess(String billId) {
        if (mListener == null) {
            return;
        }
        mListener.onSuccess(billId);
    }

    @Override
    public void onFail(IPaymentStrategy.FailCode failCode, String errorMessage) {
        if (mListener == null) {
            return;
        }
        mListener.onFail(failCode, errorMessage);
    }

    @Override
    public void onException(Throwable throwable, String errorMessage) {
        if (mListener == null) {
            return;
        }
        mListener.onException(throwable, errorMessage);
    }

    /**
     * Replaces any earlier listener; only the last one set receives callbacks.
     */
    public void setOnCallBackListener(IPaymentStrategy.CallBackListener listener) {
        this.mListener = listener;
    }

    public void release() {
        mListener = null;
    }
}
