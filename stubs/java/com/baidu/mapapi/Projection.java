// 百度地图 SDK（com.baidu.mapapi）的替身：地图坐标与屏幕像素的换算。
// 以地图中心为原点的等距投影，比例尺随缩放级别每级加倍（级别 z 时赤道上每像素 40075016.686 / (256 × 2^z) 米）。
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	private static final double EARTH_RADIUS = 6378137.0;
	private static final double EQUATOR_LENGTH = 2 * Math.PI * EARTH_RADIUS;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double metersPerPixel() {
		return EQUATOR_LENGTH / (256 * Math.pow(2, mapView.getZoomLevel()));
	}

	/**
	 * 地理坐标换算为视图内的像素坐标
	 * @param out 存放结果，为 null 时新建
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double centerLat = Math.toRadians(center.getLatitudeE6() / 1e6);
		double dx = Math.toRadians((in.getLongitudeE6() - center.getLongitudeE6()) / 1e6) * EARTH_RADIUS * Math.cos(centerLat);
		double dy = Math.toRadians((in.getLatitudeE6() - center.getLatitudeE6()) / 1e6) * EARTH_RADIUS;
		double mpp = metersPerPixel();
		out.set((int) Math.round(mapView.getWidth() / 2.0 + dx / mpp),
				(int) Math.round(mapView.getHeight() / 2.0 - dy / mpp));
		return out;
	}

	/**
	 * 视图内的像素坐标换算为地理坐标
	 */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double centerLat = Math.toRadians(center.getLatitudeE6() / 1e6);
		double mpp = metersPerPixel();
		double dx = (x - mapView.getWidth() / 2.0) * mpp;
		double dy = (mapView.getHeight() / 2.0 - y) * mpp;
		double lat = center.getLatitudeE6() / 1e6 + Math.toDegrees(dy / EARTH_RADIUS);
		double lon = center.getLongitudeE6() / 1e6 + Math.toDegrees(dx / (EARTH_RADIUS * Math.cos(centerLat)));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	/**
	 * 赤道上一段距离（米）在当前缩放级别下的像素数
	 */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / metersPerPixel());
	}
}
