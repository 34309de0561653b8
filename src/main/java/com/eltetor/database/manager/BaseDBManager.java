/*
 * Creates, opens and version-upgrades an SQLite database file at the path given by an IDBConfig,
 * and runs raw SQL against it. The constructor creates a missing file and calls the config's
 * upgrader from -1. For an existing file whose stored version is below the configured one, it
 * upgrades from the stored version instead, then records the configured version. getVersion,
 * setVersion and getTablesAtVersion open the shared handle on demand and close it before
 * returning. execSQL uses whatever handle is current, so callers must call openDB before running
 * SQL. The helpers catch and log exceptions and report failure through false, -1, null or the
 * returned CoreFuncReturn.
 */
package com.eltetor.database.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.database.configeration.IDBConfig;
import com.eltetor.database.model.Column;
import com.eltetor.database.model.DatabaseVersionControl;
import com.eltetor.database.model.IBaseDBModel;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File: BaseDBManager.java
 * Description: 数据库管理器
 *
 */
public abstract class BaseDBManager extends BaseObject implements IDBManager {
	
	/**
	 * Maps each primitive class to its wrapper class, except that void maps to Void.TYPE itself
	 * rather than to Void.class.
	 */
	protected static final Map<Class<?>,Class<?>> primitiveWrapperMap = 
		new HashMap<Class<?>, Class<?>>();
	static{
		primitiveWrapperMap.put(Boolean.TYPE,Boolean.class);
		primitiveWrapperMap.put(Byte.TYPE,Byte.class);
		primitiveWrapperMap.put(Character.TYPE,Character.class);
		primitiveWrapperMap.put(Short.TYPE,Short.class);
		primitiveWrapperMap.put(Integer.TYPE,Integer.class);
		primitiveWrapperMap.put(Long.TYPE,Long.class);
		primitiveWrapperMap.put(Double.TYPE,Double.class);
		primitiveWrapperMap.put(Float.TYPE,Float.class);
		primitiveWrapperMap.put(Void.TYPE,Void.TYPE);
	}
	
	protected IDBConfig mConfig;
	/**
	 * This single handle is shared by every method. openDB replaces it when it is null or closed,
	 * and closeDB closes it but leaves the reference in place.
	 */
	protected SQLiteDatabase mDatabase;
	
	public BaseDBManager(IDBConfig mConfig) {
		super();
		this.mConfig = mConfig;
		// With a null config no file is created and mDatabase stays null.
		if(mConfig == null){
			return;
		}
		if(!isDBExist()){
			// A brand-new file is upgraded from -1 so the upgrader can build every table. The
			// version is written only when creation succeeded.
			if(createDB()){
				mConfig.getUpgrader().onUpgrade(this, -1, mConfig.getVersion());
				setVersion(mConfig.getVersion());
			}
		}else{
			// getVersion opens and closes the database and is called a second time for the
			// old-version argument. Example: stored 2 and configured 3 gives onUpgrade(this, 2, 3)
			// and then setVersion(3). An equal or higher stored version is left alone.
			if(getVersion() < mConfig.getVersion()){
				mConfig.getUpgrader().onUpgrade(this, getVersion(), mConfig.getVersion());
				setVersion(mConfig.getVersion());
			}
		}
	}
	
	@Override
	public boolean closeDB() {
		boolean isOK = true;
		try {
			// If mDatabase is still null, the exception raised here is caught and logged, and the
			// method returns false.
			if(mDatabase.isOpen()){
				mDatabase.close();
			}
		} catch (Exception e) {
			logErr(e);
			isOK = false;
		}
		return isOK;
	}

	public boolean createDB() {
		boolean isOK = false;
		if(mConfig == null || mConfig.getPath() == null){
			logMsg("数据库路径为空");
			return isOK;
		}
		try {
			File makeFile = new File(mConfig.getPath());
			// A path that names an existing directory is rejected. For a missing file, its parent
			// directories and an empty file are created first.
			if(!makeFile.isDirectory()){
				if(!makeFile.exists()){
					File p = makeFile.getParentFile();
					if(!p.exists()){
						if(!p.mkdirs()){
							logMsg("创建数据库父路径失败");
							return isOK;
						}
					}
					if(!makeFile.createNewFile()){
						logMsg("创建数据库文件失败");
						return isOK;
					}
				}
				// Opening once lets SQLite initialise the file. The handle is closed straight
				// away, and later calls reopen it through openDB.
				mDatabase = SQLiteDatabase.openOrCreateDatabase(makeFile, null);
				closeDB();
				isOK = true;
			}else{
				logMsg("数据库路径必须指定为非目录文件");
			}
		} catch (Exception e) {
			logErr(e);
		}
		return isOK;
	}

