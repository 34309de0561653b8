package pelrino.cn.libs.custom_video_player.new_version.event;

import android.os.Bundle;

/**
 * 播放器状态事件
 */
public interface OnPlayerEventListener {

	/** 准备完成，可以播放 */
	int PLAYER_EVENT_ON_PREPARED = -99018;
	/** 播放完成 */
	int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
	/** 开始播放 */
	int PLAYER_EVENT_ON_START = -99004;
	/** 暂停 */
	int PLAYER_EVENT_ON_PAUSE = -99005;
	/** 跳转完成 */
	int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
	/** 视频尺寸变化，bundle 中带 width、height */
	int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE = -99017;

	void onPlayerEvent(int eventCode, Bundle bundle);
}
