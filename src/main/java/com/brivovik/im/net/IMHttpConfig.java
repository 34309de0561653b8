package com.brivovik.im.net;

/**
 * 回调接口，校对，实现并重写此方法来对当前返回的URL进行处理
 * 
 */
public interface IMHttpConfig {

	/** 获取服务器IP和端口的接口ID */
	public static final int URL_GET_SERVER_IP_PORT = 0;

	/** 回执消息接口ID */
	public static final int URL_SOCKET_MESSAGE_CLIENT_CALL_BACK = 1;

	/** 获取媒体上传UPLOADTOKEN的接口ID */
	public static final int URL_GET_MEDIA_UPLOAD_TOKEN = 2;

	/** 获取媒体下载地址的接口ID */
	public static final int URL_GET_MEDIA_DOWNLOAD_URL = 3;

	/**
	 * 回调，获取返回连接URL
	 * 
	 * @param nURLConstantID
	 *            请求的常量ID
	 * @return
	 */
	public String getURL(int nURLConstantID);
}
