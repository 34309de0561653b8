package com.brivovik.im.util;

import android.os.Handler;
import android.os.Looper;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.brivovik.im.constants.MediaTypeConstants;
import com.brivovik.im.net.HttpResultModel;
import com.brivovik.im.net.IMWebHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 媒体文件下载：先用媒体 key 向服务器换取下载地址，再下载到下载目录，文件名为 key 加媒体类型的后缀。
 * 回调都在主线程。
 */
public class FileDownloader {
	public String mDownloadDir;
	public OnDownloadStateListener mListener;
	public ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	public Handler mHandler = new Handler(Looper.getMainLooper());

	public FileDownloader(String downloadDir) {
		this.mDownloadDir = downloadDir;
	}

	public void setOnDownloadStateListener(OnDownloadStateListener listener) {
		this.mListener = listener;
	}

	/**
	 * @param key       媒体 key
	 * @param mediaType 媒体类型，决定文件后缀
	 */
	public void download(final String key, final int mediaType) {
		IMWebHelper.getDownloadUrl(key, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn rReturn) {
				String url = null;
				if (rReturn.isOK && rReturn.tag != null) {
					HttpResultModel model = new HttpResultModel();
					model.setModelByJson(rReturn.tag.toString());
					if ("40001".equals(model.code) && model.data != null) {
						Object value = JsonHelper.getValueByName(model.data, "url");
						if (value != null)
							url = value.toString();
					}
				}
				if (url == null || url.equals("")) {
					notifyStopped(key, "获取下载地址失败");
					return;
				}
				final String downloadUrl = url;
				mExecutor.execute(new Runnable() {
					@Override
					public void run() {
						downloadFile(key, downloadUrl, getFilePath(key, mediaType));
					}
				});
			}
		});
	}

	public String getFilePath(String key, int mediaType) {
		String suffix;
		switch (mediaType) {
			case MediaTypeConstants.PICTURE:
				suffix = ".jpg";
				break;
			case MediaTypeConstants.AUDIO:
				suffix = ".mp3";
				break;
			case MediaTypeConstants.VIDEO:
				suffix = ".mp4";
				break;
			default:
				suffix = "";
				break;
		}
		return new File(mDownloadDir, key + suffix).getAbsolutePath();
	}

	private void downloadFile(final String key, String url, final String filePath) {
		HttpURLConnection connection = null;
		File file = new File(filePath);
		File tmp = new File(filePath + ".tmp");
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				notifyStopped(key, "下载失败：" + connection.getResponseCode());
				return;
			}
			final int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int progress = 0;
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					progress += len;
					if (total > 0) {
						final int current = progress;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mListener != null)
									mListener.onDownloading(key, current, total);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (file.exists())
				file.delete();
			if (!tmp.renameTo(file)) {
				notifyStopped(key, "保存文件失败");
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null)
						mListener.onDownloadFinished(key, filePath);
				}
			});
		} catch (Exception e) {
			tmp.delete();
			notifyStopped(key, e.toString());
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private void notifyStopped(final String key, final String reason) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onDownloadStopped(key, reason);
			}
		});
	}

	public interface OnDownloadStateListener {
		void onDownloading(String key, int progress, int total);

		/**
		 * @param key    媒体 key
		 * @param reason 失败原因
		 */
		void onDownloadStopped(String key, String reason);

		void onDownloadFinished(String key, String filePath);
	}
}
