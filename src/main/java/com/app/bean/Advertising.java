/*
 * Models advertisement entries and fills them from two server formats: an XML stream read by the
 * static parse, and a JSON string with a "pictures" array read by toList. Both return a new
 * container Advertising whose adsList holds one Advertising per entry. Each entry uses only the
 * item fields; its own adsList stays empty. Neither parser sets versionCode. Parse failures
 * surface as AppException: XML errors through AppException.xml and JSON errors through
 * AppException.network.
 */
package com.app.bean;

import android.util.Xml;

import com.app.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 广告对象
 */
public class Advertising extends Base {
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "zc511";

	/**
	 * Filled only on the container object that a parser returns; each child entry keeps its own
	 * empty list.
	 */
	private List<Advertising> adsList = new ArrayList<Advertising>();
	private String typeCode;
	private String adsTitle;
	private String adsUrl;
	private String asdRedrectUrl;
	private String adsType;
	private String adsClickUrl;// 广告点击跳转地址
	private String adsMedType;// 媒体标识
	private String updateLog;// 更新日志
	private int versionCode;// 版本号

	public List<Advertising> getAdsList() {
		return adsList;
	}

	public void setAdsList(List<Advertising> adsList) {
		this.adsList = adsList;
	}

	public String getAsdRedrectUrl() {
		return asdRedrectUrl;
	}

	public void setAsdRedrectUrl(String asdRedrectUrl) {
		this.asdRedrectUrl = asdRedrectUrl;
	}

	public String getAdsTitle() {
		return adsTitle;
	}

	public void setAdsTitle(String adsTitle) {
		this.adsTitle = adsTitle;
	}

	public String getAdsUrl() {
		return adsUrl;
	}

	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public String getAdsType() {
		return adsType;
	}

	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}

	public String getAdsClickUrl() {
		return adsClickUrl;
	}

	public void setAdsClickUrl(String adsClickUrl) {
		this.adsClickUrl = adsClickUrl;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	/**
	 * Walks the pull-parser events once, building one entry per product element and adding it to
	 * the returned container when that element closes. The input stream is closed on return,
	 * whether or not parsing succeeds.
	 */
	public static Advertising parse(InputStream is) throws IOException,
			AppException {
		Advertising ad = new Advertising();
		// Stays null until the first product start tag, so field tags that appear before any
		// product are skipped.
		Advertising product = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(is, UTF8);
			int evtType = xmlPullParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// Tag is read for every event, but only the start- and end-tag branches use it,
				// and for those events getName returns the element name.
				String tag = xmlPullParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// A second product start tag before the first one closes replaces the open
					// entry, so only the entry open when a product end tag arrives is kept.
					if (tag.equalsIgnoreCase("product")) {
						product = new Advertising();
					}

					if (product == null)
						break;
					if (tag.equalsIgnoreCase("adsTitle")) {
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, so the next() call at the bottom of the loop moves
						// past it.
						product.setAdsTitle(xmlPullParser.nextText());
					} else if (tag.equalsIgnoreCase("adsUrl")) {
						product.setAdsUrl(xmlPullParser.nextText());
					}  else if (tag.equalsIgnoreCase("asdRedrectUrl")) {
						product.setAsdRedrectUrl(xmlPullParser.nextText());
					}else if (tag.equalsIgnoreCase("adsType")) {
						product.setAdsType(xmlPullParser.nextText());
					}else if (tag.equalsIgnoreCase("adsClickUrl")) {
						product.setAdsClickUrl(xmlPullParser.nextText());
					}else if (tag.equalsIgnoreCase("updateLog")) {
						product.setUpdateLog(xmlPullParser.nextText());
					}else if (tag.equalsIgnoreCase("typeCode")) {
						product.setTypeCode(xmlPullParser.nextText());
					}


					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("product") && product != null) {
						ad.getAdsList().add(product);
					}
					break;
				}
				evtType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			// Closed here so the stream is released on both the normal and the exception path.
			is.close();
		}
		return ad;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * Reads every object in the "pictures" array into a new container. The receiver's own fields
	 * are not touched. A missing key makes getString throw, and that exception is rethrown as
	 * AppException.network.
	 */
	public Advertising toList(String newStr) throws AppException{
		Advertising adv = new Advertising();
		List<Advertising> advList = new ArrayList<Advertising>();
		try {
			JSONObject jsonReplys = new JSONObject(newStr);
			JSONArray jsonProductList = jsonReplys.getJSONArray("pictures");
			for (int i = 0; i < jsonProductList.length(); i++) {
				JSONObject item = jsonProductList.getJSONObject(i);
				Advertising vo = new Advertising();
				vo.setAdsTitle(item.getString("adsTitle"));
				vo.setAdsUrl(item.getString("adsUrl"));
				vo.setAdsType(item.getString("adsType"));
				vo.setAdsClickUrl(item.getString("adsClickUrl"));
				vo.setAdsMedType(item.getString("medtype"));
				vo.setTypeCode(item.getString("typeCode"));
				advList.add(vo);
			}
			// Only reached after every item was read, so a returned container always has isSuccess
			// 1 and a complete list.
			adv.setIsSuccess(1);
			adv.setAdsList(advList);
		} catch (Exception e) {
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		return adv;
	}
	public String getAdsMedType() {
		return adsMedType;
	}
	public void setAdsMedType(String adsMedType) {
		this.adsMedType = adsMedType;
	}


}
