package com.brinetec.cs.plugin;

/**
 * 插件回调接口
 */
public interface BrinetecPluginPayCallBack {
	/**
	 * 回调方法，返回交易结果
	 */
	public void callBack(String retCode, String retMessage, String flowId);
}
