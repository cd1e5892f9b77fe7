/*
 * Holds a buyer's login result and profile, extending Base, which supplies setMsg and setNotice.
 * Two parsers fill it. parse reads a pipe-separated text reply into loginReset and buyerName, and
 * toUserDetail reads a JSON reply whose "message" decides whether the profile fields are copied.
 * Both attach a Notice whose isNotice is 1 when they take the success path, and loginReset records
 * the outcome. toUser builds an empty User without reading its input.
 */
package com.app.bean;

import com.app.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class User extends Base{

	//用户Id
	private int userId;
	//账号
	private String account;
	//密码
	private String pwd;
	//复选框选择状态
	private boolean isRememberMe;
	//注册码
	private String spell;
	//商家名称
	private String buyerName; 
	
	private String buyerCode;
	
	/**
	 * Set to "1" or "0" by toUserDetail for a success or failure reply. parse copies the first
	 * text field into it.
	 */
	private String loginReset;
	//批发码
	private String extendCode;
	
	private String userType;
	
	private String isYaoLian;
	
	private String ylIsBuyOther;
	
	private String isVip;
	
	private String allowOrder;
	
	private String buyerChildrenId;
	
	private String allowAccount;
	
	private String areaCode;
	
	private String areaName;
	
	private String address;
	
	private String vipFlag;
	
	private String zip;
	
	private String linkPhone;
	
	
	
	 
	
	
	

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}


	
	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}
	
	/**
	 * Reads nothing from input: every field keeps its default.
	 */
	public static User toUser(InputStream input) {
		User user = new User();
		return user;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isRememberMe() {
		return isRememberMe;
	}

	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}
	

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	
	
	
	/**
	 * Reads the whole stream into memory in 4096-byte chunks, decodes it as UTF-8 and splits it on
	 * "|". For example, "1|Shop A" gives loginReset "1" and buyerName "Shop A". The stream is not
	 * closed here.
	 */
	public static User parse(InputStream stream) {
		try {
			 User  user = new User();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, count);
			}
			// The bar is escaped because split takes a regular expression, and a bare "|" matches
			// the empty string, which would split between every character.
			String[] result = new String(baos.toByteArray(), "UTF-8").split("\\|");
			
			user.setLoginReset(result[0]);
			// A reply with fewer than two fields throws ArrayIndexOutOfBoundsException here, which
			// the catch below turns into a null result.
			user.setBuyerName(result[1]);
			
			Notice notice = new Notice();
			notice.setIsNotice(1);
			user.setNotice(notice);
			
			return  user ;
		} catch (Exception e){
			
			e.printStackTrace();
		}
		// Any failure, including a read error or a short reply, prints the stack trace and yields
		// null, so callers must check for null.
		return null;
		
	}

	
	/**
	 * Uses nothing from this instance: it always builds and returns a new User. getString throws
	 * when a key is missing, which is wrapped as AppException.json, so a success reply must carry
	 * every key read below.
	 */
	public User toUserDetail(String result) throws AppException, IOException {
		User user = new User();
		try {
			JSONObject reader = new JSONObject(result);
			String msg = reader.getString("message");
			// The message is stored even on failure, so callers can show why the login was
			// refused.
			user.setMsg(msg);
		
		     
		    if(msg.equals("success")){
		    	
		    	user.setBuyerName(reader.getString("chsName"));
		    	// extendCode fills both buyerCode and extendCode.
		    	user.setBuyerCode(reader.getString("extendCode"));
		    	user.setUserType(reader.getString("userType"));
		    	user.setIsYaoLian(reader.getString("isYaoLian"));
		    	user.setYlIsBuyOther(reader.getString("ylIsBuyOther"));
		    	user.setIsVip(reader.getString("isVip"));
		    	user.setAllowOrder(reader.getString("allowOrder"));
		    	user.setBuyerChildrenId(reader.getString("buyerChildrenId"));
		    	user.setAllowAccount(reader.getString("allowAccount"));
		    	user.setAreaCode(reader.getString("areaCode"));
		    	user.setAddress(reader.getString("address"));
		    	user.setZip(reader.getString("zip"));
		    	user.setLinkPhone(reader.getString("linkPhone"));
		    	user.setExtendCode(reader.getString("extendCode"));
		    	
		    	// On success, loginReset becomes "1" and a Notice is attached. On any other
		    	// message, only loginReset "0" and the message are set, and the profile fields
		    	// stay null.
		    	user.setLoginReset("1");
		    	Notice notice = new Notice();
				notice.setIsNotice(1);
				user.setNotice(notice);
		    }else{
		    	user.setLoginReset("0");
		    }
			
			
			
		} catch (Exception e) {
            throw AppException.json(e);
		}
		return user;
	}

	public String getLoginReset() {
		return loginReset;
	}

	public void setLoginReset(String loginReset) {
		this.loginReset = loginReset;
	}

	public String getExtendCode() {
		return extendCode;
	}

	public void setExtendCode(String extendCode) {
		this.extendCode = extendCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsYaoLian() {
		return isYaoLian;
	}

	public void setIsYaoLian(String isYaoLian) {
		this.isYaoLian = isYaoLian;
	}

	public String getYlIsBuyOther() {
		return ylIsBuyOther;
	}

	public void setYlIsBuyOther(String ylIsBuyOther) {
		this.ylIsBuyOther = ylIsBuyOther;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getAllowOrder() {
		return allowOrder;
	}

	public void setAllowOrder(String allowOrder) {
		this.allowOrder = allowOrder;
	}

	public String getBuyerChildrenId() {
		return buyerChildrenId;
	}

	public void setBuyerChildrenId(String buyerChildrenId) {
		this.buyerChildrenId = buyerChildrenId;
	}

	public String getAllowAccount() {
		return allowAccount;
	}

	public void setAllowAccount(String allowAccount) {
		this.allowAccount = allowAccount;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(String vipFlag) {
		this.vipFlag = vipFlag;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
	
	

	

}
