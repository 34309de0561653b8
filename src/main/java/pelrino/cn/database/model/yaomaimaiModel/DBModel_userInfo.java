/*
 * Holds nine string fields, each defaulting to empty, with no methods.
 */
package pelrino.cn.database.model.yaomaimaiModel;

import pelrino.cn.database.model.DBModelBase;

public class DBModel_userInfo extends DBModelBase {
	public String drugid="";
	public String druglogo="";
	public String cnname="";
	public String stime="";
	public String etime="";
	public String status="";
	public String subsidized1="";
	public String eventid="";
	public String isjoin="";
}
