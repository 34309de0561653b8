/*
 * Holds the broadcast action string, plus the extra keys and integer status codes that the IM code
 * uses to report connection, message, download, upload and send events; ACTION is built when the
 * class is first initialized.
 */
package com.brivovik.im.constants;

import com.brivovik.im.IMManager;

/**
 * 广播常量
 *
 */
public class BroadcastConstants {

	/**
	 * Not a compile-time constant, so reading it initializes the class and calls
	 * IMManager.getOption(), whose options must be ready by then; an app name of "demo" yields
	 * "demo_IM_BROADCAST".
	 */
	public static String ACTION = IMManager.getOption().getAppName()
			+ "_IM_BROADCAST";

	public static final String EXTRA_STATUS_TYPE = "IM_STATUS_TYPE";
	public static final String EXTRA_MSG_CONTENT = "IM_MESSAGE_CONTENT";
	public static final String EXTRA_PROGRESS = "IM_MESSAGE_DOWNLOADING_PROGRESS";

	/**
	 * 连接状态
	 */
	// 正在连接服务器
	public static final int STATUS_TYPE_CONNECTING = 0;
	// 已连接服务器
	public static final int STATUS_TYPE_CONNECTED = 1;
	// 正在关闭连接
	public static final int STATUS_TYPE_DISCONNECTING = 2;
	// 服务器断开连接
	public static final int STATUS_TYPE_DISCONNECTED = 3;
	// 连接异常问题
	public static final int STATUS_TYPE_EXCEPTION = 4;

	/*
	 * 公告通知 - 收到消息
	 */
	public static final int STATUS_TYPE_MSG = 5;

	/*
	 * 文件下载类型消息
	 */
	public static final int STATUS_TYPE_DOWNLOADING = 6;
	public static final int STATUS_TYPE_DOWNLOADED = 7;
	public static final int STATUS_TYPE_DOWNLOAD_ERROR = 8;

	/*
	 * 文件上传类型消息
	 */
	public static final int STATUS_TYPE_UPLOADING = 9;
	public static final int STATUS_TYPE_UPLOADED = 10;
	public static final int STATUS_TYPE_UPLOAD_ERROR = 11;

	/**
	 * 消息发送状态
	 */
	public static final int STATUS_TYPE_SENT = 12;
	public static final int STATUS_TYPE_SEND_FAIL = 13;
	public static final int STATUS_TYPE_SEND_FAIL_DIRTY_WORD = 14;
}
