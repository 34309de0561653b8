package com.eltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltetor.core.BaseObject;
import com.eltetor.database.base.Column;
import com.eltetor.database.base.Condition;
import com.eltetor.database.base.NameValueColumn;
import com.eltetor.database.interfaces.IDatabase;
import com.eltetor.database.interfaces.ITable;
import com.eltetor.database.interfaces.ITableRow;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类,完成对数据表的操作
 *
 */
public class DatabaseManager extends BaseObject
{
    public IDatabase mDatabase = null;
    /**
     * This is the default for overloads that take no isLog argument. An explicit isLog argument
     * overrides it for that call.
     */
    public boolean isShowLog = true;//是否显示日志 单独设置优先于全局

    @Retention(RetentionPolicy.SOURCE)
    public @interface SQLType{}

    public static final int SQL_INSERT = 0;//执行插入
    public static final int SQL_DELETE = 1;//执行删除
    public static final int SQL_UPDATE = 2;//执行更新
    public static final int SQL_QUERY = 3;//执行查询
    public static final int SQL_INSERT_OR_UPDATE = 4;//执行插入或更新

    public DatabaseManager(IDatabase database)
    {
        this.mDatabase = database;
    }

    /**
     * 对象转成数据库类型
     *
     * @param object 需要转换的对象
     * @return 对应的类型
     */
    public static Object convertObjectToDBObject(Object object){
        try {
            Object result = null;

            if(object instanceof Date){
                //对于date对象,转成时间戳
                result = ((Date)object).getTime()/1000;
            } else if(object instanceof Map
                    || object instanceof List
                    || object instanceof ITableRow) {
                //对于map,list,ITableRow等类型,序列化成可存储类型
                ObjectOutputStream oos = null;
                ByteArrayOutputStream baos = null;
                //保存到bytearray
                baos = new ByteArrayOutputStream();
                try {
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(object);
                    byte[] data = baos.toByteArray();
                    result = data;
                } catch (Exception ignored) {

                } finally {
                    // If the ObjectOutputStream constructor threw, oos is still null here. close
                    // then throws NullPointerException, which the empty catch absorbs.
                    try {
                        oos.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        baos.close();
                    } catch (Exception ignored) {
                    }
                }

            } else {
                // Every other type, including null and String, is passed through unchanged for the
                // database layer to bind.
                result = object;
            }
            return result;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成sql字符串
     *
     * @param sqlType sql的类型
     * @param tableRow sql的目标
     * @return sql语句
     */
    public static String generalSql(@SQLType int sqlType, ITableRow tableRow){
        // A null row, an unknown sqlType, or any exception while building all give null rather
        // than a statement.
        if(tableRow == null){
            return null;
        }
        try {
            // 获取表对象
            String tableName = tableRow.getTableName();
            // 获取列对象数组
            Column[] cols = tableRow.getColumns();
            Object[] values = tableRow.getColumnValues();

            if(sqlType == SQL_UPDATE){
                StringBuilder builder = new StringBuilder();
                // cols and values are indexed together, so getColumnValues must have at least as
                // many entries as getColumns, in the same order.
                for (int i = 0; i < cols.length; i++) {
                    if(i > 0){
                        builder.append(",");
                    }

                    Column col = cols[i];
                    Object value = values[i];
                    // Strings are inlined between single quotes with each ' doubled. For example,
                    // O'Neil becomes 'O''Neil'. A date is inlined as seconds, a byte array as a
                    // blob literal, and every other value through String.valueOf, so null becomes
                    // the bare word null.
                    if(value instanceof String){
                        String valueStr = String.valueOf(value).replace("'", "''");
                        builder.append(String.format("%s='%s'",col.getColumnName(),valueStr));
                    } else if(value instanceof Date){
                        builder.append(String.format("%s=%d",col.getColumnName(),((Date) value).getTime()/1000));
                    } else if(value instanceof byte[]){
                        builder.append(String.format("%s=%s",col.getColumnName(),toBlobLiteral((byte[]) value)));
                    } else {
                        builder.append(String.format("%s=%s",col.getColumnName(),String.valueOf(value)));
                    }
                }
                // 获取当前数据的主键条件
                Condition condition = getPrimaryKeyCondition(tableRow);
                String sql = null;
                // With no primary key condition, the UPDATE has no WHERE and rewrites every row.
                if(condition == null) {
                    // 不存在主键,认为是所有数据需要更新,则去掉where
                    sql = String.format("UPDATE %s SET %s", tableName, builder.toString());
                } else {
                    // 存在主键,则构建成 UPDATE %s SET %s WHERE %s
                    sql = String.format("UPDATE %s SET %s WHERE %s", tableName, builder.toString(), condition.getConditionString());
                }
                return sql;
            } else if(sqlType == SQL_INSERT
                    || sqlType == SQL_INSERT_OR_UPDATE) {
                StringBuilder columnBuilder = new StringBuilder();
                StringBuilder valuesBuilder = new StringBuilder();
                for (int i = 0; i < cols.length; i++) {
                    if(i > 0){
                        // 用于添加数据列
                        columnBuilder.append(",");
                        valuesBuilder.append(",");
                    }

                    Column col = cols[i];
                    columnBuilder.append(col.getColumnName());

                    Object value = values[i];
                    if(value instanceof String){
                        // 对应的值为string,则包含''
                        String valueStr = String.valueOf(value).replace("'", "''");
                        valuesBuilder.append(String.format("'%s'",valueStr));
                    } else if(value instanceof Date){
                        valuesBuilder.append(((Date) value).getTime()/1000);
                    } else if(value instanceof byte[]){
                        valuesBuilder.append(toBlobLiteral((byte[]) value));
                    } else {
                        valuesBuilder.append(String.valueOf(value));
                    }
                }
                String sql = null;
                if(sqlType == SQL_INSERT_OR_UPDATE) {
                    // REPLACE deletes any conflicting row before inserting. Columns not in this
                    // list therefore get their defaults rather than keeping their old values.
                    sql = String.format("%s INTO %s(%s) VALUES(%s)", "REPLACE", tableName, columnBuilder.toString(), valuesBuilder.toString());
                } else {
                    sql = String.format("%s INTO %s(%s) VALUES(%s)", "INSERT", tableName, columnBuilder.toString(), valuesBuilder.toString());
                }
                return sql;
            } else if(sqlType == SQL_QUERY) {
                // 获取当前数据的主键条件
                Condition condition = getPrimaryKeyCondition(tableRow);
                String sql = null;
                if(condition == null) {
                    // 不存在主键,查询所有数据,则去掉where
                    sql = String.format("SELECT * FROM %s", tableName);
                } else {
                    // 存在主键,则构建成 SELECT * FROM %s WHERE %s
                    sql = String.format("SELECT * FROM %s WHERE %s", tableName, condition.getConditionString());
                }
                return sql;
            } else if(sqlType == SQL_DELETE) {
                // 获取当前数据的主键条件
                Condition condition = getPrimaryKeyCondition(tableRow);
                String sql = null;
                // With no primary key condition, the statement deletes every row of the table.
                if(condition == null) {
                    // 不存在主键条件
                    sql = String.format("DELETE FROM %S", tableName);
                } else {
                    sql = String.format("DELETE FROM %S WHERE %s", tableName,condition.getConditionString());
                }
                return sql;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 生成固定表sql
     *
     * @param sqlType sql语句类型
     * @param clsTable sql表的类型
     * @param condition sql的条件语句
     * @return sql语句
     */
    public static String generalSqlFormat(@SQLType int sqlType, Class<? extends ITable> clsTable,Condition condition){
        if(clsTable == null){
            return null;
        }
        try {
            // The table class needs an accessible no-argument constructor. Any failure here makes
            // the method return null.
            ITable tableRow = clsTable.newInstance();
            // 获取表名
            String tableName = tableRow.getTableName();
            // 设置列
            Column[] cols = tableRow.getColumns();

            if(sqlType == SQL_UPDATE){
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < cols.length; i++) {
                    if(i > 0){
                        builder.append(",");
                    }
                    Column col = cols[i];
                    // The placeholders are filled positionally by the caller, so bound arguments
                    // must follow getColumns order. Any "?" inside the condition string would take
                    // later positions.
                    builder.append(String.format("%s=?",col.getColumnName()));
                }

                String sql = null;
                if(condition == null) {
                    // 不存在条件,认为是所有数据需要更新,则去掉where
                    sql = String.format("UPDATE %s SET %s", tableName, builder.toString());
                } else {
                    // 存在条件,则构建成 UPDATE %s SET %s WHERE %s
                    sql = String.format("UPDATE %s SET %s WHERE %s", tableName, builder.toString(), condition.getConditionString());
                }
                return sql;
            } else if(sqlType == SQL_INSERT
                    || sqlType == SQL_INSERT_OR_UPDATE) {
                StringBuilder builder = new StringBuilder();
                StringBuilder valuesBuilder = new StringBuilder();
                for (int i = 0; i < cols.length; i++) {
                    if(i > 0){
                        builder.append(",");
                        valuesBuilder.append(",");
                    }
                    Column col = cols[i];
                    builder.append(col.getColumnName());
                    valuesBuilder.append("?");
                }
                String sql = null;
                if(sqlType == SQL_INSERT_OR_UPDATE) {
                    sql = String.format("%s INTO %s(%s) VALUES(%s)", "REPLACE", tableName, builder.toString(), valuesBuilder.toString());
                } else {
                    sql = String.format("%s INTO %s(%s) VALUES(%s)", "INSERT", tableName, builder.toString(), valuesBuilder.toString());
                }
                return sql;
            } else if(sqlType == SQL_QUERY) {
                String sql = null;
                if(condition == null) {
                    // 不存在条件,查询所有数据,则去掉where
                    sql = String.format("SELECT * FROM %s", tableName);
                } else {
                    // 存在条件,则构建成 SELECT * FROM %s WHERE %s
                    sql = String.format("SELECT * FROM %s WHERE %s", tableName, condition.getConditionString());
                }
                return sql;
            } else if(sqlType == SQL_DELETE) {
                String sql = null;
                if(condition == null) {
                    // 不存在条件,删除所有数据,则去掉where
                    sql = String.format("DELETE FROM %S", tableName);
                } else {
                    // 存在条件,则构建成 DELETE FROM %S WHERE %s
                    sql = String.format("DELETE FROM %S WHERE %s", tableName, condition.getConditionString());
                }
                return sql;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 获取内存数据库
     *
     * @return 返回一个内存数据库
     */
    public static SQLiteDatabase getMemoryDatabase(){
        // A null path gives an in-memory database. It is returned only if the reflective
        // isInMemoryDatabase check says so, and null is returned otherwise or if that method
        // cannot be called.
        SQLiteDatabase memoryDatabase = SQLiteDatabase.create(null);
        try {
            Method m = SQLiteDatabase.class.getMethod("isInMemoryDatabase");
            boolean isMemData = (Boolean) m.invoke(memoryDatabase);
            return isMemData?memoryDatabase:null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private static String toBlobLiteral(byte[] data){
        StringBuilder builder = new StringBuilder("X'");
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.append("'").toString();
    }

    /**
     * 获取当前数据的主键条件
     * 默认是所有主键的并列关系 即 primaryKey1 == xx and primaryKey2 == xxx
     *
     * @param tableRow 目标表行
     * @return 主键条件
     */
    public static Condition getPrimaryKeyCondition(ITableRow tableRow){
        // Terms are joined with AND in column order. For example, keys id=3 and name "a" give the
        // conditions id EQ 3 and name EQ "a".
        Column[] cols = tableRow.getColumns();
        Condition result = null;
        for (Column col : cols)
        {
            if(col.isPrimaryKey()) {
                try {
                    // Each primary key column name must be a public field of the row class with
                    // exactly that name. getField only finds public fields. When the lookup fails,
                    // IllegalStateException is thrown rather than widening the match.
                    Field temp = tableRow.getClass().getField(col.getColumnName());
                    // String keys are matched with EQ too, so only the exact stored key matches.
                    Condition primaryKeyCondition = Condition.COL(col.getColumnName()).EQ(temp.get(tableRow));
                    // 不存在结果则直接赋值
                    if(result == null){
                        result = primaryKeyCondition;
                    } else {
                        // 存在值,则添加
                        result = result.AND(primaryKeyCondition);
                    }
                } catch (Exception e){
                    // A key column that cannot be read stops the lookup, so the condition is never
                    // widened to cover rows with other keys.
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    /**
     * 获取表名
     *
     * @param clsTable 一个表的类型
     * @return 表名
     */
    public static String getTableName(Class<? extends ITable> clsTable){
        if(clsTable == null){
            return null;
        }
        try {
            ITable tableRow = clsTable.newInstance();
            // 获取表名
            String tableName = tableRow.getTableName();
            return tableName;
        } catch (Exception e){
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * 删除表中的数据
     * 会根据该数据的主键生成where语句
     *
     * @param row 需要删除的表的行
     * @return 是否删除成功
     */
    public boolean delete(ITableRow row){
        // When the row yields no key condition, this passes null and so deletes the whole table.
        return delete(row,isShowLog);
    }

    /**
     * 删除表中的数据
     * 会根据该数据的主键生成where语句
     *
     * @param row 需要删除的表的行
     * @param isLog 是否开启log
     * @return 是否删除成功
     */
    public boolean delete(ITableRow row, boolean isLog){
        if(row == null){
            return false;
        }
        try {
            return delete(row.getClass(),getPrimaryKeyCondition(row),isLog);
        } catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 删除表中的数据
     *
     * @param clsTable 删除的目标表类型
     * @param condition 删除的条件
     * @return 是否删除成功
     */
    public boolean delete(Class<? extends ITable> clsTable,Condition condition){
        return delete(clsTable,condition,isShowLog);
    }

    /**
     * 删除表中的数据
     *
     * @param clsTable 删除的目标表类型
     * @param condition 删除的条件
     * @param isLog 是否开启log
     * @return 是否删除成功
     */
    public boolean delete(Class<? extends ITable> clsTable,Condition condition, boolean isLog){

        if(clsTable == null){
            return false;
        }
        try {
            ITable tableRow = clsTable.newInstance();
            // 获取表名
            String tableName = tableRow.getTableName();
            String sql = null;
            // A null condition deletes every row of the table.
            if(condition == null) {
                // 不存在条件,删除所有数据,则去掉where
                sql = String.format("DELETE FROM %S", tableName);
            } else {
                // 存在条件,则构建成 DELETE FROM %S WHERE %s
                sql = String.format("DELETE FROM %S WHERE %s", tableName, condition.getConditionString());
            }
            if(isLog){
                logMsg(String.format("当前线程id:%d\n执行删除:\n%s",Thread.currentThread().getId(),sql));
            }
            // The result of mDatabase.execute is returned as is. Exceptions are logged and
            // reported as false.
            return mDatabase.execute(sql);
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 执行sql语句
     *
     * @param sql 需要执行的sql语句
     * @return 是否执行成功
     */
    public boolean execute(String sql){
       return execute(sql,null);
    }

    /**
     * 执行sql语句
     *
     * @param sql 需要执行的sql语句
     * @param bindArgs sql中的参数
     * @return 是否执行成功
     */
    public boolean execute(String sql,Object[] bindArgs){
        return mDatabase.execute(sql, bindArgs);
    }

    /**
     * 执行事务
     *
     * @param sql 执行的sql
     * @param bindArgs 参数列表
     */
    public void executeTransaction(String sql,List<String[]> bindArgs){
        mDatabase.executeTransaction(sql, bindArgs);
    }

    /**
     * 执行事务
     *
     * @param sqls 执行的sql
     */
    public void executeTransaction(List<String> sqls){
        mDatabase.executeTransaction(sqls);
    }

    /**
     * 插入一行数据
     *
     * @param tableRow 需要插入的表的行
     * @return 是否插入成功
     */
    public boolean insert(ITableRow tableRow){
        return insert(tableRow,isShowLog);
    }

    /**
     * 插入一行数据
     *
     * @param tableRow 需要插入的表的行
     * @param isLog 是否开启log
     * @return 是否插入成功
     */
    public boolean insert(ITableRow tableRow, boolean isLog){
        if(tableRow == null){
            return false;
        }
        try{
            // 获取表名
            String tableName = tableRow.getTableName();
            // 设置列
            Column[] cols = tableRow.getColumns();
            StringBuilder builder = new StringBuilder();
            StringBuilder builderValues = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                if(i > 0){
                    builder.append(",");
                    builderValues.append(",");
                }
                Column col = cols[i];
                builder.append(col.getColumnName());
                builderValues.append("?");
            }
            String sql = String.format("INSERT INTO %s(%s) VALUES(%s)",tableName,builder.toString(),builderValues.toString());
            if(isLog){
                logMsg(String.format("当前线程id:%d\n执行插入:\n%s",Thread.currentThread().getId(),sql));
            }
            // The INSERT names every column, so the values array must match getColumns one for one
            // and in order.
            return mDatabase.execute(sql,tableRow.getColumnValues());
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 批量插入数据
     *
     * @param lstRows 需要插入的表的行
     * @return 是否插入成功
     */
    public boolean insert(ITableRow[] lstRows){
        if(lstRows == null
                ||lstRows.length == 0){
            return false;
        }
        try{
            // 获取表名
            ITableRow row = lstRows[0];
            String tableName = row.getTableName();
            // 设置列
            Column[] cols = row.getColumns();
            StringBuilder builder = new StringBuilder();
            StringBuilder builderValues = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                if(i > 0){
                    builder.append(",");
                    builderValues.append(",");
                }
                Column col = cols[i];
                builder.append(col.getColumnName());
                builderValues.append("?");
            }
            String sql = String.format("INSERT INTO %s(%s) VALUES(%s)",tableName,builder.toString(),builderValues.toString());
            // 生成参数列表
            List<String[]> list = new ArrayList<>();
            for (ITableRow rowSource : lstRows){
                list.add(rowSource.getColumnValuesAsString());
            }
            // Failures inside executeTransaction are not reported through its return, so true here
            // only means the statement was built and handed over.
            mDatabase.executeTransaction(sql, list);
            return true;
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 插入或更新一行数据
     *
     * @param tableRow 需要插入的表的行
     * @return 是否插入成功
     */
    public boolean insertOrUpdate(ITableRow tableRow){
        return insertOrUpdate(tableRow,isShowLog);
    }

    /**
     * 插入或更新一行数据
     *
     * @param tableRow 需要插入的表的行
     * @param isLog 是否开启log
     * @return 是否插入成功
     */
    public boolean insertOrUpdate(ITableRow tableRow, boolean isLog){
        if(tableRow == null){
            return false;
        }
        try{
            // This builds REPLACE INTO with one "?" per column of a fresh instance of the row's
            // class. The bound values come from this row's getColumnValues, so both must list the
            // columns in the same order. A null sql string from a reflection failure reaches
            // execute unchecked.
            String sql = generalSqlFormat(SQL_INSERT_OR_UPDATE,tableRow.getClass(),null);
            if(isLog){
                logMsg(String.format("当前线程id:%d\n执行插入或更新:\n%s",Thread.currentThread().getId(),sql));
            }
            // REPLACE depends on a primary key or unique constraint in the table. Without one,
            // every call inserts a new row.
            return mDatabase.execute(sql,tableRow.getColumnValues());
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 批量插入或更新数据
     *
     * @param lstRows 需要插入的表的行
     * @return 是否插入成功
     */
    public boolean insertOrUpdate(ITableRow[] lstRows){
        if(lstRows == null
                ||lstRows.length == 0){
            return false;
        }
        try{
            // 获取表名
            ITableRow row = lstRows[0];
            String tableName = row.getTableName();
            // 设置列
            Column[] cols = row.getColumns();
            StringBuilder builder = new StringBuilder();
            StringBuilder builderValues = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                if(i > 0){
                    builder.append(",");
                    builderValues.append(",");
                }
                Column col = cols[i];
                builder.append(col.getColumnName());
                builderValues.append("?");
            }
            String sql = String.format("REPLACE INTO %s(%s) VALUES(%s)",tableName,builder.toString(),builderValues.toString());
            // 生成参数列表
            List<String[]> list = new ArrayList<>();
            for (ITableRow rowSource : lstRows){
                list.add(rowSource.getColumnValuesAsString());
            }
            mDatabase.executeTransaction(sql, list);
            return true;
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 查询数据库中是否存在对应的表数据
     *
     * @param clsTable 表的行
     * @return 数据库中对应的条数
     */
    public <T extends ITableRow> int isExist(T clsTable){
        return isExist(clsTable,null);
    }

    /**
     * 查询数据库中是否存在对应的表数据
     *
     * @param clsTable 表的行
     * @param returnLst 返回满足条件的表行数据
     * @return 数据库中对应的条数
     */
    public <T extends ITableRow> int isExist(T clsTable,List<T> returnLst){
        return isExist(clsTable, returnLst, isShowLog);
    }

    /**
     * 查询数据库中是否存在对应的表数据
     *
     * @param clsTable 表的行
     * @param returnLst 返回满足条件的表行数据
     * @param isLog 是否开启log
     * @return 数据库中对应的条数
     */
    public <T extends ITableRow> int isExist(T clsTable,List<T> returnLst, boolean isLog){
        if(clsTable == null){
            return 0;
        }
        // 获取当前数据的主键条件
        Condition condition;
        try {
            condition = getPrimaryKeyCondition(clsTable);
        } catch (Exception e){
            logErr(e);
            return 0;
        }
        // The lookup uses only the row's primary key values. A row without primary keys is counted
        // against the whole table.
        List lstData = query(clsTable.getClass(),condition,isLog);
        if(lstData != null && returnLst != null){
            returnLst.addAll(lstData);
        }
        // query returns null both for zero rows and for errors, so 0 here can mean either.
        return lstData==null?0:lstData.size();
    }


    /**
     * 查询数据库中是否存在对应的表数据
     *
     * @param clsTable 表的行
     * @param isLog 是否开启log
     * @return 数据库中对应的条数
     */
    public <T extends ITableRow> int isExist(T clsTable, boolean isLog){
        return isExist(clsTable, null, isLog);
    }



    /**
     * 查询数据库中是否存在对应的表数据
     *
     * @param clsTable 表的类型
     * @param condition 查询的条件
     * @return 数据库中对应的条数
     */
    public int isExist(Class<? extends ITableRow> clsTable,Condition condition){
        return isExist(clsTable, condition, isShowLog);
    }

    /**
     * 查询数据库中是否存在对应的表数据
     *
     * @param clsTable 表的类型
     * @param condition 查询的条件
     * @param isLog 是否开启log
     * @return 数据库中对应的条数
     */
    public int isExist(Class<? extends ITableRow> clsTable,Condition condition, boolean isLog){
        if(clsTable == null){
            return 0;
        }
        List lstData = query(clsTable,condition,isLog);
        return lstData==null?0:lstData.size();
    }

    /**
     * 是否显示日志,此处是全局日志控制
     *
      * @param isShowLog 是否显示
     */
    public void isShowLog(boolean isShowLog){
        // This changes the default for later calls on this manager only.
        this.isShowLog = isShowLog;
    }

    /**
     * 直接查询sql脚本
     *
     * @param sql 执行的sql
     * @return 查询结果
     */
    public Cursor query(String sql){
        return query(sql,null);
    }

    /**
     * 直接查询sql脚本
     *
     * @param sql 执行的sql
     * @param selectionArgs 参数列表
     * @return 查询结果
     */
    public Cursor query(String sql,String[] selectionArgs){
        return query(sql, selectionArgs, isShowLog);
    }

    /**
     * 直接查询sql脚本
     *
     * @param sql 执行的sql
     * @param selectionArgs 参数列表
     * @param isLog 是否开启log
     * @return 查询结果
     */
    public Cursor query(String sql,String[] selectionArgs, boolean isLog){

        if(isLog){
            // Only this raw query logs its arguments. The class-based query logs just the SQL.
            logMsg(String.format("当前线程id:%d\n执行查询:\n%s\n参数:\n%s",Thread.currentThread().getId(),sql, Arrays.toString(selectionArgs)));
        }

        return mDatabase.query(sql, selectionArgs);
    }

    /**
     * 查询数据库中的数据,并将结果填充到对应的表中
     *
     * @param tableCls 需要查询的表的类型
     * @param condition 查询的条件
     * @param <T> 表行
     * @return 填充后的对应数据 , 某些意外情况返回null
     */
    public <T extends ITableRow> List<T> query(Class<T> tableCls, Condition condition) {
        return query(tableCls,condition,isShowLog);
    }

    /**
     * 查询数据库中的数据,并将结果填充到对应的表中
     *
     * @param tableCls 需要查询的表的类型
     * @param condition 查询的条件
     * @param isLog 是否开启log
     * @param <T> 表行
     * @return 填充后的对应数据 , 某些意外情况返回null
     */
    public <T extends ITableRow> List<T> query(Class<T> tableCls, Condition condition, boolean isLog) {
        try{
            // 获取表名
            ITableRow row = tableCls.newInstance();
            String tableName = row.getTableName();
            String sql = null;
            if(condition == null){
                sql = String.format("SELECT * FROM %s",tableName);
            } else {
                sql = String.format("SELECT * FROM %s WHERE %s",tableName,condition.getConditionString());
            }
            if(isLog){
                logMsg(String.format("当前线程id:%d\n执行查询:\n%s",Thread.currentThread().getId(),sql));
            }
            Cursor cursor = mDatabase.query(sql);

            if(cursor == null){
                return null;
            }

            // An empty result returns null rather than an empty list, so callers must check for
            // null. The cursor is closed on this path and also after filling the list.
            if(cursor.getCount() == 0){
                cursor.close();
                return null;
            }
            List<T> result = new ArrayList<>();
            try {
                cursor.moveToFirst();
                // do/while is valid only because getCount is above zero, which guarantees moveToFirst
                // lands on a row.
                do{
                    // Each cursor row gets a fresh instance of the class, filled from the current
                    // cursor position.
                    ITableRow tableRow = tableCls.newInstance();
                    tableRow.setFromCursor(cursor);
                    result.add((T) tableRow);
                }while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
            return result;
        }
        catch (Exception e){
            logErr(e);
            return null;
        }
    }

    /**
     * 更新表中的一行数据
     *
     * @param tableRow 需要更新的表的行
     * @return 是否更新成功
     */
    public boolean update(ITableRow tableRow){
        return update(tableRow,isShowLog);
    }

    /**
     * 更新表中的一行数据
     *
     * @param tableRow 需要更新的表的行
     * @param isLog 是否开启log
     * @return 是否更新成功
     */
    public boolean update(ITableRow tableRow,boolean isLog){
        if(tableRow == null){
            return false;
        }
        try{
            // 获取表名
            String tableName = tableRow.getTableName();
            // 设置列
            Column[] cols = tableRow.getColumns();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                if(i > 0){
                    builder.append(",");
                }
                Column col = cols[i];
                builder.append(String.format("%s=?",col.getColumnName()));
            }

            // 获取当前数据的主键条件
            Condition condition = getPrimaryKeyCondition(tableRow);
            // If the row has no primary key column, the condition is null; a failed key field
            // lookup throws. The exception that follows is caught below and the
            // update returns false. This overload never updates the whole table.
            String conditionStr = condition.getConditionString();

            String sql = String.format("UPDATE %s SET %s WHERE %s",tableName,builder.toString(),conditionStr);
            if(isLog){
                logMsg(String.format("当前线程id:%d\n执行更新:\n%s",Thread.currentThread().getId(),sql));
            }
            // The SET placeholders are bound in getColumns order. The WHERE text is literal, so
            // the values array must have exactly one entry per column.
            return mDatabase.execute(sql,tableRow.getColumnValues());
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }

    /**
     * 更新表中多行数据
     *
     * @param clsTable 需要更新数据的类型
     * @param nvcValues 需要更新的值
     * @param condition 需要更新的条件
     * @return 是否更新成功
     */
    public boolean update(Class<? extends ITable> clsTable,NameValueColumn[] nvcValues, Condition condition){
        return update(clsTable,nvcValues,condition,isShowLog);
    }

    /**
     * 更新表中多行数据
     *
     * @param clsTable 需要更新数据的类型
     * @param nvcValues 需要更新的值
     * @param condition 需要更新的条件
     * @param isLog 是否开启log
     * @return 是否更新成功
     */
    public boolean update(Class<? extends ITable> clsTable,NameValueColumn[] nvcValues, Condition condition, boolean isLog){
        if(clsTable == null
                || nvcValues == null
                || nvcValues.length == 0){
            return false;
        }
        try{
            // 获取表名
            String tableName = clsTable.newInstance().getTableName();

            StringBuilder builder = new StringBuilder();
            Object[] newValues = new Object[nvcValues.length];
            for (int i = 0; i < nvcValues.length; i++) {
                if(i > 0){
                    builder.append(",");
                }
                NameValueColumn col = nvcValues[i];
                builder.append(String.format("%s=?",col.getName()));
                // Values are converted before binding, so dates are stored as seconds and
                // collections or rows as serialized bytes, in the same order as the SET clause.
                newValues[i] = convertObjectToDBObject(col.getValue());
                if(newValues[i] == null && col.getValue() != null){
                    Log.e("test",String.format("update error, cannot convert value of %s",col.getName()));
                    return false;
                }
            }
            // With no condition, the update applies to every row.
            String conditionStr = "";
            if(condition != null) {
                conditionStr = String.format(" WHERE %s", condition.getConditionString());
            }

            String sql = String.format("UPDATE %s SET %s%s",tableName,builder.toString(),conditionStr);
            if(isLog){
                logMsg(String.format("当前线程id:%d\n执行更新:\n%s",Thread.currentThread().getId(),sql));
            }
            return mDatabase.execute(sql,newValues);
        }
        catch (Exception e){
            // This overload logs through android.util.Log with the tag "test" instead of logErr,
            // so it ignores isLog.
            Log.e("test",String.format("update error, error msg is \n%s",e.getMessage()));
            return false;
        }
    }

    /**
     * 批量更新数据
     *
     * @param lstRows 需要批量更新的表的行
     * @return 是否更新成功
     */
    public boolean update(ITableRow[] lstRows){
        if(lstRows == null
                ||lstRows.length == 0){
            return false;
        }
        try{
            // 获取表名
            ITableRow row = lstRows[0];
            String tableName = row.getTableName();
            // 设置列
            Column[] cols = row.getColumns();
            StringBuilder builder = new StringBuilder();
            StringBuilder whereBuilder = new StringBuilder();
            List<Integer> keyIndexes = new ArrayList<>();
            for (int i = 0; i < cols.length; i++) {
                if(i > 0){
                    builder.append(",");
                }
                Column col = cols[i];
                builder.append(col.getColumnName());
                builder.append("=?");
                if(col.isPrimaryKey()){
                    if(!keyIndexes.isEmpty()){
                        whereBuilder.append(" AND ");
                    }
                    whereBuilder.append(col.getColumnName()).append("=?");
                    keyIndexes.add(i);
                }
            }
            // Each row binds its column values to the SET clause and its primary key values to the
            // WHERE clause, so it updates only the row with the same key. A table without a
            // primary key gets no WHERE clause.
            String sql = String.format("UPDATE %s SET %s",tableName,builder);
            if(!keyIndexes.isEmpty()){
                sql = sql + " WHERE " + whereBuilder;
            }
            // 生成参数列表
            List<String[]> list = new ArrayList<>();
            for (ITableRow rowSource : lstRows){
                String[] values = rowSource.getColumnValuesAsString();
                String[] args = Arrays.copyOf(values, cols.length + keyIndexes.size());
                for (int k = 0; k < keyIndexes.size(); k++) {
                    args[cols.length + k] = values[keyIndexes.get(k)];
                }
                list.add(args);
            }
            mDatabase.executeTransaction(sql, list);
            return true;
        }
        catch (Exception e){
            logErr(e);
            return false;
        }
    }
}
