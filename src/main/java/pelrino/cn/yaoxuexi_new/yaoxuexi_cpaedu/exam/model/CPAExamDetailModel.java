/*
 * Plain data holders for one exam's content: the exam with its ids and type, a list of topics, and
 * for each topic its title, image, answer key, score and a list of options that each have a text
 * and an image.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CPAExamDetailModel extends BaseModel {
	public int examId;
	public String examTitle;
	public int paperId;
	public List<CPAExamTopicModel> examTopicList;
	public int examType;

	public static class CPAExamTopicModel extends BaseModel {
		public int		posterId;
		public String 	description;
		public String 	correctanswer;
		public String 	questionimgurl;
		public String 	questiontitle;
		public int		questiontype;
		public List<Option> answers;
		public float 	score;

		public static class Option extends BaseModel {
			public String answerimgurl;
			public String answertext;
		}
	}
}
