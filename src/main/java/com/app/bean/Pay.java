/*
 * Holds the fields of several payment-related server replies and turns each reply's JSON text into
 * a new Pay. No parse method reads the instance it is called on. Each builds a fresh Pay, reads
 * the "message" key, and fills one set of fields when it is "success" and another set otherwise.
 * The first three parse methods declare AppException but wrap and rethrow only an exception that
 * already is an AppException. The other four catch even that wrapped exception and just print its
 * stack trace. In every method a JSON error is caught, so a caller can receive a partly filled
 * object.
 */
package com.app.bean;

import android.util.Log;

import com.app.AppException;

import org.json.JSONObject;

public class Pay {
	/**
	 * Among the parse methods only getDongTaiMassage sets this: 1 on success, -1 otherwise; an
	 * untouched Pay keeps 0.
	 */
	private int istrue;
	
	
	public int getIstrue() {
        return istrue;
    }
	public void setIstrue(int istrue) {
        this.istrue = istrue;
    }
    /**
     * Among the parse methods only getDongTaiMassage fills this, and only on success.
     */
    private String  feeId;
	
	public String getFeeId() {
        return feeId;
    }
	public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    /**
     * A string flag whose values depend on the parser: topayUserMassage writes "1" or "0", while
     * toPayMassage writes "1" or "2".
     */
    private String IsSuccess;
	public String getIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		IsSuccess = isSuccess;
	}
	/**
	 * getDongTaiMassage writes "1" or "2", while getPayDongtaiErrormsg and getPayMasage copy the
	 * reply's "Result" value as is.
	 */
	private String Result;
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	private String isHavePayPwd;
	
	public String getIsHavePayPwd() {
		return isHavePayPwd;
	}
	public void setIsHavePayPwd(String isHavePayPwd) {
		this.isHavePayPwd = isHavePayPwd;
	}
	/**
	 * Starts as an empty string, not null, so a Pay whose parse never reached accountId still
	 * returns "" here.
	 */
	private String accountId="";
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	private String message ;
	private String reasonMsg;
	private String ErrorMsg;//错误返回信息
	/**
	 * None of the parse methods fills PayPass through mode; they change only through their
	 * setters.
	 */
	private String PayPass;
	private String banknumber;
	private String OrderNo;
	private int GoodsType;
	private String Phone;
	private String Pass;
	private String CusAcctNo;
	private String spId;
	private String sysProvider;
	private String tranSerialNo;
	private String mode;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getReasonMsg() {
		return reasonMsg;
	}
	public void setReasonMsg(String reasonMsg) {
		this.reasonMsg = reasonMsg;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}
	public String getPayPass() {
		return PayPass;
	}
	public void setPayPass(String payPass) {
		PayPass = payPass;
	}
	public String getBanknumber() {
		return banknumber;
	}
	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	
	public int getGoodsType() {
		return GoodsType;
	}
	public void setGoodsType(int goodsType) {
		GoodsType = goodsType;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getPass() {
		return Pass;
	}
	public void setPass(String pass) {
		Pass = pass;
	}
	
	public String getCusAcctNo() {
		return CusAcctNo;
	}
	public void setCusAcctNo(String cusAcctNo) {
		CusAcctNo = cusAcctNo;
	}
	
	public String getSpId() {
		return spId;
	}
	public void setSpId(String spId) {
		this.spId = spId;
	}
	public String getSysProvider() {
		return sysProvider;
	}
	public void setSysProvider(String sysProvider) {
		this.sysProvider = sysProvider;
	}
	public String getTranSerialNo() {
		return tranSerialNo;
	}
	public void setTranSerialNo(String tranSerialNo) {
		this.tranSerialNo = tranSerialNo;
	}
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * On "success" this takes mobilePhoneNo and accountId and sets IsSuccess "1". Otherwise it
	 * sets IsSuccess "0" and copies isHavePayPwd. For example,
	 * {"message":"fail","isHavePayPwd":"0"} yields message "fail", IsSuccess "0" and isHavePayPwd
	 * "0".
	 */
	public Pay topayUserMassage(String resultStr) throws AppException{
		Pay list = new Pay();
		try{
			JSONObject oj = new JSONObject(resultStr);
			// getString throws a JSONException when "message" is absent; the catch below keeps it,
			// and an empty Pay is returned.
			String message = oj.getString("message");
			list.setMessage(message);
			// The comparison is exact and case-sensitive, so only the text "success" takes the
			// first branch.
			if(message.equals("success")){
				
				list.setPhone(oj.getString("mobilePhoneNo"));
				
				list.setAccountId(oj.getString("accountId"));
				
				list.setIsSuccess("1");
			}else{
				list.setIsSuccess("0");
				list.setIsHavePayPwd(oj.getString("isHavePayPwd"));
			}
		}catch(Exception e){
			// org.json's JSONException is not an AppException, so a malformed reply or a missing
			// key ends here without rethrowing. The fields set before the failure are kept.
			if (e instanceof AppException)
				throw AppException.network(e);
		}
		return list;
	}

	
	/**
	 * On "success" this copies isPass, info and accountId; otherwise it copies info and reasonMsg.
	 * The message is stored before branching, so getMessage tells the caller which branch ran.
	 */
	public Pay checkUserPwdForJosn(String resultStr) throws AppException{
		Pay Pay = new Pay();
		try{
			JSONObject result = new JSONObject(resultStr);
			String message = result.getString("message");
			
			Pay.setMessage(result.getString("message"));
			
			
			
			// The message is logged at verbose level before any branch key is read, so it appears
			// even when a later key is missing.
			Log.v("返回值", message);
			
			if(message.equals("success")){
				Pay.setIsPass(result.getString("isPass"));
				Pay.setInfo(result.getString("info"));
				Pay.setAccountId(result.getString("accountId"));
			}else{
				Pay.setInfo(result.getString("info"));
				Pay.setReasonMsg(result.getString("reasonMsg"));
			}
		}catch(Exception e){
			if (e instanceof AppException)
				throw AppException.network(e);
		}
		return Pay;
	}
	
	/**
	 * On "success" this collects spId, sysProvider, tranSerialNo and mode together with info; any
	 * other message gives only info and reasonMsg. The setMessage calls inside the branches store
	 * the value already set before them.
	 */
	public Pay getUnionPayApplyReturn(String resultStr) throws AppException{
		Pay Pay = new Pay();
		try{
			JSONObject itemListTemp = new JSONObject(resultStr);
			String message = itemListTemp.getString("message");
			Pay.setMessage(message);
			if(message.equals("success")){
				Pay.setMessage(message);
				Pay.setInfo(itemListTemp.getString("info"));
				Pay.setSpId(itemListTemp.getString("spId"));
				Pay.setSysProvider(itemListTemp.getString("sysProvider"));
				Pay.setTranSerialNo(itemListTemp.getString("tranSerialNo"));
				Pay.setMode(itemListTemp.getString("mode"));
			}else{
				Pay.setMessage(message);
				Pay.setInfo(itemListTemp.getString("info"));
				Pay.setReasonMsg(itemListTemp.getString("reasonMsg"));
			}
		}catch(Exception e){
			if (e instanceof AppException)
				throw AppException.network(e);
		}
		return Pay;
	}
	
	/**
	 * checkUserPwdForJosn copies the reply's value here, while getDongTaiMassage writes "1" or
	 * "-1".
	 */
	private String isPass;
	private String info;
	
	
	
	public String getIsPass() {
		return isPass;
	}
	
	
	
	
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	
	
	
	
	//取到支付的结果
		 public Pay getDongTaiMassage(String resultStr){
			 // Success sets three parallel flags together (Result "1", isPass "1", istrue 1) plus
			 // info and feeId. Any other message sets Result "2", isPass "-1", istrue -1, info and
			 // reasonMsg. The message text itself is never stored.
			 Pay list = new Pay();
			 try{
				 JSONObject itemListTemp = new JSONObject(resultStr);
				 if(itemListTemp.getString("message").equals("success")){
					 list.setResult("1");
					 list.setIsPass("1");
					 list.setIstrue(1);
					 list.setInfo(itemListTemp.getString("info"));
					 list.setFeeId(itemListTemp.getString("feeId"));
					 
				 }else{
					 list.setResult("2");
					 list.setIstrue(-1);
					 list.setIsPass("-1");
					 list.setInfo(itemListTemp.getString("info"));
					 list.setReasonMsg(itemListTemp.getString("reasonMsg"));
				 }
			 } catch (Exception e) {
				 // The wrapped AppException is caught straight away and only printed, so this
				 // method throws nothing checked.
				 if (e instanceof AppException)
					 try {
                        throw AppException.network(e);
                    } catch (AppException e1) {
                       
                        e1.printStackTrace();
                    }
					 
				
			}
			 return list;
			 
			 
		 }
	 //取到支付的错误提示
	 public Pay getPayDongtaiErrormsg(String resultStr){
		 // Only a "success" reply fills anything: Result and ErrorMsg come from the capitalised
		 // keys "Result" and "ErrorMsg". Any other message leaves every field at its default, and
		 // the message is not stored.
		 Pay list = new Pay();
		 try{
			 JSONObject itemListTemp = new JSONObject(resultStr);
			 if(itemListTemp.getString("message").equals("success")){
				 list.setResult(itemListTemp.getString("Result"));
				 list.setErrorMsg(itemListTemp.getString("ErrorMsg"));
				
			 } 
		 } catch (Exception e) {
			 if (e instanceof AppException)
				 try {
                    throw AppException.network(e);
                } catch (AppException e1) {
                   
                    e1.printStackTrace();
                }
				 
			
		}
		 return list;
		 
		 
	 }
	//值接取到支付的结果
	 public Pay toPayMassage(String resultStr){
		 // Uses the same branching as getDongTaiMassage but records only IsSuccess ("1" or "2"),
		 // info, and reasonMsg on failure.
		 Pay list = new Pay();
		 try{
			 JSONObject itemListTemp = new JSONObject(resultStr);
			 if(itemListTemp.getString("message").equals("success")){
				 list.setIsSuccess("1");
				 list.setInfo(itemListTemp.getString("info"));
			 }else{
				 list.setIsSuccess("2");
				 list.setInfo(itemListTemp.getString("info"));
				 list.setReasonMsg(itemListTemp.getString("reasonMsg"));
			 }
		 } catch (Exception e) {
			 if (e instanceof AppException)
				 try {
                    throw AppException.network(e);
                } catch (AppException e1) {
                   
                    e1.printStackTrace();
                }
				 
			
		}
		 return list;
		 
		 
	 }
	//取到支付结果
		public Pay getPayMasage(String resultStr){
			// Reads the same keys as getPayDongtaiErrormsg and gives the same result for the same
			// input. On a non-success reply, Result and ErrorMsg stay null.
			Pay list = new Pay();
			try{
				JSONObject itemListTemp = new JSONObject(resultStr);
				if(itemListTemp.getString("message").equals("success")){
					list.setResult(itemListTemp.getString("Result"));
					list.setErrorMsg(itemListTemp.getString("ErrorMsg"));
				} 
			} catch (Exception e) {
				 if (e instanceof AppException)
					 try {
                        throw AppException.network(e);
                    } catch (AppException e1) {
                       
                        e1.printStackTrace();
                    }
					 
				
			}
			return list;
			
			
		}
}
