/*
 * Stores DownloadInfo records in the SQLite table down_load_info, which onCreate creates from
 * createTableSql. Writes go through DatabaseHelper's protected helpers: insert adds a row, update
 * rewrites progress fields by url, and deletes go by url, by state or clear everything. Reads
 * build DownloadInfoBean objects from rows; queryByUrl merges all matching rows into one object,
 * while queryByState returns one object per row. Every query opens its own cursor and closes it
 * before returning.
 */
package com.zy.game.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for download records in table down_load_info, one row per insert. Rows are looked
 * up by url and state, and url is not unique, so several rows may share it.
 */
public class DownloadDaoImpl extends DatabaseHelper implements DownloadDao {


    /**
     * factory is handed to SQLiteOpenHelper; the one-argument constructor passes null, which means
     * the default cursors.
     */
    public DownloadDaoImpl(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, factory);
    }


    public DownloadDaoImpl(Context context) {
        super(context);
    }

    /**
     * _id is an integer primary key, so SQLite fills it when insert leaves it out. The char
     * columns get text affinity and the integer columns hold the int fields of DownloadInfo.
     */
    @Override
    public String createTableSql() {
        // Produces "create table if not exists down_load_info (_id integer primary key,thread_id
        // integer,...,size integer )"; the last column has no trailing comma, so a column appended
        // later needs one added before it.
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append("down_load_info");
        sb.append(" (");
        sb.append("_id");
        sb.append(" integer primary key,");
        sb.append("thread_id");
        sb.append(" integer,");
        sb.append("start_position");
        sb.append(" integer,");
        sb.append("end_position");
        sb.append(" integer,");
        sb.append("downed_size");
        sb.append(" integer,");
        sb.append("icon_url");
        sb.append(" char,");
        sb.append("url");
        sb.append(" char,");
        sb.append("state");
        sb.append(" integer,");
        sb.append("name");
        sb.append(" char,");
        sb.append("size");
        sb.append(" integer ");
        sb.append(")");
        return sb.toString();
    }


    /**
     * Does nothing. Because the table is created with "if not exists", changes to createTableSql
     * never reach a table that already exists.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }



    /**
     * Returns true when no row has this url. Only the row count is used, so the column list does
     * not change the result.
     */
    @Override
    public boolean isUrlAbsent(String url) {
        String[] columns = {
                "_id",
                "thread_id",
                "start_position",
                "end_position",
                "downed_size",
                "icon_url",
                "url",
                "state",
                "name",
                "size"};
        String selection = "url = ?";
        String[] selectionArgs = {
                url
        };
        // url is bound as an argument, so its characters are never parsed as SQL.
        Cursor cursor = query("down_load_info", columns, selection, selectionArgs, null, null, null);
        if (null != cursor && cursor.getCount() != 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    @Override
    public void deleteByUrl(String url) {
        String whereClause = "url = ?";
        // Removes every row with this url; none matching is not an error.
        delete("down_load_info", whereClause, new String[]{url});
    }

    @Override
    public void deleteAll() {
        // The table stays, so inserts still work afterwards.
        super.clear("down_load_info");
    }


    /**
     * Writes every persisted field except _id, which SQLite assigns. Extras are not stored.
     * Nothing checks for an existing row with the same url, so call isUrlAbsent first to avoid
     * duplicates.
     */
    @Override
    public void insert(DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        // Column names must match createTableSql exactly; a misspelled key makes SQLite reject the
        // insert, and insert returns -1.
        contentValues.put("thread_id", downloadInfo.getThreadId());
        contentValues.put("start_position", downloadInfo.getStartPosition());
        contentValues.put("end_position", downloadInfo.getEndPosition());
        contentValues.put("downed_size", downloadInfo.getDownedSize());
        contentValues.put("url", downloadInfo.getUrl());
        contentValues.put("icon_url", downloadInfo.getIconUrl());
        contentValues.put("state", downloadInfo.getState());
        contentValues.put("name", downloadInfo.getName());
        contentValues.put("size", downloadInfo.getSize());
        // The new row id that insert returns is dropped.
        insert("down_load_info", null, contentValues);
    }


    /**
     * Changes only thread_id, downed_size and state on every row whose url matches. url is written
     * back unchanged, and positions, name, size and icon_url keep their stored values.
     */
    @Override
    public void update(int threadId, int downedSize, int state, String url) {
        // The trailing space in "url=? " does not change the match.
        String whereClause = "url" + "=? ";
        ContentValues contentValues = new ContentValues();
        contentValues.put("thread_id", threadId);
        contentValues.put("downed_size", downedSize);
        contentValues.put("url", url);
        contentValues.put("state", state);
        // When no row has this url, nothing is updated and no row is created, so a record must be
        // inserted before its progress can be saved.
        update("down_load_info", contentValues, whereClause, new String[]{url});
    }

    /**
     * Returns null when no row matches. If several rows share the url, each pass overwrites the
     * same object, so the last row read wins. Extras are never filled in.
     */
    @Override
    public DownloadInfo queryByUrl(String url) {
        // Created before the query but returned only when at least one row matches.
        DownloadInfo downloadInfo = new DownloadInfoBean();
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append("thread_id");
        sb.append(",");
        sb.append("start_position");
        sb.append(",");
        sb.append("end_position");
        sb.append(",");
        sb.append("downed_size");
        sb.append(",");
        sb.append("state");
        sb.append(",");
        sb.append("name");
        sb.append(",");
        sb.append("size");
        sb.append(",");
        sb.append("icon_url");
        sb.append(",");
        sb.append("url");
        sb.append(" from ");
        sb.append("down_load_info");
        sb.append(" where ");
        sb.append("url");
        sb.append("=?");
        // The url is bound as an argument, not concatenated into the SQL.
        Cursor cursor = rawQuery(sb.toString(), new String[]{url});
        if (null != cursor && cursor.getCount() != 0) {
            // No ORDER BY, so with two rows whose downed_size is 100 and 200 the result holds
            // whichever row SQLite returns last.
            while (cursor.moveToNext()) {
                // Columns are found by name, so the order of the select list does not matter.
                downloadInfo.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                downloadInfo.setEndPosition(cursor.getInt(cursor.getColumnIndex("end_position")));
                downloadInfo.setStartPosition(cursor.getInt(cursor.getColumnIndex("start_position")));
                downloadInfo.setDownedSize(cursor.getInt(cursor.getColumnIndex("downed_size")));
                downloadInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
                downloadInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                downloadInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
                downloadInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                downloadInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            }
            cursor.close();
            return downloadInfo;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when no row has this state, so callers must check for null.
     * Each row becomes its own DownloadInfoBean, and extras stay unset.
     */
    @Override
    public List<DownloadInfo> queryByState(int state) {
        // Filled only when rows exist; the empty list is discarded in favour of null.
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append("thread_id");
        sb.append(",");
        sb.append("start_position");
        sb.append(",");
        sb.append("end_position");
        sb.append(",");
        sb.append("downed_size");
        sb.append(",");
        sb.append("state");
        sb.append(",");
        sb.append("name");
        sb.append(",");
        sb.append("size");
        sb.append(",");
        sb.append("name");
        sb.append(",");
        sb.append("icon_url");
        sb.append(",");
        sb.append("url");
        sb.append(" from ");
        sb.append("down_load_info");
        sb.append(" where ");
        sb.append("state");
        sb.append("= ?");
        // The int state is bound as text; integer affinity makes "3" equal the stored 3.
        Cursor cursor = rawQuery(sb.toString(), new String[]{String.valueOf(state)});
        if (null != cursor && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // A fresh bean per row, unlike queryByUrl, so no row overwrites another.
                DownloadInfo downloadInfo = new DownloadInfoBean();
                downloadInfo.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                downloadInfo.setEndPosition(cursor.getInt(cursor.getColumnIndex("end_position")));
                downloadInfo.setStartPosition(cursor.getInt(cursor.getColumnIndex("start_position")));
                downloadInfo.setDownedSize(cursor.getInt(cursor.getColumnIndex("downed_size")));
                downloadInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
                downloadInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                downloadInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
                downloadInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                downloadInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                downloadInfoList.add(downloadInfo);
            }
            cursor.close();
            return downloadInfoList;
        }
        cursor.close();
        return null;
    }

    /**
     * The state is bound as text, but the column's integer affinity makes "3" compare equal to the
     * stored 3.
     */
    @Override
    public void deleteByState(int state) {
        String whereClause = "state = ?";
        // Every row with this state is removed, whatever its url.
        delete("down_load_info", whereClause, new String[]{String.valueOf(state)});
    }
}
