// 百度地图 SDK（com.baidu.mapapi）的替身：一条 POI（店铺）信息，取自 shops.json。
package com.baidu.mapapi;

public class MKPoiInfo {

	public String name;
	public String address;
	/** 电话，没有时为空串 */
	public String phoneNum;
	public GeoPoint pt;
}
