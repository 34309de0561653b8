/*
 * One drug submission entry: id, offer and amount, all Strings that start empty.
 */
package pelrino.cn.database.model;

public class DBModel_submit_drugInfo extends DBModelBase {
	public String drugid = "";
	public String offer = "";
	public String amount = "";
}
