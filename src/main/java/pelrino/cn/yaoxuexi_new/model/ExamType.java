/*
 * Lists exam paper types with ids 0 to 8, each paired with a display title; the constructor
 * overwrites the -1 and empty defaults.
 */
package pelrino.cn.yaoxuexi_new.model;

/**
 * 试卷类型
 */
public enum ExamType {

	PROCTICE_ON_CLASS(0, "随堂练习"),
	Simulations(1, "模拟真题"),
	Prediction(2, "预测题"),
	Test_Collection(3, "历年真题"),
	Gufen(4, "估分题"),
	Chapter(5, "章节练习"),
	Corpration(6, "品牌合作有奖答题"),
	Cpa(7, "药师协会"),
	Error_killer(8, "错题消消乐");

	ExamType(int id, String title) {
		this.examtype = id;
		this.examtype_text = title;
	}

	public int examtype = -1;
	public String examtype_text = "";
}
