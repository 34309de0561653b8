package com.eltetor.database.base;

import com.eltetor.core.CoreFuncReturn;

/**
 * 所有数据库的增删改查以及open、create、close database等操作
 * 的接口通道
 */
public interface IDBManager {

    /**
     * 创建数据库
     */
    public boolean createDB(String path);

    /**
     * 打开数据库
     */
    public boolean openDB(String path);

    /**
     * 关闭数据库
     */
    public boolean closeDB(String path);

    /**
     * 删除数据库
     */
    public boolean dropDB(String path);

    /**
     * 获得数据库版本
     */
    public int getDBVersion(String path) ;


    /**
     * 执行带绑定参数的SQL
     */
    public CoreFuncReturn exec(String path,String sql,Object[] bindArgs);



    /**
     * 执行SQL
     */
    public CoreFuncReturn exec(String path,String sql);

}
