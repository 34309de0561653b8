/*
 * Holds one exam question with its options and answers. The adapter tests option letters against
 * correctanswer and userAnswer with String.contains, so both hold letter strings such as "AB".
 * answers starts as an empty list, and OptionItem carries each option's text and image URL.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetexamdetailNetModel extends BaseModel {
	public String questiontitle = "";
	public String description = "";
	public String questionimgurl = "";
	public String questiontype = "";
	public String scroe = "0";
	public String correctanswer = "";
	public List<OptionItem> answers = new ArrayList<GetexamdetailNetModel.OptionItem>();

    public String correctAnswer;
    public String errAnswer;
    /** 用户答案字符串，比如用户答案A B 存 "AB" */
    public String userAnswer = "";
    /** 题目序号 */
    public int questionIndex = 0;

    public String questionTitle;
    public int postId;

    public static class OptionItem extends BaseModel {
        public String answertext = "";
        public String answerimgurl = "";
    }
}
