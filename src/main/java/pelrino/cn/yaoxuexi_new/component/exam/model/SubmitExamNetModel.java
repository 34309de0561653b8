/*
 * Holds the reply to an exam submission: a record id, total and earned score as strings, accuracy,
 * and rank figures.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

public class SubmitExamNetModel extends BaseModel {
	public int examrecordid = 0;
        public String totalscore = "";//总分
        public String score = "";//分数
	public int scorecompare = 0;
	public double accuracy = 0;
	public int rank = 0;
	public int rankcompare = 0;


}
