package com.eltetor.database.manager;

import android.database.sqlite.SQLiteDatabase;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.database.model.IBaseDBModel;

/**
 * 数据库管理器接口
 *
 */
public interface IDBManager {
	
	/**
	 * 执行SQL语句
	 * @param sql
	 * 		sql 语句
	 * @return CoreFuncReturn
	 * 		调用状态：CoreFuncReturn.isOK：是否调用完成;
	 * 		CoreFuncReturn.msg：消息内容;
	 * 		CoreFuncReturn.tag：（Cursor）（如果是查询语句则返回query结果Cursor，否则null）;
	 */
	CoreFuncReturn execSQL(String sql);
	/**
	 * 执行预处理SQL，sql形如：select * from model where color = ? and color.equals(?)
	 * @param sql执行sql
	 * @param args参数
	 * @return CoreFuncReturn
	 * 		调用状态：CoreFuncReturn.isOK：是否调用完成;
	 * 		CoreFuncReturn.msg：消息内容;
	 * 		CoreFuncReturn.tag：（Cursor）（如果是查询语句则返回query结果Cursor，否则null）;
	 */
	CoreFuncReturn execSQL(String sql,Object[] args);
	/**
	 * 关闭数据库
	 * @return
	 * 		真假
	 */
	boolean closeDB();
	/**
	 * 打开数据库
	 */
	boolean openDB();
	/**
	 * 获取数据库对象
	 * @return 
	 * 		SQLiteDatabase
	 */
	SQLiteDatabase getDatabaseInstance();
	/**
	 * 获取当前版本数据库管理的表模型
	 * @return 
	 * 		{@link} IBaseDBModel
	 */
	IBaseDBModel[] getTables();
	/**
	 * 获取数据库在指定版本的数据表模型
	 * @return 
	 * 	 * 		IBaseDBModel
	 */
	IBaseDBModel[] getTablesAtVersion(int version);
	/**
	 * 获取数据库版本
	 * @return 
	 * 		数据版本
	 */
	int getVersion();
	/**
	 * 设置数据库版本
	 * @param version
	 */
	void setVersion(int version);
}
