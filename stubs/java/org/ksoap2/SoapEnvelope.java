// ksoap2 库的小替身（没有注册中心提供 ksoap2）：SOAP 信封，保存请求、应答的正文（只讲 SOAP 1.1）。
// 只含本项目（icbc/IcbcBean、galtania/TestActivity、api/ApiClint）所用的成员。
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	/** 请求正文：调用方放入的 SoapObject */
	public Object bodyOut;

	/** 应答正文：HttpTransportSE.call 解析后放入的 SoapObject */
	public Object bodyIn;

	/**
	 * The version argument is ignored; ksoap2 stores it and chooses the envelope and schema
	 * namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}
}
