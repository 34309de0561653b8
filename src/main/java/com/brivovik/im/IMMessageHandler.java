/*
 * No-op implementation of IMMessageListener, so a subclass can override only the callbacks it
 * needs while every other event is ignored.
 */
package com.brivovik.im;

import com.eltetor.core.BaseObject;
import com.brivovik.im.model.SocketMessageModel;

import java.util.List;

public class IMMessageHandler extends BaseObject implements IMMessageListener{

	/**
	 * Returning false means this listener never makes the combined result of IMManager's block
	 * dispatch true.
	 */
	@Override
	public boolean onReceivedMessageBlockInThread(
			List<SocketMessageModel> msgBlockList) {
		return false;
	}

	@Override
	public void onReceiveMessage(SocketMessageModel msg) {
		
	}

	@Override
	public void onDownloadingMediaMessage(SocketMessageModel msg, int progress) {
		
	}

	@Override
	public void onDownloadMediaMessageError(SocketMessageModel msg,
			String errorCode) {
		
	}

	@Override
	public void onDownloadedMediaMessage(SocketMessageModel msg,
			String mediaFilePath) {
		
	}

	@Override
	public void onUploading(SocketMessageModel msg, int progress) {
		
	}

	@Override
	public void onUploadFail(SocketMessageModel msg, String networkCode) {
		
	}

	@Override
	public void onUploaded(SocketMessageModel msg, String mediaFileURL) {
		
	}

	@Override
	public void onMessageSent(SocketMessageModel msg) {
		
	}

	@Override
	public void onMessageSendFail(SocketMessageModel msg) {
		
	}

	@Override
	public void onMessageSendFailIncludeDirtyWord(SocketMessageModel msg,
			String dirtyWord) {
		
	}
	
}
