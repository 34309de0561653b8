/*
 * Deprecated search-history entry holding one text string.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

@Deprecated
public class DBModel_searchHistory extends DBModelBase
{	
	public String content="";
}
