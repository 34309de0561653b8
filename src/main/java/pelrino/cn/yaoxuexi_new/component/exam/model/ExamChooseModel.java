package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

/**
 * 考试套题选题
 */

public class ExamChooseModel extends BaseModel{
    /**
     * 考题序号
     */
    public int questionIndex;
    /**
     * 是否完成
     */
    public boolean isCompleted=false;
}
