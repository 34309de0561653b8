/*
 * Callback for a status change, carried as an untyped Object, or for failure.
 */
package com.brivovik.payment.interfaces;

public interface OnPaymentStatusChangeListener {
    void onChanged(Object status);
    void onFailed();
}
