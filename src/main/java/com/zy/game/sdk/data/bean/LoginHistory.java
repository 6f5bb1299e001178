/*
 * Carries one row of the login_history table in memory. The fields mirror its columns in order,
 * and LoginHistoryService builds instances from cursor positions 0 to 6. The id stays null for
 * records not yet stored, and save ignores it in any case.
 */
package com.zy.game.sdk.data.bean;

/**
 * 功能:存储用户登录的历史记录信息并保存在本地的数据实体类
 */
public class LoginHistory{
	//登录信息表的id
	private Integer historyId ;
	private String uid;
	private String account;
	private String password;
	private String p2;
	private String gameName;
	private String lastLoginTime;
	public LoginHistory(){
		super();
	}
	/**
	 * Used for records before they are stored. historyId stays null, and save never reads it
	 * because the database assigns the id.
	 */
	public LoginHistory(String uid,String account,String password,String p2,String gameName,String lastLoginTime){
		super();
		this.uid=uid;
		this.account=account;
		this.password=password;
		this.p2=p2;
		this.gameName=gameName;
		this.lastLoginTime=lastLoginTime;
	}
	/**
	 * Used when reading a row, with arguments in the table's column order, from id through
	 * last_login_time.
	 */
	public LoginHistory(Integer historyId,String uid, String account, String password,String p2,String gameName,String lastLoginTime){
		super();
		this.uid=uid;
		this.historyId=historyId;
		this.account=account;
		this.password=password;
		this.p2=p2;
		this.gameName=gameName;
		this.lastLoginTime=lastLoginTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Integer getHistoryId() {
		return historyId;
	}
	/**
	 * Changing the id here does not affect storage, because update matches rows on account and
	 * game name instead of id.
	 */
	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public String getP2() {
		return p2;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * Held as text because the column is varchar. LoginHistoryService writes epoch milliseconds
	 * into it on every save and update.
	 */
	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	@Override
	public String toString() {
		// Prints every field except uid, including the password and p2 values.
		return "LoginHistory [historyId=" + historyId + ", account=" + account
				+ ", password=" + password + ", p2=" + p2 + ", gameName=" + gameName + ", lastLoginTime=" + lastLoginTime + "]";
	}

}
