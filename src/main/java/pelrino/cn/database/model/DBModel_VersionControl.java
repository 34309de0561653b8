/*
 * Pairs a table name and its field list with an integer version.
 */
package pelrino.cn.database.model;

/**
 * 用于数据库升级时判断
 */
public class DBModel_VersionControl extends DBModelBase {
	public String tableName;
	public String fields;
	// 版本号指上一个版本号
	public int version;
}
