/*
 * Reads and saves course play records in the local database. A null or empty user id is stored and
 * looked up as "0". getCoursePlayRecord returns the chapter index for a course,
 * getPreviousPlayPosition returns the position within one chapter, and both return 0 when no
 * record matches. setCoursePlayRecord stamps the record with the current time and then inserts or
 * updates it.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache;

import java.util.Date;

import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;

public class VideoCacheHelper {
    /**
     * 获取课程最后播放的章节位置
     * @param CourseId
     * @param BelongUserId
     * @return
     */
    public static int getCoursePlayRecord(String CourseId,String BelongUserId){
        // Matches the model's default belongUserId of "0", so records saved with no user are found
        // again.
        if(BelongUserId==null||BelongUserId.equals("")){
            BelongUserId = "0";
        }
        // Values are escaped before being put into the SQL literals, and when several rows match,
        // the most recently saved one comes first.
        String whereString = "courseId like '"+escapeLiteral(CourseId)+"' and belongUserId like '"+escapeLiteral(BelongUserId)+"' order by lastModifyDate desc";
        DBPicker dbPicker = new DBPicker();
        VideoRecordModel videoRecordModel = dbPicker.pickModel(VideoRecordModel.class, whereString);
        if(videoRecordModel!=null){
            // With no record the method returns 0, not the model's default of -1.
            return videoRecordModel.currentPos;
        }
        return 0;
    }

    /**
     * Returns the saved currentPlayPosition for one course, chapter and user, or 0. The two
     * branches differ only in the user value: the literal 0 when the id is null or empty, the
     * escaped id otherwise.
     */
    public static int getPreviousPlayPosition(String courseId, String chapterId, String belongUserId){
        DBPicker dbPicker = new DBPicker();

        StringBuilder stringBuilder;
        VideoRecordModel videoRecordModel;
        if (belongUserId==null||belongUserId.equals("")){
            stringBuilder = new StringBuilder("courseId like '");
            stringBuilder.append(escapeLiteral(courseId));
            stringBuilder.append("' and chapterId like '");
            stringBuilder.append(escapeLiteral(chapterId));
            stringBuilder.append("' and belongUserId like '");
            stringBuilder.append(0);
            stringBuilder.append("'");
            videoRecordModel = dbPicker.pickModel(VideoRecordModel.class, stringBuilder.toString());
        } else {
            stringBuilder = new StringBuilder("courseId like '");
            stringBuilder.append(escapeLiteral(courseId));
            stringBuilder.append("' and chapterId like '");
            stringBuilder.append(escapeLiteral(chapterId));
            stringBuilder.append("' and belongUserId like '");
            stringBuilder.append(escapeLiteral(belongUserId));
            stringBuilder.append("'");
            videoRecordModel = dbPicker.pickModel(VideoRecordModel.class, stringBuilder.toString());
        }
        if (videoRecordModel != null)
            return videoRecordModel.currentPlayPosition;
        else
            return 0;
    }

    /**
     * String.valueOf turns null into "null", and doubling each single quote keeps the value inside
     * its quoted literal, e.g. O'Neil becomes O''Neil.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 设置课程播放时间
     * @param videoRecordModel
     *
     */
    public static void setCoursePlayRecord(VideoRecordModel videoRecordModel) {
        if(videoRecordModel==null){
            return ;
        }
        // The timestamp is set before saving, so the descending date order in getCoursePlayRecord
        // treats this record as the latest.
        videoRecordModel.lastModifyDate = new Date();
        DBPicker dbPicker = new DBPicker();
        DBSaver dbSaver = new DBSaver();
        // Chooses insert for a record not yet stored and update for one that is.
        if(!dbPicker.isModelExists(videoRecordModel)){
            dbSaver.insertModel(videoRecordModel);
        }else {
            dbSaver.updateModel(videoRecordModel);
        }
    }
}
