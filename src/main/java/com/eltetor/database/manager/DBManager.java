/*
 * Concrete manager that adds nothing to BaseDBManager, so constructing it runs the base
 * create-or-upgrade steps.
 */
package com.eltetor.database.manager;

import com.eltetor.database.configeration.IDBConfig;

/**
 * File: DBManager.java
 * Description: 数据库管理器
 *
 */
public class DBManager extends BaseDBManager {

	public DBManager(IDBConfig config) {
		super(config);
	}
	
}
