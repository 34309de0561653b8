package com.eltetor.database.upgrader;

import com.eltetor.database.manager.IDBManager;
import com.eltetor.database.model.IBaseDBModel;

/**
 * 数据库升级的核心契约
 */
public interface IUpgrader {

    /**
     * 新建表时回调
     * @param newModel
     */
    public void onNewTable(IBaseDBModel newModel);

    /**
     * @param oldVersion
     * @param newVersion
     */
    void onUpgrade(IDBManager dBManager, int oldVersion, int newVersion);



}
