/*
 * Holds one bound card as parsed from the card-list, delete, add and default-setting replies;
 * bankname and banklogo start empty, and bankcardTailNo starts as "****".
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;

public class BankCardModel extends BaseModel {

	/**
	 * 返回结果  
	 */
    public int id;
	public int bankCardId;
	public String holderName;
	public String phone;
    // 1--设为默认  0--非默认
    public int isDefault;

	/** 银行名称 */
	public String bankname="";

	/** 银行卡尾号 */
	public String bankcardTailNo="****";

    public String limination;
    public String banckcard_owner;
    public String cardtypeword;
    public String bankcard_trans_limitation;

	/** 银行卡logo */
	public String banklogo="";

}
