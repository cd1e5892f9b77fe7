// 百度地图 SDK（com.baidu.mapapi）的替身：地理坐标点，纬度、经度均以微度（度 × 1e6）的整数保存。
package com.baidu.mapapi;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	/**
	 * @param latitudeE6 纬度（微度）
	 * @param longitudeE6 经度（微度）
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
