package com.brivovik.im.model;

/**
 * Each getter reads from the raw message data; implementations return null or -1 when a value is
 * missing.
 */
public interface ISocketMessageHelper {

	/**
	 * 获取多媒体路径
	 * 
	 * @return
	 */
	public String getChatMsgMediaPath();

	/**
	 * 获取消息媒体KEY
	 * 
	 * @return
	 */
	public String getChatMsgMediaKey();

	/***
	 * 获取消息媒体类型
	 * 
	 * @return 1 图片，2 视频，3 语音，4 说明文本
	 */
	public int getChatMsgMediaType();

	/**
	 * 取出消息id
	 * 
	 * @return
	 */
	public String getMsgID();

	/**
	 * 取出消息类型
	 * 
	 * @return
	 */
	public int getMsgType();

	/**
	 * 获取事件id
	 * 
	 * @return
	 */
	public int getMsgEventID();

	/**
	 * 获取事件类型
	 * 
	 * @return
	 */
	public int getMsgEventType();
}
