/*
 * Host-side contract giving payment code a web helper, a strategy factory, and a loading indicator
 * to show and hide.
 */
package com.brivovik.payment.interfaces;

import com.brivovik.payment.strategy.IPaymentStrategyFactory;

/**
 * 支付处理
 */
public interface IPayment {
    IPaymentWebHelper getPaymentWebHelper();

    void showLoading();
    void hideLoading();

    IPaymentStrategyFactory getPaymentStrategyFactory();
}
