package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 继续教育课程章节接口（getChapter）返回的课程信息、学习进度及章节列表
 */
public class CPACourseModel extends BaseModel {
    public int courseId;
    public String coursetitle;
    public String coursetypename;
    public String coursetypeurl;
    public String courseimgurl;
    public String teacher;
    public String summary;
    public String buydesc;
    public float price;
    public long browsenum;
    public boolean collectstate;
    /** 已学完的章节数 */
    public int finish;
    /** 上次观看的章节 id 及观看到的时间（秒） */
    public String lastWatchChapter;
    public int lastWatchChapterTime;

    public List<CPATeacherItem> teachers = new ArrayList<CPATeacherItem>();
    public List<CPAChapterModel> chapters = new ArrayList<CPAChapterModel>();

    public static class CPATeacherItem extends BaseModel {
        public String teachername;
        public String teacherlogo;
        public String teacherdesc;
    }
}
