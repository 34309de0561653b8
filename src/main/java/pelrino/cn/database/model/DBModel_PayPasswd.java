/*
 * Holds a pay password and a phone number string, both empty by default.
 */
package pelrino.cn.database.model;

public class DBModel_PayPasswd extends DBModelBase{
	public String paypassword="";
	public String payphonenumber="";
}
