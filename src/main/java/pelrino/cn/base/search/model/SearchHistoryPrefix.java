/*
 * Per-service prefixes that scope search-history rows; each constant stores its string in prefix.
 */
package pelrino.cn.base.search.model;

/**
 * 搜索历史表前缀
 */
public enum SearchHistoryPrefix {
	EMPTY(""),
	/** 药学系：yxx_ */
	YAOXUEXI("yxx_"), 
	/** 药采购：ycg_ */
	YAOCAIGOU("ycg_");
	
	private SearchHistoryPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/** 前缀标识 */
	public String prefix = "";
}
