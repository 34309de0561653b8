/*
 * Integer code types counted up from one base: adding a card is 8, deleting a card is 9 and quick
 * pay is 10.
 */
package com.brivovik.payment.more.ysb_quickpass.common;

public class YSBQuickPassConst {
    public static final int CODETYPE_ADD_BANK_CARD = 8;

    /**
     * Deriving from the add-card value keeps the three codes consecutive if the base changes.
     */
    public static final int CODETYPE_DELETE_BANKCARD = CODETYPE_ADD_BANK_CARD + 1;

    public static final int CODETYPE_QUICKPAY = CODETYPE_ADD_BANK_CARD + 2;
}
