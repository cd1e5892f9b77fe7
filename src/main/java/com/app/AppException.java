/*
 * Wraps network, I/O, XML and JSON failures in one checked exception that records its kind and can
 * show it as a short toast. Instances are made only through the static factories, which choose the
 * type, and screens call makeToast with any Context.
 */
package com.app;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 应用程序异常类：记录异常类型，并以提示框告知用户
 */
@SuppressWarnings("serial")
public class AppException extends Exception {

	/** 定义异常类型 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_IO = 0x02;
	public final static byte TYPE_XML = 0x03;
	public final static byte TYPE_JSON = 0x04;

	/**
	 * Set once by the private constructor; getType widens it to int so makeToast can switch on it.
	 */
	private byte type;

	private AppException(byte type, Exception excp) {
		super(excp);
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * 提示友好的错误信息
	 * @param ctx
	 */
	public void makeToast(Context ctx) {
		switch (this.getType()) {
		case TYPE_IO:
			Toast.makeText(ctx, "读取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_XML:
			Toast.makeText(ctx, "数据解析失败", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_JSON:
			Toast.makeText(ctx, "数据格式错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			// TYPE_NETWORK and any unknown type both reach this branch, the only one that takes
			// its text from a string resource.
			Toast.makeText(ctx, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, e);
	}

	public static AppException io(IOException e) {
		return new AppException(TYPE_IO, e);
	}

	public static AppException xml(XmlPullParserException e) {
		return new AppException(TYPE_XML, e);
	}

	/**
	 * Accepts any Exception, so number-format and other parse failures can also be reported as
	 * JSON errors.
	 */
	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, e);
	}
}
