// ksoap2 库的小替身（没有注册中心提供 ksoap2）：调用方使用的信封类型，
// 协议常量 VER11 与 bodyOut/bodyIn 均继承自 SoapEnvelope。
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * Unlike ksoap2's class, this adds nothing: no getResponse, no dotNet flag and no type
	 * mappings.
	 */
	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
