/*
 * Serializable holder of one notice flag, plus a UTF-8 name constant and a root-node name
 * constant.
 */
package com.app.bean;

import java.io.Serializable;

/**
 * 
 * 公告实体类
 */
public class Notice implements Serializable{

	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "zc511";

	private int isNotice;
	

	public int getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(int isNotice) {
		this.isNotice = isNotice;
	}

	
	
	
}
