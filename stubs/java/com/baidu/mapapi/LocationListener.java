// 百度地图 SDK（com.baidu.mapapi）的替身：定位回调，位置来自宿主（Android 的 LocationManager）。
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
