package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论列表（getCourseComment）返回的一页评论
 */
public class GetCourseCommentNetModel extends BaseModel {
    public List<CourseCommentItem> commentlist = new ArrayList<CourseCommentItem>();
}
