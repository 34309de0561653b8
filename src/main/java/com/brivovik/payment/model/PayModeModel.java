/*
 * One selectable payment method: display name, type code, availability status, available amount
 * and message texts. payType defaults to the PAY_TYPE_NONE code.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.constants.PaymentType;

public class PayModeModel extends BaseModel {
    public static final int STATUS_STABLE = 0; // 稳定
    public static final int STATUS_UNSTABLE = 2; // 不稳定

    public String payName = "";
    public String payType = PaymentType.PAY_TYPE_NONE.payType;

    public int quickPayTip;

    @Deprecated public int isFirstUse;

    /**
     * 0: normal; 1: service_off; 2: server_busy
     */
    public int status = STATUS_STABLE;

    public double availAmount;
    public String message = "";
    public String bottomMsg;

    @Deprecated public String payImg = "";

    public String quickPayPopTip = ""; // 快捷支付卡弹窗提示文案
    public String quickPayPopTitle = ""; // 快捷支付身份证弹窗提示文案
}
