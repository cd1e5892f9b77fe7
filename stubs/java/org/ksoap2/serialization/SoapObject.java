// ksoap2 库的小替身（没有注册中心提供 ksoap2）：一个 SOAP 元素，带命名空间、名称与有序的属性。
// 作请求时是要调用的方法及其参数；作应答时是 "方法名Response" 元素，其 return 属性为返回的文本。
// toString() 输出 名称{属性=值; 属性=值}，应答即 METHODResponse{return=TEXT}，
// 调用方去掉 "METHODResponse{return=" 与末尾一个字符即得返回值。
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/**
	 * 添加一个属性（按添加顺序发送）
	 */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public int getPropertyCount() {
		return propertyNames.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyNames.size(); i++) {
			// Separators go only between properties, giving name{a=1; b=2}; ksoap2's own toString
			// ends every property with "; ", giving name{a=1; b=2; }.
			if (i > 0) {
				sb.append("; ");
			}
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i));
		}
		return sb.append('}').toString();
	}
}
