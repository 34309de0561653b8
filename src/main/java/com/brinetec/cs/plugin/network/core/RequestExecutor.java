package com.brinetec.cs.plugin.network.core;

import android.os.Handler;
import android.os.Looper;

import com.brinetec.cs.plugin.network.http.HttpRequester;

/**
 * 在后台线程执行请求的 HttpRequester.send()，结果回到主线程交给回调：
 * 返回内容给 success，异常给 fail。
 */
public class RequestExecutor {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void execute(RequestHolder request, CaptchaCallback callback) {
		run(request.getRequester(), callback);
	}

	public void execute(com.brinetec.cs.plugin.network.callback.RequestHolder request, CaptchaCallback callback) {
		run(request.getRequest(), callback);
	}

	public void send(RequestHolder request, CaptchaCallback callback) {
		execute(request, callback);
	}

	public void send(com.brinetec.cs.plugin.network.callback.RequestHolder request, CaptchaCallback callback) {
		execute(request, callback);
	}

	private void run(final HttpRequester requester, final CaptchaCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = requester.send();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.success(result);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.fail(e);
							}
						}
					});
				}
			}
		}, "brinetec-request").start();
	}
}
