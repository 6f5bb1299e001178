/*
 * Reads and writes rows of the login_history table that ManageDatabase creates, converting each
 * row to and from LoginHistory. The lookups read columns by position, which relies on the column
 * order in the CREATE TABLE statement. saveOrUpdate combines findByAccountGame with update or
 * save, so one row per account and game is kept when callers go through it.
 */
package com.zy.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zy.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:登录历史的管理，完成登录历史的增删改查
 */
public class LoginHistoryService{
	/**
	 * 实例化数据库管理
	 */
	private ManageDatabase	database;

	/**
	 * Only the helper is built here. The database file is opened, and created if needed, on the
	 * first getWritableDatabase call.
	 */
	public LoginHistoryService(Context context){
		this.database = new ManageDatabase(context);
	}

	/**
	 * 保存登陆历史
	 * @param loginhistory 登陆历史的实例
	 */
	public void save(LoginHistory loginhistory){
		SQLiteDatabase db = database.getWritableDatabase();
		// historyId and lastLoginTime from the object are ignored. The id comes from autoincrement
		// and the time is stamped with the current epoch milliseconds.
		db.execSQL(
				"insert into login_history(uid,account,password,p2,game_name,last_login_time) values(?,?,?,?,?,?)",
				new Object[] { loginhistory.getUid(), loginhistory.getAccount(), loginhistory.getPassword(),
                        loginhistory.getP2(),loginhistory.getGameName(),System.currentTimeMillis() });

	}

	/**
	 * 更新登陆历史
	 * @param loginhistory 登陆历史的实例
	 */
	public void update(LoginHistory loginhistory){
		SQLiteDatabase db = database.getWritableDatabase();
		// Rows are matched on account and game name together, and game_name is set to the same
		// value it is matched on, so it never changes. Every matching row gets the new password,
		// p2 and time.
		db.execSQL("update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=? and game_name=?",
				new Object[] { loginhistory.getPassword() ,loginhistory.getP2(),loginhistory.getGameName(),System.currentTimeMillis(), loginhistory.getAccount(), loginhistory.getGameName()});

	}

	/**
	 * 查找本地登陆缓存
	 * @param account 账号
	 * @param gameName 游戏名
	 * @return 查询到的登陆缓存，没有则为null
	 */
	public LoginHistory findByAccountGame(String account,String gameName){
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from login_history where account=? and game_name=?", new String[] { account,gameName });
		try {
			if (cursor.moveToNext()){
				// Positions 0 to 6 are id, uid, account, password, p2, game_name and
				// last_login_time, the same order the seven-argument constructor takes.
				return new LoginHistory(cursor.getInt(0),cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查找本地登陆缓存
	 * @param account 账号
	 * @return 查询到的登陆缓存，没有则为null
	 */
	public LoginHistory findByAccount(String account){
		SQLiteDatabase db = database.getWritableDatabase();
		// The game is not considered, so when an account has rows for several games, whichever row
		// the cursor yields first is returned.
		Cursor cursor = db.rawQuery("select * from login_history where account=? ", new String[] { account });
		try {
			if (cursor.moveToNext()) {
				return new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
			}
			return null;
		} finally {
			cursor.close();
		}
	}


	/**
	 * 保存或者更新用户登录信息
	 * @param loginhistory 登陆历史的实例
	 */
	public void saveOrUpdate(LoginHistory loginhistory)throws Exception {
		LoginHistory saved = findByAccountGame(loginhistory.getAccount(),loginhistory.getGameName());
		if (saved != null) {
			// An empty incoming password keeps the stored one. For example, saving account "a" for
			// game "g" with password "" after an earlier save with "x" leaves "x" in the row.
			if(TextUtils.isEmpty(loginhistory.getPassword()))loginhistory.setPassword(saved.getPassword());
			update(loginhistory);
		} else {
			save(loginhistory);
		}
	}

	/**
	 * 更新用户密码
	 * @param username,password 用户名，密码
	 */
	public void updatePwd(String username,String password)throws Exception {
		SQLiteDatabase db = database.getWritableDatabase();
		// Every row of this account is changed, across all games.
		db.execSQL("update login_history set password=? where account=?",new Object[]{password,username});
	}


	public LoginHistory findbyid(Integer id)throws Exception {
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from login_history where id=?", new String[]{String.valueOf(id) });

		try {
			if (cursor.moveToNext()){
				return new LoginHistory(cursor.getInt(0),cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 删除多个记录
	 * @param ids 参数
	 */
	public void delete(Integer... ids){
		// Builds one placeholder per id. For ids 3 and 7 the loop produces "?,?,", the trailing
		// comma is removed, and the statement becomes "in(?,?)". Passing no ids does nothing.
		if (ids.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (Integer id : ids) {
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			SQLiteDatabase db = database.getWritableDatabase();
			db.execSQL("delete from login_history where id in(" + sb + ")",
					(Object[]) ids);
		}
	}
	/**
	 * 查找所有记录
	 * @return 返回所有的记录
	 */
	public List<LoginHistory> getAll()throws Exception{
		List<LoginHistory> histories = new ArrayList<>();
		SQLiteDatabase db = database.getWritableDatabase();
		// The time column has text affinity, so ordering compares strings. Values of equal length,
		// such as 13-digit millisecond stamps, still sort newest first.
		Cursor cursor = db.rawQuery("select * from login_history h order by h.last_login_time desc", new String[] {});
		try {
			while (cursor.moveToNext()) {
				histories.add(new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getString(5),cursor.getString(6)));
			}
		} finally {
			cursor.close();
		}
		return histories;
	}
	/**
	 * 查询出数据总数
	 * @return 记录总数
	 */
	public long getcount(){
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from login_history", null);
		try {
			// count(*) always returns exactly one row, so the fallback of 0 is only reached if the
			// cursor is empty.
			if (cursor.moveToLast()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	
	}

	
	
}
