package pelrino.cn.database.DBSaver;

import android.database.sqlite.SQLiteDatabase;

import com.eltetor.core.CoreFuncReturn;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.base.SQLiteReflect;
import pelrino.cn.database.model.DBModelBase;

/**
 * 把模型写入本地数据库；更新、删除按关键字段（SQLiteReflect 中登记的，未登记时按全部字段）定位
 */
public class DBSaver extends DBSaverBase {

    private String tableOf(Class<?> cls) {
        String table = SQLiteReflect.getTableNameByCls(cls);
        if (table == null) {
            logMsg(cls.getName() + " 没有登记表名");
        }
        return table;
    }

    @Override
    public CoreFuncReturn insertModel(DBModelBase model) {
        CoreFuncReturn cfr = new CoreFuncReturn();
        String table = tableOf(model.getClass());
        if (table == null) {
            cfr.setValues(false, "没有登记表名", null);
            return cfr;
        }
        try {
            long id = manager.openDB().insertOrThrow("\"" + table + "\"", null, model.toContentValues());
            cfr.setValues(true, "操作完成！", id);
        } catch (Exception e) {
            logErr(e);
            cfr.setValues(false, "" + e.getMessage(), null);
        }
        return cfr;
    }

    @Override
    public CoreFuncReturn insertModesWithTransaction(DBModelBase[] models) {
        CoreFuncReturn cfr = new CoreFuncReturn();
        SQLiteDatabase db = manager.openDB();
        db.beginTransaction();
        try {
            for (DBModelBase model : models) {
                CoreFuncReturn one = insertModel(model);
                if (!one.isOK) {
                    cfr.setValues(false, one.msg, null);
                    return cfr;
                }
            }
            db.setTransactionSuccessful();
            cfr.setValues(true, "操作完成！", null);
        } finally {
            db.endTransaction();
        }
        return cfr;
    }

    @Override
    public CoreFuncReturn updateModel(DBModelBase model) {
        CoreFuncReturn cfr = new CoreFuncReturn();
        String table = tableOf(model.getClass());
        if (table == null) {
            cfr.setValues(false, "没有登记表名", null);
            return cfr;
        }
        try {
            List<Object> args = new ArrayList<Object>();
            String where = DBPicker.keyCondition(model, args);
            int rows = manager.openDB().update("\"" + table + "\"", model.toContentValues(), where, toStrings(args));
            cfr.setValues(true, "操作完成！", rows);
        } catch (Exception e) {
            logErr(e);
            cfr.setValues(false, "" + e.getMessage(), null);
        }
        return cfr;
    }

    @Override
    public CoreFuncReturn deleteModel(DBModelBase model) {
        CoreFuncReturn cfr = new CoreFuncReturn();
        String table = tableOf(model.getClass());
        if (table == null) {
            cfr.setValues(false, "没有登记表名", null);
            return cfr;
        }
        try {
            List<Object> args = new ArrayList<Object>();
            String where = DBPicker.keyCondition(model, args);
            int rows = manager.openDB().delete("\"" + table + "\"", where, toStrings(args));
            cfr.setValues(true, "操作完成！", rows);
        } catch (Exception e) {
            logErr(e);
            cfr.setValues(false, "" + e.getMessage(), null);
        }
        return cfr;
    }

    /**
     * 清空该模型的表
     */
    @Override
    public CoreFuncReturn deleteAllModel(DBModelBase model) {
        return deleteModelWithCondition(model.getClass(), "1 = 1");
    }

    public CoreFuncReturn deleteModelWithCondition(DBModelBase model, String condition) {
        return deleteModelWithCondition(model.getClass(), condition);
    }

    /**
     * @param condition where 之后的条件
     */
    public CoreFuncReturn deleteModelWithCondition(Class<?> cls, String condition) {
        String table = tableOf(cls);
        if (table == null) {
            return new CoreFuncReturn(false, "没有登记表名", null);
        }
        return manager.execSQL("delete from \"" + table + "\" where " + condition);
    }

    private static String[] toStrings(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }
}
