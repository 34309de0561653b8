/*
 * Response model for the blank-note payment-string request. It holds the order ids, the available
 * credit amount with a tips text for insufficient credit, and an Fcr block of credit parameters
 * that BQBlankNoteStrategy passes to useBaoqianCreditpay.
 */
package com.brivovik.payment.conponent.blanknot_bq.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * @Description 白条支付获取支付串的回包数据结构
 **/
public class BQBNGetPyamentInfoModel extends BaseGetPaymentInfoModel {
    //白条开户
    public String orderSn;
    public String userId;
    public String orderId;
    public int payId;
    public Fcr fcr;
    /**
     * 允许的白条额度
     */
    public double availAmount = 0;

    /**
     * 额度不足的tips
     */
    public String tips = "";

    /**
     * 征信参数
     */
    public static class Fcr extends BaseModel {
        public int payId;
        public int oldPayId;
        public int orderId;
        public String sn;
        /**
         * 信用额度
         */
        public double money;
        /**
         * 白条期限
         */
        public int dueDay;
    }
}
