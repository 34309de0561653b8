package pelrino.cn.yaoxuexi_new.component.exam.model;

/**
 * 存储提交考题答案数据+发送网络请求需要的 userid和isnceed字段。
 */
public class ExamAnswerModel extends SubmitExamReqModel {
	/**
	 * 考题答案id
	 */
    public int answerId = 0;
    /**
     * 考生id
     */
    public int userId = 0;
    /**
     *  0/1; 无需/需要。需要则发送网络请求
     */
    public int needSubmit=0;
}
