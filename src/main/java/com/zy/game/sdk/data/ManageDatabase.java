/*
 * Opens the local login-history database in a folder under the app's files directory instead of
 * the default database location. It creates the single login_history table on first open. On a
 * version bump it drops and recreates that table, so all saved history is lost on upgrade.
 */
package com.zy.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 功能:本地登录缓存的数据库
 */
public class ManageDatabase extends SQLiteOpenHelper{
	//数据库名
	public static final String DB_NAME = "zy_bznx.db";
	// 根据需求修改版本号
	public static final int VERSION = 1;
	/**
	 * Name of the innermost folder that holds the database file.
	 */
	public static final String DB_PATH="db";
	
	public ManageDatabase(Context context){
		// The helper receives an absolute file path instead of a bare name, so it opens that file
		// instead of one in the default databases folder.
		super(context, resolveDbPath(context), null, VERSION);
	}

	/**
	 * 数据库存储在应用内部存储的6lgamesdk目录下，其他应用不可读
	 */
	private static String resolveDbPath(Context context) {
		String dbPath = context.getFilesDir().getPath() + File.separator + "6lgamesdk" + File.separator + DB_PATH +
				File.separator;
		// 创建对应路径
		File file = new File(dbPath);
		// The folders are created first, because SQLite cannot create a file inside a directory
		// that does not exist.
		if (!file.exists()) {
			file.mkdirs();
		}
		// 返回该文件夹下的DB文件
		return dbPath+ DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// LoginHistoryService reads columns by position, so changing the column order here changes
		// what every cursor index means.
		db.execSQL("CREATE TABLE IF NOT EXISTS login_history (id integer primary key autoincrement,uid varchar(32), account varchar(20), password varchar(32),p2 varchar(32),game_name varchar(60),last_login_time varchar(13))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS login_history");
		onCreate(db);
	}
}
