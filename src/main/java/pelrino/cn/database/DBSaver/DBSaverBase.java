/*
 * Gives database savers a shared DBManager for the configured database path; execSQL runs a raw
 * statement by opening the database, executing, then closing, and hands back the manager's result
 * unchanged.
 */
package pelrino.cn.database.DBSaver;

import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;

import pelrino.cn.config.AppConfig;
import pelrino.cn.database.base.DBManager;
import pelrino.cn.database.model.DBModelBase;

public class DBSaverBase extends BaseObject implements DBSaverInterface
{
	/**
	 * Built once per saver instance from AppConfig.dbPath when the object is constructed.
	 */
	public DBManager manager = new DBManager(AppConfig.dbPath);
	
	@Override
	public CoreFuncReturn insertModel(DBModelBase model) 
	{
		return null;
	}
	
	@Override
	public CoreFuncReturn insertModesWithTransaction(DBModelBase[] models) 
	{
		return null;
	}

	@Override
	public CoreFuncReturn updateModel(DBModelBase model) 
	{
		return null;
	}

	@Override
	public CoreFuncReturn deleteModel(DBModelBase model) 
	{
		return null;
	}

	@Override
	public CoreFuncReturn deleteAllModel(DBModelBase model) 
	{
		return null;
	}

	@Override
	public CoreFuncReturn execSQL(String sql) 
	{
		// Each call opens and then closes the database, so no connection stays open between calls.
		manager.openDB();
		CoreFuncReturn cfr = manager.execSQL(sql);
		manager.closeDB();
		
		return cfr;
	}

}
