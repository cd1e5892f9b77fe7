/*
 * Result fields shared by every entity parsed from server responses: the success flag, the server
 * message and an optional notice.
 */
package com.app.bean;

import java.io.Serializable;

/**
 * 实体基类：服务器返回的结果标志、信息与公告
 */
@SuppressWarnings("serial")
public abstract class Base implements Serializable {

	//1 成功，0 失败
	protected int isSuccess;
	//服务器返回的信息
	protected String msg;

	/**
	 * No parser shown here fills notice, so it stays null unless something calls setNotice.
	 */
	protected Notice notice;

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}
}
