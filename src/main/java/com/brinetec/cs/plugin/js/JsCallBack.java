package com.brinetec.cs.plugin.js;

/**
 * web端js函数回调方法
 * 
 * 
 *
 */
public interface JsCallBack {

	/**
	 * 执行js方法
	 * @param data 执行结果
	 */
	public void call(String data);
	
}
