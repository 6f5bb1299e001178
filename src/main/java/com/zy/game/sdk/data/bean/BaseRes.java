/*
 * Base for decoded server responses. It holds a numeric status and an optional message, and treats
 * status 1 as success.
 */
package com.zy.game.sdk.data.bean;

/**
 * 返回数据的基类
 *
 */
public abstract class BaseRes {
	private int status;
	
	private String msg;

	public BaseRes(int status) {
		super();
		this.status = status;
	}

	public BaseRes(int status,String msg) {
		super();
		this.status =status;
		this.msg=msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * Only 1 counts. The parser's fallback of -1 for a missing status therefore reads as a
	 * failure.
	 */
	public boolean isSuccess(){
		return this.status == 1;
	}

}
