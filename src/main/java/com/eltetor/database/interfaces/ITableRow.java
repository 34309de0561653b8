/*
 * A table description that also carries one row's values, loadable from a Cursor.
 */
package com.eltetor.database.interfaces;

import android.database.Cursor;

public interface ITableRow extends ITable {
    Object[] getColumnValues();
    String[] getColumnValuesAsString();
    void setFromCursor(Cursor cr);
}
