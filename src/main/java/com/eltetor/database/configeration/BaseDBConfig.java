/*
 * Abstract base for database configurations that adds nothing to IDBConfig.
 */
package com.eltetor.database.configeration;

public abstract class BaseDBConfig implements IDBConfig{

}
