package com.eltetor.database.model;

/**
 * File: IBaseDBModel.java
 * Description: 表基本接口
 * 
 */
public interface IBaseDBModel {
	/**
	 * Separator between names in a composite primary key; for example, "version,tableName" names
	 * two key columns.
	 */
	static final String KEY_GAP = ",";
	
	/**
	 * 获取表名
	 * @return
	 */
	String getTableName();
	/**
	 * 获取主键，如果多个以","分割
	 * @return
	 */
	String getPrimaryKey();
	/**
	 * 获取表版本
	 * @return
	 */
	int getTableVersion();
	/**
	 * 表结构是否相同
	 * @return
	 */
	boolean isTableChange(IBaseDBModel target);
	/**
	 * 获取列
	 * @return
	 */
	Column[] getColumns();
	/**
	 * 是否是相同的表
	 * @param target
	 * @return
	 */
	boolean isSameTable(IBaseDBModel target);
	/**
	 * 获取指定列值
	 * @param key
	 * @return
	 */
	Object getColumnValue(String key);
}
