/*
 * Payment info model whose token id, empty by default, is handed to the JuHeAliPay overlay.
 */
package com.brivovik.payment.strategy.baofupay;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class BaoFuPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    public String tokenId = "";

}
