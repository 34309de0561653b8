/*
 * Declares table and primary-key names for database models; multiple keys are joined with KEY_GAP.
 */
package com.eltetor.database.base;

public interface IBaseDBModel {
    public static final String KEY_GAP = ",";

    /**
     * 获得表名称
     */
    public String  getTableName();


    /**
     * 获得主键ID名称
     * 多主键使用","符号连接
     */
    public String getPrimaryKey();


}
