/*
 * Carries the order string that HuabeiPayStrategy hands to PayTask.payV2.
 */
package com.brivovik.payment.conponent.huabei.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class HuabeiGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String orderString = "";
}
