/*
 * Database row for one search-history entry: a prefixed key, the service type and the searched
 * text.
 */
package pelrino.cn.base.search.model;

import pelrino.cn.database.model.DBModelBase;

/**
 * 搜索历史表的model
 */
public class SearchHistoryDBModel extends DBModelBase{
	/** 键值，服务标识、内容拼接 */
	public String key = "";
	/** 服务标识、类型 */
	public String type = "";
	/**
	 * SearchHistoryManager never assigns this field, so its rows keep 0.
	 */
	public int prividerId = 0;
	//历史内容
	public String content = "";
}
