/*
 * Navigation hooks the app implements: open the search screen, or open results for a given
 * SearchParamModel.
 */
package pelrino.cn.base.search;

import android.app.Activity;

import pelrino.cn.base.search.model.SearchParamModel;

/**
 * 搜索管理，由外部实现
 */
public abstract class BaseSearchManager {
	
	// 进入搜索页前执行的操作
	public abstract void startSearch(Activity context,SearchParamModel paramModel);
	
	public abstract void enterSearchResult(Activity context,SearchParamModel paramModel);
}
