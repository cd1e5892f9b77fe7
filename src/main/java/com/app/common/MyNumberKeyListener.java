/*
 * Limits an input field to a given set of characters and reports a given input type to the
 * keyboard. NumberKeyListener filters typed keys against getAcceptedChars.
 */
package com.app.common;

import android.text.method.NumberKeyListener;

/**
 * 只接受给定字符的输入监听，输入法类型由数字字符串给出（如"3"为电话键盘 InputType.TYPE_CLASS_PHONE）
 */
public class MyNumberKeyListener extends NumberKeyListener {

	/**
	 * 数字 0-9
	 */
	public final static char[] creturnChar_number = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9' };

	private int inputType;
	private char[] acceptedChars;

	/**
	 * @param inputType
	 *            InputType的值（字符串形式）
	 * @param acceptedChars
	 *            允许输入的字符
	 */
	public MyNumberKeyListener(String inputType, char[] acceptedChars) {
		// A non-numeric string throws NumberFormatException here, when the listener is built.
		this.inputType = Integer.parseInt(inputType);
		this.acceptedChars = acceptedChars;
	}

	@Override
	public int getInputType() {
		return inputType;
	}

	@Override
	protected char[] getAcceptedChars() {
		return acceptedChars;
	}
}
