package pelrino.cn.database.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetor.core.CoreFuncReturn;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;
import pelrino.cn.database.model.DBModel_VersionControl;

/**
 * 本地数据库（Android SQLite）。同一路径在进程内共用一个连接：closeDB 只放开本对象的引用，
 * 连接本身一直保持打开，供其它线程继续使用。
 */
public class DBManager extends DBManagerBase {

    private static final Map<String, SQLiteDatabase> openedDatabases = new HashMap<String, SQLiteDatabase>();

    public String dbPath;
    public SQLiteDatabase mDatabase;

    public DBManager(String dbPath) {
        this.dbPath = dbPath;
    }

    /**
     * 打开（不存在时创建）数据库
     */
    public SQLiteDatabase openDB() {
        synchronized (openedDatabases) {
            SQLiteDatabase db = openedDatabases.get(dbPath);
            if (db == null || !db.isOpen()) {
                File parent = new File(dbPath).getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                openedDatabases.put(dbPath, db);
            }
            mDatabase = db;
            return db;
        }
    }

    public void closeDB() {
        mDatabase = null;
    }

    private SQLiteDatabase db() {
        return mDatabase != null && mDatabase.isOpen() ? mDatabase : openDB();
    }

    /**
     * 查询语句把 Cursor 放在 tag 中返回（由调用者关闭），其它语句 tag 为 null
     */
    @Override
    public CoreFuncReturn execSQL(String strSQL) {
        return execSQL(strSQL, null);
    }

    @Override
    public CoreFuncReturn execSQL(String strSQL, Object[] objAll) {
        CoreFuncReturn cfr = new CoreFuncReturn();
        try {
            String head = strSQL.trim().toLowerCase();
            if (head.startsWith("select") || head.startsWith("pragma")) {
                String[] args = null;
                if (objAll != null) {
                    args = new String[objAll.length];
                    for (int i = 0; i < objAll.length; i++) {
                        args[i] = objAll[i] == null ? null : String.valueOf(objAll[i]);
                    }
                }
                cfr.setValues(true, "数据查询完毕！", db().rawQuery(strSQL, args));
            } else {
                if (objAll == null) {
                    db().execSQL(strSQL);
                } else {
                    db().execSQL(strSQL, objAll);
                }
                cfr.setValues(true, "操作完成！", null);
            }
        } catch (Exception e) {
            logErr(e);
            cfr.setValues(false, "" + e.getMessage(), null);
        }
        return cfr;
    }

    /**
     * 建好 SQLiteReflect 中登记的每张表；表的字段与 DBModel_VersionControl 中记下的不同时补上新增的列，
     * 并记下当前字段与版本号
     */
    public void checkDB(int version) {
        SQLiteDatabase db = openDB();
        DBModel_VersionControl vcModel = new DBModel_VersionControl();
        String vcTable = SQLiteReflect.getTableNameByCls(DBModel_VersionControl.class);
        db.execSQL(vcModel.createSqlTableCreateString());
        for (Object o : SQLiteReflect.map_ModelTableName.keySet()) {
            Class<?> cls = (Class<?>) o;
            if (cls == DBModel_VersionControl.class) {
                continue;
            }
            try {
                DBModelBase model = (DBModelBase) cls.newInstance();
                String table = SQLiteReflect.getTableNameByCls(cls);
                String fields = android.text.TextUtils.join(",", model.getColumnFields());
                String stored = null;
                Cursor c = db.query("\"" + vcTable + "\"", new String[]{"fields"}, "tableName = ?", new String[]{table}, null, null, null);
                try {
                    if (c.moveToFirst()) {
                        stored = c.getString(0);
                    }
                } finally {
                    c.close();
                }
                if (fields.equals(stored) && db.getVersion() == version) {
                    continue;
                }
                db.execSQL(model.createSqlTableCreateString());
                addMissingColumns(db, table, model);
                ContentValues cv = new ContentValues();
                cv.put("tableName", table);
                cv.put("fields", fields);
                cv.put("version", version);
                if (stored == null) {
                    db.insert("\"" + vcTable + "\"", null, cv);
                } else {
                    db.update("\"" + vcTable + "\"", cv, "tableName = ?", new String[]{table});
                }
            } catch (Exception e) {
                logErr(e);
            }
        }
        db.setVersion(version);
    }

    private void addMissingColumns(SQLiteDatabase db, String table, DBModelBase model) {
        List<String> existing = new ArrayList<String>();
        Cursor c = db.rawQuery("pragma table_info(\"" + table + "\")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        for (java.lang.reflect.Field f : model.getFields()) {
            if (!existing.contains(f.getName())) {
                db.execSQL("alter table \"" + table + "\" add column \"" + f.getName() + "\" "
                        + DBModelBase.getSqlColumnType(f.getType()));
            }
        }
    }
}
