package com.brinetec.cs.plugin.network.core;

/**
 * 插件网络请求的结果回调，在主线程调用
 */
public interface CaptchaCallback {

	/**
	 * @param result 服务端返回的原始内容
	 */
	void success(String result);

	void fail(Exception e);
}
