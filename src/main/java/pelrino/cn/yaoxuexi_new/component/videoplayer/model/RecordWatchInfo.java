package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import com.eltetor.core.BaseModel;

/**
 * 上报的观看时长：章节 id 及观看秒数
 */
public class RecordWatchInfo extends BaseModel {
    public String chapterid;
    public String watchtime;
}
