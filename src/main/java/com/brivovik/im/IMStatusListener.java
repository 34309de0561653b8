package com.brivovik.im;

/**
 * ---------------------------------------------------------------
 * 连接状态监听
 * ---------------------------------------------------------------
 */
public interface IMStatusListener {
	
	//Socket已连接
	void onConnected();
	
	//Socket已断开
	void onDisconnected();
	
	//Socket断开中
	void onDisconnecting();
	
	//Socket连接中
	void onConnecting();
	
	//异常错误
	void onException();
	
}
