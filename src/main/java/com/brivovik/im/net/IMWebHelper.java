/*
 * Builds POST requests to IM endpoints whose URLs come from the IMManager options, looked up by
 * IMHttpConfig ID: server address lookup, upload token, media download URL and the receipt
 * acknowledgement. Each request carries the user token, or an empty string when none is set.
 * getSocketServerIPSync blocks on a latch until its callback runs or 30 seconds pass; the other
 * calls hand the outcome to the given listener.
 */
package com.brivovik.im.net;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.TITWebHelper;
import com.brivovik.im.IMManager;
import com.brivovik.im.constants.ComTypeConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.StringUtils;

public class IMWebHelper extends TITWebHelper {

	/**
	 * 获取服务器IP地址
	 */
	public static void getSocketServerIP(IResultListener iResultListener) {

		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("usertoken", IMManager.getOption().getUserToken() != null ? IMManager.getOption().getUserToken()
				: "");

		new IMWebHelper().sendPost(IMManager.getOption().getURL(
				IMHttpConfig.URL_GET_SERVER_IP_PORT), mapParams, iResultListener);
	}

	/**
	 * 获取服务器IP地址,同步网络请求
	 */
	public static Map<String, Object> getSocketServerIPSync() {

		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("usertoken", IMManager.getOption().getUserToken() != null ? IMManager.getOption().getUserToken()
				: "");

		final Map<String, Object> mapResult = new HashMap<String, Object>();

		// Released once by the callback so that the calling thread can wait for the response.
		final CountDownLatch countDownLatch = new CountDownLatch(1);

		new IMWebHelper().sendPost(false, IMManager.getOption().getURL(IMHttpConfig.URL_GET_SERVER_IP_PORT), mapParams,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn rReturn) {
						if (rReturn.isOK) {
							String sData = StringUtils.buildString(new StringBuilder(), rReturn.tag, "");
							HttpResultModel model = new HttpResultModel();
							model.setModelByJson(sData);

							// Only code "40001" with a non-null data map fills the result; code
							// "40020" instead clears the saved host and port, so the caller gets
							// null.
							if (model.code.equals("40001") && model.data != null) {
								mapResult.putAll(model.data);
							} else if (model.code.equals("40020")) {
								// 清空已保存的服务器地址和端口
								IMManager.getOption().setHost("");
								IMManager.getOption().setPort(0);
							}
						}
						// Counted down on every path, including failed requests, so await returns
						// without running to the timeout.
						countDownLatch.countDown();

					}
				});

		try {
			// Waits at most 30 seconds; a timeout is not reported separately, and a map still
			// empty at that point leads to null.
			countDownLatch.await(30, TimeUnit.SECONDS);
		} catch (Exception ex) {
			LogUtil.LogErr(IMWebHelper.class, "", ex);
		}

		// Null means no server data was obtained, whether through failure, another code, an empty
		// data map or a timeout.
		if (mapResult.size() > 0) {
			return mapResult;
		}

		return null;
	}

	/**
	 * 获取媒体UPLOADTOKEN
	 */
	public static void getUploadToken(IResultListener iResultListener) {

		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("usertoken", IMManager.getOption().getUserToken() != null ? IMManager.getOption().getUserToken()
				: "");

		new IMWebHelper().sendPost(IMManager.getOption().getURL(IMHttpConfig.URL_GET_MEDIA_UPLOAD_TOKEN), mapParams,
				iResultListener);
	}

	/**
	 * 获取媒体下载地址
	 * 
	 * @param sKey
	 * @param iResultListener
	 */
	public static void getDownloadUrl(String sKey, IResultListener iResultListener) {

		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("usertoken", IMManager.getOption().getUserToken() != null ? IMManager.getOption().getUserToken()
				: "");
		mapParams.put("key", sKey);

		new IMWebHelper().sendPost(IMManager.getOption().getURL(IMHttpConfig.URL_GET_MEDIA_DOWNLOAD_URL), mapParams,
				iResultListener);
	}

	/**
	 * 回执客户端已经收到消息
	 */
	public static void receiveMessageCallback(String sMessageId, int nTOID, IResultListener iResultListener) {
		Map<String, Object> mapParams = new HashMap<String, Object>();
		// The acknowledgement nests its fields under data, beside a comtype of COMTYPE_CLIENT_ACK,
		// the same shape that SocketMessageModel reads.
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("usertoken", IMManager.getOption().getUserToken() != null ? IMManager.getOption().getUserToken()
				: "");
		mapData.put("msgid", sMessageId);
		// toid is the current user ID from the options, while the nTOID argument is sent as
		// totype.
		mapData.put("toid", IMManager.getOption().getUserID());
		mapData.put("totype", nTOID);

		mapParams.put("comtype", ComTypeConstants.COMTYPE_CLIENT_ACK);
		mapParams.put("data", mapData);

		new IMWebHelper().sendPost(IMManager.getOption().getURL(IMHttpConfig.URL_SOCKET_MESSAGE_CLIENT_CALL_BACK),
				mapParams, iResultListener);
	}

	/**
	 * 重写为空实现，不执行此请求方式
	 */
	@Override
	public <T extends BaseModel> void sendPostWithTranslate(Class<T> cModel, String url,
			Map<String, Object> mapParams, IModelResultListener<T> iReturn) {

	}

}
