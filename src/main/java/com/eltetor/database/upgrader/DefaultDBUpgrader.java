/*
 * Builds or updates SQLite-style tables from model descriptions when the database version changes.
 * onUpgrade picks the path: a first install creates every configured table, and a version increase
 * runs update. update compares each configured table with the tables recorded for the manager's
 * current version. A changed table goes to updateTable, which sorts its columns into kept, added
 * and deleted. Every other table goes through createTable, and tables with no earlier match also
 * reach onNewTable, which subclasses must supply.
 */
package com.eltetor.database.upgrader;

import com.eltetor.core.BaseObject;
import com.eltetor.database.manager.IDBManager;
import com.eltetor.database.model.Column;
import com.eltetor.database.model.IBaseDBModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 默认的数据库升级器：首次创建时建全部表，版本升高时按表对比结构
 */
public abstract class DefaultDBUpgrader extends BaseObject implements IUpgrader {

    /**
     * 用建表语句创建一张表
     * @param dbModel
     */
	public
    void createTable(IDBManager IDBManager, IBaseDBModel dbModel) {
        IDBManager.execSQL(generalTableCreativeString(dbModel));
    }

    /**
     * bulk create tables
     */
	public
    void createTables(IDBManager IDBManager) {
        // Runs one statement per configured table, in the order getTables returns them.
        for(IBaseDBModel model : IDBManager.getTables()) {
            createTable( IDBManager, model);
        }
    }

    /**
     * 生成建表语句，表名为空时返回 null
     * @return
     */
    public String generalTableCreativeString(IBaseDBModel table) {
        // sql stays null when the table name is null or when building the statement throws. In the
        // second case the exception is only logged.
        String sql = null;

        try {
            String tableName = table.getTableName();

            if(tableName != null) {
                StringBuilder sb = new StringBuilder();
                // For a table notes with one column title, the result is CREATE TABLE IF NOT
                // EXISTS notes ( ID integer NOT NULL PRIMARY KEY AUTOINCREMENT DEFAULT 0, title
                // followed by its getSqlTypeString text ).
                sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ");

                // 固定的自增主键 ID
                sb.append("ID integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0");

                for(Column column : table.getColumns()) {
                    // Each column is led by a comma because the ID column always comes first.
                    sb.append(", ");
                    sb.append(column.columnName).append(" ");
                    sb.append(column.getSqlTypeString());
                }

                sb.append(" )");
                sql = sb.toString();
            }
        } catch (Exception e) {
            logErr(e);
        }

        return sql;
    }

    @Override
    public void onUpgrade(IDBManager dBManager, int oldVersion, int newVersion) {
        if(dBManager != null) {
            // An old version of -1 means no earlier database, so all tables are built. An equal or
            // lower new version does nothing.
            if (oldVersion == -1) {
                createTables(dBManager);
            } else if (newVersion > oldVersion) {
                update(dBManager);
            }
        }
    }

    /**
     * 将当前配置的表与 db 管理版本中的表对比，结构有变化的更新，其余的建表并回调
     * @param dbManager
     */
    public void update(IDBManager dbManager){
        //dbManager当前管理版本的entitiess
        IBaseDBModel[] oldDBModelsInCurrentDbManager = dbManager.getTablesAtVersion(dbManager.getVersion());

        //所有的配置model 可能多于old version中的
        for(IBaseDBModel dbModel : dbManager.getTables()){
            boolean tableUpdated = false;
            boolean tableExists = false;


            // The break stops the search only after a changed match has been passed to
            // updateTable. Unchanged matches keep the loop going.
            for(IBaseDBModel oldDbTabble : oldDBModelsInCurrentDbManager){
                if(dbModel.isSameTable(oldDbTabble)){
                    tableExists = true;
                    //如果确实是同一张表 再进行具体column级别的差异对比处理
                    if(dbModel.isTableChange(oldDbTabble)){
                        tableUpdated = true;
                        updateTable(oldDbTabble, dbModel);
                        break;
                    }
                }
            }
            // Unchanged and unmatched tables both reach createTable. Because its statement uses IF
            // NOT EXISTS, an existing table keeps its current structure.
            if(!tableUpdated){
                createTable( dbManager , dbModel);
                // Called only for tables that have no matching table in the old version.
                if(!tableExists)
                    onNewTable( dbModel);
            }
        }
    }

    /**
     * 对比新旧表的列，区分保留、新增和删除的列
     * @param oldModel
     * @param newModel
     */
    public void updateTable(IBaseDBModel oldModel ,IBaseDBModel newModel){
        List<Column> oldColumns = Arrays.asList(oldModel.getColumns());
        List<Column> newColumns = Arrays.asList(newModel.getColumns());
        List<Column> keepColumns =new ArrayList<Column>();
        List<Column > addColumns =new ArrayList<Column>();
        List<Column> deletedColumns =new ArrayList<Column>();

        // A column counts as kept when contains finds an equal Column in the old list, so matching
        // depends on Column.equals.
        for(Column newSpec : newColumns){
            if(oldColumns.contains(newSpec))
                keepColumns.add(newSpec);
            else
                //新增
                addColumns.add(newSpec);
        }
        // The scan for deleted columns runs only when fewer columns are kept than the old table
        // has. For example, old a,b and new a,c keeps a, adds c and marks b as deleted.
        if(keepColumns.size()<oldColumns.size()){
            for(Column oldSpec : oldColumns){
                if(!keepColumns.contains(oldSpec))
                    //删除的列
                    deletedColumns.add(oldSpec);
            }

        }
    }
}
