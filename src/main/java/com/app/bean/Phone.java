/*
 * Checks that a string is an 11-digit mobile number: a 1, then 3 to 9, then nine digits. Null
 * gives false.
 */
package com.app.bean;

import java.util.regex.Pattern;

/**
 * 电话号码校验
 */
public class Phone {

	//11位手机号：1开头，第二位3~9
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
