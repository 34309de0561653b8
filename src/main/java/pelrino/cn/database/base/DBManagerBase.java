/*
 * Implements the SQL execution interface on top of BaseObject, with both execSQL overloads running
 * nothing and returning null.
 */
package pelrino.cn.database.base;

import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;

public class DBManagerBase extends BaseObject implements DBManagermentInterface {

	@Override
	public CoreFuncReturn execSQL(String strSQL) {
		return null;
	}

	@Override
	public CoreFuncReturn execSQL(String strSQL, Object[] objAll) {
		return null;
	}

}
