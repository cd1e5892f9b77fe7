// 百度地图 SDK（com.baidu.mapapi）的替身：地图覆盖物的基类，MapView 绘制时逐层调用 draw，点击时逐层调用 onTap。
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * 绘制本层，基类不画任何东西
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * 地图被点击
	 * @return 本层处理了点击时返回 true
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
