/*
 * Callback that receives the new parameter object when search parameters change.
 */
package pelrino.cn.base.search.core;

/**
 * 当搜索的参数发生改变时 回调
 */
public abstract interface OnSearchParamChangeListener<T>
{
	public void onChange(T object);
}
