package pelrino.cn.libs.custom_video_player.new_version.event;

import android.os.Bundle;

/**
 * 缓冲进度
 */
public interface OnBufferingListener {

	void onBufferingUpdate(int bufferPercentage, Bundle extra);
}
