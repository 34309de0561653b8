/*
 * Holds one process-wide IDBConfig that init sets, and getManager builds a new DBManager from it
 * on each call. Until init has run, getManager logs a message and returns null.
 */
package com.eltetor.database;

import com.eltetor.core.BaseObject;
import com.eltetor.database.configeration.IDBConfig;
import com.eltetor.database.manager.DBManager;

/**
 * File: TITDataBaseEngine.java
 * Description: 引擎
 *
 */
public class TITDataBaseEngine extends BaseObject {

	private static TITDataBaseEngine dataBaseEngine = null;
	private IDBConfig mConfig;
	
	private TITDataBaseEngine(){
	}
	
	private static TITDataBaseEngine getInstance(){
		if(null == dataBaseEngine){
			dataBaseEngine = new TITDataBaseEngine();
		}
		return dataBaseEngine;
	}
	/**
	 * 获取数据库管理器
	 */
	public static DBManager getManager(){
		if(null == dataBaseEngine){
			new TITDataBaseEngine().logMsg("引擎未初始化！请先调用init();");
			return null;
		}
		// Each call builds a separate manager, and its constructor may create or upgrade the
		// database file.
		return new DBManager(dataBaseEngine.mConfig);
	}
	/**
	 * 初始化
	 */
	public static void init(IDBConfig config){
		TITDataBaseEngine.getInstance().mConfig = config;
	}
}
