/*
 * Drives one list item's video player, built on ExoPlayer's PlayerView, with a cover image, pause
 * overlay, controller bar and coupon overlay. setData creates the player, stores it on the shared
 * ProviderVideoModel and attaches the loading, completion, state and progress listeners. The
 * IYCGVideoEvent callbacks compare this view's mPosition with data.currentIndex to decide whether
 * it is the active item. The model's player, canPlay and currentIndex fields are read and written
 * by these callbacks. Playback on a non-WIFI network is gated by checkWIFIDisplay, which disables
 * the controller and shows a dialog until the user chooses to continue.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.eltetor.baseview.widget.TITRelativeLayout;
import com.eltetor.baseview.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.libs.custom_video_player.util.MyExoPlayer;
import pelrino.cn.libs.custom_video_player.util.MyMediaPlayer;
import pelrino.cn.yaocaigou.component.ycgvideo.analytics.VideoTracker;
import pelrino.cn.yaocaigou.component.ycgvideo.eventbus.IYCGVideoEvent;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.utils.YCGWIFIDialogHelper;

public class YCGVideoView extends TITRelativeLayout implements IYCGVideoEvent {

	public YCGVideoControllerView mVideoController;
	public ImageView coverPause;
	public ImageView coverV;
	public MyExoPlayer mPlayer;
	public PlayerView mPlayerView;
	public ProviderVideoModel data;
	public View mPlayCoverIv;
	public boolean isMe = false; // 是否是当前播放的播放器，是则响应tick事件，刷新进度条
	/**
	 * Playback position in ms, captured on pause and restored with seekTo when data.canPlay is
	 * false.
	 */
	public int savedPosition;
	/**
	 * This view's index in the list, compared with data.currentIndex to set isMe.
	 */
	public int mPosition;
	public YCGVideoCouponView mCouponView;
	public View ll_progressbar_root;
	public UniversalDialog mWIFIDialog;

	public YCGVideoView(Context context) {
		super(context);
	}

	public YCGVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs only for the active view. For each coupon, dis is the number of ms elapsed since its
	 * showTime, which is in seconds, and the coupon view is given that offset. An exception from
	 * one coupon is printed and the loop moves on to the next.
	 */
	private void checkCoupon() {
		if (!isMe || data == null) {
			return;
		}
		if (data.videoCouponDTOList != null && !data.videoCouponDTOList.isEmpty()) {
			for (ProviderVideoModel.VideoCoupon c : data.videoCouponDTOList) {
				try {
					int dis = data.player.getCurrentVideoPosition() - c.showTime * 1000;
					mCouponView.show(c, dis);
					// Example: showTime 3 and position 10000 give dis 7000, and 5000 - 7000 + 1000
					// = -1000, so isClosed is reset to false once more than 6000 ms have passed.
					if (5000 - dis + 1000 < 0) {
						c.isClosed = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mCouponView.update(data.player.getCurrentVideoPosition());
		}

	}

	/**
	 * Clears isClosed on every coupon. It runs after a seek, a progress change or a video change,
	 * so checkCoupon judges the coupons against the new position.
	 */
	private void resetCoupons() {
		if (data == null) {
			return;
		}
		if (data.videoCouponDTOList != null)
			for (ProviderVideoModel.VideoCoupon c : data.videoCouponDTOList) {
				c.isClosed = false;
			}

	}


	/**
	 * Returns true when playback is blocked (no WIFI and usage not allowed), and callers then skip
	 * start(). The dialog is requested only while isDialogDismissed is false.
	 */
	private boolean checkWIFIDisplay() {

		if (CheckNetworkState.getWIFIState(getContext()) || YCGWIFIDialogHelper.isUsageAllowed) {//wifi 或 用户点击继续播放
			mVideoController.setEnabled(true);
			return false;
		} else {
			mVideoController.setEnabled(false);
			if (!isDialogDismissed)
				YCGWIFIDialogHelper.ourInstance.checkWIFIDialog(getContext(), new YCGWIFIDialogHelper.OnWIFIDialogCallBack() {
					@Override
					public void onContinue2Play(UniversalDialog dialog) {
						// The user chose to continue, so playback is enabled and started, and both
						// covers are hidden. isDialogDismissed stops later checks from reopening
						// the dialog.
						data.canPlay = true;
						mVideoController.setEnabled(true);
						mVideoController.start();
						VideoTracker.init(data);
						coverV.setVisibility(GONE);
						coverPause.setVisibility(GONE);
						isDialogDismissed = true;
					}

					@Override
					public void onDismiss(UniversalDialog dialog) {
						// Dismissing without continuing pauses the player and leaves the
						// controller disabled.
						data.player.pause();
						mVideoController.setEnabled(false);
					}
				});
			coverPause.setVisibility(VISIBLE);

			return true;
		}

	}

	@Override
	public void initViews() {
		setContentView(R.layout.ycg_video_player_pview);
		mPlayerView = (PlayerView) findViewById(R.id.ycg_video_player_sf);
		coverV = findViewById(R.id.ycg_video_player_cover);
		mVideoController = findViewById(R.id.ycg_video_player_controller_bar);
		coverPause = findViewById(R.id.ycg_video_player_pause_cover);
		mCouponView = findViewById(R.id.ycg_video_player_coupon_view);
		mPlayCoverIv = findViewById(R.id.ycg_video_player_play_cover);
		ll_progressbar_root = findViewById(R.id.ll_progressbar_root);
		// The custom controller bar is used in place of PlayerView's built-in controls.
		mPlayerView.setUseController(false);
		mCouponView.setVisibility(GONE);
		coverPause.setVisibility(GONE);
	}

	@Override
	public void onPause() {
		if (data == null) {
			return;
		}
		if (data.player == null) {
			return;
		}
		data.player.pause();
		if (isMe) {
			data.canPlay = false;
			savedPosition = data.player.getCurrentVideoPosition();
			coverPause.setVisibility(VISIBLE);
			updateSeekBar(data.timeLong * 1000);
		}
	}

	public boolean isDialogDismissed = false;

	@Override
	public void onResume() {
		try {
			if (data == null) {
				return;
			}
			if (data.player == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVideoChanged(int position, int preP) {


		if (data == null) {
			return;
		}
		mCouponView.setVisibility(GONE);
		if (data.player != null) {
			//切换视频时统计旧视频的离开
			if (position > preP) {
				VideoTracker.leave(data, "观看下一个视频");
			} else if (position < preP) {
				VideoTracker.leave(data, "观看上一个视频");
			}
			data.player.seekTo(0);
			data.player.stop();
			updateSeekBar(data.timeLong * 1000);
			resetCoupons();
		}


		data.currentIndex = position;
		coverPause.setVisibility(GONE);
		coverV.setVisibility(VISIBLE);
		isMe = mPosition == data.currentIndex;

		if (isMe) {
			// Uses the player created in setData.
			data.player.loadFirstVideo();
			if (!checkWIFIDisplay())
				mVideoController.start();
			VideoTracker.init(data);
			mVideoController.updateController(0, data.timeLong * 1000, false);
		}

	}

	@Override
	public void onStart2ChangeVideo(int position) {

	}


	@Override
	public void release() {
		if (data == null) {
			return;
		}
		if (data.player == null) {
			return;
		}
		VideoTracker.leave(data, "点返回按钮");
		data.player.releaseAll();
	}

	/**
	 * Builds a new MyExoPlayer for a single VideoInfo on each call. timeLong is in seconds, so a
	 * timeLong of 15 gives a duration of 15000 ms.
	 */
	public void setData(final ProviderVideoModel data, int position) {
		this.data = data;
		Log.e(">>>>> video ", "set data");
		ImageLoaderHelper.displayImage(data.coverUrl, coverV);
		coverV.setVisibility(VISIBLE);
		mPlayerView.setVisibility(VISIBLE);
		mPosition = position;
		mVideoController.updateController(0, data.timeLong * 1000, false);
		setProgressBarVisibility(data.showBar);
		data.player = new MyExoPlayer(new ArrayList<VideoInfo>() {{
			add(new VideoInfo() {{
				sourceUrl = data.vurl;
				title = data.providerName;
				duration = data.timeLong * 1000;
			}});
		}}, mPlayerView);
		data.player.loadFirstVideo();
		isMe = mPosition == data.currentIndex;
		mPlayer = data.player;
		mVideoController.setVideoPlayer(mPlayer);
		// Autoplay applies only to the first item when it is active, playable and on WIFI or
		// allowed. break autoplay leaves this block but still reaches the listener setup below.
		autoplay:
		if (position == 0 && isMe && data.canPlay && (CheckNetworkState.getWIFIState(getContext()) || YCGWIFIDialogHelper.isUsageAllowed)) {
			// When providerId is 0, autoplay waits until the guide flag in user defaults is true;
			// the listeners below are still attached.
			if (data.providerId == 0) {
				Boolean guide = AppConfig.getUserDefault("ycg_video_playe_guide", boolean.class);
				if (!guide) {
					break autoplay;
				}
			}
			isMe = true;
			mVideoController.start();
			coverPause.setVisibility(GONE);
			VideoTracker.init(data);

		}


		data.player.setOnLoadingListener(new MyMediaPlayer.OnLoadingListener() {
			@Override
			public void onLoading(boolean loading) {
				if (!loading) {
					// canPlay is false after an external pause, so the player is moved back to
					// savedPosition and paused again, which keeps it from resuming on its own.
					if (!data.canPlay) {
						mVideoController.seekTo(savedPosition);
						mVideoController.pause();
					}
					updateSeekBar(data.timeLong * 1000);
					checkCoupon();
					// On error the controller bar is reset to position 0.
					if (data.player.isError()) {
						mVideoController.updateController(0, data.timeLong * 1000, false);
						if (isMe) {
							// 出错且处于该状态时重试
							if (data.player.getCurrentVideoStatus() == 709394)
								data.player.retry();
						}
					}
				}
			}
		});


		data.player.setOnVideosCompleteListener(new MyMediaPlayer.OnVideosCompleteListener() {
			@Override
			public void onComplete(boolean completed) {
				// Completion loops the video: it marks the model as repeating, then seeks to 0 and
				// starts again.
				data.isRepeat = true;
				mVideoController.seekTo(0);
				mVideoController.start();
				updateSeekBar(data.timeLong * 1000);
			}
		});

		data.player.setVideoStateListener(() -> //准备好立即开始记时
				VideoTracker.start(data)
		);

		mVideoController.setInProgress(new YCGVideoControllerView.IinProgress() {
			@Override
			public void start() {

			}

			@Override
			public void end() {
				// After a seek ends, the coupons are re-evaluated from the new position.
				resetCoupons();
				checkCoupon();
			}

			@Override
			public void onChanged(int progress) {
				resetCoupons();
				checkCoupon();
			}
		});

	}

	public void setProgressBarVisibility(boolean visible) {
		ll_progressbar_root.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	public void setViews() {

		mPlayCoverIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the cover image still shows, that is, before playback has
				// visibly begun.
				if (coverV.getVisibility() == VISIBLE) {
					return;
				}
				if (mPlayer != null) {
					coverPause.setVisibility(VISIBLE);
					savedPosition = data.player.getCurrentVideoPosition();
				}
				mVideoController.pause();


			}
		});
		coverPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset so the WIFI dialog may appear again on a non-WIFI network.
				isDialogDismissed = false;
				if (checkWIFIDisplay()) {
					return;
				}
				// canPlay false means the video was paused from outside, so the saved position is
				// restored before starting.
				if (!data.canPlay) {
					mVideoController.seekTo(savedPosition);
				}
				mVideoController.start();
				coverPause.setVisibility(GONE);
				data.canPlay = true;
			}
		});

		// setData shows the cover again when data is bound.
		coverV.setVisibility(GONE);

		mVideoController.SetOnPlayBtnClickListener(new YCGVideoControllerView.OnPlayBtnClickListener() {
			@Override
			public void onPause() {
				coverPause.setVisibility(VISIBLE);
			}

			@Override
			public void onStart() {
				coverPause.setVisibility(GONE);
			}

		});
		// Sets the controller's enabled state for the current network on setup.
		checkWIFIDisplay();
	}


	/**
	 * Passes the duration in ms as the bar's maximum.
	 */
	public void updateSeekBar(int max) {
		mVideoController.updateController(0, max, true);
	}

	@Override
	public void onTick() {
		if (data == null) {
			return;
		}
		if (data.player == null) {
			return;
		}

		// Recomputed on each tick, so only the active view goes on to update.
		isMe = mPosition == data.currentIndex;
		if (!isMe) {
			return;
		}
		if (!CheckNetworkState.getWIFIState(getContext()) && !YCGWIFIDialogHelper.isUsageAllowed) {
			return;
		}
		// Once WIFI is present or usage has been allowed, any open dialog is closed.
		YCGWIFIDialogHelper.ourInstance.dismissDialog();

		if (data.player.isVideoPlaying()) {
			updateSeekBar(data.timeLong * 1000);
			// The cover is hidden on the first tick that finds the video playing.
			if (isMe && coverV.getVisibility() == VISIBLE)
				coverV.setVisibility(GONE);
			coverPause.setVisibility(GONE);
			checkCoupon();
		}

	}
}
