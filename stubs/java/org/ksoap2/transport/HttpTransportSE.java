// ksoap2 库的小替身（没有注册中心提供 ksoap2）：通过 HttpURLConnection 发送 SOAP 1.1 请求。
// 把 envelope.bodyOut（SoapObject）写成 SOAP 信封 POST 到地址，解析应答 Body 中的第一个元素，
// 作为 SoapObject 放入 envelope.bodyIn；应答为 SOAP Fault 时抛出带 faultstring 的 IOException。
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private static final String TAG = "HttpTransportSE";
	private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	/** 连接与读取超时（毫秒） */
	private static final int TIMEOUT = 20000;

	private final String url;

	/** 为 true 时把请求与应答的文本写入日志 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * 发送 envelope.bodyOut，并把应答解析到 envelope.bodyIn
	 * @param soapAction 为 null 时发送空的 SOAPAction
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = createRequest((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		// With debug set, ksoap2 keeps the texts in its requestDump and responseDump fields; this
		// stub has no such fields and only writes them to the log.
		if (debug) {
			Log.d(TAG, "请求 " + url + "\n" + new String(request, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();

			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				throw new IOException("HTTP " + code);
			}
			byte[] response = readAll(is);
			if (debug) {
				Log.d(TAG, "应答 HTTP " + code + "\n" + new String(response, "UTF-8"));
			}
			try {
				envelope.bodyIn = parseResponse(response);
			} catch (XmlPullParserException e) {
				// 出错的应答不是 SOAP 时，按 HTTP 错误报告
				if (code >= 400) {
					throw new IOException("HTTP " + code);
				}
				throw e;
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 生成请求信封
	 */
	private static String createRequest(SoapObject body) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV_NS).append("\"><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(String.valueOf(value)));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(body.getName()).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			return baos.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * 取出 Body 下的第一个元素；是 Fault 时抛出 IOException
	 */
	private static SoapObject parseResponse(byte[] data) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(data), null);
		int event = parser.next();
		while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName())
				&& ENV_NS.equals(parser.getNamespace()))) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("应答中没有 SOAP Body");
			}
			event = parser.next();
		}
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("SOAP Body 为空");
		}
		String namespace = parser.getNamespace();
		String name = parser.getName();
		Object element = readElement(parser);
		SoapObject result = element instanceof SoapObject ? (SoapObject) element : new SoapObject(namespace, name);
		if ("Fault".equals(name) && ENV_NS.equals(namespace)) {
			String faultString = "SOAP Fault";
			for (int i = 0; i < result.getPropertyCount(); i++) {
				if ("faultstring".equals(result.getPropertyName(i))) {
					faultString = String.valueOf(result.getProperty(i));
				}
			}
			// A Fault becomes a plain IOException carrying only the faultstring, whereas ksoap2
			// throws SoapFault, an IOException subclass that also holds faultcode and detail.
			throw new IOException(faultString);
		}
		return result;
	}

	/**
	 * 读取当前元素直到其结束标签：只含文本时返回文本，含子元素时返回 SoapObject
	 */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		SoapObject object = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				// Text-only elements come back as a bare String and attributes are never read;
				// ksoap2 wraps such values in SoapPrimitive and keeps attributes, so getProperty
				// here yields the String itself.
				return object != null ? object : text.toString();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("应答在元素 " + name + " 中结束");
			}
		}
	}
}