	@Override
	public CoreFuncReturn execSQL(String sql) {
		CoreFuncReturn coreFuncReturn = new CoreFuncReturn();
		try {
			// Leading spaces are stripped one at a time, so "  select * from t" becomes "select *
			// from t". An empty or all-space string makes substring throw, which is caught, and
			// the result comes back with no values set.
			while (sql.substring(0,1).equals(" ")) {
				sql = sql.substring(1);
			}
			// The first word before a space (or the whole SQL when it has no space) decides the
			// branch; "select" anywhere in that word returns the open Cursor in tag.
			if((sql.indexOf(" ") < 0 ? sql : sql.substring(0,sql.indexOf(" "))).toLowerCase().contains("select")){
				// Example: "SELECT * FROM t" has SELECT as its first word, which lowercases to
				// select, so rawQuery runs and its Cursor becomes the tag; the caller must close
				// it. "insert into t ..." goes to execSQL and gets a null tag.
				coreFuncReturn.setValues(true, "数据查询完毕！", mDatabase.rawQuery(sql, null));
			}else{
				mDatabase.execSQL(sql);
				coreFuncReturn.setValues(true, "操作完成！", null);
			}
		} catch (Exception e) {
			logErr(e);
		}
		return coreFuncReturn;
	}

	@Override
	public CoreFuncReturn execSQL(String sql, Object[] args) {
		CoreFuncReturn coreFuncReturn = new CoreFuncReturn();
		try {
			while (sql.substring(0,1).equals(" ")) {
				sql = sql.substring(1);
			}
			// This uses the same first-word test as the one-argument form. For statements that are
			// not queries, args go unchanged to execSQL, which binds them as typed values.
			if((sql.indexOf(" ") < 0 ? sql : sql.substring(0,sql.indexOf(" "))).toLowerCase().contains("select")){
				// The args are converted to String[] for the query.
				coreFuncReturn.setValues(true, "数据查询完毕！", mDatabase.rawQuery(sql, toStringArgs(args)));
			}else{
				mDatabase.execSQL(sql,args);
				coreFuncReturn.setValues(true, "操作完成！", null);
			}
		} catch (Exception e) {
			logErr(e);
		}
		return coreFuncReturn;
	}

