/*
 * Data model for the FX blank-note payment-info response; its nested Fcr record carries order,
 * amount, due day and pay ids.
 */
package com.brivovik.payment.conponent.blanknote_fx.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class FXBlankNoteGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    public int payId;
    public String orderId;
    public double availAmount = 0d;
    public String orderSn;
    public String userId;
    /**
     * Handed as-is to the credit-pay request in FXBlankNoteStrategy.
     */
    public Fcr fcr;
    public String tips = "";

    public static class Fcr extends BaseModel{
        public int orderId;
        public int payId;
        public double money;
        public String sn;
        public int dueDay;
        public int oldPayId;
    }
}
