/*
 * Contract for a search: parameters are set through a chainable setter, doSearch reports through
 * OnSearchCallbackListener, and parameter changes go to a separate listener.
 */
package pelrino.cn.base.search.core;

import com.eltetor.core.BaseModel;

/**
 * 搜索接口
 * 
 */
public interface ISearch
{
	/**
	 * 添加查询条件
	 */
	public ISearch setSearchParam(Object param);

    public void doSearch(OnSearchCallbackListener<BaseModel> listener);
    
    /**
     * 设置搜索参数监听
     * @param onSearchParamChangeListener listener
     */
    public void setOnSearchParamChangeListener(OnSearchParamChangeListener<BaseSearchParamModel> onSearchParamChangeListener);
}
