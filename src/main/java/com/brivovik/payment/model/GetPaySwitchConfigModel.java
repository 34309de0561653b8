/*
 * Response model for the pay-mode switch configuration. It holds the available pay modes, the
 * default and listed bank cards, the remaining pay time, and display texts, plus int constants for
 * its coded fields. The nested BankModel describes one bound card. Most string fields start empty
 * rather than null, so reading a field the response omitted yields "" instead of null.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetPaySwitchConfigModel extends BaseModel {
    /**
     * Initial value of ylApiPayStatus; no other values for that field are named here.
     */
    public static final int YL_DEFAULT = 0;

    /**
     * The two named values of bankCardFastPayType below; the field itself starts at 0 because it
     * has no initializer.
     */
    public static final int BANK_PAY_EXPAND = 4; // "bankPayExpand" 展开展示
    public static final int BANK_PAY_HIDE = 5; // "bankPayHide"     收起来

    /**
     * Starts as an empty list, so reading it before any assignment never yields null.
     */
    @Deprecated public List<PayModeModel> paySwitchList = new ArrayList<>();

    public BankModel defaultBankCard;

    /**
     * Remaining time in seconds, held as a long.
     */
    public long orderRemainPayTimeSecond;

    public List<BankModel> bankCardList;

    // 默认快捷支付类型 （取值见BANK_PAY_*）
    public int bankCardFastPayType;

    public int ylApiPayStatus = YL_DEFAULT;
    public String orderMessage = "";
    public String orderMessageV4100 = "";
    public String payChooseTips = "";

    /**
     * One bound bank card; bankCardType holds one of the CARD_TYPE_* values below.
     */
    public static class BankModel extends BaseModel {
        public static final int CARD_TYPE_DEBIT = 0;
        public static final int CARD_TYPE_CREDIT = 1;
        public static final int CARD_TYPE_NONE_DEF = 3;

        public String quotaSpecification;
        public double maxPerOrder; // 本笔交易限额(前端只做提示，不处理业务)
        public double maxPerDay; // 当天交易限额
        public int cardId;
        /**
         * 卡类型，取值见CARD_TYPE_*
         */
        public int bankCardType;
        public String bankCardTailNo;
        public String bankCardNo;
        public String bankLogo;
        public String bankCardName;
        public String bankName;
        public String phone;
        public String backCardWord;
        public boolean hasBindBaoFoo;

        /**
         * Starts false; nothing in this model sets it.
         */
        public boolean isSelectedAsDefault = false;
    }
}
