package pelrino.cn.libs.custom_video_player.new_version.event;

import android.os.Bundle;

/**
 * 播放出错，bundle 中带 what、extra
 */
public interface OnErrorEventListener {

	/** 出错 */
	int ERROR_EVENT_COMMON = -88011;
	/** 数据源打不开 */
	int ERROR_EVENT_IO = -88012;

	void onErrorEvent(int eventCode, Bundle bundle);
}
