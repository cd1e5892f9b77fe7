/*
 * Holds one nearby shop for a list row: its name, address, phone, distance text, the drawable name
 * for its call-button image and the map search result it came from. It is a plain holder with
 * getters and setters. No value is checked, and every field except the image name starts as null.
 * The image name starts as an empty string.
 */
package com.app.bean;

import com.baidu.mapapi.MKPoiInfo;

/**
 * 周边店铺（百度地图周边检索的一条结果）
 */
public class Shop {

	private String shopName;
	private String shopAddress;
	private String shopPhone;
	//与当前位置的距离
	private String forPosition;
	//电话按钮图片的 drawable 名称，未设置时列表不换图片
	private String shopShowImg = "";
	private MKPoiInfo mkPoiInfo;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getForPosition() {
		return forPosition;
	}

	public void setForPosition(String forPosition) {
		this.forPosition = forPosition;
	}

	public String getShopShowImg() {
		return shopShowImg;
	}

	public void setShopShowImg(String shopShowImg) {
		this.shopShowImg = shopShowImg;
	}

	public MKPoiInfo getMkPoiInfo() {
		return mkPoiInfo;
	}

	public void setMkPoiInfo(MKPoiInfo mkPoiInfo) {
		this.mkPoiInfo = mkPoiInfo;
	}
}
