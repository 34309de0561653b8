/*
 * Builds the table-creation SQL for each model class registered in SQLiteReflect's table map by
 * instantiating it and calling createSqlTableCreateString. The static method returns a fresh list,
 * while the constructor stores the same kind of result in tbScriptList.
 */
package pelrino.cn.database.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelrino.cn.database.model.DBModelBase;

public class SQLiteScript {
	
	public List<String> tbScriptList;

	public static List<String> getTBCreateScriptList(){
		List<String> list = new ArrayList();
		List clsAll = Arrays.asList(SQLiteReflect.map_ModelTableName.keySet().toArray());
		for (int i = 0; i < clsAll.size(); i++) {
			try {
				// A class without an accessible no-arg constructor, or one that is not a
				// DBModelBase, throws here and is skipped, leaving no script for its table.
				String strCreateSql = ((DBModelBase) ((Class) clsAll.get(i)).newInstance()).createSqlTableCreateString();
				list.add(strCreateSql);
			} catch (Exception e) {
				continue;
			}
		}
		return list;
	}
	
	public SQLiteScript(){
		tbScriptList = new ArrayList<String>();
		List clsAll = Arrays.asList(SQLiteReflect.map_ModelTableName.keySet().toArray());
		for (int i = 0; i < clsAll.size(); i++) {
			try {
                String strCreateSql = ((DBModelBase) ((Class) clsAll.get(i)).newInstance()).createSqlTableCreateString();
                tbScriptList.add(strCreateSql);
 			} catch (Exception e) {
 				continue;
			}
		}
	}
}
