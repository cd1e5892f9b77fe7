/*
 * Reads the app's version-check XML into an Update object, using a pull parser that walks events
 * until the document ends. Values are stored only after an "android" start tag has created the
 * object, and child tags are matched case-insensitively. After parsing, an isNewUrl of "1" with a
 * non-empty newUrl overwrites the shared URLs.WEBSERVICE_WSDL, so this parse also redirects every
 * later reader of that address. The input stream is closed on every path.
 */
package com.app.bean;

import android.util.Xml;

import com.app.AppException;
import com.app.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable {

	public static final String 	NODE_ROOT = "zc511";
	public static final String UTF8 = "UTF-8";
	
	private int versionCode;
	private String versionName;
	
	/** 更新的接口*/
	private String downloadUrl;
	private String updateLog;
	
	/** 更新记录标准对应endIp*/
	private String isNewUrl;
	private String newIp;
	/**
	 * Base address only: parse appends "?wsdl" before storing it in URLs.
	 */
	private String newUrl;
	

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getIsNewUrl() {
		return isNewUrl;
	}

	public void setIsNewUrl(String isNewUrl) {
		this.isNewUrl = isNewUrl;
	}

	public String getNewIp() {
		return newIp;
	}

	public void setNewIp(String newIp) {
		this.newIp = newIp;
	}

	public String getNewUrl() {
		return newUrl;
	}

	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}

	
	
	
	/**
	 * 解释XML 从网络上取下来的
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	public static Update parse(InputStream inputStream) 
			throws IOException, AppException {
		// Stays null when the document has no "android" element, and the caller then receives
		// null.
		Update update = null;
		
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			
			int evtType = xmlParser.getEventType();
			
			while (evtType != XmlPullParser.END_DOCUMENT) {
				
				// getName is null for non-tag events, but it is only dereferenced inside the
				// START_TAG case.
				String tag = xmlParser.getName();
				
				switch(evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("android")) { //根节点
						update = new Update();
					} else if (update == null) {
						// Tags that come before the root element are skipped, because there is no
						// object yet to fill.
						break;
					}
					if (tag.equalsIgnoreCase("versionCode")) {	//最新版本号
						// nextText moves the parser to the matching end tag, so the next() below
						// steps past it. A value that is not a number is handed to toInt with 0 as
						// the fallback.
						update.setVersionCode(StringUtils.toInt(xmlParser.nextText(), 0));
					} else if (tag.equalsIgnoreCase("versionName")) { //版本的名称
						update.setVersionName(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("downloadUrl")) { //下载的接口
						update.setDownloadUrl(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("updateLog")) { //更新的记录
						update.setUpdateLog(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("isNewUrl")) { //是否更新的标准
						update.setIsNewUrl(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("newIp")) { //地址对应IP
						update.setNewIp(xmlParser.nextText());
					
					} else if (tag.equalsIgnoreCase("newUrl")) { //新的地址
						update.setNewUrl(xmlParser.nextText());
					}
					break;
				}
				
				evtType = xmlParser.next();
			}
			if (update != null && update.getIsNewUrl() != null && update.getIsNewUrl().equals("1") && update.getNewUrl() != null && !update.getNewUrl().equals("")) {
				URLs.WEBSERVICE_WSDL = update.getNewUrl()+"?wsdl";
			}
			
			
		} catch (XmlPullParserException e){
			// Only parser errors are wrapped into AppException. An IOException from reading passes
			// through as declared.
			throw AppException.xml(e);			
		} finally {
			inputStream.close();
		}
		return update;
	}
}
