package pelrino.cn.videocache.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.config.AppConfig;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.base.SQLiteReflect;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;

/**
 * 视频缓存记录（VideoCacheModel 表）：一个章节一条，以 courseid + chapterid 区分，
 * cachfilename 既是下载任务的 key，也是 missionLocalDir 下的文件名。status 为 4 表示已缓存完成。
 */
public class CacheUtils {

    /** 缓存完成的状态 */
    public static final int STATUS_CACHED = 4;

    private static String table() {
        return "\"" + SQLiteReflect.getTableNameByCls(VideoCacheModel.class) + "\"";
    }

    /**
     * 把课程的章节转成缓存记录；已在库中的章节带上库中的状态与进度
     */
    public static List<VideoCacheModel> parseModel(ChapterNetModel chapterNetModel) {
        List<VideoCacheModel> list = new ArrayList<VideoCacheModel>();
        if (chapterNetModel == null || chapterNetModel.chapters == null) {
            return list;
        }
        for (ChapterItem chapter : chapterNetModel.chapters) {
            VideoCacheModel model = getModelByUnionKey(chapterNetModel.courseId, chapter.chapterid);
            if (model == null) {
                model = new VideoCacheModel();
                model.courseid = chapterNetModel.courseId;
                model.chapterid = chapter.chapterid;
                model.cachfilename = "yxx_" + chapterNetModel.courseId + "_" + chapter.chapterid;
                model.missionLocalDir = AppConfig.videoCachePath + File.separator;
            }
            if (chapterNetModel.coursetitle != null) model.coursetitle = chapterNetModel.coursetitle;
            if (chapterNetModel.coursetypeurl != null) model.coursetypeurl = chapterNetModel.coursetypeurl;
            if (chapterNetModel.coursetypename != null) model.coursetypename = chapterNetModel.coursetypename;
            if (chapterNetModel.summary != null) model.summary = chapterNetModel.summary;
            if (chapterNetModel.courseimgurl != null) {
                model.courseimgurl = chapterNetModel.courseimgurl;
                model.videologo = chapterNetModel.courseimgurl;
            }
            if (chapterNetModel.teacher != null) model.teacher_name = chapterNetModel.teacher;
            if (chapter.title != null) model.title = chapter.title;
            if (chapter.videourl != null) model.videourl = chapter.videourl;
            model.videotime = chapter.videotime;
            model.video_second_length = chapter.videotime;
            list.add(model);
        }
        return list;
    }

    public static void insertModelToDB(VideoCacheModel model) {
        if (getModelByUnionKey(model.courseid, model.chapterid) != null) {
            new DBSaver().manager.execSQL("delete from " + table() + " where courseid = ? and chapterid = ?",
                    new Object[]{model.courseid, model.chapterid});
        }
        new DBSaver().insertModel(model);
    }

    /**
     * 未缓存完成的记录
     */
    public static List<VideoCacheModel> getCachingList() {
        return new DBPicker().pickModelsWithModelCode(VideoCacheModel.class, "status <> " + STATUS_CACHED + " order by id");
    }

    /**
     * 已缓存完成的记录
     */
    public static List<VideoCacheModel> getCachedList() {
        return new DBPicker().pickModelsWithModelCode(VideoCacheModel.class, "status = " + STATUS_CACHED + " order by id");
    }

    /**
     * 课程中某状态的记录
     */
    public static List<VideoCacheModel> getModelsByCondition(String courseid, int status) {
        return pick("courseid = ? and status = ? order by id", courseid, String.valueOf(status));
    }

    /**
     * 课程的全部缓存记录
     */
    public static List<VideoCacheModel> getCourseChapters(String courseid) {
        return pick("courseid = ? order by id", courseid);
    }

    /**
     * 按缓存文件名取记录，没有则返回 null
     */
    public static VideoCacheModel getModelsByFilename(String filename) {
        List<VideoCacheModel> list = pick("cachfilename = ?", filename);
        return list.isEmpty() ? null : list.get(0);
    }

    public static VideoCacheModel getModelByUnionKey(String courseid, String chapterid) {
        List<VideoCacheModel> list = pick("courseid = ? and chapterid = ?", courseid, chapterid);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<VideoCacheModel> pick(String condition, String... args) {
        List<VideoCacheModel> list = new ArrayList<VideoCacheModel>();
        DBPicker picker = new DBPicker();
        com.eltetor.core.CoreFuncReturn cfr = picker.manager.execSQL("select * from " + table() + " where " + condition, args);
        if (!cfr.isOK || cfr.tag == null) {
            return list;
        }
        android.database.Cursor cursor = (android.database.Cursor) cfr.tag;
        try {
            while (cursor.moveToNext()) {
                VideoCacheModel model = new VideoCacheModel();
                model.setModelByCursor(cursor);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void updateCacheStatusByMissionName(String missionName, int status) {
        new DBSaver().manager.execSQL("update " + table() + " set status = ? where cachfilename = ?",
                new Object[]{status, missionName});
    }

    /**
     * 记下播放到的位置（second_play）
     */
    public static void upDateVideoPlayedTime(VideoCacheModel model) {
        new DBSaver().manager.execSQL("update " + table() + " set second_play = ? where cachfilename = ?",
                new Object[]{model.second_play, model.cachfilename});
    }

    /**
     * 删除下载任务、本地文件和数据库记录
     */
    public static void deletCachMissions(List<VideoCacheModel> models) {
        if (models == null) {
            return;
        }
        for (VideoCacheModel model : models) {
            if (model == null) {
                continue;
            }
            if (model.cachfilename != null) {
                DownloadManager.getInstance().deleteDownloadMission(model.cachfilename);
                if (model.missionLocalDir != null) {
                    File file = new File(model.missionLocalDir + model.cachfilename);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            deletCachMissionFromDB(model);
        }
    }

    /**
     * 只删除数据库记录
     */
    public static void deletCachMissionFromDB(VideoCacheModel model) {
        new DBSaver().manager.execSQL("delete from " + table() + " where cachfilename = ?",
                new Object[]{model.cachfilename});
    }
}
