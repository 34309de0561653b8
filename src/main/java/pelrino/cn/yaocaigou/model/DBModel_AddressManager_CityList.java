/*
 * One city entry, a name and an id, both empty by default.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class DBModel_AddressManager_CityList extends DBModelBase
{	
	public String cityname="",cityid="";
}
