/*
 * Maps each payment type to a numeric string code, and finds a type from an int by parsing every
 * code in declaration order.
 */
package com.brivovik.payment.model;

/**
 * 支付类型
 */
public enum PaymentType {
    /**
     * 无
     */
    PAY_TYPE_NONE("-1"),
    PAY_TYPE_ALIPAY("0"),
    PAY_TYPE_WECHAT("1"),
    PAY_TYPE_EASYLINK("6"),
    PAY_TYPE_YEEPAY("8"),
    PAY_TYPE_BALANCE("9"),
    /**
     * 支付宝app
     */
    PAY_TYPE_OTHER_ALIPAY("21"),
    /**
     * 微信
     */
    PAY_TYPE_OTHER_TENPAY("22"),

    /**
     * This entry uses code 21, as PAY_TYPE_OTHER_ALIPAY and the other share entries do, so a
     * lookup of 21 never returns it.
     */
    PAY_TYPE_SHARE_Sms("21"),//分享特制

    PAY_TYPE_SHARE_Email("21"),

    PAY_TYPE_SHARE_Wechat("21"),

    PAY_TYPE_SHARE_QQ("21"),

    PAY_TYPE_BLANK_NOTE("27"),
    PAY_TYPE_CASHDELIVERY("29"),


    PAY_TYPE_JDPAY("13"),
    PAY_TYPE_LLPAY("2"),
    PAY_TYPE_QUICKPASS("32"),
    PAY_TYPE_YIJI("34"),

    PAY_TYPE_YSBBQP("35"),
    PAY_TYPE_YSBYEEBAO("36"),
    PAY_TYPE_BAOFU("37"),//宝付

    PAY_TYPE_FX_CREDIT("42"),
    PAY_TYPE_HUABEI("44"),//花呗
    PAY_TYPE_BAOFU_BANK_CARD("45");//宝付银行卡

    public String payType = "-1";

    PaymentType(String payType) {
        this.payType = payType;
    }

    /**
     * Returns the first constant whose code parses to typevalue. For example, 21 yields
     * PAY_TYPE_OTHER_ALIPAY and -1 yields PAY_TYPE_NONE. Returns null when no code matches.
     */
    public static PaymentType getPaymentType(int typevalue) {
        PaymentType[] types = PaymentType.values();
        for (PaymentType t : types) {
            if (Integer.parseInt(t.payType) == typevalue) {
                return t;
            }
        }
        return null;
    }

}
