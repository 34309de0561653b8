/*
 * Declares SQLite access: running statements with or without bound parameters, running batches in
 * transactions, querying into Cursors, and exposing table descriptions, version, path and the raw
 * database.
 */
package com.eltetor.database.interfaces;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public interface IDatabase {
    boolean execute(String sql);
    boolean execute(String sql, Object[] params);
    Cursor query(String sql);
    Cursor query(String sql, String[] selectionArgs);
    void executeTransaction(String sql, List<String[]> params);
    void executeTransaction(List<String> sqllist);
    ITable[] getTables();
    int getVersion();
    SQLiteDatabase getDatabase();
    String getPath();
}
