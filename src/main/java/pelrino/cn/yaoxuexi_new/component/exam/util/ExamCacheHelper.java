/*
 * Stores exam answers in the local SQLite table mapped to ExamAnswerModel and computes the ids the
 * rows are keyed by. Rows are found and removed by answerId, and rows waiting for upload are
 * selected by needSubmit = 1. Database errors are logged and swallowed, and the read methods then
 * return null.
 */
package pelrino.cn.yaoxuexi_new.component.exam.util;

import com.eltetor.common.logger.LogUtil;

import java.util.Date;
import java.util.List;

import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.base.SQLiteReflect;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAnswerModel;

public class ExamCacheHelper {

    public static void deleteAnswer(int answerId) {

        try {
            DBSaver dbSaver = new DBSaver();
            dbSaver.execSQL("delete from " + SQLiteReflect.getTableNameByCls(ExamAnswerModel.class) + " where answerId=" + answerId);
        } catch (Exception e) {
            LogUtil.LogErr(ExamCacheHelper.class, "", e);
        }
    }

    /**
     * create answer id; without an exam record the current time in seconds is used
     */
    public static int createAnswerId(int examrecordid, int examtype) {

        // For example, record 37 with exam type 2 gives 3702. Exam types of one record stay
        // distinct only while examtype is below 100, and the int product wraps for record ids
        // above 21474836. With no record, answers created within the same second get the same id.
        if (examrecordid == 0)
            return (int) (new Date().getTime() / 1000);

        return examrecordid * 100 + examtype;
    }

    public static List<ExamAnswerModel> getAllSubmitFailAnswer() {

        try {
            DBPicker dbPicker = new DBPicker();
            List<ExamAnswerModel> list = dbPicker.pickModelsWithModelCode(ExamAnswerModel.class, " needSubmit=1 ");

            return list;
        } catch (Exception e) {
            LogUtil.LogErr(ExamCacheHelper.class, "", e);
        }

        return null;
    }

    public static ExamAnswerModel getAnswer(int answerId) {
        try {
            DBPicker dbPicker = new DBPicker();
            ExamAnswerModel examAnswerModel = dbPicker.pickModel(ExamAnswerModel.class, "answerId=" + answerId);
            return examAnswerModel;
        } catch (Exception e) {
            LogUtil.LogErr(ExamCacheHelper.class, "", e);
        }

        return null;
    }

    public static void saveAnswer(ExamAnswerModel answerModel) {
        try {

            DBSaver dbSaver = new DBSaver();
            // The old row is deleted under the id the model carries now, before that id may be
            // recomputed. An answer first stored under a time-based id therefore moves to its
            // record-based id once examrecordid is set.
            dbSaver.execSQL("delete from " + SQLiteReflect.getTableNameByCls(ExamAnswerModel.class) + " where answerId=" + answerModel.answerId);
            int examrecordid = answerModel.examrecordid;
            if (examrecordid != 0)
                answerModel.answerId = createAnswerId(examrecordid, answerModel.examtype);

            dbSaver.insertModel(answerModel);
        } catch (Exception e) {
            LogUtil.LogErr(ExamCacheHelper.class, "", e);
        }
    }

}
