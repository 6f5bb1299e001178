/*
 * Holds one login's account, numeric user id, password, game name, sign and phone-binding flag;
 * they are set once by the constructor and read by LoginComplete.
 */
package com.zy.game.sdk.task.liulian;

public class LoginData {
	private String account;
	private int userId;
	private String password;
	private String gameName;
	private String sign;
	private boolean bindPhone;
	
	public LoginData(String account, int userId, String password, String gameName, String sign, boolean bindPhone){
		this.account = account;
		this.userId = userId;
		this.password = password;
		this.gameName = gameName;
		this.sign = sign;
		this.bindPhone = bindPhone;
	}
	
	public String getSign() {
		return sign;
	}

	public String getAccount() {
		return account;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPassword() {
		return password;
	}
	
	public boolean isBindPhone() {
		return bindPhone;
	}

	public int getUserid() {
		return userId;
	}
	
	
}
