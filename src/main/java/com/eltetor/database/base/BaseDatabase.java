/*
 * Opens an SQLite file, brings its schema in line with the tables a subclass declares, and runs
 * SQL for callers, either directly or as queued batches on a background thread. The constructor
 * compares the stored user version with dbVersion() and calls onUpdate. onUpdate reads the live
 * schema through getTables, then uses createTable for missing tables and updateTable for existing
 * ones; updateTable adds columns and then calls checkPrimaryKey, which rebuilds a table whose key
 * set changed. Both executeTransaction overloads append to a shared synchronized list that a
 * TransactionRunnable drains on the executor thread. The three abstract methods supply the path,
 * target version and declared tables.
 */
package com.eltetor.database.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseObject;
import com.eltetor.database.interfaces.IDatabase;
import com.eltetor.database.interfaces.ITable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@Instrumented
public abstract class BaseDatabase extends BaseObject implements IDatabase {

    // 数据库连接
    public SQLiteDatabase mDatabase;

    // Set when a table update fails during onUpdate
    private boolean mUpdateFailed = false;

    // 打开数据库，版本不一致时更新表结构
    public BaseDatabase() {
        // dbPath() is a subclass method called from this constructor, so it runs before the
        // subclass's own field initializers and must not depend on them.
        String path = dbPath();
        if (path != null) {
            mDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        // When dbPath() returns null, mDatabase stays null and no version check or update runs.
        if (mDatabase != null && dbVersion() != getVersion()) {
            logMsg(String.format("version checked different old->%d,new->%d now update!", getVersion(), dbVersion()));
            onUpdate(getVersion(), dbVersion());
            // The new version is stored only after onUpdate returns and only when no table update
            // failed, so a failed migration runs again on the next open.
            if (!mUpdateFailed) mDatabase.setVersion(dbVersion());
        }
        transactionMissionList = Collections.synchronizedList(new ArrayList<>());
        executorService = Executors.newScheduledThreadPool(1);
    }

    // ------------------------------------------ 更新逻辑 -----------------------------------

    @Override
    public int getVersion() {
        // Returns -1 for a missing or closed connection; an open database that was just created
        // reports SQLite's initial user version of 0.
        if(mDatabase == null || !mDatabase.isOpen()) return -1;
        return mDatabase.getVersion();
    }

    /**
     * Example: a new file at version 0 with dbVersion() 3 calls onUpdate(0, 3); getTables() finds
     * no tables, so every declared table is created with createTable.
     */
    public void onUpdate(final int nOldVersion, int nNewVersion) {
        // A downgrade or equal version changes nothing here, but the constructor still stores
        // dbVersion(), because mUpdateFailed stays false.
        if(nOldVersion >= nNewVersion) return;
        ITable[] arrOldTables = getTables();
        ITable[] arrNewTables = dbAllTables();

        // getTables() returns null both for an empty database and when reading the schema throws,
        // and both cases lead to creating every declared table.
        if(arrOldTables == null || arrOldTables.length == 0){
            Log.e("test","no table in database, now create tables");
            for (ITable newTable : arrNewTables) {
                createTable(newTable);
            }
            return;
        }

        // Names are added in the same order as arrOldTables, so an index found in this list also
        // indexes arrOldTables.
        List<String> lstOldTableName = new ArrayList<>();
        for (ITable oldTable : arrOldTables) {
            lstOldTableName.add(oldTable.getTableName());
        }
        Log.e("test",String.format("tables in database is -> %s",lstOldTableName.toString()));

        // 对比老的和新的表结构
        for (ITable newTable : arrNewTables) {
            // Table names are matched exactly, case included, because the lookup uses
            // String.equals.
            int itemName = lstOldTableName.indexOf(newTable.getTableName());
            if(itemName < 0){
                createTable(newTable);
                continue;
            }

            // 对比结构
            ITable oldTable = arrOldTables[itemName];
            // Adds columns and, when the key set differs, rebuilds the table; a failure there sets
            // mUpdateFailed, so the version is not stored.
            updateTable(oldTable,newTable);
        }
    }

    /**
     * 添加新的字段
     * @param oldTable
     * @param newTable
     */
    public void updateTable(ITable oldTable, ITable newTable) {
        try {
            if (mDatabase == null || !mDatabase.isOpen()) return;
            Log.e("test", String.format("now ready to update table %s", newTable.getTableName()));
            // 取差集，找到新结构中比老结构多出的字段
            List<Column> lstOldCols = Arrays.asList(oldTable.getColumns());
            Column[] arrNewCols = newTable.getColumns();
            // Collects declared columns that the live table lacks; List.contains compares Column
            // objects with their equals method.
            List<Column> aLstNewCols = new ArrayList<>();
            for (int i=0; i<arrNewCols.length; i++) {
                if (!lstOldCols.contains(arrNewCols[i])) {
                    aLstNewCols.add(arrNewCols[i]);
                }
            }
            // 在原有的表中添加字段
            for (int i=0; i<aLstNewCols.size(); i++) {
                Column col = aLstNewCols.get(i);
                // Example: table user gaining column age of type INTEGER runs ALTER TABLE user ADD
                // COLUMN age INTEGER; existing rows get NULL in the new column.
                String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s",newTable.getTableName(), col.getColumnName(), col.getDBType());
                Log.e("test",String.format("update table %s, exec sql is \n%s",newTable.getTableName(),sql));
                if (!(mDatabase instanceof SQLiteDatabase)) {
                    mDatabase.execSQL(sql);
                } else {
                    SQLiteInstrumentation.execSQL(mDatabase, sql);
                }
            }
            // 检查主键
            checkPrimaryKey(oldTable, newTable);
        } catch (Exception e) {
            // An exception stops the remaining ALTER statements and the key check for this table,
            // but onUpdate goes on with the next table.
            mUpdateFailed = true;
            Log.e("test",String.format("update table error, exception msg is %s",e.getMessage()));
        }
    }

    // ---------------------------------------- 事务处理 -----------------------------------------

    // 事务处理的任务列表
    public List<TransactionMission> transactionMissionList;
    // 事务处理的线程池
    public ExecutorService executorService;
    // 是否在执行事务的标识
    public AtomicBoolean isTransactionExecuting = new AtomicBoolean(false);

    /**
     * 执行事务
     * @param sql sql语句 合一组 参数
     * @param aLstArgs 参数表
     */
    @Override
    public void executeTransaction(String sql, List<String[]> aLstArgs) {
        // A null statement or an empty argument list queues nothing and starts no runnable.
        if(sql == null) return;
        if(aLstArgs == null || aLstArgs.size() == 0) return;

        // The argument list is stored by reference and read later on the executor thread, so
        // callers should not change it after this call.
        TransactionMission mission = new TransactionMission(sql, aLstArgs);
        transactionMissionList.add(mission);

        // This check only avoids needless submissions; the getAndSet in TransactionRunnable is
        // what keeps a second runnable from draining the list at the same time.
        if(!isTransactionExecuting.get()){
            executorService.execute(new TransactionRunnable());
        }
    }

    @Override
    public void executeTransaction(List<String> lstSql) {
        // Each string in the list is run as its own statement inside one transaction.
        if(lstSql == null || lstSql.size() == 0)return;

        TransactionMission mission = new TransactionMission(lstSql);
        transactionMissionList.add(mission);

        if(!isTransactionExecuting.get()){
            executorService.execute(new TransactionRunnable());
        }
    }

    // 事务处理任务对象
    class TransactionMission{
        /**
         * Exactly one form is filled: sqlList for plain statements, or sqlFormat with valueList
         * for one statement bound to each row of arguments; run() checks sqlList first.
         */
        public String sqlFormat = null;
        public List<String[]> valueList = null;
        public List<String> sqlList = null;

        public TransactionMission(String sql, List<String[]> aLstArgs){
            this.sqlFormat = sql;
            this.valueList = aLstArgs;
        }

        public TransactionMission(List<String> lstSql){
            sqlList = lstSql;
        }
    }

    // 事务处理任务运行实体
    @Instrumented
    class TransactionRunnable implements Runnable{

        @Override
        public void run() {
            try {
                // Only one runnable drains the list at a time. The list is a synchronized list
                // shared with the callers' threads.
                if(isTransactionExecuting.getAndSet(true)) return;
                while(transactionMissionList.size() > 0){
                    logMsg(String.format("当前线程id:%d\n开始执行事务，共有 %d个 任务需要被执行",Thread.currentThread().getId(),transactionMissionList.size()));
                    // Missions are taken from the head of the list, so they run in the order they
                    // were queued.
                    TransactionMission mission = transactionMissionList.remove(0);
                    // Each mission gets its own transaction, so a mission's writes commit together
                    // or not at all.
                    mDatabase.beginTransaction();
                    try {
                    if (mission.sqlList != null) {
                        for (String sql : mission.sqlList) {
                            // A failing statement is logged and skipped, and the transaction still
                            // commits the others.
                            try {
                                if (!(mDatabase instanceof SQLiteDatabase)) {
                                    mDatabase.execSQL(sql);
                                } else {
                                    SQLiteInstrumentation.execSQL(mDatabase, sql);
                                }
                            } catch (Exception e) {
                                logErr(e);
                            }
                            // yieldIfContendedSafely may commit what has run so far and let other
                            // threads use the database before continuing, so a mission is not
                            // always one atomic unit.
                            mDatabase.yieldIfContendedSafely();
                        }
                    }else {
                        // The statement is compiled once and rebound for each row, so every
                        // String[] must supply as many values as the statement has placeholders.
                        SQLiteStatement statement = mDatabase.compileStatement(mission.sqlFormat);
                        for (String[] values : mission.valueList) {
                            try {
                                // Replaces all bindings on each pass, so values from the previous
                                // row do not carry over.
                                statement.bindAllArgsAsStrings(values);
                                statement.execute();
                            } catch (Exception e) {
                                logErr(e);
                            }
                            mDatabase.yieldIfContendedSafely();
                        }
                    }

                        // Reached only when the loop above did not throw; otherwise endTransaction
                        // rolls the mission back.
                        mDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        logErr(e);
                    } finally {
                        // Runs in every case, so the connection is never left inside a transaction
                        // before the next mission starts.
                        mDatabase.endTransaction();
                    }
                    logMsg(String.format("当前线程id:%d\n结束执行事务",Thread.currentThread().getId()));
                }
                // A failing mission is logged and rolled back above, so the flag is cleared once
                // the list is empty; a mission queued meanwhile gets a new runnable.
                isTransactionExecuting.set(false);
                // Closes the gap between the list becoming empty and the flag being cleared: a
                // mission added in that window would otherwise wait for the next
                // executeTransaction call.
                if (transactionMissionList.size() > 0) executorService.execute(new TransactionRunnable());
            } catch (Exception e) {
                logErr(e);
            }
        }

        public TransactionRunnable() {}
    }

    // -------------------------------------- 执行SQL ----------------------------------------

    /**
     * 执行SQL查询
     *
     * @param sql       sql语句
     * @param aSelArgs 参数
     * @return cursor
     */
    @Override
    public Cursor query(String sql, String[] aSelArgs) {
        // Returns null for a null statement or when the query throws; the caller owns any returned
        // cursor and must close it.
        if (sql == null) return null;
        try {
            // A non-null connection is always a SQLiteDatabase, so queries on an open database go
            // through SQLiteInstrumentation.rawQuery.
            return !(mDatabase instanceof SQLiteDatabase)
                    ? mDatabase.rawQuery(sql, aSelArgs)
                    : SQLiteInstrumentation.rawQuery(mDatabase, sql, aSelArgs);
        } catch (Exception e) {
            logErr(e);
        }

        return null;
    }

    @Override
    public Cursor query(String sql) {
        return query(sql,null);
    }

    /**
     * 执行SQL
     *
     * @param sql sql语句
     * @return result boolean
     */
    @Override
    public boolean execute(String sql) {
        return execute(sql, null);
    }

    /**
     * 执行SQL
     *
     * @param sql      sql语句
     * @param aoArgs     参数
     * @return result boolean
     */
    @Override
    public boolean execute(String sql, Object[] aoArgs) {
        // Returns false for a null statement, a missing or closed connection, or a failing
        // statement, and true only when the statement ran.
        if (sql == null) return false;
        if (mDatabase == null || !mDatabase.isOpen()) return false;
        try {
            // A null argument array selects the overload without bind arguments; a non-null array
            // binds its values to the statement's placeholders.
            if (aoArgs == null) {
                if (!(mDatabase instanceof SQLiteDatabase)) {
                    mDatabase.execSQL(sql);
                } else {
                    SQLiteInstrumentation.execSQL(mDatabase, sql);
                }

            } else {
                if (!(mDatabase instanceof SQLiteDatabase)) {
                    mDatabase.execSQL(sql, aoArgs);
                } else {
                    SQLiteInstrumentation.execSQL(mDatabase, sql, aoArgs);
                }

            }
            return true;
        } catch (Exception e) {
            logErr(e);
        }
        return false;
    }

    // ------------------------------------------------------ 表结构初始化 ----------------------------------


    /**
     * 初始化表结构
     *
     * @param table 表结构
     */
    public void createTable(ITable table) {
        try {
            if (mDatabase == null || !mDatabase.isOpen()) return;
            String tableName = table.getTableName();

            if (tableName == null) return;
            Log.e("test",String.format("now ready to create table %s",tableName));

            StringBuilder sbSql = new StringBuilder();
            // IF NOT EXISTS makes this a no-op for a table that is already there, so onUpdate can
            // call it for every missing name without checking again.
            sbSql.append(String.format("CREATE TABLE IF NOT EXISTS %s\n", tableName));
            sbSql.append("(\n");

            StringBuilder sbPK = new StringBuilder();
            for (Column column : table.getColumns()) {
                // Example: columns id INTEGER as key and name TEXT produce CREATE TABLE IF NOT
                // EXISTS user, then the lines id INTEGER, and name TEXT, then PRIMARY KEY(id), all
                // within parentheses.
                sbSql.append(String.format("%s %s,\n", column.getColumnName(), column.getDBType()));
                if (column.isPrimaryKey()) {
                    // Several key columns form one composite key, listed in column order, for
                    // example PRIMARY KEY(uid,day).
                    if(sbPK.length() != 0)sbPK.append(",");
                    sbPK.append(column.getColumnName());
                }
            }
            // A table that has no primary-key column gets no PRIMARY KEY clause.
            if (sbPK.length() != 0) {
                sbSql.append(String.format("PRIMARY KEY(%s)\n", sbPK.toString()));
            } else {
                // Removes the trailing comma and newline left after the last column definition.
                sbSql.setLength(sbSql.length() - 2);
                sbSql.append("\n");
            }
            sbSql.append(")");
            Log.e("test",String.format("create table %s, exec sql is \n%s",table.getTableName(),sbSql.toString()));
            if (!(mDatabase instanceof SQLiteDatabase)) {
                mDatabase.execSQL(sbSql.toString());
            } else {
                SQLiteInstrumentation.execSQL(mDatabase, sbSql.toString());
            }
        } catch (Exception e) {
            Log.e("test",String.format("insert table error, exception msg is %s",e.getMessage()));
        }
    }

    /**
     * Runs after updateTable has added the missing columns, so every declared column exists in the
     * live table before any copy.
     */
    public void checkPrimaryKey(ITable oldTable, ITable newTable) {
        try{
            if (mDatabase == null || !mDatabase.isOpen()) return;
            Log.e("test", String.format("now check primary key... %s", newTable.getTableName()));
            List<Column> lstOldPKs = new ArrayList<>();
            List<Column> lstNewPKs = new ArrayList<>();
            StringBuilder sbCol = new StringBuilder();

            // 获取老结构的主键
            for (Column oldCol : oldTable.getColumns()) {
                if(oldCol.isPrimaryKey()) lstOldPKs.add(oldCol);
            }

            // 获取新结构的主键
            for (Column newCol : newTable.getColumns()) {
                // Builds the comma-separated list of all declared column names, used on both sides
                // of the copy statement.
                if (sbCol.length() != 0) sbCol.append(",");
                sbCol.append(String.format("%s", newCol.getColumnName()));

                if (newCol.isPrimaryKey()) lstNewPKs.add(newCol);
            }
            Log.e("test",String.format("old key ->%s\nnew key->%s",JsonHelper.list2Json(lstOldPKs),JsonHelper.list2Json(lstNewPKs)));
            // 检查结构是否相同
            boolean bSame = true;
            // Key sets match only when they have the same size and every old key column is found
            // among the new ones, so a change in key order alone counts as the same.
            if(lstOldPKs.size() == lstNewPKs.size()){
                for (Column oldPK : lstOldPKs) {
                    if(!lstNewPKs.contains(oldPK)){
                        bSame = false;
                        break;
                    }
                }
            }else{
                bSame = false;
            }

            if(bSame) return;

            String tableName = oldTable.getTableName();

            // 先删除可能存在的临时表
            String strDropTemp = String.format("DROP TABLE %s_temp",tableName);
            // Any leftover temp table from an earlier failed rebuild is dropped first; when none
            // exists the error is printed and ignored.
            try {
                Log.e("test",String.format("drop temp table %s_temp, exec sql is \n%s", tableName, strDropTemp));
                if (!(mDatabase instanceof SQLiteDatabase)) {
                    mDatabase.execSQL(strDropTemp);
                } else {
                    SQLiteInstrumentation.execSQL(mDatabase, strDropTemp);
                }
            }catch (Exception e){e.printStackTrace();}
            // The table is rebuilt by renaming it to name_temp, creating it again from the
            // declared structure, and copying the rows back, all inside one transaction.
            String sql = String.format("ALTER TABLE %s RENAME TO %s_temp", tableName, tableName);
            mDatabase.beginTransaction();
            try {
            Log.e("test",String.format("alter table %s, exec sql is \n%s", tableName, sql));
            if (!(mDatabase instanceof SQLiteDatabase)) {
                mDatabase.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(mDatabase, sql);
            }
            // 2.创建新表
            createTable(newTable);
            //3. 将临时表中数据导入新表
            sql = String.format("REPLACE INTO %s(%s) SELECT %s FROM %s_temp", tableName, sbCol.toString(), sbCol.toString(), tableName);
            // REPLACE INTO lets a row that collides under the new key overwrite the earlier one
            // instead of aborting the copy, so rows are read from the temp table and later
            // duplicates win.
            Log.e("test",String.format("insert table %s, exec sql is \n%s", tableName, sql));
            if (!(mDatabase instanceof SQLiteDatabase)) {
                mDatabase.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(mDatabase, sql);
            }
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }

            //4.删除临时表
            try {
                // Dropping the temp table happens after the commit; a failure is printed and does
                // not mark the update as failed.
                Log.e("test",String.format("drop temp table %s_temp, exec sql is \n%s", tableName, strDropTemp));
                if (!(mDatabase instanceof SQLiteDatabase)) {
                    mDatabase.execSQL(strDropTemp);
                } else {
                    SQLiteInstrumentation.execSQL(mDatabase, strDropTemp);
                }
            }catch (Exception e){e.printStackTrace();}

        }catch (Exception e){
            // A failed rename or copy rolls the transaction back, leaving the table under its old
            // name, and blocks the version update.
            mUpdateFailed = true;
            e.printStackTrace();
        }
    }

    // ------------------------------------- 数据库表结构 -----------------------------------

    /**
     * 数据库中的全部表结构
     * @return table list
     */
    @Override
    public ITable[] getTables() {
        try {
            // Returns null for a closed connection, a database with no tables, or any exception
            // while reading the schema.
            if (mDatabase == null || !mDatabase.isOpen()) return null;
            Cursor cur = !(mDatabase instanceof SQLiteDatabase)
                    ? mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)
                    : SQLiteInstrumentation.rawQuery(mDatabase, "SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cur == null) return null;
            // The cursor is closed before returning, so an empty database leaks no cursor.
            if (cur.getCount() == 0){
                cur.close();
                return null;
            }
            cur.moveToFirst();

            List<String> lstTable = new ArrayList<>();
            do{
                lstTable.add(cur.getString(0));
            }while (cur.moveToNext());
            cur.close();

            ITable[] tables = new ITable[lstTable.size()];
            for (int i=0; i<lstTable.size(); i++) {
                final String tableName = lstTable.get(i);
                Cursor col = !(mDatabase instanceof SQLiteDatabase)
                        ? mDatabase.rawQuery("PRAGMA table_info(" + tableName + ")", null)
                        : SQLiteInstrumentation.rawQuery(mDatabase, "PRAGMA table_info(" + tableName + ")", null);
                // A null cursor for any table makes the whole result null, which onUpdate treats
                // as an empty database.
                if (col == null) return null;
                col.moveToFirst();
                // table_info returns one row per column, so the row count sizes the array.
                Column[] columns = new Column[col.getCount()];
                for (int j=0; j<columns.length; j++) {
                    Column column = new Column();
                    column.setColumnName(col.getString(col.getColumnIndex("name")));
                    // pk is 0 for non-key columns and the 1-based position within the primary key
                    // otherwise, so any positive value marks a key column.
                    column.setPrimaryKey(col.getInt(col.getColumnIndex("pk")) > 0);
                    column.setColumnDBType(col.getString(col.getColumnIndex("type")));
                    columns[j] = column;
                    col.moveToNext();
                }
                col.close();

                // The anonymous table captures tableName and columns as effectively final locals,
                // so each entry keeps its own values.
                ITable table = new ITable() {
                    @Override
                    public String getTableName() {
                        return tableName;
                    }

                    @Override
                    public Column[] getColumns() {
                        return columns;
                    }
                };
                tables[i] = table;
            }

            return tables;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    @Override
    public String getPath() {
        // Asks the subclass again instead of reading a stored value, so it reflects what dbPath()
        // returns now.
        return dbPath();
    }

    /**
     * Read once by the constructor; returning null leaves mDatabase null, so the methods that
     * check the connection do nothing.
     */
    public abstract String dbPath();
    /**
     * The target schema version; the constructor writes it to the database after a migration in
     * which no table update failed.
     */
    public abstract int dbVersion();
    /**
     * The declared tables that onUpdate compares with the live schema; their columns decide which
     * columns are added and which key each table gets.
     */
    public abstract ITable[] dbAllTables();
}
