/*
 * Calls operations of one SOAP web service at URLs.WEBSERVICE_WSDL to read account data, check a
 * password, apply for and submit a fee, and start a union-pay order. Each call follows the same
 * steps: build a SoapObject in the service namespace and add string properties, then send it with
 * ksoap2. Next, cut the operation's wrapper text off the response body's toString, and pass the
 * remaining JSON text to a matching Pay parser. I/O and XML failures become AppException.io or
 * AppException.xml inside the try, and the outer catch rewraps them through AppException.network.
 * The one instance method reports success as an int and leaves the shared Pay alone.
 */
package com.app.icbc;

import android.app.Application;
import android.util.Log;

import com.app.AppException;
import com.app.R;
import com.app.bean.Pay;
import com.app.bean.URLs;
import com.app.common.UIHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络请求JavaBean
 */
public class IcbcBean extends Application {
	/**
	 * Every static call shares this object, and each parsed response replaces it. A failed request
	 * throws a network AppException instead.
	 */
	private static Pay pay = new  Pay();

	/**
	 * Reads the account details for a bank: banknumber is sent as bankFlag and buyerId as
	 * buyerCode, and the reply is parsed by Pay.topayUserMassage.
	 */
	public static Pay getPayUserMassage(String banknumber,String buyerId,String userType,String childID) throws AppException {
		try {
			// A new transport is built per call, so calls don't share connection state. debug
			// makes ksoap2 keep the raw request and response dumps on it.
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com", "findUserAccountMsgForJosn");// 需要调用的方法
			// Every request here sends mobileType as the fixed string "1", whatever the bean's
			// mobileType field holds.
			soapObject.addProperty("mobileType", "1");
			soapObject.addProperty("bankFlag", banknumber);
			soapObject.addProperty("buyerCode", buyerId);
			soapObject.addProperty("userType", userType);
			soapObject.addProperty("childID", childID);
			envelope.bodyOut = soapObject;
			try {
				// The SOAP action is passed as null. The AppException thrown by either catch is
				// still inside the outer try, so the caller receives it wrapped again by
				// AppException.network.
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			// The cut relies on fixed offsets: the body text must begin with exactly this prefix
			// and end with one closing brace. A body shorter than the prefix throws
			// StringIndexOutOfBoundsException, which the AppException catch does not handle.
			String resultStr = xmlMessage.substring(
					"findUserAccountMsgForJosnResponse{return=".length(),
					xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
			pay = pay.topayUserMassage(resultStr);
			System.out.println(resultStr);

		} catch (AppException e) {
			e.printStackTrace();
			throw AppException.network(e);
		}
		return pay;
	}
	
	/**
	 * Sends the password with loginOrPay, which is passed through unchanged, and the buyer
	 * identity, then parses the reply with Pay.checkUserPwdForJosn.
	 */
	public static Pay checkUserPwdForJosn(String pwd,String loginOrPay,String buyerId,String userType,String childID) throws AppException {
		try {
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com", "checkUserPwdForJosn");// 需要调用的方法
			soapObject.addProperty("pwd", pwd);
			soapObject.addProperty("loginOrPay", loginOrPay);
			soapObject.addProperty("mobileType", "1");
			soapObject.addProperty("buyerCode", buyerId);
			soapObject.addProperty("userType", userType);
			soapObject.addProperty("childID", childID);
			
			
			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			String resultStr = xmlMessage.substring(
					"checkUserPwdForJosnResponse{return=".length(),
					xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
			Log.v("返回的字符串",resultStr);
			System.out.println(loginOrPay);
			pay = pay.checkUserPwdForJosn(resultStr);
		} catch (AppException e) {
			e.printStackTrace();
			throw AppException.network(e);
		}
		return pay;
	}

	/**
	 * Applies for a fee through feeApplyForJosn, taking the account, amount, type, order number
	 * and buyer identity from the bean, and parses the reply with Pay.getDongTaiMassage.
	 */
	public static Pay getDongTaiMassage(IcbcBank icbcBank) throws AppException {

		try {
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com", "feeApplyForJosn");// 需要调用的方法

			String accountId = icbcBank.getAccountId();
			String feeAmount = icbcBank.getFeeAmount();// 费用
			String feeType = icbcBank.getFeeType();// 费用类型
			String orderCode = icbcBank.getOrderNo();// 单号
			String buyeCode = icbcBank.getBuyerCode();
			String userType = icbcBank.getUserType();
			String childID = icbcBank.getChildID();
			
			soapObject.addProperty("accountId", accountId);
			soapObject.addProperty("feeAmount", feeAmount);
			soapObject.addProperty("feeType", feeType);
			soapObject.addProperty("orderCode", orderCode);
			soapObject.addProperty("mobileType", "1");
			soapObject.addProperty("buyerCode", buyeCode);
			soapObject.addProperty("userType", userType);
			soapObject.addProperty("childID", childID);
			
			Log.v("传入的值buyer：", buyeCode+","+userType);
			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			// The prefix "feeApplyForJosnResponse{return=" is 31 characters long. For a body text
			// of {"a":1} wrapped as feeApplyForJosnResponse{return={"a":1}}, which is 39
			// characters, substring(31, 38) yields {"a":1}.
			String resultStr = xmlMessage.substring(
					"feeApplyForJosnResponse{return=".length(),
					xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
                                               
			pay = pay.getDongTaiMassage(resultStr);
			System.out.println(resultStr);

		} catch (AppException e) {
			e.printStackTrace();
			throw AppException.network(e);
		}
		return pay;
	}

	/**
	 * Submits the fee through feeSubmitForJosn with accountId, feeId and the bank password taken
	 * from Password, and parses the reply with Pay.toPayMassage.
	 */
	public static Pay toPayMassage(IcbcBank icbcBank) throws AppException {
		try {
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com", "feeSubmitForJosn");// 需要调用的方法

			String accountId = icbcBank.getAccountId();
			String feeId = icbcBank.getFeeId();
			String bankPwd = icbcBank.getPassword();//密码
			String buyerCode = icbcBank.getBuyerCode();
			String userType = icbcBank.getUserType();
			String childID = icbcBank.getChildID();
			
			soapObject.addProperty("accountId", accountId);
			soapObject.addProperty("feeId", feeId);
			soapObject.addProperty("bankPwd", bankPwd);
			soapObject.addProperty("mobileType", "1");
			soapObject.addProperty("buyerCode", buyerCode);
			soapObject.addProperty("userType", userType);
			soapObject.addProperty("childID", childID);

			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			String resultStr = xmlMessage.substring(
					"feeSubmitForJosnResponse{return=".length(),
					xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
			pay = pay.toPayMassage(resultStr);
		} catch (AppException e) {
			e.printStackTrace();
			throw AppException.network(e);
		}
		return pay;
	}

	public static Pay getPayMasage(IcbcBank icbcBank) throws AppException {
		try {
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com", "getPayMasage");// 需要调用的方法
			// The whole bean is added as a single property named icbcBank rather than as separate
			// fields, so how it is encoded is left to the envelope's serialization.
			soapObject.addProperty("icbcBank", icbcBank);
			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			String resultStr = xmlMessage.substring(
					"getPayMasageResponse{return=".length(),
					xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
			pay = pay.getPayMasage(resultStr);
		} catch (AppException e) {
			e.printStackTrace();
			throw AppException.network(e);
		}
		return pay;
	}

	/**
	 * Creates or updates the user's bank account and returns 1 when the reply's message is
	 * "success", otherwise -1. A reply without a message key, or text that is not JSON, throws
	 * JSONException to the caller.
	 */
	public int addDongTaiMassage(IcbcBank icbc) throws JSONException {
		int status = -1;
		try {
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;

			/**
			 * createOrUpdateUserAccountForJosn 返回{"message":"success"}
			 * 或{"message":"fail"}
			 * */
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com",
					"createOrUpdateUserAccountForJosn");// 需要调用的方法
			
			soapObject.addProperty("createOrUpdate", icbc.getCreateOrUpdate());
			soapObject.addProperty("taskStatus", icbc.getTaskStatus());
			
			// A taskStatus of "2" sends an empty payPwd in place of the stored Pass. A null
			// taskStatus throws NullPointerException here, which is not caught.
			if(!icbc.getTaskStatus().equals("2"))
			{
				soapObject.addProperty("payPwd", icbc.getPass());
				soapObject.addProperty("accountId", icbc.getAccountId());
				soapObject.addProperty("bankCardNo", icbc.getCusAcctNo());
				soapObject.addProperty("mobilePhoneNo", icbc.getPhone());
				soapObject.addProperty("bankFlag", icbc.getBankFlag());
				soapObject.addProperty("mobileType", "1");
				soapObject.addProperty("buyerCode", icbc.getBuyerCode());
				soapObject.addProperty("userType", icbc.getUserType());
				soapObject.addProperty("childID", icbc.getChildID());
			}
			else
			{
				soapObject.addProperty("payPwd", "");
			}
			soapObject.addProperty("accountId", icbc.getAccountId());
			soapObject.addProperty("bankCardNo", icbc.getCusAcctNo());
			soapObject.addProperty("mobilePhoneNo", icbc.getPhone());
			soapObject.addProperty("bankFlag", icbc.getBankFlag());
			soapObject.addProperty("mobileType", "1");
			soapObject.addProperty("buyerCode", icbc.getBuyerCode());
			soapObject.addProperty("userType", icbc.getUserType());
			soapObject.addProperty("childID", icbc.getChildID());
			
			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			String head = "Response{return=";
			// This uses the generic marker found by indexOf instead of a fixed per-operation
			// prefix. If the marker is absent, indexOf gives -1, so the cut starts at 15, the
			// marker's length of 16 minus one.
			String resultStr = xmlMessage.substring(xmlMessage.indexOf(head)
					+ head.length(), xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
			Log.v("fanhhuixinxi", resultStr);
			JSONObject jb = new JSONObject(resultStr);
			if (jb.getString("message").equals("success")) {
				status = 1;
			} else {
				// The toast uses this Application instance as its context and is shown only for a
				// reply that is not "success", not for a failed request.
				UIHelper.ToastMessage(this, R.string.network_not_connected);
			}

		} catch (AppException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 得到银联普通支付接口信息
	 * */
	public static Pay unionPayApply(IcbcBank icbcBank) throws AppException {

		// Starts a union-pay payment through unionPayApplyForJosn and parses the reply with
		// Pay.getUnionPayApplyReturn. Unlike the fee request, it sends no accountId and always
		// adds an empty remark.
		try {
			HttpTransportSE ht = new HttpTransportSE(URLs.WEBSERVICE_WSDL);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(
					"http://webservice.common.med.com", "unionPayApplyForJosn");// 需要调用的方法

			String feeAmount = icbcBank.getFeeAmount();// 费用
			String feeType = icbcBank.getFeeType();// 费用类型
			String orderCode = icbcBank.getOrderNo();// 单号
			String buyeCode = icbcBank.getBuyerCode();
			String userType = icbcBank.getUserType();
			String childID = icbcBank.getChildID();
			
			soapObject.addProperty("feeAmount", feeAmount);
			soapObject.addProperty("feeType", feeType);
			// A null order number is sent as an empty string, while the other values are passed as
			// they are.
			soapObject.addProperty("orderCode", orderCode==null?"":orderCode);
			soapObject.addProperty("mobileType", "1");
			soapObject.addProperty("buyerCode", buyeCode);
			soapObject.addProperty("userType", userType);
			soapObject.addProperty("childID", childID);
			soapObject.addProperty("remark", "");
			
			Log.v("传入的值buyer：", buyeCode+","+userType);
			envelope.bodyOut = soapObject;
			try {
				ht.call(null, envelope);

			} catch (IOException e) {
				e.printStackTrace();
				throw AppException.io(e);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}

			SoapObject sb = (SoapObject) envelope.bodyIn;
			String xmlMessage = sb.toString();
			String resultStr = xmlMessage.substring(
					"unionPayApplyForJosnResponse{return=".length(),
					xmlMessage.length() - 1); // 去除头尾字符串，获得方法的返回值
                                               
			System.out.println(resultStr);
			
			pay = pay.getUnionPayApplyReturn(resultStr);

		} catch (AppException e) {
			e.printStackTrace();
			throw AppException.network(e);
		}
		return pay;
	}
}
