/*
 * Holds the card details returned when a card number is queried, and is the card type kept in
 * QuickPayReqModel; cardId starts at -10001, and CARD_TYPE names the codes 0 and 1.
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;

public class BankCardQueryResponseModel extends BaseModel {

      public String bankcardno;

      public String bankname;

      public String banklogo;

      public String quotaSpecification;

      public String card_owner;

      public String cardType;

	public int cardId = -10001;
    public int cardTypeInt;
    public String phone;

	/**
	 *  已经绑定过宝付
	 *  true 已经绑定过
	 */
	public boolean hasBindBaoFoo;
    public static final class CARD_TYPE {
        public static final int DEPOSITS_CARD = 0;    //储蓄卡
        public static final int CREDIT_CARD = 1;             //信用卡
    }
}
