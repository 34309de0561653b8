package pelrino.cn.libs.custom_video_player.models;

import java.util.ArrayList;

/**
 * 由业务数据生成播放列表
 */
public interface IVideoInfoObjectFactory {

	VideoInfo generateVideoInfo(VideoInfo.Builder builder);

	ArrayList<VideoInfo> generateVideoInfoList(Object source);
}
