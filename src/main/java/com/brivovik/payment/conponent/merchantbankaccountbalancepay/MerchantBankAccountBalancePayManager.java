/*
 * Holds one shared setting for merchant bank-account balance pay: the class of the web helper to
 * use. Code sets the class once, then asks for helpers; each call builds a new instance.
 */
package com.brivovik.payment.conponent.merchantbankaccountbalancepay;

import com.brivovik.payment.conponent.merchantbankaccountbalancepay.net.IMerchantBankAccountPayWebHelper;

public class MerchantBankAccountBalancePayManager {
    public static MerchantBankAccountBalancePayManager mInstance;

    public Class<? extends IMerchantBankAccountPayWebHelper> paymentWebHelperClass;

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static MerchantBankAccountBalancePayManager getInstance() {
        if (mInstance == null) {
            mInstance = new MerchantBankAccountBalancePayManager();
        }
        return mInstance;
    }

    public void setPaymentWebHelperCls(Class<? extends IMerchantBankAccountPayWebHelper> paymentWebHelperClass) {
        this.paymentWebHelperClass = paymentWebHelperClass;
    }

    /**
     * Builds a new helper through the class's no-arg constructor on every call; returns null when
     * no class has been set or when creating the instance throws.
     */
    public IMerchantBankAccountPayWebHelper getPaymentWebHelper() {
        try {
            if (paymentWebHelperClass == null) {
                return null;
            }
            return paymentWebHelperClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

}
