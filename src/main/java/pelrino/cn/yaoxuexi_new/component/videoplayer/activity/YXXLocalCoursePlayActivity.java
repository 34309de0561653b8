/*
 * Plays a locally cached course video in landscape from a ChaptersListModel passed in the intent.
 * The file path is built from the current entry's missionLocalDir and cachfilename. Encrypted
 * files are opened as a RandomAccessFile and played through connectLocalEncryptedEpisode, and
 * other files through connectEpisode. The control bar's next button moves to the following list
 * entry. Pausing while playing saves the position and stores the watched percentage through
 * CacheUtils.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChaptersListModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayerlayout;

public class YXXLocalCoursePlayActivity extends BaseActivity {
	public static final String INTENT_KEY_VIDEO = "video";

	public ChaptersListModel chaptersList;
	public VideoCacheModel currentVideoCacheModel;//当前播放的条目
	public YXXCoursePlayerlayout video_player;
	public String videoPathUrl;
	/**
	 * Set in onStop so that the next surface creation skips reconnecting the episode.
	 * onSurfaceCreated then resets it.
	 */
	public boolean isResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoxuexi_local_course_play_activty);

		video_player = (YXXCoursePlayerlayout) findViewById(R.id.video_player);
		getIntentData();

		setView();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (video_player != null) {
			if (video_player.isVideoPlaying()) {
				video_player.pause();
				// The saved position and the cleared isStart flag record where playback stopped.
				// The watched percentage is written from the same position.
				video_player.savedPosition = video_player
						.getCurrentVideoPosition();
				video_player.isStart = false;

				// 更新播放记录
				upDateWatchPersent();

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		video_player.fixPLViews();
		
		if (video_player != null) {
			// Playback is paused on every resume, so returning to the activity does not continue
			// the video by itself.
			video_player.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isResume = true;
	}

	/**
	 * Any failure, such as missing extras or a currentIndex outside the list, is only printed. It
	 * leaves videoPathUrl null, and then the surface callback and prepareNext do nothing.
	 */
	private void getIntentData() {
		try {
			chaptersList = (ChaptersListModel) (getIntent().getExtras()
					.getSerializable(INTENT_KEY_VIDEO));
			if (chaptersList != null) {
				if (chaptersList.list != null) {
					currentVideoCacheModel = chaptersList.list
							.get(chaptersList.currentIndex);
					if (currentVideoCacheModel != null) {
						if (currentVideoCacheModel.missionLocalDir != null) {
							videoPathUrl = currentVideoCacheModel.missionLocalDir
									+ currentVideoCacheModel.cachfilename;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used by the next button after stop(). It connects the new entry immediately, whereas the
	 * first encrypted entry waits for a tap on the start cover.
	 */
	private void prepareNext() {
		if (videoPathUrl != null) {
			video_player.setVideoCacheModel(currentVideoCacheModel);
			if (currentVideoCacheModel.isEncrypted) {
				RandomAccessFile rafil = null;
				try {
					rafil = new RandomAccessFile(videoPathUrl, "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				video_player
						.setTopBarTitle(currentVideoCacheModel.title);
				// The file is opened read-only and passed with the constant 128 and the entry's
				// video_second_length. If opening fails, rafil stays null.
				video_player
						.connectLocalEncryptedEpisode(
								rafil,
								128,
								currentVideoCacheModel.video_second_length,
								videoPathUrl);

			} else {
				video_player.setTopBarTitle(currentVideoCacheModel.title);
				video_player.connectEpisode(videoPathUrl,
						currentVideoCacheModel.videotime);
			}

		}
	}

	private void setView() {

		video_player.setIsLocalVideo(true);
		video_player
				.setOnCompleteInitializeListener(new IRender.IRenderCallback() {

					@Override
					public void onSurfaceDestroy(IRender.IRenderHolder holder) {
					}

					@Override
					public void onSurfaceCreated(IRender.IRenderHolder holder,
							int width, int height) {
						video_player.bindRenderHolder(holder);
						// A surface recreated after onStop only rebinds the render holder, so the
						// episode is not loaded again on return.
						if (isResume) {
							isResume = false;
						} else {
							if (videoPathUrl != null) {

								video_player
										.setVideoCacheModel(currentVideoCacheModel);
								if (currentVideoCacheModel.isEncrypted) {

									// Encrypted playback starts only when the start cover is
									// tapped. Auto-play is enabled and the seek bar looper is
									// started there.
									video_player
											.setOnStartPlayCoverClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													
													
													RandomAccessFile rafil = null;
													
													try {
														rafil = new RandomAccessFile(
																videoPathUrl,
																"r");
													} catch (FileNotFoundException e) {
														e.printStackTrace();
													}
													video_player.setIsAutoPlay(true);
													
													video_player
															.setTopBarTitle(currentVideoCacheModel.title);
													
													video_player.connectLocalEncryptedEpisode(rafil,
																	128,
																	currentVideoCacheModel.video_second_length,
																	videoPathUrl);
													
													video_player
															.startSeekBarLooper();
												}
											});

								} else {
									video_player
											.setTopBarTitle(currentVideoCacheModel.title);
									video_player.connectEpisode(
											videoPathUrl,
											currentVideoCacheModel.videotime);
									video_player.setIsAutoPlay(true);

								}
							}

						}
					}

					@Override
					public void onSurfaceChanged(IRender.IRenderHolder holder,
							int format, int width, int height) {
					}
				});

		if (video_player.getCb_controlBar() != null) {
			video_player.getCb_controlBar().setHaveNextVideo(true);
			video_player.getCb_controlBar().setPlayNextListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The index advances only while a later entry exists. For example,
							// with 3 entries, index 1 moves to 2, and index 2 shows the
							// last-section toast.
							if (chaptersList.currentIndex < chaptersList.list
									.size() - 1) {

								chaptersList.currentIndex++;
								currentVideoCacheModel = chaptersList.list
										.get(chaptersList.currentIndex);

								videoPathUrl = currentVideoCacheModel.missionLocalDir
										+ currentVideoCacheModel.cachfilename;

								video_player.stop();
								prepareNext();

							} else {
								Toast.makeText(YXXLocalCoursePlayActivity.this,
										"已经是最后一节", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	/**
	 * 更新观看百分比
	 */
	private void upDateWatchPersent() {
		double positionDouble = -1;
		int durationInt = -1;
		try {
			positionDouble = video_player.getCurrentVideoPosition();
			durationInt = video_player.getCurrentVideoDuration();

			// Both values come from the player, so this gives position as a percentage of
			// duration. Anything above 99 is rounded to 100, so 59500 of 60000 (99.17) is stored
			// as 100, and 30000 of 60000 as 50.
			double percent = positionDouble / durationInt * 100;
			if (percent > 99) {
				percent = 100;
			}
			try {
				// The percentage, truncated to a whole number, is stored in second_play before the
				// cache record is updated.
				currentVideoCacheModel.second_play = (long) percent;
				CacheUtils.upDateVideoPlayedTime(currentVideoCacheModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Watch time is recorded before the player is stopped and released.
		video_player.recordWatchTime();
		if (video_player != null) {
			if (video_player.isVideoPlaying()) {
				video_player.stop();
			}
		}
		if (video_player != null) {
			video_player.release();
		}

		System.gc();
	}
}
