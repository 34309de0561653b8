/*
 * Declares a single creation method that maps a PaymentType and Activity to an IPaymentStrategy.
 */
package com.brivovik.payment.strategy;

import android.app.Activity;

import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.IPaymentStrategy;

public interface IPaymentStrategyFactory {
    IPaymentStrategy CreatePaymentStrategy(PaymentType paymentType, Activity activity);
}
