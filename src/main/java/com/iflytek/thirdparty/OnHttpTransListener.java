package com.iflytek.thirdparty;

/**
 * HttpDownloadThread 的传输回调：onResponse、onData 返回 0 表示继续，其它值作为错误码中止；
 * 结束时只回调 onFinish、onError、onCancel 之一
 */
public interface OnHttpTransListener {
	int onResponse(long total, String mimeType, String url, String etag, String disposition, String location);

	int onData(byte[] buffer, int length);

	void onFinish();

	void onError(int code);

	void onCancel();
}
