/*
 * Eager singleton that relays payment callbacks to one listener set through setOnCallBackListener.
 * A later call replaces the earlier listener. While no listener is set, or after release, every
 * callback is dropped. LLPayStrategy.onDestroy calls release.
 */
package com.brivovik.payment.strategy.llpay;

import com.brivovik.payment.interfaces.IPaymentStrategy;

public class LLPayManager implements IPaymentStrategy.CallBackListener {

    private static LLPayManager mInstance = new LLPayManager();
    private IPaymentStrategy.CallBackListener mListener;

    private LLPayManager() {
    }

    public static LLPayManager getInstance() {
        return mInstance;
    }

    public void setOnCallBackListener(IPaymentStrategy.CallBackListener listener) {
        this.mListener = listener;
    }

    public void release() {
        mListener = null;
    }

    @Override
    public void onSuccess(String message) {
        if (mListener != null) {
            mListener.onSuccess(message);
        }
    }

    @Override
    public void onFail(IPaymentStrategy.FailCode failCode, String message) {
        if (mListener != null) {
            mListener.onFail(failCode, message);
        }
    }

    @Override
    public void onException(Throwable e, String message) {
        if (mListener != null) {
            mListener.onException(e, message);
        }
    }
}
