/*
 * Payment info model for the BaoFu flow; its token id is passed to JuHeAliPay.
 */
package com.brivovik.payment.conponent.baofupay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * @Description 宝付支付流程的数据结构
 **/
public class BaoFuPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    /**
     * Defaults to an empty string rather than null.
     */
    public String tokenId = "";
}
