/*
 * Turns a JSON array read from a stream into a ZheRang whose fields are all strings.
 * toZheRangDetail reads the whole stream and parses it as an array. It copies the pt and tb
 * fields, todaySaleMoney and thisPool from element 0, and the user-level fields from element 1,
 * into a new instance through the setters. The getters then hand those strings back unchanged. The
 * instance the method is called on is not filled in.
 */
package com.app.bean;

import com.app.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折页面Entity
 */
public class ZheRang extends Base{
	
	/**
	 * Each field holds the raw string of the JSON key with the same name, except myNext, which
	 * comes from key next; nothing is parsed into numbers.
	 */
	private String ptGrantPer;
	/**平台今日出售折让*/
	private String ptSaleAllMoney;
	/**平台今日加入人数*/
	private String ptJionNum;
	private String ptAvgMoney;
	private String ptCountZrZheRang;
	/**平台总人数*/
	private String ptCountManer;
	/**
	 * The tb fields, todaySaleMoney and thisPool are also read from element 0 of the array.
	 */
	private String tbGrantPer;
	private String tbSaleAllMoney;
	private String tbJionNum;
	private String tbAvgMoney;
	private String tbCountZrZheRang;
	private String tbCountZheRang;
	private String todaySaleMoney;
	private String thisPool;
	
	/**
	 * This group and the count fields below are read from element 1 of the array.
	 */
	private String enableMoney;
	private String historyOrderMoney;
	private String usedZrMoney;
	
	private String countZrZheRang;
	private String countZheRang;
	private String countTbZrZheRang;
	private String countTbZheRang;
	/**
	 * Filled from the JSON key next, not myNext.
	 */
	private String myNext;
	
	public String getPtGrantPer() {
		return ptGrantPer;
	}
	public void setPtGrantPer(String ptGrantPer) {
		this.ptGrantPer = ptGrantPer;
	}
	public String getPtSaleAllMoney() {
		return ptSaleAllMoney;
	}
	public void setPtSaleAllMoney(String ptSaleAllMoney) {
		this.ptSaleAllMoney = ptSaleAllMoney;
	}
	public String getPtJionNum() {
		return ptJionNum;
	}
	public void setPtJionNum(String ptJionNum) {
		this.ptJionNum = ptJionNum;
	}
	public String getPtAvgMoney() {
		return ptAvgMoney;
	}
	public void setPtAvgMoney(String ptAvgMoney) {
		this.ptAvgMoney = ptAvgMoney;
	}
	public String getPtCountZrZheRang() {
		return ptCountZrZheRang;
	}
	public void setPtCountZrZheRang(String ptCountZrZheRang) {
		this.ptCountZrZheRang = ptCountZrZheRang;
	}
	public String getPtCountManer() {
		return ptCountManer;
	}
	public void setPtCountManer(String ptCountManer) {
		this.ptCountManer = ptCountManer;
	}
	public String getTbGrantPer() {
		return tbGrantPer;
	}
	public void setTbGrantPer(String tbGrantPer) {
		this.tbGrantPer = tbGrantPer;
	}
	public String getTbSaleAllMoney() {
		return tbSaleAllMoney;
	}
	public void setTbSaleAllMoney(String tbSaleAllMoney) {
		this.tbSaleAllMoney = tbSaleAllMoney;
	}
	public String getTbJionNum() {
		return tbJionNum;
	}
	public void setTbJionNum(String tbJionNum) {
		this.tbJionNum = tbJionNum;
	}
	public String getTbAvgMoney() {
		return tbAvgMoney;
	}
	public void setTbAvgMoney(String tbAvgMoney) {
		this.tbAvgMoney = tbAvgMoney;
	}
	public String getTbCountZrZheRang() {
		return tbCountZrZheRang;
	}
	public void setTbCountZrZheRang(String tbCountZrZheRang) {
		this.tbCountZrZheRang = tbCountZrZheRang;
	}
	public String getTbCountZheRang() {
		return tbCountZheRang;
	}
	public void setTbCountZheRang(String tbCountZheRang) {
		this.tbCountZheRang = tbCountZheRang;
	}
	public String getTodaySaleMoney() {
		return todaySaleMoney;
	}
	public void setTodaySaleMoney(String todaySaleMoney) {
		this.todaySaleMoney = todaySaleMoney;
	}
	public String getThisPool() {
		return thisPool;
	}
	public void setThisPool(String thisPool) {
		this.thisPool = thisPool;
	}
	
