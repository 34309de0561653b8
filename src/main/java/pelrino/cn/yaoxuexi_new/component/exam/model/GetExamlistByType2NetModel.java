/*
 * Serves only as a container for ExamItem, one exam row with ids, title, time and scores; examid
 * and examtype start at -1 until set.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

public class GetExamlistByType2NetModel extends BaseModel {
    public static class ExamItem extends BaseModel {
        public int examid    = -1;
        public int examtype  = -1;
        public String examtitle = "";
        public int usetime = 0;
        public double latestScore;
        public double highestScore;
        /** 是否已答题 */
        public boolean isAnswer;
    }
}
