// 百度地图 SDK（com.baidu.mapapi）的替身：“我的位置”覆盖物。enableMyLocation 后从宿主 LocationManager
// 取得位置，绘制时交给 drawMyLocation（默认画一个蓝色圆点）；指南针只保存开关状态。
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private final MKLocationManager locationManager;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastFix = location;
			mapView.invalidate();
		}
	};
	private Location lastFix;
	private boolean myLocationEnabled;
	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		this.locationManager = new MKLocationManager(context);
	}

	public boolean enableMyLocation() {
		myLocationEnabled = true;
		locationManager.requestLocationUpdates(listener);
		return true;
	}

	public void disableMyLocation() {
		myLocationEnabled = false;
		locationManager.removeUpdates(listener);
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocationEnabled && lastFix != null) {
			GeoPoint myLocation = new GeoPoint((int) (lastFix.getLatitude() * 1e6), (int) (lastFix.getLongitude() * 1e6));
			drawMyLocation(canvas, mapView, lastFix, myLocation, lastFix.getTime());
		}
	}

	/**
	 * 画出当前位置
	 */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(30, 90, 220));
		canvas.drawCircle(p.x, p.y, 10, paint);
	}
}
