/*
 * Process-wide holder for the class of the web helper that performs balance payments. The host
 * registers an IYSBBalancePayWebHelper implementation with setPaymentWebHelperCls. Each later
 * getPaymentWebHelper call then builds a fresh instance of it by reflection.
 */
package com.brivovik.payment.conponent.ysb_balancepay;

import com.brivovik.payment.conponent.ysb_balancepay.net.IYSBBalancePayWebHelper;

/**
 * 支付管理类
 */
public class YSBBalancePayManager {

    public static YSBBalancePayManager mInstance;

    public static YSBBalancePayManager getInstance() {
        if (mInstance == null) {
            mInstance = new YSBBalancePayManager();
        }
        return mInstance;
    }

    public Class<? extends IYSBBalancePayWebHelper> paymentWebHelperClass;

    public IYSBBalancePayWebHelper getPaymentWebHelper() {
        try {
            if (paymentWebHelperClass == null) {
                return null;
            }

            // Needs an accessible no-argument constructor; any failure to instantiate yields null,
            // the same as an unset class.
            return paymentWebHelperClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public void setPaymentWebHelperCls(Class<? extends IYSBBalancePayWebHelper> paymentWebHelperClass) {
        this.paymentWebHelperClass = paymentWebHelperClass;
    }

}
