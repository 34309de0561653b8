/*
 * Holds the payment info for an FX blank-note payment; FXBlankNoteStrategy reads only the nested
 * fcr record, which it passes unchanged to the credit-pay request.
 */
package com.brivovik.payment.strategy.blanknote_fx;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class FXBlankNoteGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public Fcr fcr;
    /**可用白条**/
    public double availAmount = 0d;
    public String orderId;
    public String orderSn;
    /**白条payId**/
    public int payId;
    public String userId;
    /**支付提示**/
    public String tips = "";

    /**
     * Record handed to useFosunCreditPay; it extends BaseModel rather than the payment-info base
     * class.
     */
    public static class Fcr extends BaseModel {
        public int dueDay;
        public double money;
        public int oldPayId;
        public int orderId;
        public int payId;
        public String sn;
    }
}
