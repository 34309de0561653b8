package com.brivovik.im;

import com.brivovik.im.model.SocketMessageModel;

import java.util.List;

/**
 * ---------------------------------------------------------------
 * 消息监听
 * ---------------------------------------------------------------
 */
public interface IMMessageListener {
	
	//在线程中接收到消息块列表
	boolean onReceivedMessageBlockInThread(List<SocketMessageModel> msgBlockSortedList);

	//接收到消息
	void onReceiveMessage(SocketMessageModel msg);
	
	//下载消息的媒体文件逻辑进度更新
	void onDownloadingMediaMessage(SocketMessageModel msg, int progress);
	
	//下载消息的媒体文件出错
	void onDownloadMediaMessageError(SocketMessageModel msg, String errorCode);
	
	//下载消息的媒体文件已完成，参数是媒体文件的文件地址
	void onDownloadedMediaMessage(SocketMessageModel msg, String mediaFilePath);
	
	//上传媒体文件进度更新
	void onUploading(SocketMessageModel msg, int progress);
	
	//上传媒体文件失败，参数是网络错误代码
	void onUploadFail(SocketMessageModel msg, String networkCode);
	
	//上传媒体文件成功，参数是媒体文件的地址URL
	void onUploaded(SocketMessageModel msg, String mediaFileURL);

	//发送消息成功
	void onMessageSent(SocketMessageModel msg);
	
	//发送消息失败
	void onMessageSendFail(SocketMessageModel msg);
	
	//发送消息失败，消息被取缔，原因：包含有脏词
	void onMessageSendFailIncludeDirtyWord(SocketMessageModel msg, String dirtyWord);
	
}