	/**
	 * Each argument becomes its String.valueOf text and nulls stay null. A null array passes
	 * through as null, meaning no bind arguments. Example: {5, null, true} becomes {"5", null,
	 * "true"}.
	 */
	private static String[] toStringArgs(Object[] args) {
		if(args == null){
			return null;
		}
		String[] result = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			result[i] = args[i] == null ? null : String.valueOf(args[i]);
		}
		return result;
	}

	@Override
	public SQLiteDatabase getDatabaseInstance() {
		return mDatabase;
	}

	@Override
	public IBaseDBModel[] getTables() {
		// Each configured model class is instantiated by reflection. A failure on any one class
		// discards the whole array and returns null.
		Class<? extends IBaseDBModel>[] tables = mConfig.getTables();
		if(tables == null){
			return null;
		}
		IBaseDBModel[] models = null;
		try {
			models = new IBaseDBModel[tables.length];
			for (int i = 0; i < tables.length; i++) {
				Class<?> clazz = tables[i];
				// Only the first declared constructor is used. Primitive parameters get their
				// default value and all others get null.
				Constructor<?> constructor = clazz.getDeclaredConstructors()[0];
				Class<?>[] pts = constructor.getParameterTypes();
				List<Object> pList = new ArrayList<Object>();
				for(Class<?> c : pts){
					// An array created by Array.newInstance for a primitive type holds that type's
					// default value. So a constructor (int, String) receives (0, null).
					pList.add(c.isPrimitive()?Array.get(Array.newInstance(c, 1), 0):null);
				}
				//根据构造方法参数自动实例化表模型
				models[i] = pList.size()>0?
						(IBaseDBModel)constructor.newInstance(pList.toArray())
						:(IBaseDBModel)constructor.newInstance();
			}
		} catch (Exception e) {
			logErr(e);
			models = null;
		}
		return models;
	}

	@Override
	public IBaseDBModel[] getTablesAtVersion(final int version) {
		// The database is opened even for a negative version; in that case it is simply closed
		// again and null is returned.
		if(!openDB()){
			logMsg("获取数据表失败！(版本："+version+")数据库打开失败！");
			return null;
		}
		if(version < 0){
			closeDB();
			return null;
		}
		try {
			// The version number is concatenated into a query on the VersionControl table, and
			// every matching row becomes one model.
			String sql = "SELECT * FROM "+new DatabaseVersionControl().getTableName()+" WHERE version = "+version;
			// This call reuses the handle opened above, since that handle is still open.
			openDB();
			CoreFuncReturn coreFuncReturn = execSQL(sql);
			if(coreFuncReturn.isOK){
				Cursor cursor = (Cursor) coreFuncReturn.tag;
				int count = cursor.getCount();
				IBaseDBModel[] models = new IBaseDBModel[count];
				for(int i=0;i<count;i++){
					// Each row is read into a fresh DatabaseVersionControl. An anonymous model
					// captures it and serves its table name, key, table version and columns.
					cursor.moveToPosition(i);
					final DatabaseVersionControl versionControlModel = new DatabaseVersionControl();
					versionControlModel.setModelByCursor(cursor);
					models[i] = new IBaseDBModel() {
						@Override
						public String getTableName() {
							return versionControlModel.tableName;
						}
						
						@Override
						public String getPrimaryKey() {
							return versionControlModel.primaryKey;
						}
						
						@Override
						public int getTableVersion() {
							return versionControlModel.tableVersion;
						}
						
						@Override
						public boolean isTableChange(IBaseDBModel target) {
							// Returns true only when both column arrays have the same length and
							// Arrays.binarySearch finds every target column in this model's
							// columns. It returns false as soon as one check fails.
							boolean result = false;
							Column[] tarColumns = target.getColumns();
							Column[] ownColumns = this.getColumns();
							if(tarColumns.length != ownColumns.length){
								return result;
							}
							for(Column column:tarColumns){
								if(Arrays.binarySearch(ownColumns, column) < 0){
									return result;
								}
							}
							result = true;
							return result;
						}
						
						@Override
						public Column[] getColumns() {
							return versionControlModel.columns;
						}
						
						@Override
						public boolean isSameTable(IBaseDBModel target) {
							boolean result = false;
							try {
								// A null target or a null table name throws here; the exception is
								// swallowed and the result is false.
								result = target.getTableName().equals(versionControlModel.tableName);
							} catch (Exception e) {
							}
							return result;
						}
						
						@Override
						public Object getColumnValue(String columnName) {
							return null;
						}
					};
				}
				// The cursor is closed only after all rows have been copied into models.
				cursor.close();
				return models;
			}
		} catch (Exception e) {
			logErr(e);
		}finally{
			// Runs after every outcome of the try, including the early return of models, so the
			// handle is closed before anything reaches the caller.
			closeDB();
		}
		// Reached when the query reported failure or threw.
		return null;
	}

	@Override
	public int getVersion() {
		int version = -1;
		try {
			// The result stays -1 if opening or reading fails, and the handle is closed after a
			// successful read.
			if(mDatabase == null || !mDatabase.isOpen()){
				openDB();
			}
			version = mDatabase.getVersion();
			closeDB();
		} catch (Exception e) {
			logErr(e);
		}
		return version;
	}
	
	/**
	 * 判断数据库是否存在
	 * @return
	 */
	public boolean isDBExist(){
		boolean result = false;
		try {
			// Only the existence of the path is tested, so a directory at that path also counts as
			// existing.
			if(mConfig != null && mConfig.getPath() != null)
				result = new File(mConfig.getPath()).exists();
		} catch (Exception e) {
			logErr(e);
		}
		return result;
	}

	@Override
	public boolean openDB() {
		boolean result = false;
		try {
			// A read-write handle at the configured path is opened only when mDatabase is not
			// already open; an open handle is reused.
			if(mDatabase == null || !mDatabase.isOpen())
				mDatabase = SQLiteDatabase.openDatabase(mConfig.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			// Success is judged from the handle's state, so a reused open handle also reports
			// true.
			if(mDatabase != null && mDatabase.isOpen())
				result = true;
		} catch (Exception e) {
			logErr(e);
		}
		return result;
	}

	@Override
	public void setVersion(int version) {
		try {
			// Nothing is written when the database cannot be opened; openDB only logs that
			// failure.
			if(openDB()){
				mDatabase.setVersion(version);
				closeDB();
			}
		} catch (Exception e) {
			logErr(e);
		}
	}

}
