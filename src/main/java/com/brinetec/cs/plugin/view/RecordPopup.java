/*
 * Shows a full-screen popup that records up to maxSeconds of microphone audio into one fixed file
 * in the external cache directory, plays it back, and hands that file's path to a RecordCallback
 * when the user finishes. The start button calls recordFor, which starts MediaRecorder and a
 * worker thread that calls stopRecording after the given number of seconds, while timerTask counts
 * seconds on the UI Handler and re-enables the buttons once the count passes maxSeconds. The
 * recording and playing flags are shared by all four buttons and keep recording and playback from
 * overlapping. show3 keeps at most one popup in the static instance, and dismiss clears it so the
 * next show3 builds a new one.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.cs.plugin.device.DeviceInfo;
import com.brinetec.cs.plugin.device.ResourceHelper;

import java.io.File;
import java.io.IOException;

/**
 * 录音弹出框
 */
@SuppressLint("ViewConstructor")
public class RecordPopup extends PopupWindow {

	public Context context;
	public View contentView;

	public Button startButton;
	public Button playButton;
	public Button finishButton;
	public Button cancelButton;
	public TextView timeText;

	/**
	 * Created fresh by each successful recordFor; stopRecording releases it and sets it back to
	 * null.
	 */
	public MediaRecorder recorder;
	public MediaPlayer player;
	public RecordCallback callback;

	/**
	 * Guard flags read by recordFor, startPlaying and the finish button; recording is cleared by
	 * stopRecording on the worker thread, and playing by the player's completion listener.
	 */
	public boolean recording;
	public boolean playing;

	/**
	 * Seconds counted by timerTask; it is reset to 0 when the count passes maxSeconds, so the next
	 * recording starts again from 1.
	 */
	public int elapsed;
	public Handler handler;

	/**
	 * Used both as the worker thread's sleep length and as timerTask's limit.
	 */
	public int maxSeconds = 5;

	/**
	 * Set only by show3 and cleared by dismiss.
	 */
	public static RecordPopup instance;

	public RecordPopup(View contentView, int width, int height,
			boolean focusable, Context context, int maxSeconds) {
		super(contentView, width, height, focusable);
		this.context = context;
		this.contentView = contentView;
		this.maxSeconds = maxSeconds;
		this.initViews();
	}

