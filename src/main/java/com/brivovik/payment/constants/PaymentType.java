/*
 * Maps each payment method to the numeric code string that identifies it, and finds a method from
 * an integer code. Codes are not unique: five constants share "21", so a lookup by 21 returns
 * whichever of them is declared first.
 */
package com.brivovik.payment.constants;

/**
 * @Description：定义支付枚举
 */
public enum PaymentType {
    PAY_TYPE_NONE("-1"),
    /*支付宝*/
    PAY_TYPE_ALIPAY("0"),
    /*微信*/
    PAY_TYPE_WECHAT("1"),

    PAY_TYPE_EASYLINK("6"),
    /*易宝*/
    PAY_TYPE_YEEPAY("8"),
    /*余额支付*/
    PAY_TYPE_BALANCE("9"),
    PAY_TYPE_OTHER_ALIPAY("21"),
    PAY_TYPE_OTHER_TENPAY("22"),
    PAY_TYPE_SHARE_Sms("21"),
    PAY_TYPE_SHARE_Email("21"),
    PAY_TYPE_SHARE_Wechat("21"),
    PAY_TYPE_SHARE_QQ("21"),

    PAY_TYPE_BLANK_NOTE("27"),
    /*货到付款*/
    PAY_TYPE_CASHDELIVERY("29"),
    /*京东*/
    PAY_TYPE_JDPAY("13"),
    /**连连支付*/
    PAY_TYPE_LLPAY("2"),
    PAY_TYPE_QUICKPASS("32"),
    PAY_TYPE_YIJI("34"),
    /*银行快捷支付*/
    PAY_TYPE_YSBBQP("35"),
    /*易宝支付*/
    PAY_TYPE_YSBYEEBAO("36"),
    /*宝付支付*/
    PAY_TYPE_BAOFU("37"),
    /*浮享额度支付*/
    PAY_TYPE_FX_CREDIT("42"),
    /*花呗分期支付*/
    PAY_TYPE_HUABEI_INSTALLMENT("44"),
    /*宝付银行卡 支付*/
    PAY_TYPE_BAOFU_BANK_CARD("45"),
    /*余额支付三方支付*/
    PAY_TYPE_BALANCE_THIRD_PARTY("47"),
    /*连连鉴权支付*/
    PAY_TYPE_LIANLIAN_AUTH_PAY("48"),
    PAY_TYPE_BQ_BN_PAY("49"),
    PAY_TYPE_UNION_ALIPAY("3"),
    /*联合微信小程序支付*/
    PAY_TYPE_UNION_WXMINI("56"),
    PAY_TYPE_MERCHANT_BANK("57"),
    /*花呗*/
    PAY_TYPE_HUABEI("58"),
    /*云闪付*/
    PAY_TYPE_CLOUD_QUICK_PAY("59"),
    /*中行微信小程序*/
    PAY_TYPE_BOC_WX_MINI("64");
    /**
     * The -1 initializer is overwritten by the constructor for every constant.
     */
    public String payType = "-1";
    PaymentType(String payType) {
        this.payType = payType;
    }

    /**
     * 根据IntegerPayType获取对应Type
     *
     * @param payType
     * @return
     */
    public static PaymentType getPaymentType(int payType) {
        // Scans in declaration order and returns the first match: 21 gives PAY_TYPE_OTHER_ALIPAY,
        // -1 gives PAY_TYPE_NONE, and an unknown code such as 100 gives null, which callers must
        // check. Every code is parsed on each call, and all of them are valid integers.
        PaymentType[] paymentArray = PaymentType.values();
        for (PaymentType paymentType : paymentArray) {
            if (Integer.parseInt(paymentType.payType) == payType) {
                return paymentType;
            }
        }
        return null;
    }
}
