/*
 * Declares two execSQL calls, with or without an object array, each returning a CoreFuncReturn.
 */
package pelrino.cn.database.base;

import com.eltetor.core.CoreFuncReturn;

public interface DBManagermentInterface {
	public CoreFuncReturn execSQL(String strSQL);
	public CoreFuncReturn execSQL(String strSQL, Object[] objAll);
}
