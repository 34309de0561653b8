/*
 * Joins BaseModel with the table and primary-key contract for database models.
 */
package com.eltetor.database.base;

import com.eltetor.core.BaseModel;

public abstract class BaseDBModel extends BaseModel implements IBaseDBModel{

}
