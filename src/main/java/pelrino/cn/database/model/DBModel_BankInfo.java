/*
 * Bank card record held in four public string fields, each defaulting to empty.
 */
package pelrino.cn.database.model;

public class DBModel_BankInfo extends DBModelBase{
	public String cardimgurl="";
	public String bankcardname="";
	public String cardname="";
	public String cardnumber="";
}
