package pelrino.cn.yaoxuexi_new.component.exam.model;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.database.model.DBModelBase;

/**
 * Request body for submitting an exam; it also extends the database base model, so it can be
 * stored on the device.
 */
public class SubmitExamReqModel extends DBModelBase {

	//考试类型
	public int examtype;
	//上次考试序号 默认传0
	public int lastposter = 0;
	/**
	 * 考试id
	 */
	public int examid = 0;
	//考试用时 秒
	public int usedtimes = 0;
	// 考试记录id 默认传0
	public int examrecordid = 0;
	//答案数组  成员为String类型
	public List<String> answer = new ArrayList<>();

}
