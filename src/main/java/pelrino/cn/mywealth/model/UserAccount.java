/*
 * Flat account model with public fields: an account string, int point counts, money amounts as
 * boxed Double that stay null until assigned, an int verifystate, boolean show flags and a float
 * thisAmount.
 */
package pelrino.cn.mywealth.model;

import java.io.Serializable;

import pelrino.cn.database.model.DBModelBase;

public class UserAccount extends DBModelBase  implements Serializable{
	public String useraccount = "";
	public int userintegral;
	public Double totalmoneyleft;
	public Double availablemoneyleft;
	public Double freezemoneyleft;
	public Double userbalance;	//余额
	public int verifystate;
	public boolean showCreditpay;
	public int useruseredpoint;
	public int usersumpoint;

	public String code;
	public boolean showMyBalance;
	public boolean showMyBankCard;
	public boolean showWSBank;

	public float thisAmount;
}
