/*
 * Area entry with an id and a name, both null by default.
 */
package pelrino.cn.database.model.yaomaimaiModel;

import pelrino.cn.database.model.DBModelBase;

public class DBModel_getAreaList extends DBModelBase{
	public String areaid;
	public String areaname;
}
