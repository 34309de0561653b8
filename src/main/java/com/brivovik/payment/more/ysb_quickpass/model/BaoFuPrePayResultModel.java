/*
 * Result of preparing a quick payment: only its transaction serial number.
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;

public class BaoFuPrePayResultModel extends BaseModel {

    /**
     *  宝付快捷支付交易流水号
     */
    public String  businessNo;

}