	/**
	 * 解析JSON
	 */
	public ZheRang toZheRangDetail(InputStream input) throws IOException,JSONException, AppException{
		// A fresh object is built and returned while the receiver stays unchanged, so callers must
		// use the return value.
		ZheRang zheRang = new ZheRang();
		try{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        	// Reads in 4 KB chunks until read returns -1. Only count bytes are written each time,
        	// so a short final read adds no leftover buffer bytes. An IOException from read is not
        	// caught here.
        	byte[] data = new byte[1024 * 4];
        	int count = -1;
        	while ((count = input.read(data, 0, 1024 * 4)) != -1){
        		outputStream.write(data, 0, count);
        	}
        	// Decoding runs once, after all bytes are gathered, so a UTF-8 character split across
        	// two chunk reads still decodes correctly.
        	String nowString = new String(outputStream.toByteArray(),"UTF-8");
			
			JSONArray array = new JSONArray(nowString);
			// optJSONObject returns null if element 0 is missing or is not an object; the
			// getString calls below then throw a NullPointerException, which the catch does not
			// turn into an AppException.
			JSONObject infoRow = array.optJSONObject(0);
			
			// getString throws JSONException when a key is absent, so every key listed here must
			// be present in the row.
			zheRang.setPtGrantPer(infoRow.getString("ptGrantPer"));
			zheRang.setPtSaleAllMoney(infoRow.getString("ptSaleAllMoney"));
			zheRang.setPtJionNum(infoRow.getString("ptJionNum"));
			zheRang.setPtAvgMoney(infoRow.getString("ptAvgMoney"));
			zheRang.setPtCountZrZheRang(infoRow.getString("ptCountZrZheRang"));
			zheRang.setPtCountManer(infoRow.getString("ptCountManer"));
			
			zheRang.setTbGrantPer(infoRow.getString("tbGrantPer"));
			zheRang.setTbSaleAllMoney(infoRow.getString("tbSaleAllMoney"));
			zheRang.setTbJionNum(infoRow.getString("tbJionNum"));
			zheRang.setTbAvgMoney(infoRow.getString("tbAvgMoney"));
			zheRang.setTbCountZrZheRang(infoRow.getString("tbCountZrZheRang"));
			zheRang.setTbCountZheRang(infoRow.getString("tbCountZheRang"));
			zheRang.setTodaySaleMoney(infoRow.getString("todaySaleMoney"));
			zheRang.setThisPool(infoRow.getString("thisPool"));
			
			// Same null rule as element 0: an array with only one element ends in a
			// NullPointerException on the next line.
			JSONObject myRow = array.optJSONObject(1);
			
			zheRang.setEnableMoney(myRow.getString("enableMoney"));
			zheRang.setHistoryOrderMoney(myRow.getString("historyOrderMoney"));
			zheRang.setUsedZrMoney(myRow.getString("usedZrMoney"));
			
			zheRang.setCountZrZheRang(myRow.getString("countZrZheRang"));
			zheRang.setCountZheRang(myRow.getString("countZheRang"));
			zheRang.setCountTbZrZheRang(myRow.getString("countTbZrZheRang"));
			zheRang.setCountTbZheRang(myRow.getString("countTbZheRang"));
			
			zheRang.setMyNext(myRow.getString("next"));
	        return zheRang;
		}catch(JSONException e){
			// Only JSON errors, from parsing or from a missing key, are wrapped through
			// AppException.json; IOException reaches the caller as declared.
			throw AppException.json(e);
		}
	}
	public String getEnableMoney() {
		return enableMoney;
	}
	public void setEnableMoney(String enableMoney) {
		this.enableMoney = enableMoney;
	}
	public String getHistoryOrderMoney() {
		return historyOrderMoney;
	}
	public void setHistoryOrderMoney(String historyOrderMoney) {
		this.historyOrderMoney = historyOrderMoney;
	}
	public String getUsedZrMoney() {
		return usedZrMoney;
	}
	public void setUsedZrMoney(String usedZrMoney) {
		this.usedZrMoney = usedZrMoney;
	}
	public String getCountZrZheRang() {
		return countZrZheRang;
	}
	public void setCountZrZheRang(String countZrZheRang) {
		this.countZrZheRang = countZrZheRang;
	}
	public String getCountZheRang() {
		return countZheRang;
	}
	public void setCountZheRang(String countZheRang) {
		this.countZheRang = countZheRang;
	}
	public String getCountTbZrZheRang() {
		return countTbZrZheRang;
	}
	public void setCountTbZrZheRang(String countTbZrZheRang) {
		this.countTbZrZheRang = countTbZrZheRang;
	}
	public String getCountTbZheRang() {
		return countTbZheRang;
	}
	public void setCountTbZheRang(String countTbZheRang) {
		this.countTbZheRang = countTbZheRang;
	}
	public String getMyNext() {
		return myNext;
	}
	public void setMyNext(String myNext) {
		this.myNext = myNext;
	}
}
