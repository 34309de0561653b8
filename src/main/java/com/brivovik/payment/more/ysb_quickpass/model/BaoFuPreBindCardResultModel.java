/*
 * Result of preparing a card binding: a serial id plus the bank card id.
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;

public class BaoFuPreBindCardResultModel extends BaseModel {
    /**
     *  流水id
     */
    public int uniqueCode;
    /**
     * 银行卡id
     */
    public int bankCardId;
}
