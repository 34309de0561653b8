/*
 * Plays a locally cached course video described by a VideoCacheModel from the intent, building the
 * file path from its directory and file name. The first time the player surface is created, a
 * plain file is connected by path. An encrypted file waits for a tap on the start cover, then is
 * opened read-only as a RandomAccessFile and handed to the player. onStop sets a flag so the next
 * surface creation resumes the player instead of reconnecting. onPause saves the position and the
 * watched percentage to the cache, and onDestroy records the watch time and releases the player.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayerlayout;

public class YXXLocalCoursePlayActivity extends BaseActivity {

	public static final String INTENT_KEY_VIDEO = "video";
	private YXXCoursePlayerlayout video_player;
	private boolean isResume = false;
	private String videoPathUrl;
	private VideoCacheModel videoCacheModel;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yaoxuexi_local_course_play_activty);

		this.video_player = (YXXCoursePlayerlayout) findViewById(R.id.video_player);

		this.getIntentData();

		this.setView();
	}

	private void getIntentData() {
		try {
			this.videoCacheModel = (VideoCacheModel) this.getIntent()
					.getExtras().getSerializable(YXXLocalCoursePlayActivity.INTENT_KEY_VIDEO);
			if(videoCacheModel != null && videoCacheModel.missionLocalDir != null) {
				// The directory and file name are joined with no separator in between.
				videoPathUrl = videoCacheModel.missionLocalDir + videoCacheModel.cachfilename;
			}
		} catch (Exception e) {
			// If the extras are missing or the cast fails, the exception is swallowed and
			// videoPathUrl stays null, so surfaceCreated connects nothing.
			e.printStackTrace();
		}
	}

	private void setView() {
		//设置该界面是用于播放本地视频
		video_player.setIsLocalVideo(true);
		this.video_player.setOnCompleteInitializeListener(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// After onStop the surface is recreated on return; the flag makes this path resume
				// once with the new holder, then clears itself so later surface creations
				// reconnect normally.
				if (isResume) {
					isResume = false;
					video_player.resumeMainContent(0,holder);
				} else {
					if (videoPathUrl != null) {
						video_player.setVideoCacheModel(videoCacheModel);
						
						//判断是否为加密视频，如果是则进行RandomAccessFile()文件流形式播放
						if (videoCacheModel.isEncrypted) {
							video_player.setOnStartPlayCoverClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {

									RandomAccessFile randomAccessFile = null;
									try {
										// The encrypted file is opened only when the cover is
										// tapped. If it cannot be found, the stack trace is
										// printed and the player stays idle.
										randomAccessFile = new RandomAccessFile(videoPathUrl, "r");
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										return;
									}
								
									video_player.connectLocalEncryptedEpisode(randomAccessFile, 128);
									
								}
							});
							
						}else{
							video_player.connectEpisode(videoPathUrl);
						}
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces landscape on every resume, before the player views are refitted.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.video_player.fixPLViews();
		if (this.video_player != null) {
			this.video_player.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks that the surface will be rebuilt, which surfaceCreated checks.
		isResume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Progress is saved only while the video is playing, so pausing an already paused video
		// writes nothing.
		if (this.video_player != null && this.video_player.isVideoPlaying()) {
			this.video_player.pause();
			this.video_player.savedPosition = this.video_player
					.getCurrentVideoPosition();
			this.video_player.isStart = false;
			upDateWatchPersent();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭播放界面时记录一下学习时长
		this.video_player.recordWatchTime();

		if (this.video_player != null && this.video_player.isVideoPlaying()) {
			this.video_player.stop();
		}
		if (video_player != null) {
			video_player.release();
		}
		System.gc();
	}

	private void upDateWatchPersent() {
		try {
			// Position as a percentage of duration in double arithmetic. For example, 30000 of
			// 60000 gives 50, and 59700 of 60000 gives 99.5, which the check below raises to 100.
			// A zero duration gives Infinity (clamped to 100) or NaN (cast to 0) rather than an
			// exception.
			double persentage = ((double) this.video_player
					.getCurrentVideoPosition() / (double) this.video_player
					.getCurrentVideoDuration()) * 100;

			if (persentage > 99) {
				persentage = 100;
			}
			// The percentage, truncated to a whole number, is stored in second_play and then
			// written through CacheUtils.
			videoCacheModel.second_play = (long) persentage;
			CacheUtils.upDateVideoPlayedTime(videoCacheModel);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
