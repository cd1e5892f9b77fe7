// 百度地图 SDK（com.baidu.mapapi）的替身：ItemizedOverlay 中的一个标注点。
package com.baidu.mapapi;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;

	/**
	 * @param snippet 说明文字（替身不显示）
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		// snippet is dropped, unlike the real class, which keeps it for getSnippet().
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
