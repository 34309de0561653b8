package com.brivovik.im.util;

import android.os.Handler;
import android.os.Looper;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.brivovik.im.net.HttpResultModel;
import com.brivovik.im.net.IMWebHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 媒体文件上传：先向服务器取上传凭证（token 与上传地址 url），再以 multipart 表单（token、key、file）上传。
 * 回调都在主线程，第二个参数为上传时给的媒体 key。
 */
public class FileUploader {
	public OnUploadStateListener mListener;
	public ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	public Handler mHandler = new Handler(Looper.getMainLooper());

	public void setOnUploadStateListener(OnUploadStateListener listener) {
		this.mListener = listener;
	}

	/**
	 * @param filePath 本地文件
	 * @param key      媒体 key，接收方凭它下载
	 */
	public void uploadFile(final String filePath, final String key) {
		final String taskId = UUID.randomUUID().toString();
		IMWebHelper.getUploadToken(new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn rReturn) {
				String token = null;
				String url = null;
				if (rReturn.isOK && rReturn.tag != null) {
					HttpResultModel model = new HttpResultModel();
					model.setModelByJson(rReturn.tag.toString());
					if ("40001".equals(model.code) && model.data != null) {
						Object t = JsonHelper.getValueByName(model.data, "token");
						Object u = JsonHelper.getValueByName(model.data, "url");
						token = t == null ? null : t.toString();
						url = u == null ? null : u.toString();
					}
				}
				if (token == null || url == null || url.equals("")) {
					notifyFail(taskId, key);
					return;
				}
				final String uploadToken = token;
				final String uploadUrl = url;
				mExecutor.execute(new Runnable() {
					@Override
					public void run() {
						upload(taskId, uploadUrl, uploadToken, filePath, key);
					}
				});
			}
		});
	}

	private void upload(final String taskId, String url, String token, String filePath, final String key) {
		File file = new File(filePath);
		if (!file.exists()) {
			notifyFail(taskId, key);
			return;
		}
		String boundary = "----IMUpload" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			writeField(out, boundary, "token", token);
			writeField(out, boundary, "key", key);
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			long total = file.length();
			long sent = 0;
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sent += len;
					final double progress = total > 0 ? (double) sent / total : 1;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null)
								mListener.onProgress(taskId, key, progress);
						}
					});
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();
			if (connection.getResponseCode() / 100 != 2) {
				notifyFail(taskId, key);
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null)
						mListener.onSuccess(taskId, key);
				}
			});
		} catch (Exception e) {
			notifyFail(taskId, key);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException {
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private void notifyFail(final String taskId, final String key) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onFail(taskId, key);
			}
		});
	}

	public interface OnUploadStateListener {
		void onProgress(String taskId, String key, double progress);

		void onFail(String taskId, String key);

		void onSuccess(String taskId, String key);
	}
}
