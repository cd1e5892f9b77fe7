/*
 * Sends SOAP 1.1 calls to the WebService and plain HTTP GET requests. Failures are turned into
 * AppException: network errors through AppException.network and parse errors through
 * AppException.xml. The product ads call chains http_get into Advertising.parse.
 */
package com.app.api;

import com.app.AppContext;
import com.app.AppException;
import com.app.bean.Advertising;
import com.app.bean.URLs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络请求：WebService(SOAP)调用与普通的HTTP GET
 */
public class ApiClint {

	/** 连接与读取超时(毫秒) */
	private static final int TIMEOUT = 20000;

	/**
	 * 调用WebService方法，返回去除头尾后的返回值(服务器返回的JSON文本)
	 * @param method 方法名(见URLs)
	 * @param params 依次为 参数名, 参数值, 参数名, 参数值...
	 */
	public static String callWebService(String method, String... params) throws AppException {
		// 每次调用时读取地址：版本更新(Update)可能改写它
		HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
		// The request is built as a SOAP 1.1 envelope, and the named method goes into the
		// configured namespace.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject(URLs.WEBSERVICE_NAMESPACE, method);// 需要调用的方法
		// Arguments are read in name/value pairs. A trailing name with no value is skipped, so
		// ("a","1","b") sends only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			soapObject.addProperty(params[i], params[i + 1]);
		}
		envelope.bodyOut = soapObject;
		try {
			// No SOAPAction is passed. IOException becomes a network AppException and
			// XmlPullParserException becomes an xml AppException.
			ht.call(null, envelope);
		} catch (IOException e) {
			throw AppException.network(e);
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		}
		SoapObject sb = (SoapObject) envelope.bodyIn;
		// The response object's text is trimmed by the length of method + "Response{return=" at
		// the front and by one character at the end. For method "x", "xResponse{return=abc}"
		// becomes "abc".
		String xmlMessage = sb.toString();
		// 去除头尾字符串，获得方法的返回值
		return xmlMessage.substring((method + "Response{return=").length(), xmlMessage.length() - 1);
	}

	/**
	 * GET请求，返回应答的输入流(由调用方关闭)
	 * @param url 地址
	 * @param charset 接受的字符集
	 */
	public static InputStream http_get(String url, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", charset);
		// getResponseCode sends the request. Any code other than 200 closes the connection and
		// throws an IOException that includes the code and the URL.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + ": " + url);
		}
		return conn.getInputStream();
	}

	/**
	 * 获取商品主页的轮换广告(服务器上的广告XML)
	 */
	public static Advertising checkProductAds(AppContext ac) throws AppException {
		try {
			// An IOException from the GET or from Advertising.parse is rethrown as a network
			// AppException.
			return Advertising.parse(http_get(URLs.UPDATE_PRODUCT_ADS, "UTF-8"));
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}
}
