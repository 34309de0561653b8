/*
 * Plain data holder for one course's exam entry, passed to the entrance request's listener: exam
 * and paper ids, status and type, score, accuracy, best score, rank and answer-related flags.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model;

import com.eltetor.core.BaseModel;

public class CPAExamRecordModel extends BaseModel {
	public String title;
	public int examId;//考试id
	public int courseId;
	public boolean	hasAnswer;
	public boolean	isSendPoof;
	public boolean	isSawAnswer;
	public float	score;
	public float	accuracy;//准确率
	public float	highestScore;
	public float	rank;//排名
	public int		examStatus;//考试状态
	public int		examType;
	public int		paperId;

}
