/*
 * A playback record that pairs a chapter id with the end time reached in that chapter.
 */
package pelrino.cn.yaoxuexi_new.model;

import com.eltetor.core.BaseModel;

/**
 * 播放记录数据
 */
public class VideoTimeWatcherModel extends BaseModel{
    public int chapterId;
    public int endTime;
}
