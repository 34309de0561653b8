/*
 * Groups payment constants: one action string, three integer payment result codes and four
 * order-state codes. The state codes are strings, so compare them with equals, for example "10"
 * against a server value, not as numbers.
 */
package com.brivovik.payment.constants;

/**
 * @Description：常量
 */
public class PaymentConst {
    public static final String ACTION_PAY_RESULT_WECHAT = "ysb_wechat_ACTION_PAY_RESULT";
    /***
     * @Description: 支付完成
     */
    public final static int PAYMENT_RESULT_SUCCESS = 233;

    /***
     * @Description: 未付款
     */
    public final static int PAYMENT_RESULT_NOTPAY = 67;

    /***
     * @Description: 待确认
     */
    public final static int PAYMENT_RESULT_TOBECONFIRMED = 69;



    /**
     * @summary 待付款
     */
    public final static String PAY_STATE_TOBEPAY = "0";

    /**
     * @summary 已付款待确认
     */
    public final static String PAY_STATE_PAYED = "1";

    /**
     * @summary 已确认
     */
    public final static String PAY_STATE_CONFIRM = "10";


    /**
     * @summary 团购成功 支付完成并生成团购号
     */
    public final static String PAY_STATE_GROUP_SUCCESS = "11";

}
