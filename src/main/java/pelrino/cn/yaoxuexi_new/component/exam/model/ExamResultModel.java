/*
 * Bundles an ExamModel with a SubmitExamReqModel and a SubmitExamNetModel so they travel together.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

public class ExamResultModel extends BaseModel{
    public ExamModel examModel;
    public SubmitExamReqModel submitExamReqModel;
    public SubmitExamNetModel submitExamNetModel;
}
