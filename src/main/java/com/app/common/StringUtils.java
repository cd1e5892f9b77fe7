/*
 * Static string helpers: integer parsing with a fallback, blank checks, full-width to half-width
 * conversion, bracket filtering, whitespace removal, and a check for whether a date string is
 * today. isToday relies on toDate, which tries the three date patterns from longest to shortest.
 */
package com.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具：转换整数、判空、全角转半角、过滤、去空白、日期判断
 */
public class StringUtils {

	private final static String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 字符串转整数
	 * 
	 * @param str
	 * @param defValue
	 *            转换失败时的值
	 */
	public static int toInt(String str, int defValue) {
		try {
			// Null input throws inside the try, so it also returns defValue. Surrounding spaces
			// are trimmed before parsing.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 对象转整数（如listview的tag），null或转换失败时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		return toInt(obj.toString(), 0);
	}

	/**
	 * null、空字符串或只有空白时为true
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 全角转半角，使中英文混排的文本在TextView中排列整齐
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				// 全角空格
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				// Full-width forms 65281 to 65374 map to ASCII by subtracting 65248. For example,
				// full-width A (65313) becomes 'A' (65).
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 中文方括号换成英文方括号，去掉『』，再去掉首尾空白
	 */
	public static String stringFilter(String str) {
		str = str.replace('【', '[').replace('】', ']');
		return str.replaceAll("[『』]", "").trim();
	}

	/**
	 * 去掉所有空格、制表符、回车、换行，null得空字符串
	 */
	public static String replaceBlank(String str) {
		if (str == null)
			return "";
		return str.replaceAll("\\s", "");
	}

	/**
	 * 日期（yyyy-MM-dd[ HH:mm[:ss]]）是否为今天，无法解析时为false
	 */
	public static boolean isToday(String sdate) {
		Date date = toDate(sdate);
		if (date == null)
			return false;
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are formatted as yyyy-MM-dd in the default time zone, so only the calendar
		// day is compared.
		return day.format(new Date()).equals(day.format(date));
	}

	private static Date toDate(String sdate) {
		if (isEmpty(sdate))
			return null;
		// SimpleDateFormat.parse stops once the pattern is matched and ignores trailing text.
		// Trying the longer patterns first keeps the time when it is present. A bare date fails
		// them and falls through to yyyy-MM-dd.
		for (String pattern : DATE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(sdate.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}
}
