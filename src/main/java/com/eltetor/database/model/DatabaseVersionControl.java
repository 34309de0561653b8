/*
 * Model for the VersionControl table, where each row holds a table's name, key, version and
 * columns, with the primary key string "version,tableName".
 */
package com.eltetor.database.model;

/**
 * File: DatabaseVersionControl.java
 * Description: 数据库内部的版本控制模型
 *
 */
public class DatabaseVersionControl extends DBModel {

	public int version;
	public int tableVersion;
	public String tableName;
	public String primaryKey;
	public Column[] columns;
	
	@Override
	public String getPrimaryKey() {
		return "version"+KEY_GAP+"tableName";
	}
	
	@Override
	public String getTableName() {
		return "VersionControl";
	}
	
}
