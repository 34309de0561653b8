/*
 * Holds one saved play record per course and user: the chapter index, the chapter id, the position
 * reached and the total play time. A user id of "0" matches the key the helper uses when no user
 * is given.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache;

import java.util.Date;

import pelrino.cn.database.model.DBModelBase;

/**
 * 视频播放记录缓存Model
 */

public class VideoRecordModel extends DBModelBase {
    public String courseId = "";                //课程id
    public Date lastModifyDate;         //最后一次修改日期
    /**
     * Starts at -1, but the helper returns 0 when no record exists.
     */
    public int currentPos = -1;             //当前正在播放的章节位置
    public String chapterId="";	//最后一次播放的章节id
    public int currentPlayPosition=0;	//播放到的时间点（在文件列表中播放到第多少个文件）
    public int absolutePlayTime=0;	//绝对播放时长
    public String belongUserId = "0"; // 所属用户id
}
