/*
 * Defines integer codes for payment business types and a map from some of those codes to short
 * names. The blank-note protocol URL is built once, when the class loads, by appending a fixed
 * path to the domain that DevModeManager.getCurrentDomain returns at that moment.
 */
package com.brivovik.payment.model;

import com.eltetor.web.serverselector.DevModeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付业务类型常量
 */
public final class YsbPaymentConst {

    /**
     * 课程费
     */
    public final static int BUSINESSTYPE_COURSE = 0;

    /**
     * 钱包充值
     */
    public final static int BUSINESSTYPE_RECHARGE = 1;

    /**
     * 钱包提现
     */
    public final static int BUSINESSTYPE_WITHDRAW = 2;

    /**
     * 药品订单
     */
    public final static int BUSINESSTYPE_DRUY_BUY = 3;
    /**
     * 批发订单
     */
    public final static int BUSINESSTYPE_DRUG_WHOLESALE = 4;

    /**
     * 折扣活动类
     */
    public final static int BUSINESSTYPE_LIMIT_SALE = 6;

    /**
     * 众筹
     */
    public final static int BUSINESSTYPE_CROWDFUNDING = 7;

    //白条
    public final static int BUSINESSTYPE_BLANKNOTE_REFUND = 8;
    //还月付
    public final static int BUSINESSTYPE_MONTH_PAY = 9;
    //CPA培训支付
    public final static int BUSINESSTYPE_CPA_EDU = 10;

    /**
     * The map is filled once in the static block below. Codes 0 and 10 both map to course. Codes
     * 1, 2 and 3 have no entry, so get returns null for them.
     */
    public static Map<Integer, String> businessType2Name = new HashMap<Integer, String>();

    static {
        businessType2Name.put(0, "course");
        businessType2Name.put(10, "course");
        businessType2Name.put(7, "crowdfunding");

        businessType2Name.put(6, "limitsale");

        businessType2Name.put(4, "wholesale");
        businessType2Name.put(8,"creditrepay");
        businessType2Name.put(9,"monthpay");
    }

    /**
     * 白条协议地址
     */
    public final static String BLANKNOTE_PROTOCOL_URL = DevModeManager.getCurrentDomain() + "ysb/web/app/credit/credit-agreement.html";
}
