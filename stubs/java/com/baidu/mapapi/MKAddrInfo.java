// 百度地图 SDK（com.baidu.mapapi）的替身：地址解析结果（替身不做地址解析，不会产生）。
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKAddrInfo {

	public String strAddr;
	public ArrayList<MKPoiInfo> poiList;
}
