package pelrino.cn.libs.custom_video_player.new_version;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.eltetor.TITApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pelrino.cn.libs.custom_video_player.new_version.entity.DataSource;
import pelrino.cn.libs.custom_video_player.new_version.entity.DecryptBean;
import pelrino.cn.libs.custom_video_player.new_version.event.OnBufferingListener;
import pelrino.cn.libs.custom_video_player.new_version.event.OnErrorEventListener;
import pelrino.cn.libs.custom_video_player.new_version.event.OnPlayerEventListener;
import pelrino.cn.libs.custom_video_player.new_version.player.IYsbPlayer;

/**
 * 基于系统 MediaPlayer 的播放器：设置数据源后异步准备，准备好之前的 start、seekTo 会在准备好后执行
 */
public class YsbVideoPlayer implements IYsbPlayer {

	private static final String TAG = "YsbVideoPlayer";

	private MediaPlayer mediaPlayer;
	private int state = STATE_IDLE;
	private boolean startAfterPrepared = false;
	private int seekAfterPrepared = -1;
	private float speed = 1.0f;
	private Surface surface;
	private FileInputStream decryptStream;

	private OnPlayerEventListener onPlayerEventListener;
	private OnErrorEventListener onErrorEventListener;
	private OnBufferingListener onBufferingListener;

	public YsbVideoPlayer() {
		createPlayer();
	}

	private void createPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				state = STATE_PREPARED;
				applySpeed();
				if (seekAfterPrepared > 0) {
					mp.seekTo(seekAfterPrepared);
				}
				seekAfterPrepared = -1;
				dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
				if (startAfterPrepared) {
					startAfterPrepared = false;
					start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = STATE_PLAYBACK_COMPLETE;
				dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = STATE_ERROR;
				Bundle bundle = new Bundle();
				bundle.putInt("what", what);
				bundle.putInt("extra", extra);
				dispatchErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
				return true;
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (onBufferingListener != null) {
					onBufferingListener.onBufferingUpdate(percent, null);
				}
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
			}
		});
		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				Bundle bundle = new Bundle();
				bundle.putInt("width", width);
				bundle.putInt("height", height);
				dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
			}
		});
		if (surface != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	private void dispatchPlayerEvent(int code, Bundle bundle) {
		if (onPlayerEventListener != null) {
			onPlayerEventListener.onPlayerEvent(code, bundle);
		}
	}

	private void dispatchErrorEvent(int code, Bundle bundle) {
		if (onErrorEventListener != null) {
			onErrorEventListener.onErrorEvent(code, bundle);
		}
	}

	private boolean isPrepared() {
		return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE;
	}

	/**
	 * 设置数据源并开始异步准备
	 */
	@Override
	public void setDataSource(DataSource dataSource) {
		if (mediaPlayer == null) {
			createPlayer();
		}
		if (state != STATE_IDLE) {
			reset();
		}
		startAfterPrepared = false;
		seekAfterPrepared = -1;
		try {
			Context context = TITApplication.mInstance;
			if (dataSource.getAssetsPath() != null && dataSource.getAssetsPath().length() > 0) {
				AssetFileDescriptor afd = context.getAssets().openFd(dataSource.getAssetsPath());
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else if (dataSource.getRawId() > 0) {
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(dataSource.getRawId());
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				Uri uri = dataSource.getUri();
				DecryptBean decrypt = dataSource.getDecryptBean();
				if (decrypt != null && decrypt.getDecryptType() == DecryptBean.TYPE_SKIP_HEAD) {
					// 本地加密文件：跳过密文头
					String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
					File file = new File(path);
					long offset = Long.parseLong(decrypt.getDecryptKey());
					closeDecryptStream();
					decryptStream = new FileInputStream(file);
					mediaPlayer.setDataSource(decryptStream.getFD(), offset, file.length() - offset);
				} else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
					mediaPlayer.setDataSource(uri.getPath());
				} else {
					mediaPlayer.setDataSource(context, uri);
				}
			}
			state = STATE_INITIALIZED;
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "setDataSource failed", e);
			state = STATE_ERROR;
			dispatchErrorEvent(OnErrorEventListener.ERROR_EVENT_IO, null);
		}
	}

	@Override
	public void setSurface(Surface surface) {
		this.surface = surface;
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void setSpeed(float speed) {
		this.speed = speed;
		if (isPrepared()) {
			applySpeed();
		}
	}

	private void applySpeed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
			try {
				boolean playing = mediaPlayer.isPlaying();
				PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
				mediaPlayer.setPlaybackParams(params);
				// 设置速度会让暂停中的播放器开始播放，保持原状态
				if (!playing) {
					mediaPlayer.pause();
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "setSpeed failed", e);
			}
		}
	}

	@Override
	public void start() {
		if (mediaPlayer == null) {
			return;
		}
		if (isPrepared()) {
			mediaPlayer.start();
			state = STATE_STARTED;
			dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
		} else if (state == STATE_INITIALIZED) {
			startAfterPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && state == STATE_STARTED) {
			mediaPlayer.pause();
			state = STATE_PAUSED;
			dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
		}
		startAfterPrepared = false;
	}

	@Override
	public void stop() {
		if (mediaPlayer != null && (isPrepared() || state == STATE_STOPPED)) {
			mediaPlayer.stop();
			state = STATE_STOPPED;
		}
		startAfterPrepared = false;
	}

	@Override
	public void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			state = STATE_IDLE;
		}
		startAfterPrepared = false;
		seekAfterPrepared = -1;
		closeDecryptStream();
	}

	@Override
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = STATE_END;
		closeDecryptStream();
	}

	private void closeDecryptStream() {
		if (decryptStream != null) {
			try {
				decryptStream.close();
			} catch (IOException ignored) {
			}
			decryptStream = null;
		}
	}

	@Override
	public void seekTo(int msc) {
		if (mediaPlayer == null) {
			return;
		}
		if (isPrepared()) {
			mediaPlayer.seekTo(msc);
		} else {
			seekAfterPrepared = msc;
		}
	}

	@Override
	public boolean isVideoPlaying() {
		return mediaPlayer != null && state == STATE_STARTED && mediaPlayer.isPlaying();
	}

	@Override
	public int getCurrentVideoPosition() {
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getCurrentVideoDuration() {
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getVideoWidth() {
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getVideoWidth() : 0;
	}

	@Override
	public int getVideoHeight() {
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setOnPlayerEventListener(OnPlayerEventListener listener) {
		onPlayerEventListener = listener;
	}

	@Override
	public void setOnErrorEventListener(OnErrorEventListener listener) {
		onErrorEventListener = listener;
	}

	@Override
	public void setOnBufferingListener(OnBufferingListener listener) {
		onBufferingListener = listener;
	}
}
