// 百度地图 SDK（com.baidu.mapapi）的替身：BMapManager.getLocationManager() 返回的定位管理。
// 位置全部取自宿主 Android 的 LocationManager（测试中由 Robolectric 的 ShadowLocationManager 设置）：
// 注册时先在主线程送出宿主最近一次的已知位置，此后宿主每次更新位置都转给 SDK 的 LocationListener。
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {

	private final LocationManager host;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// SDK 监听 -> 向宿主注册的 Android 监听
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		host = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 注册定位监听
	 * @return 已注册过或监听为空时返回 false
	 */
	public boolean requestLocationUpdates(final LocationListener listener) {
		if (listener == null || listeners.containsKey(listener)) {
			return false;
		}
		final android.location.LocationListener hostListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, hostListener);
		for (String provider : host.getAllProviders()) {
			// passive 只是转发其它来源的位置，不重复注册
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				host.requestLocationUpdates(provider, 0, 0, hostListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// 缺少定位权限时该来源不可用
			}
		}
		// 最近一次的已知位置，与真实定位一样异步送达
		final Location last = getLastKnownLocation();
		if (last != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listeners.get(listener) == hostListener) {
						listener.onLocationChanged(last);
					}
				}
			});
		}
		return true;
	}

	/**
	 * 注销定位监听
	 */
	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener hostListener = listeners.remove(listener);
		if (hostListener != null) {
			host.removeUpdates(hostListener);
		}
	}

	/**
	 * 注销全部监听（BMapManager.destroy）
	 */
	void removeAll() {
		for (android.location.LocationListener hostListener : listeners.values()) {
			host.removeUpdates(hostListener);
		}
		listeners.clear();
	}

	/**
	 * 宿主各定位来源中最新的一次已知位置，没有时为 null
	 */
	Location getLastKnownLocation() {
		Location best = null;
		for (String provider : host.getAllProviders()) {
			Location location;
			try {
				location = host.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				continue;
			}
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}
}
