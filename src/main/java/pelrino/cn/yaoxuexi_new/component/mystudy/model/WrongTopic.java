/*
 * One wrongly answered question: its title, image, type, the user's wrong answer, the correct
 * answer, score, description and answer options.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class WrongTopic extends BaseModel
{

    public String questionImgUrl;
    public int questionType;
    public String questionTitle;
    public String errAnswer;
    public String correctAnswer;
    public float score;
    public String description;
    public List<AnswerOption> answers;
    public int postId;
    public int thread;

    public static class AnswerOption extends BaseModel
    {
        public String answertext;
        public String answerimgurl;
    }

}
