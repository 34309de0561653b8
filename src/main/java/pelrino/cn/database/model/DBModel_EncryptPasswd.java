/*
 * Holds one encoded string field, empty by default, with no behavior.
 */
package pelrino.cn.database.model;

public class DBModel_EncryptPasswd extends DBModelBase{
	public  String encodedstring="";
}