	/**
	 * Ticks once a second on the UI Handler, showing the count in timeText until the count passes
	 * maxSeconds.
	 */
	public Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			// 逢1秒加1
			elapsed++;
			timeText.setText(elapsed + "");
			// The next tick is posted before the limit check, so the removeCallbacks below has to
			// cancel that pending tick on the last run.
			handler.postDelayed(timerTask, 1000);
			// With maxSeconds 5, the ticks show 1 to 5 and the sixth tick sets elapsed to 6, so
			// the toast shows 5.
			if (elapsed > maxSeconds) {
				timeText.setVisibility(View.GONE);
				handler.removeCallbacks(timerTask);
				Toast.makeText(context, elapsed - 1 + "", Toast.LENGTH_LONG)
						.show();
				elapsed = 0;

				finishButton.setEnabled(true);
				playButton.setEnabled(true);
				startButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		};
	};

	private void initViews() {

		handler = new Handler();

		timeText = this.findView("time");

		startButton = this.findView("btnStart");
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				com.welvilio.j.g.a.a(v, RecordPopup.class);
				// The buttons are locked and the timer is started only when recordFor returns 0;
				// any other code leaves the UI unchanged.
				if (recordFor(maxSeconds) == 0) {
					finishButton.setEnabled(false);
					playButton.setEnabled(false);
					startButton.setEnabled(false);
					cancelButton.setEnabled(false);

					timeText.setVisibility(View.VISIBLE);
					handler.post(timerTask);
				}
				com.welvilio.j.g.a.b(v, RecordPopup.class);
			}
		});


		// 开始播放
		playButton = this.findView("btnPlay");
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				com.welvilio.j.g.a.a(v, RecordPopup.class);
				startPlaying();
				com.welvilio.j.g.a.b(v, RecordPopup.class);
			}
		});
		// Play and finish stay disabled until the first timer run ends, because there is no
		// recording to use before then.
		playButton.setEnabled(false);

		// 录音完成
		finishButton = this.findView("btnFinish");
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				com.welvilio.j.g.a.a(v, RecordPopup.class);
				// While recording or playing, finish does nothing; each early return still calls
				// b, so a and b stay paired on every path.
				if (recording) {
					com.welvilio.j.g.a.b(v, RecordPopup.class);
					return;
				}
				if (playing) {
					com.welvilio.j.g.a.b(v, RecordPopup.class);
					return;
				}
				if (callback != null) {
					// Passes the same cache-dir path that recordFor writes and startPlaying reads.
					callback.callBack(new File(context.getExternalCacheDir(), "brinetecRecord.mp3").getPath());
				}
				dismiss();
				com.welvilio.j.g.a.b(v, RecordPopup.class);
			}
		});
		finishButton.setEnabled(false);

		cancelButton = this.findView("btnCancel");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				com.welvilio.j.g.a.a(v, RecordPopup.class);
				dismiss();
				com.welvilio.j.g.a.b(v, RecordPopup.class);
			}
		});
	}

	/**
	 * <p>
	 * 开始录音
	 * <p>
	 * 
	 * @param time
	 *            录音时长(单位秒)
	 * @return 返回码
	 */
	private int recordFor(final int time) {
		// Return codes: 1 no SD card, 2 playback running, 3 already recording, 4 the recorder
		// failed with IOException, 0 started.
		if (!DeviceInfo.isSdCardMounted()) {
			return 1;
		}
		if (playing) {
			return 2;
		}
		if (recording) {
			return 3;
		}

		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setOutputFile(new File(context.getExternalCacheDir(), "brinetecRecord.mp3").getPath());
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();

			// Stops the recording after time seconds; if the sleep is interrupted, the recorder is
			// left running.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(time * 1000);
						stopRecording();
					} catch (InterruptedException e) {
					}
				}
			}).start();
			// The flag is set only after start() returns, so a failed prepare or start leaves it
			// false.
			recording = true;
			return 0;
		} catch (IOException e) {
			recording = false;
			return 4;
		}
	}

	/**
	 * <p>
	 * 结束录音
	 * <p>
	 * 
	 * @return 返回码
	 */
	public int stopRecording() {
		// Returns 0 when nothing is recording or the stop succeeded, and 1 if stop or release
		// throws, in which case recording stays true.
		try {
			if (recording) {
				recorder.stop();
				recorder.release();
				recorder = null;
				recording = false;
			}
			return 0;
		} catch (Exception e) {
		}
		return 1;
	}

	public void setCallback(RecordPopup.RecordCallback callback) {
		this.callback = callback;
	}

	private <T extends View> T findView(String name) {
		return ResourceHelper.getView(
				contentView, context, name);
	}

	/**
	 * <p>
	 * 开始播放
	 * <p>
	 * 
	 * @return 返回码
	 */
	public int startPlaying() {
		// Return codes: 1 recording running, 2 already playing, 3 IOException while setting up, 0
		// started.
		if (recording) {
			return 1;
		}
		if (playing) {
			return 2;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(new File(context.getExternalCacheDir(), "brinetecRecord.mp3").getPath());
			player.prepare();
			player.start();
			// Resets playing when the file ends, which lets the finish button and recordFor work
			// again.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = false;
				}
			});
			playing = true;
			return 0;
		} catch (IOException e) {
			playing = false;
			return 3;
		}
	}

	/**
	 * <p>
	 * 结束播放
	 * <p>
	 * 
	 * @return 返回码
	 */
	public int stopPlaying() {
		try {
			// Releases the player without calling stop; it does nothing when nothing is playing.
			if (playing) {
				player.release();
				player = null;
				playing = false;
			}
			return 0;
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Reuses the open popup if there is one; in that case maxSeconds, parent and recordCallback
	 * are ignored, although the layout is still inflated.
	 */
	public static RecordPopup show3(Context context, View parent,
			int maxSeconds, RecordCallback recordCallback) {
		View contentView = ResourceHelper.inflateLayout(context,
				"brinetec_plugin_record");


		if (null == RecordPopup.instance) {
			RecordPopup.instance = new RecordPopup(contentView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, false, context, maxSeconds);
			RecordPopup.instance.setBackgroundDrawable(new BitmapDrawable());
			RecordPopup.instance.update();
			RecordPopup.instance.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			RecordPopup.instance.setCallback(recordCallback);
		}

		return RecordPopup.instance;
	}

	/**
	 * <p>
	 * 录音成功回调
	 * <p>
	 */
	public interface RecordCallback {
		void callBack(String path);
	}

	@Override
	public void dismiss() {
		// Cancels any pending timer tick and clears instance so that show3 can create a new popup.
		handler.removeCallbacks(timerTask);
		handler = null;

		instance = null;
		super.dismiss();
	}
}
