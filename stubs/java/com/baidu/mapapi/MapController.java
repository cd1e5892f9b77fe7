// 百度地图 SDK（com.baidu.mapapi）的替身：MapView.getController() 返回的地图控制，设置中心点与缩放级别。
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * @return 设置后的缩放级别
	 */
	public int setZoom(int zoomLevel) {
		// Any level is stored and returned unclamped; the SDK clamps the zoom to its supported
		// range.
		mapView.setZoomLevel(zoomLevel);
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/**
	 * 移动到某点（替身不做动画，直接居中）
	 */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
