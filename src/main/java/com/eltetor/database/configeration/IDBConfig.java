package com.eltetor.database.configeration;

import com.eltetor.database.model.IBaseDBModel;
import com.eltetor.database.upgrader.IUpgrader;

/**
 * File: IDBConfig.java
 * Description: 数据库配置借口
 *
 */
public interface IDBConfig {
	
	/**
	 * 获取数据库版本
	 * @return
	 */
	int getVersion();
	
	/**
	 * 获取数据库表
	 * @return
	 */
	Class<? extends IBaseDBModel>[] getTables();
	
	/**
	 * 获取数据库版本升级器
	 * @return
	 */
	IUpgrader getUpgrader();
	
	/**
	 * 获取数据存放路径
	 * @return
	 */
	String getPath();
}
