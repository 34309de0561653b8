/*
 * Serializable result of one exam question. QueryExamDetailNetModel fills every field except
 * consumetime and totalscore; answers stays null unless options exist.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import java.io.Serializable;

public class examResultClass implements Serializable {
    public static class answerClass implements Serializable {
        public String answerText = "";
        public String answerImgURLS = "";
    }

    public String consumetime = "";
    public String totalscore = "";

    public String questionTitle = "";
    public String questionImgURL = "";

    public answerClass[] answers = null;
    public String questionType = "";

    public String[] corretAnswer = null;
    public String description = "";
    public String scroe = "";
    public String userAnswer = "";
}
