/*
 * Races a one-shot timeout against AppSession becoming ready and reports the outcome to a Handler
 * as message codes. start registers listener and schedules onTimeout after timeoutMillis. When the
 * session is ready first, the listener sets finished and sends 9010, or sends 9011 if the seed or
 * seed key is empty. onTimeout sends 9012 only while finished is still false, then unregisters and
 * cancels the timer.
 */
package com.chinaums.pppay.helper;

import android.content.Context;
import android.os.Handler;

import com.chinaums.pppay.app.AppEventHandler;
import com.chinaums.pppay.app.AppSession;
import com.chinaums.pppay.util.Common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于计时
 */
public final class PayTimer {
	public Context context;
	public long timeoutMillis;
	public Handler handler;
	public boolean finished = false;
	public Timer timer;
	/**
	 * finished is set before the handler check, so a later timeout sends no 9012 even when handler
	 * is null.
	 */
	public AppEventHandler listener = new AppEventHandler(
			new AppSession.SessionListener() {
				@Override
				public synchronized void onSessionReady() {
					finished = true;
					if (handler != null) {
						if (Common.isNullOrEmpty(AppSession.getSeed())
								|| Common.isNullOrEmpty(AppSession.getSeedKey())) {
							handler.sendEmptyMessage(9011);
							return;
						}
						handler.sendEmptyMessage(9010);
					}
				}
			});

	public PayTimer(Context context) {
		this.context = context;
	}
	
	public PayTimer(Context context, long timeoutMillis) {
		this(context);
		this.timeoutMillis = timeoutMillis;
	}

	public PayTimer(Context context, Handler handler, long timeoutMillis) {
		this(context);
		this.timeoutMillis = timeoutMillis;
		this.handler = handler;
	}

	public void start() {
		AppSession.getInstance().register(listener);
		final long finalMillis = timeoutMillis;
		finished = false;
		// A second start while a task is pending registers the listener again and resets finished,
		// but schedules nothing new; a negative timeoutMillis makes Timer.schedule throw
		// IllegalArgumentException.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					onTimeout(PayTimer.this);
				}
			}, finalMillis);
		}
	}

	public static boolean markFinished(PayTimer timer) {
		timer.finished = true;
		return true;
	}

	public static Handler getHandler(PayTimer timer) {
		return timer.handler;
	}

	public static void onTimeout(PayTimer that) {
		if (!that.finished) {
			if (getHandler(that) != null) {
				getHandler(that)
						.sendEmptyMessage(9012);
			}
			that.finished = false;
		}
		// Cleanup runs whether or not the session finished, and nulling timer lets a later start
		// schedule again.
		if (that.timer != null) {
			AppSession.getInstance().unregister();
			that.timer.cancel();
			that.timer = null;
		}
	}
}
