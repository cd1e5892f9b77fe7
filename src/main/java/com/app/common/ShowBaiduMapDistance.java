/*
 * Gives whole meters between two GeoPoints. Coordinates in millionths of a degree become degrees,
 * then getDistance applies a flat-earth approximation with radius R in meters.
 */
package com.app.common;

import com.baidu.mapapi.GeoPoint;

/**
 * 地图计算距离类, 百度地图
 */
public class ShowBaiduMapDistance {
	/**
	 * 地球半径2
	 */
	private static double EARTH_RADIUS = 6378.137;
	/**
	 * 地球半径
	 */
	private static final double R = 6371229;
	private static final double PI = Math.PI;

	/**
	 * Convert Longitude & Latitude To Distance.
	 */
	public static double getDistance(double x2, double y2, double x1,
			double y1) {
		// The east-west span is scaled by the cosine of the mean latitude; at the equator, 1
		// degree of longitude gives PI*6371229/180 ≈ 111199 m.
		double lx = (x1 - x2) * PI * R
				* Math.cos(((y1 + y2) / 2) * PI / 180) / 180;
		double ly = (y1 - y2) * PI * R / 180;
		return Math.hypot(lx, ly);
	}

	/**
	 * 获取地图坐标间的距离
	 * @param g1, 地图坐标1
	 * @param g2, 地图坐标2
	 */
	public static int getDistanceFromGpoint(GeoPoint g1, GeoPoint g2) {
		double longitude1 = g1.getLongitudeE6() / 1e6;
		double latitude1 = g1.getLatitudeE6() / 1e6;
		double longitude2 = g2.getLongitudeE6() / 1e6;
		double latitude2 = g2.getLatitudeE6() / 1e6;
		// The cast truncates toward zero, so 1234.9 m becomes 1234.
		return (int) getDistance(longitude1, latitude1, longitude2, latitude2);
	}
	private static double rad(double d) {
		return d * PI / 180.0;
	}
}
