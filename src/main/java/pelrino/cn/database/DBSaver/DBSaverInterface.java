/*
 * Declares the operations a database saver offers over DBModelBase records and raw SQL strings,
 * each reporting its outcome as a CoreFuncReturn.
 */
package pelrino.cn.database.DBSaver;

import com.eltetor.core.CoreFuncReturn;

import pelrino.cn.database.model.DBModelBase;

public interface DBSaverInterface 
{
	public  CoreFuncReturn insertModel(DBModelBase model);
	public  CoreFuncReturn insertModesWithTransaction(DBModelBase[] models);
	public  CoreFuncReturn updateModel(DBModelBase model);
	public  CoreFuncReturn deleteModel(DBModelBase model);
	public  CoreFuncReturn deleteAllModel(DBModelBase model);
	public  CoreFuncReturn execSQL(String sql);
}
