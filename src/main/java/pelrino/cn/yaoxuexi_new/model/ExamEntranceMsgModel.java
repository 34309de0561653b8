/*
 * Holds the data for the exam entrance: one answerPKMsg entry and a list of exam type details.
 * Each detail has a title, note, logo URL, id, type and an isDataHolder flag. The two top-level
 * fields stay null until they are assigned.
 */
package pelrino.cn.yaoxuexi_new.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class ExamEntranceMsgModel extends BaseModel {

    public static class AnswerPKMsg extends BaseModel {
        public int id;
        public String title = "";
        public String intro = "";
        public String logo = "";
        public String URL = "";
    }

    public static class ExamTypeDetail extends BaseModel {
        public String title = "";
        public String note = "";
        public String logoUrl = "";
        public int id = 0;
        public int type = 0;
        public boolean isDataHolder = false;
    }

    public AnswerPKMsg answerPKMsg;
    public List<ExamTypeDetail> examTypeDetail;
}
