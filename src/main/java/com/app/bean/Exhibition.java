/*
 * Models exhibition records and reads them from a JSON array delivered as a UTF-8 byte stream.
 * parse builds a detail object from the first array element. toList builds a container whose
 * exhibitionList holds one summary entry per element with a usable id, and sets canRefresh on the
 * container. Both methods read the whole stream into memory before parsing, and both close it when
 * they finish.
 */
package com.app.bean;

import android.util.Log;

import com.app.AppException;
import com.app.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展会信息
 * 
 * 
 */
public class Exhibition extends Base {

	private Integer exhibitionId;
	private String exhibitionTitle;// 展会主题
	private String exhibitionContent;// 展会内容
	private String exhibitionPic;// 展会相关图片
	/**
	 * Defaults to 1; neither parser here changes it.
	 */
	private int type = 1;
	private String startDate;// 展会举办起始时间
	private String endDate;// 展会结束时间
	private String exhibitionAddress;// 展会举办地
	private String exhibitionOrganizer;// 展会主办单位
	private String exhibitionUndertaker;// 展会承办单位
	private String contact;
	private String createDate;// 创建时间
	private String createUser;// 创建人
	private int pageSize;
	/**
	 * Neither parser here sets this count.
	 */
	private int exhibitionCount;// 满足查询条件的展会总数
	private int canRefresh;
	/**
	 * Starts as an empty list, so a container returned by toList for an empty body still yields a
	 * non-null list.
	 */
	private List<Exhibition> exhibitionList = new ArrayList<Exhibition>();

	

	public Integer getExhibitionId() {
		return exhibitionId;
	}

	public void setExhibitionId(Integer exhibitionId) {
		this.exhibitionId = exhibitionId;
	}

	public String getExhibitionTitle() {
		return exhibitionTitle;
	}

	public void setExhibitionTitle(String exhibitionTitle) {
		this.exhibitionTitle = exhibitionTitle;
	}

	public String getExhibitionContent() {
		return exhibitionContent;
	}

	public void setExhibitionContent(String exhibitionContent) {
		this.exhibitionContent = exhibitionContent;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getExhibitionAddress() {
		return exhibitionAddress;
	}

	public void setExhibitionAddress(String exhibitionAddress) {
		this.exhibitionAddress = exhibitionAddress;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getExhibitionCount() {
		return exhibitionCount;
	}

	public void setExhibitionCount(int exhibitionCount) {
		this.exhibitionCount = exhibitionCount;
	}

	public String getExhibitionOrganizer() {
		return exhibitionOrganizer;
	}

	public void setExhibitionOrganizer(String exhibitionOrganizer) {
		this.exhibitionOrganizer = exhibitionOrganizer;
	}

	public String getExhibitionUndertaker() {
		return exhibitionUndertaker;
	}

	public void setExhibitionUndertaker(String exhibitionUndertaker) {
		this.exhibitionUndertaker = exhibitionUndertaker;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCreateDate() {
		return createDate;
	}
	



	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	/**
	 * Reads the first array element into the detail fields: id, title, address, organizer,
	 * undertaker, picture, dates and content. Exceptions inside the try are printed and the object
	 * is returned with the fields set so far. Only the IOException from close can leave the
	 * method.
	 */
	public static Exhibition parse(InputStream is) throws IOException{
		Exhibition exhibition = new Exhibition();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies the stream 4096 bytes at a time until read returns -1. The UTF-8 decode then runs
		// on the complete byte array, so a multi-byte character split across two reads is still
		// decoded correctly.
		byte[] buffer = new byte[4 * 1024];
		try {
			while (true) {
				int i = is.read(buffer, 0, buffer.length);
				if (i == -1) {
					break;
				}
				baos.write(buffer, 0, i);
			}
			String nowString = new String(baos.toByteArray(), "UTF-8");
			final JSONArray jsonArray = new JSONArray(nowString);

			// optJSONObject returns null when index 0 is missing or is not an object.
			final JSONObject item = jsonArray.optJSONObject(0);
			// The id arrives as a string and is parsed with Integer.parseInt, so a non-numeric
			// value throws NumberFormatException.
			exhibition.setExhibitionId(Integer.parseInt(item.getString("exhibitionId")));
			exhibition.setExhibitionTitle(item.getString("exhibitionTitle"));
			exhibition.setExhibitionAddress(item.getString("exhibitionAddress"));
			exhibition.setExhibitionOrganizer(item.getString("exhibitionOrganizer"));
			exhibition.setExhibitionUndertaker(item.getString("exhibitionUndertaker"));
			exhibition.setExhibitionPic(item.getString("exhibitionPic"));
			exhibition.setStartDate(item.getString("startDate"));
			exhibition.setEndDate(item.getString("endDate"));
			exhibition.setExhibitionContent(item.getString("exhibitionContent"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is.close();
		}
		return exhibition;
	}
	
	/**
	 * Builds the list view: id, title, dates, picture and creation date for each element. Reading,
	 * JSON or number errors are rethrown as AppException.network, and the stream is closed in
	 * finally either way.
	 */
	public static Exhibition toList(InputStream is) throws IOException, AppException 
			{
		Exhibition exhibition = new Exhibition();
		List<Exhibition> exhibitionList = new ArrayList<Exhibition>();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4 * 1024];
		try {
			while (true) {
				int i = is.read(buffer, 0, buffer.length);
				if (i == -1) {
					break;
				}
				baos.write(buffer, 0, i);
			}
			String nowString = new String(baos.toByteArray(), "UTF-8");
			// Logs the raw text length next to the length returned by StringUtils.replaceBlank for
			// the same text.
			Log.v("exhibition  length",nowString.length()+"取出空格后"+StringUtils.replaceBlank(nowString).length());
			// An empty body skips parsing, so the container keeps its initial empty list and
			// canRefresh stays 0.
			if (nowString != null&&!nowString.equals("")) {
				final JSONArray jsonArr = new JSONArray(nowString);
				for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
					final JSONObject item = jsonArr.optJSONObject(i);
					// getString renders a JSON null as the text "null", so elements with a null id
					// are skipped instead of failing in parseInt.
					if (!item.getString("exhibitionId").equals("null")) {
						final Exhibition entry = new Exhibition();
						entry.setExhibitionId(Integer.parseInt(item.getString("exhibitionId")));
						entry.setExhibitionTitle(item.getString("exhibitionTitle"));
						entry.setStartDate(item.getString("startDate"));
						entry.setEndDate(item.getString("endDate"));
						entry.setExhibitionPic(item.getString("exhibitionPic"));
						entry.setCreateDate(item.getString("createDate"));
						// Set from every kept element, so the container ends with the value from
						// the last kept element. For example, kept elements with canRefresh 1 and
						// then 2 leave it at 2.
						exhibition.setCanRefresh(Integer.parseInt(item.getString("canRefresh")));
						exhibitionList.add(entry);
					}
				}
				exhibition.setExhibitionList(exhibitionList);
			}

		} catch (Exception e) {
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		} finally {
			is.close();
		}
		return exhibition;
	}

	public List<Exhibition> getExhibitionList() {
		return exhibitionList;
	}

	public void setExhibitionList(List<Exhibition> exhibitionList) {
		this.exhibitionList = exhibitionList;
	}

	public String getExhibitionPic() {
		return exhibitionPic;
	}

	public void setExhibitionPic(String exhibitionPic) {
		this.exhibitionPic = exhibitionPic;
	}

	public int getCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(int canRefresh) {
		this.canRefresh = canRefresh;
	}

}
