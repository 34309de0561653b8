package pelrino.cn.database.DBPicker;

import android.database.Cursor;

import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.config.AppConfig;
import pelrino.cn.database.base.DBManager;
import pelrino.cn.database.base.SQLiteReflect;
import pelrino.cn.database.model.DBModelBase;

/**
 * 从本地数据库读取模型
 */
public class DBPicker extends BaseObject {

    public DBManager manager = new DBManager(AppConfig.dbPath);

    /**
     * 整张表
     */
    public <T extends DBModelBase> List<T> pickModelsWithModelCode(Class<T> cls) {
        return pickModelsWithModelCode(cls, "", true);
    }

    /**
     * @param condition where 之后的条件
     */
    public <T extends DBModelBase> List<T> pickModelsWithModelCode(Class<T> cls, String condition) {
        return pickModelsWithModelCode(cls, condition, false);
    }

    /**
     * @param isSuffix true：condition 直接接在 "select * from 表" 之后（如 order by）；false：作为 where 条件
     */
    public <T extends DBModelBase> List<T> pickModelsWithModelCode(Class<T> cls, String condition, boolean isSuffix) {
        List<T> list = new ArrayList<T>();
        String table = SQLiteReflect.getTableNameByCls(cls);
        if (table == null) {
            logMsg(cls.getName() + " 没有登记表名");
            return list;
        }
        String sql = "select * from \"" + table + "\" " + (isSuffix ? "" : "where ") + (condition == null ? "" : condition);
        CoreFuncReturn cfr = manager.execSQL(sql);
        if (!cfr.isOK || cfr.tag == null) {
            return list;
        }
        Cursor cursor = (Cursor) cfr.tag;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                model.setModelByCursor(cursor);
                list.add(model);
            }
        } catch (Exception e) {
            logErr(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 满足条件的第一条，没有则返回 null
     */
    public <T extends DBModelBase> T pickModel(Class<T> cls, String condition) {
        List<T> list = pickModelsWithModelCode(cls, condition);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 按关键字段（SQLiteReflect 中登记的；未登记时按全部字段）判断是否已存在
     */
    public boolean isModelExists(DBModelBase model) {
        if (model == null) {
            return false;
        }
        String table = SQLiteReflect.getTableNameByCls(model.getClass());
        if (table == null) {
            return false;
        }
        List<Object> args = new ArrayList<Object>();
        String where = keyCondition(model, args);
        CoreFuncReturn cfr = manager.execSQL("select count(*) from \"" + table + "\" where " + where, args.toArray());
        if (!cfr.isOK || cfr.tag == null) {
            return false;
        }
        Cursor cursor = (Cursor) cfr.tag;
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 由关键字段拼出带 ? 的条件，参数放入 args
     */
    public static String keyCondition(DBModelBase model, List<Object> args) {
        String keys = SQLiteReflect.getKeysStringByCls(model.getClass());
        List<String> keyList = new ArrayList<String>();
        if (keys != null) {
            for (String k : keys.split(",")) {
                if (k.trim().length() > 0) {
                    keyList.add(k.trim());
                }
            }
        } else {
            keyList.addAll(model.getColumnFields());
        }
        android.content.ContentValues cv = model.toContentValues();
        StringBuilder sb = new StringBuilder();
        for (String k : keyList) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            Object v = cv.get(k);
            if (v == null) {
                sb.append("\"").append(k).append("\" is null");
            } else {
                sb.append("\"").append(k).append("\" = ?");
                args.add(v);
            }
        }
        return sb.length() == 0 ? "1 = 1" : sb.toString();
    }
}
