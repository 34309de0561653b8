/*
 * Callback that receives the final payment state model when a payment finishes.
 */
package com.brivovik.payment.interfaces;

import com.brivovik.payment.model.GetPaymentStateModel;

public interface OnPaymentFinishListener {
    void onPaymentFinish(GetPaymentStateModel model);
}
