package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节接口（chapter）返回的课程信息及章节列表
 */
public class ChapterNetModel extends BaseModel {
    public String courseId;
    public String coursetitle;
    public String coursetypename;
    public String coursetypeurl;
    /** 封面 */
    public String courseimgurl;
    public String teacher;
    public String summary;
    public String buydesc;
    public float price;
    /** 课程是否有效（下架等为无效） */
    public boolean isvalid = true;
    /** 播放次数 */
    public long browsenum;
    /** 收藏状态 */
    public boolean collectstate;

    /** 是否开启答疑 */
    public boolean isprovider;
    /** 答疑开关 */
    public boolean enabled;
    /** 答疑页面地址 */
    public String answerurl;
    public String hotline;
    public String hotlinecontent;
    /** 1、在热线时间内，电话可点击；0、热线时间外，弹层说明 */
    public int hotlinevalid;

    public List<TeacherItem> teachers = new ArrayList<TeacherItem>();
    public List<ChapterItem> chapters = new ArrayList<ChapterItem>();

    /** 本地状态：当前播放的章节在 chapters 中的位置 */
    public int curPlayPosition = 0;
    /** 本地状态：上次观看的章节 id 及观看到的位置 */
    public int prevChapterId;
    public int endTime;
    /** 课程是否可以离线缓存 */
    public boolean iscache = false;

    public static class TeacherItem extends BaseModel {
        public String teachername;
        public String teacherlogo;
        public String teacherdesc;
    }
}
