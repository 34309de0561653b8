/*
 * Describes one table by its name and its column definitions.
 */
package com.eltetor.database.interfaces;

import com.eltetor.database.base.Column;

public interface ITable {
    String getTableName();
    Column[] getColumns();
}
