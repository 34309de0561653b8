/*
 * Integer status codes for interface results: 0 means success, and 1 to 5 cover unknown error,
 * failure, no data and no more data.
 */
package pelrino.cn.config;

public class YSBError {
	/**
	 * 接口成功返回状态码
	 */
	public static final int SUCCESS = 0;
	/**
	 * 未知错误
	 */
	public static final int UNKNOWN_ERROR = 1;

	/**
	 * 接口失败
	 */
	public static final int FAILED = 2;

	/**
	 * 接口返回没有数据
	 */
	public static final int NO_DATA = 3;

	/**
	 * 接口返回没有更多数据
	 */
	public static final int NO_MORE_DATA = 4;

	public static final int ERROR = 5;
}
