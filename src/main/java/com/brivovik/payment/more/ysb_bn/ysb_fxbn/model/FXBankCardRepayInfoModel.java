/*
 * Plain data holder for bank-card repayment details: application id and pay type, bank, cardholder
 * identity, phone and verification code.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXBankCardRepayInfoModel extends BaseModel {
    public String applyPayType;
    public String applyId;
    public String bankType;
    public String bankName;
    public String name;
    public String cardNo;
    public String phone;
    public String idno;
    public String verifyCode;
}
