// 百度地图 SDK（com.baidu.mapapi）的替身：承载 MapView 的 Activity。
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * 绑定地图引擎，引擎须已 start
	 */
	public boolean initMapActivity(BMapManager manager) {
		return manager != null && manager.isStarted();
	}

	/**
	 * 是否显示路线
	 */
	protected abstract boolean isRouteDisplayed();
}
