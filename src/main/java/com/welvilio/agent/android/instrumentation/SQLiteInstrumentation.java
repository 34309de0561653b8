package com.welvilio.agent.android.instrumentation;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 织入 SQLiteDatabase 的 execSQL 与 rawQuery 调用
 */
public final class SQLiteInstrumentation {

    private SQLiteInstrumentation() {
    }

    public static void execSQL(SQLiteDatabase database, String sql) throws SQLException {
        TraceHelper.start("SQLiteDatabase#execSQL", TraceHelper.TYPE_DATABASE);
        try {
            database.execSQL(sql);
        } finally {
            TraceHelper.end("SQLiteDatabase#execSQL", TraceHelper.TYPE_DATABASE);
        }
    }

    public static void execSQL(SQLiteDatabase database, String sql, Object[] bindArgs) throws SQLException {
        TraceHelper.start("SQLiteDatabase#execSQL", TraceHelper.TYPE_DATABASE);
        try {
            database.execSQL(sql, bindArgs);
        } finally {
            TraceHelper.end("SQLiteDatabase#execSQL", TraceHelper.TYPE_DATABASE);
        }
    }

    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        TraceHelper.start("SQLiteDatabase#rawQuery", TraceHelper.TYPE_DATABASE);
        try {
            return database.rawQuery(sql, selectionArgs);
        } finally {
            TraceHelper.end("SQLiteDatabase#rawQuery", TraceHelper.TYPE_DATABASE);
        }
    }
}
