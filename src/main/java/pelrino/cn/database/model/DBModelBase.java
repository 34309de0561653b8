package pelrino.cn.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.base.SQLiteReflect;

/**
 * 可存入本地数据库的模型：每个字段一列，表名与关键字段见 SQLiteReflect。
 * 表另有自增列 id（模型自己声明了 id 字段时用模型的），按插入先后递增。
 * 日期存毫秒数，布尔存 1/0，Map / List / 模型存 JSON 文本。
 */
public class DBModelBase extends BaseModel {

    public static final String AUTO_ID = "id";

    /**
     * 建表语句（表已存在时不做处理）
     */
    public String createSqlTableCreateString() {
        StringBuilder sb = new StringBuilder("create table if not exists \"")
                .append(SQLiteReflect.getTableNameByCls(getClass())).append("\" (");
        boolean hasId = false;
        List<String> cols = new ArrayList<String>();
        for (Field f : getFields()) {
            if (AUTO_ID.equals(f.getName())) {
                hasId = true;
            }
            cols.add("\"" + f.getName() + "\" " + getSqlColumnType(f.getType()));
        }
        if (!hasId) {
            cols.add(0, "\"" + AUTO_ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(cols.get(i));
        }
        return sb.append(")").toString();
    }

    /**
     * 字段类型对应的 SQLite 列类型
     */
    public static String getSqlColumnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * 各列的名字
     */
    public List<String> getColumnFields() {
        List<String> names = new ArrayList<String>();
        for (Field f : getFields()) {
            names.add(f.getName());
        }
        return names;
    }

    /**
     * 字段值转为写入数据库的值
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        for (Field f : getFields()) {
            try {
                Object v = toDBValue(f.get(this));
                String name = f.getName();
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof Long) {
                    cv.put(name, (Long) v);
                } else if (v instanceof Double) {
                    cv.put(name, (Double) v);
                } else {
                    cv.put(name, v.toString());
                }
            } catch (Exception e) {
                logErr(e);
            }
        }
        return cv;
    }

    /**
     * 转为数据库中保存的形式：整数为 Long，小数为 Double，其余为 String
     */
    public static Object toDBValue(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Double || v instanceof Float) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String || v instanceof Character) {
            return v.toString();
        }
        return JsonHelper.object2Json(v);
    }

    /**
     * 用当前行填充字段（按列名对应字段名）
     */
    public void setModelByCursor(Cursor cursor) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    row.put(cursor.getColumnName(i), cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.put(cursor.getColumnName(i), cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                    break;
                default:
                    break;
            }
        }
        setModelByMap(row);
    }
}
