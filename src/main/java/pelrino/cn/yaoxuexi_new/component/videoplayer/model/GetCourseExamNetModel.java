package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import com.eltetor.core.BaseModel;

/**
 * 课程相关习题（getCourseExames）的一项
 */
public class GetCourseExamNetModel extends BaseModel {
    public int examid = -1;
    public int examtype = -1;
    public String examtitle = "";
    /** 答题限时 */
    public int usetime = 0;
}
