/*
 * Callback for a search outcome: failure, no result, success or exception; only the no-result and
 * success cases carry a result.
 */
package pelrino.cn.base.search.core;

public abstract interface OnSearchCallbackListener<T>
{
	public abstract void onFailed(String code, String message);

	public abstract void onNoResult(T result, String code, String message);

	public abstract void onSuccess(T result, String code, String message);

	public abstract void onException(String code, String message);
}
