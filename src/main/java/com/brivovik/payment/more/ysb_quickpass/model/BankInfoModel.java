/*
 * Carries the detail fields of one bound card as parsed from the card-detail reply, including the
 * holder's identity, name, card number and default flag.
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;

/**
 * @notes：银行卡详情页面使用的Model
 */
public class BankInfoModel extends BaseModel {
    public String phone;
    /**
     * 用户id
     */
    public String userId;

    /**
     * 用户身份证号码
     */
    public String identity;

    /**
     * 银行卡号
     */
    public String bankcardno;
    /**
     * 用户姓名
     */
    public String username;
    /**
     * 用户持卡名
     */
    public String bankcardname;
    //默认充值卡,1--默认，0=非默认
    public int isDefault;
}
