// 百度地图 SDK（com.baidu.mapapi）的替身：地图引擎管理。不联网、不校验 key，
// 只保存初始化与启动状态，并提供取自宿主 LocationManager 的定位管理。
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKLocationManager locationManager;
	private boolean inited;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化引擎
	 * @param strKey 应用的地图 key
	 * @param listener 引擎事件监听
	 */
	public boolean init(String strKey, MKGeneralListener listener) {
		// Always returns true and never calls the listener, unlike the real SDK, which verifies
		// strKey.
		inited = true;
		return true;
	}

	/**
	 * 启动引擎，须先 init
	 */
	public boolean start() {
		started = inited;
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	/**
	 * 销毁引擎，注销全部定位监听
	 */
	public void destroy() {
		stop();
		inited = false;
		if (locationManager != null) {
			locationManager.removeAll();
		}
	}

	boolean isStarted() {
		return started;
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
