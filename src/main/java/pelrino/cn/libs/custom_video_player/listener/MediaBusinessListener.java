package pelrino.cn.libs.custom_video_player.listener;

import pelrino.cn.libs.custom_video_player.models.VideoInfo;

/**
 * 播放列表的业务回调
 */
public class MediaBusinessListener {

	/**
	 * 播放列表全部播完
	 */
	public interface OnVideosCompleteListener {
		void onComplete(boolean lastVideo);
	}

	/**
	 * 视频加载开始、结束
	 */
	public interface OnLoadingListener {
		void onLoading(boolean isLoading);
	}

	/**
	 * 换到列表中的另一个视频（准备好后回调）
	 */
	public interface OnVideoChangeListener {
		void onVideoChange(boolean isVideoChanged, VideoInfo videoInfo);
	}
}
