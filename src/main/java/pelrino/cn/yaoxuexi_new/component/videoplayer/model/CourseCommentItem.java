package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import com.eltetor.core.BaseModel;

/**
 * 课程评论：评论人、内容、时间及回复
 */
public class CourseCommentItem extends BaseModel {
    public String username;
    public String userlogo;
    public String content;
    public String createtime;
    public String reply;
}
