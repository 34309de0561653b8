/*
 * Contract for adding, listing, deleting one entry and clearing search-history strings.
 */
package pelrino.cn.base.search.util;

import java.util.List;

/**
 * 搜索历史管理器模型。请注意，这个模型是用于管理搜索历史
 */
public interface ISearchHistoryManager {
	
	public void addHistory(String content);
	
	public void clearHistory();

	public void deleteHistory(String content);

	public List<String> getHistory();
}
