/*
 * Hashes text as UTF-8 with MD5 and returns the 16-byte digest as 32 uppercase hex characters.
 */
package com.app.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class Md5encode {

	private final static char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 文本（UTF-8）的MD5，32位大写十六进制
	 */
	public static String generatePassword(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking after the shift removes sign extension, so byte 0xAB gives "AB" rather
				// than a negative index.
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
