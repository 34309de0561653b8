/*
 * Plain data holder for the reply to an exam submission: score against total, accuracy, best
 * score, rank with comparison values, and integer lists marking correct and wrong answers.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CPAExamSubmitResultModel extends BaseModel {
	public float	score;			//得分
	public float	totalscore;		//总分
	public int		answerNum;
	public float	accuracy;		//准确率
	public float	highestScore;	//最高分
	public float	rank;			//排名
	public int		rankcompare;	//排名对比
	public List<Integer>	correctList;	//正确
	public List<Integer>	errorList;		//错误
	public int		scorecompare;	//分数的对比
	public int		examrecordid;
	public boolean	hasAnswer;
}
