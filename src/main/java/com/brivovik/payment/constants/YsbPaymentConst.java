/*
 * Holds business-type codes for payments, a lookup from some of those codes to short names, and
 * the credit agreement page address.
 */
package com.brivovik.payment.constants;

import com.eltetor.web.serverselector.DevModeManager;

import java.util.HashMap;
import java.util.Map;

/** @Description：支付SDK相关常量
 *
 */
public final class YsbPaymentConst {

    public static final int BUSINESSTYPE_COURSE = 0;

    public static final int BUSINESSTYPE_RECHARGE = 1;

    public static final int BUSINESSTYPE_WITHDRAW = 2;

    public static final int BUSINESSTYPE_DRUY_BUY = 3;

    public static final int BUSINESSTYPE_DRUG_WHOLESALE = 4;

    public static final int BUSINESSTYPE_LIMIT_SALE = 6;

    public static final int BUSINESSTYPE_CROWDFUNDING = 7;

    public static final int BUSINESSTYPE_BLANKNOTE_REFUND = 8;

    public static final int BUSINESSTYPE_MONTH_PAY = 9;

    public static final int BUSINESSTYPE_CPA_EDU = 10;

    public static final int BUSINESSTYPE_GROUPON = 13;

    public static final int BUSINESSTYPE_BATCH_PURCHASE = 16;

    /**
     * Not every business type has a name: 1, 2 and 3 are absent, so get returns null for them. Two
     * pairs share a name, course for 0 and 10 and wholesale for 4 and 16. The map is public and
     * mutable.
     */
    public static Map<Integer, String> businessType2Name = new HashMap<>();

    static {
        businessType2Name.put(BUSINESSTYPE_COURSE, "course");
        businessType2Name.put(BUSINESSTYPE_CPA_EDU, "course");
        businessType2Name.put(BUSINESSTYPE_CROWDFUNDING, "crowdfunding");
        businessType2Name.put(BUSINESSTYPE_LIMIT_SALE, "limitsale");
        businessType2Name.put(BUSINESSTYPE_DRUG_WHOLESALE, "wholesale");
        businessType2Name.put(BUSINESSTYPE_BLANKNOTE_REFUND, "creditrepay");
        businessType2Name.put(BUSINESSTYPE_MONTH_PAY, "monthpay");
        businessType2Name.put(BUSINESSTYPE_GROUPON, "teambuy");
        businessType2Name.put(BUSINESSTYPE_BATCH_PURCHASE, "wholesale");
    }

    /*信用协议页面地址*/
    public static final String BLANKNOTE_PROTOCOL_URL = DevModeManager.getCurrentDomain() + "ysb/web/app/credit/credit-agreement.html";




}
