/*
 * Account data holder: money amounts as nullable Double, integral counts and verify state as int,
 * an account name defaulting to empty, a code and a float amount.
 */
package pelrino.cn.yaozhanggui.model;

import java.io.Serializable;

import pelrino.cn.database.model.DBModelBase;

/** 用户账户相关 */
public class UserAccount extends DBModelBase  implements Serializable {
	public Double availablemoneyleft;

	public Double totalmoneyleft;

	public Double freezemoneyleft;

	public String useraccount = "";

	public int userintegral;

	public int usersumpoint;

	public int useruseredpoint;

	public int verifystate;
	
	public Double userbalance;
	
	public String code;
	
	public float thisAmount;
}
