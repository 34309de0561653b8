/*
 * Records a short landscape video with sound into a fixed file in the app's external cache, then
 * lets the user play it, record again, confirm or cancel. initParams reads the time limit from the
 * launching intent and the video size from PluginConfig; initViews binds the layout's buttons and
 * opens the camera for preview when the surface appears. startRecord hands the camera to a
 * MediaRecorder and posts timerRunnable, a one-second tick that calls stopRecording once the limit
 * is passed; stopRecording reopens the preview and enables playback and confirm. Confirm returns
 * RESULT_OK after a successful stop and RESULT_FIRST_USER otherwise; cancel returns
 * RESULT_CANCELED.
 */
package com.brinetec.cs.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.brinetec.cs.plugin.device.ResourceHelper;
import com.brinetec.cs.plugin.pub.PluginConfig;

import java.io.File;
import java.io.IOException;

/**
 * 录像Activity
 *
 */
@Instrumented
public class BrinetecVedioActivity extends Activity {
	/**
	 * luXiang starts recording, bofang plays the file, queren confirms and exit cancels;
	 * startRecord disables all four until the recording stops or fails.
	 */
	public Button luXiang, exit, bofang, queren;
	
	/**
	 * Timer ticks since recording began; stopRecording resets it to 0.
	 */
	public int elapsedSeconds;
	
	public TextView timeTextView;
	
	public MediaRecorder recorder;
	public SurfaceHolder surfaceHolder;
	public SurfaceView surfaceView;
	public Camera camera;
	/**
	 * Overwritten in initParams by the vedioTime extra.
	 */
	public int maxSeconds = 3; // 最大录像时长
	/**
	 * recording blocks a second start and tells stopRecording whether a recorder runs;
	 * recordSuccess picks the confirm result.
	 */
	public boolean recording, recordSuccess;
	public Handler handler;
	
	/**
	 * Kept when the VedioWidth or VedioHeight setting is missing or not a number.
	 */
	public int videoWidth = 320;
	public int videoHeight = 240;
	
	@Override
	public void finish() {
		super.finish();
		e.a.j(BrinetecVedioActivity.class.getName());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(BrinetecVedioActivity.class.getName());
		super.onCreate(savedInstanceState);
		// Landscape is requested before the layout loads; the layout is found by its name through
		// ResourceHelper, not by a generated id.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(ResourceHelper.getLayoutId(this, "brinetec_plugin_vedio"));
		
		//初始化参数
		initParams();
        
        //初始化各控件
        initViews();
        e.a.b(BrinetecVedioActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(BrinetecVedioActivity.class.getName());
		super.onPause();
		e.a.h(BrinetecVedioActivity.class.getName());
	}

	@Override
	public void onRestart() {
		e.a.i(BrinetecVedioActivity.class.getName());
		super.onRestart();
	}

	@Override
	public void onResume() {
		e.a.e(BrinetecVedioActivity.class.getName());
		super.onResume();
		e.a.f(BrinetecVedioActivity.class.getName());
	}

	@Override
	public void onStart() {
		e.a.c(BrinetecVedioActivity.class.getName());
		super.onStart();
		e.a.d(BrinetecVedioActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		c tracer=e.a;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findViewByName(String name) {
		// Resolves the id for a resource name, then casts to whatever type the caller assigns; a
		// view of another type fails with ClassCastException at the call site.
		int id = ResourceHelper.getId(this, name);
		return (T) this.findViewById(id);
	}

	private void initViews() {
		timeTextView = findViewByName("time");
		
		luXiang = findViewByName("luXiang_bt");
		luXiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, BrinetecVedioActivity.class);
				startRecord();
				g.a.b(view, BrinetecVedioActivity.class);
			}
		});
		
