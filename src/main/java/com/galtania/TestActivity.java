/*
 * Launches the order detail screen for one fixed order, then sends a single blocking SOAP 1.1
 * login request to the configured service and logs the reply.
 */
package com.galtania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.AppContext;
import com.app.bean.URLs;
import com.app.ui.OrderDetailActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Opens the order detail screen for a fixed order id, then calls the login web service once
 * during creation.
 */
public class TestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast needs the application class to be AppContext, or creation fails with a
		// ClassCastException.
		AppContext appContext = (AppContext) getApplication();
		
		
		Intent intent = new Intent(appContext, OrderDetailActivity.class);
		// Both extras are passed as strings.
		intent.putExtra("orderId", "3310020");
		intent.putExtra("isFirstOrder", "no");
		startActivity(intent);

		HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
		ht.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11); // 使用soap1.1协议创建Envelope对象
		SoapObject request = new SoapObject("http://webservice.common.med.com", "login");// 创建SoapObject对象
		request.addProperty("userName", "10000000");// 添加服务器端WebService方法参数
		request.addProperty("password", "PASSWORD_PLACEHOLDER");// 添加服务器端WebService方法参数
		envelope.bodyOut = request;

		try {
			// A null SOAPAction is sent, and the call blocks until the reply is parsed into
			// bodyIn.
			ht.call(null, envelope);
			// If the server answers with a SOAP fault, this cast throws and the catch below
			// handles it.
			SoapObject rpc = (SoapObject) envelope.bodyIn;// 获取启用WebService服务后的结果
			Log.v("ceshi  ----", rpc.toString());

		} catch (Exception e) {
			// Failures are only printed, and the order screen started earlier still opens.
			e.printStackTrace();
		}

	}
}
