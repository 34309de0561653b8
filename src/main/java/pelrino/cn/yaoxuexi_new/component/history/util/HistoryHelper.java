/*
 * Static helpers for special-section browse history stored through DBPicker and DBSaver. One
 * copies a video's course id, image, type URL and title into a new history record, then updates or
 * inserts it depending on whether the record is already stored. The other deletes a given record
 * and logs any exception instead of throwing it.
 */
package pelrino.cn.yaoxuexi_new.component.history.util;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseObject;

import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.yaoxuexi_new.component.history.model.SpecialBrowseHistoryModel;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

public class HistoryHelper extends BaseObject {



    // 删除 单个 浏览记录 藥學習 專場
    public static void deleteSpecialHistory(SpecialBrowseHistoryModel model) {
        try{
            new DBSaver().deleteModel(model);
        }catch (Exception e){
            LogUtil.LogErr(HistoryHelper.class,"",e);
        }
    }


    // 保存 藥學習 專場 浏览记录
    public static void saveSpecialHistory(VideoModel model) {
        SpecialBrowseHistoryModel special = new SpecialBrowseHistoryModel();
        special.courseId = model.courseid;
        special.imageUrl = model.courseimgurl;
        special.typeUrl = model.coursetypeurl;
        special.specialName = model.coursetitle;

        DBPicker dbPicker = new DBPicker();
        DBSaver dbSaver = new DBSaver();

        // Only the four copied fields are set, so an update also writes the defaults again: an
        // empty owner id, valid set to true, and the current time as the modification time.
        if (dbPicker.isModelExists(special)) {
            dbSaver.updateModel(special);
        } else {
            dbSaver.insertModel(special);
        }
    }
}
