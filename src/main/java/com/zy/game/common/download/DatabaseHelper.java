/*
 * Base SQLiteOpenHelper for the download database zy_download.db at version 1. onCreate runs the
 * SQL the subclass gives, and the protected helpers forward to the readable or writable database.
 * Subclasses must also implement onUpgrade, which SQLiteOpenHelper leaves abstract.
 */
package com.zy.game.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库的基类：建表语句由子类给出，onUpgrade 由子类实现。
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zy_download.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with an older
     * version.
     */
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public DatabaseHelper(Context context) {
        this(context, null);
    }

    public abstract String createTableSql();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so a changed createTableSql does not
        // reach an existing file.
        db.execSQL(createTableSql());
    }

    protected Cursor query(String table, String[] columns, String selection, String[] args,
                           String groupBy, String having, String orderBy) {
        // The returned Cursor belongs to the caller, who must close it.
        return getReadableDatabase().query(table, columns, selection, args, groupBy, having, orderBy);
    }

    protected long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    protected int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    protected int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    protected Cursor rawQuery(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    /**
     * 删除表中所有行
     */
    protected void clear(String table) {
        // A delete with no where clause removes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }
}