		bofang = findViewByName("bofang_bt");
		bofang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, BrinetecVedioActivity.class);
				launchPlayer();
				g.a.b(view, BrinetecVedioActivity.class);
			}
		});
		// Playback and confirm stay disabled until a recording has been stopped.
		bofang.setEnabled(false);
		
		//确认按钮
		queren = findViewByName("queren");
		queren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {	
				g.a.a(view, BrinetecVedioActivity.class);
				//返回调用activity
				setResult(recordSuccess ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER);
				//关闭录像Activity
				finish();
				g.a.b(view, BrinetecVedioActivity.class);
			}
		});
		queren.setEnabled(false);
		
		exit = findViewByName("cancel");
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, BrinetecVedioActivity.class);
				setResult(Activity.RESULT_CANCELED);
				finish();
				g.a.b(view, BrinetecVedioActivity.class);
			}
		});
		
		handler = new Handler();

		surfaceView = (SurfaceView) findViewByName("surfaceview");
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface buffer is fixed at 800x480 whatever size the layout gives the view.
		surfaceView.getHolder().setFixedSize(800, 480);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);// keep screen on while recording
		
		// Preview lifecycle: the camera opens when the surface appears, previews on each size
		// change and is released when the surface is destroyed.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				stopAndReleaseCamera();
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (camera == null) { //相机为null
					// Camera.open() opens the default camera; a failure to attach the display is
					// only logged.
					camera = Camera.open();//打开并初始化摄像头对象
					try {
						camera.setPreviewDisplay(holder); //设置摄像头预览
					} catch (IOException ex) {
						Log.e("brinetec", "BrinetecVedioActivity -initViews.mSufaceHolder.surfaceCreated error.", ex);
					}
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Relies on surfaceCreated having opened the camera, since surfaceChanged follows
				// it.
				camera.startPreview();//开始预览
			}
		});
	}
	
	//初始化参数
	private void initParams() {
		// getInt gives 0 when vedioTime is absent, and the timer then stops recording at its first
		// tick.
		maxSeconds = getIntent().getExtras().getInt("vedioTime");
		
		// Each dimension is parsed separately, so one bad value does not discard the other.
		try {
			String sWidth = PluginConfig.getSetting("VedioWidth");
			videoWidth = Integer.parseInt(sWidth);
		} catch (Exception e) {
		}
		
		try {
			String sHeight = PluginConfig.getSetting("VedioHeight");
			videoHeight = Integer.parseInt(sHeight);
		} catch (Exception e) {
		}
		
		String message = "BrinetecVedioActivity -init toTime=" + maxSeconds;
		message = "BrinetecVedioActivity -init width=" + videoWidth;
		message = "BrinetecVedioActivity -init height=" + videoHeight;
	}
	
	/**
	 * 开启视频播放
	 */
	private void launchPlayer() {
		try {
			// Plays the same cache file startRecord writes, through whatever app handles
			// video/mp4; if none can, startActivity throws and a toast is shown.
			Uri uri = Uri.fromFile(new File(getExternalCacheDir(), "brinetecVedio.mp4"));
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "video/mp4");
			startActivity(it);
		} catch (Exception e) {
			Log.e("brinetec", "BrinetecVedioActivity -startPlay error.", e);
			Toast.makeText(this, "视频播放失败！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 开启视频录制
	 */
	private void startRecord() {
		// Ignores taps while a recording runs.
		if (recording) {//如果已经开始录制
			return;
		}
		
		recording = true;
		luXiang.setEnabled(false); //禁用录制按钮
		exit.setEnabled(false); //禁用退出按钮
		bofang.setEnabled(false);//禁用播放按钮
		queren.setEnabled(false);//禁用确认按钮
		
		try {
			// The preview camera is released first because the recorder opens the camera itself
			// for VideoSource.CAMERA and cannot while this activity holds it.
			stopAndReleaseCamera(); // 停止并释放摄像头
			
			File file = new File(getExternalCacheDir(), "brinetecVedio.mp4");//放到路径下......
			// Kept in the app's external cache folder; launchPlayer plays the same file.
			file.createNewFile(); //该文件若是同路径下存在，不进行重新创建，不存在则新建
			
			recorder = new MediaRecorder(); // 创建MediaRecorder对象
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			
			// MediaRecorder needs this order: sources, then output format, then size, frame rate
			// and encoders, then output file, then prepare and start; a setter out of order throws
			// IllegalStateException.
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 设置视频源
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置音频源
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 设置输出格式
			recorder.setVideoSize(videoWidth, videoHeight); // 设置视频大小
			recorder.setVideoFrameRate(4); // 设置帧频率
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP); //设置编码格式
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //设置编码格式
			// 1800000 ms is 30 minutes; the timer ends the recording earlier whenever maxSeconds
			// is shorter.
			recorder.setMaxDuration(1800000); // 设置所能录像的最大时间
			recorder.setOutputFile(file.getAbsolutePath()); // 设置视频文件输出的路径
			
			recorder.prepare();// 准备录制
			recorder.start(); // 开始录制
			timeTextView.setVisibility(View.VISIBLE);
			
			// The first tick runs at once and sets elapsedSeconds to 1.
			handler.post(timerRunnable);
		} catch (Exception ex) {
			// The half-built recorder is released and record and exit are enabled again, while
			// playback and confirm stay disabled.
			Log.e("brinetec", "BrinetecVedioActivity -startRecord error.", ex);
			recordSuccess = false;
			if (recorder != null) {
				recorder.release(); // 释放资源
				recorder = null;
			}
			recording = false;
			luXiang.setEnabled(true); //可再录制
			exit.setEnabled(true); //可退出
			//视频录制失败
			Toast.makeText(this, "视频录制失败...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 停止视频录制
	 */
	private void stopRecording() {
		try {
			// Only a running recorder is stopped; the camera reopening below runs either way.
			if (recording) {
				recorder.stop(); // 停止录像
				recorder.release(); // 释放资源，该mRecorder不能再使用了，需要再使用需要重新new一个。
				recorder = null;
				handler.removeCallbacks(timerRunnable); //取消
				timeTextView.setVisibility(View.GONE);
				
				int time = elapsedSeconds;
				elapsedSeconds = 0;
				recording = false;
				// The first tick comes at time zero, so the count is one ahead: with maxSeconds 3
				// the ticks give 1, 2, 3, 4, the stop comes at the fourth about 3 s in, and the
				// toast shows 4 - 1 = 3 seconds.
				Toast.makeText(this, "您录制了 " + (time - 1) + " 秒钟的视频", Toast.LENGTH_LONG).show();
			}
			
			// The camera was released for the recorder, so it is reopened on the same holder
			// before the preview restarts.
			if (camera == null) {
				this.camera = Camera.open();
				try {
					this.camera.setPreviewDisplay(surfaceHolder); // 设置摄像头预览
				} catch (IOException ex) {
					Log.e("brinetec", "BrinetecVedioActivity -stop.mCamera.setPreviewDisplay error.", ex);
				}
			}
			camera.startPreview();
			luXiang.setEnabled(true);
			exit.setEnabled(true);
			bofang.setEnabled(true);
			queren.setEnabled(true);

			// Reached only after preview and buttons are back; an exception above leaves it false,
			// so confirm returns RESULT_FIRST_USER.
			recordSuccess = true;
		} catch (Exception ex) {
			Log.e("brinetec", "BrinetecVedioActivity -stop error.", ex);
			recordSuccess = false;
			//视频停止失败
			Toast.makeText(this, "视频停止失败...", Toast.LENGTH_LONG).show();
		}
	}
	
	//不停刷新计时器
	public Runnable timerRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The next tick is posted before the limit check, and stopRecording's removeCallbacks
			// then cancels it; the reverse order would leave a tick running after the stop.
			elapsedSeconds++;
			timeTextView.setText(elapsedSeconds + "秒");
			handler.postDelayed(timerRunnable, 1000);
			if (elapsedSeconds > maxSeconds) {
				stopRecording();
			}
		}
	};

	//停止和释放摄像头
	private void stopAndReleaseCamera() {
		// Does nothing when no camera is held, so surfaceDestroyed, startRecord and onDestroy can
		// each call it.
		if (camera != null) {
			camera.stopPreview(); // 停止预览
			camera.release(); // 释放资源
			camera = null;
		}
	}
	
	@Override
	public void onDestroy() {
		//取消
		handler.removeCallbacks(timerRunnable);
		stopAndReleaseCamera(); // 停止并释放摄像头
		// A recorder still set here was running when the activity ended, since stopRecording and
		// the startRecord failure path both clear it.
		if (recorder != null) {
			recorder.stop(); // 停止录制
			recorder.release(); // 释放资源
		}
		
		super.onDestroy();
	}
}
