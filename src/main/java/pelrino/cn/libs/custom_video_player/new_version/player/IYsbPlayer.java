package pelrino.cn.libs.custom_video_player.new_version.player;

import android.view.Surface;

import pelrino.cn.libs.custom_video_player.new_version.entity.DataSource;
import pelrino.cn.libs.custom_video_player.new_version.event.OnBufferingListener;
import pelrino.cn.libs.custom_video_player.new_version.event.OnErrorEventListener;
import pelrino.cn.libs.custom_video_player.new_version.event.OnPlayerEventListener;

/**
 * 播放器
 */
public interface IYsbPlayer {

	int STATE_ERROR = -1;
	int STATE_IDLE = 0;
	int STATE_INITIALIZED = 1;
	int STATE_PREPARED = 2;
	int STATE_STARTED = 3;
	int STATE_PAUSED = 4;
	int STATE_STOPPED = 5;
	int STATE_PLAYBACK_COMPLETE = 6;
	int STATE_END = 7;

	void setDataSource(DataSource dataSource);

	void setSurface(Surface surface);

	void setSpeed(float speed);

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	void seekTo(int msc);

	boolean isVideoPlaying();

	int getCurrentVideoPosition();

	int getCurrentVideoDuration();

	int getVideoWidth();

	int getVideoHeight();

	int getState();

	void setOnPlayerEventListener(OnPlayerEventListener listener);

	void setOnErrorEventListener(OnErrorEventListener listener);

	void setOnBufferingListener(OnBufferingListener listener);
}
