package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model;

import com.eltetor.core.BaseModel;

/**
 * 继续教育课程上次观看记录：章节 id 及观看到的时间（秒）
 */
public class CPAVideoTimeModel extends BaseModel {
    public int chapterId;
    public int endTime;
}
