/*
 * Payment strategy that takes the fetched MerchantBankAccountBalancePayInfoModel and hands it to
 * MerchantBankAccountBalancePayActivity, which carries on with the payment. It keeps no state of
 * its own, so onDestroy has nothing to release.
 */
package com.brivovik.payment.conponent.merchantbankaccountbalancepay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.merchantbankaccountbalancepay.activity.MerchantBankAccountBalancePayActivity;
import com.brivovik.payment.conponent.merchantbankaccountbalancepay.model.MerchantBankAccountBalancePayInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * 商户银行卡余额支付策略
 */


public class MerchantBankAccountBalancePayStrategy extends BasePaymentStrategy<MerchantBankAccountBalancePayInfoModel> {
    @Override
    public Class<MerchantBankAccountBalancePayInfoModel> getPaymentInfoClass() {
        return MerchantBankAccountBalancePayInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(MerchantBankAccountBalancePayInfoModel model, @Nullable Activity activity) {
        Intent intent=new Intent(activity,MerchantBankAccountBalancePayActivity.class);
        // The activity must read the model back under this exact extra key, and putExtra only
        // accepts the model because it is serializable or parcelable.
        intent.putExtra("merchantBankAccountPayInfoModel",model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The activity argument must be non-null despite the annotation, since startActivity is
        // called on it directly.
        activity.startActivity(intent);
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
