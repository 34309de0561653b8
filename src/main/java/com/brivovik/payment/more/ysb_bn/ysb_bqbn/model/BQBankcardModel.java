/*
 * Data holder for a bank card with its owner's identity, phone and verification fields; verifyType
 * defaults to "U".
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.model;

import com.eltetor.core.BaseModel;

public class BQBankcardModel extends BaseModel
{
	public String name;
	public String idno;
	public String cardNo;
	public String phone;
	public String bankName;
	public String captchaId;
	public String verifyCode;
	public String verifyType = "U";
}
