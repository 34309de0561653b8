/*
 * Holds an exam permission result: authType takes one of the three constants, starting at GRANTED,
 * and courseId names the linked course.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

/**
 * 考试权限
 */
public class ExamAuth  extends BaseModel{
    public static final int GRANTED=0;
    public static final int NOT_GRANTED=1;
    public static final int NO_RELATED_COURSE=2;

    /**
     * 0 有权限  1 没有权限  2 没有关联课程
     */
    public int authType=0;
    /**
     * 考试关联课程id
     */
    public int courseId;
}
