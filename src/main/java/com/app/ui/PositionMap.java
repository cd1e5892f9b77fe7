/*
 * Shows the device's current position on a map and prints its latitude and longitude. onCreate
 * makes sure the map manager shared through AppContext exists and is started, attaches it to this
 * MapActivity and adds a my-location overlay. onResume registers the location listener and enables
 * the overlay; onPause undoes both and stops the manager. onDestroy destroys the manager and
 * clears the shared field, so the next map screen creates a new one.
 */
package com.app.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

/**
 * 药店位置：在地图上显示本机当前位置（由 UIHelper.showShopMap 打开）
 */
public class PositionMap extends MapActivity {

	private AppContext appContext;
	private MapView mapView;
	private TextView positionText;
	// 定位图层
	private MyLocationOverlay mLocationOverlay = null;
	// onResume 时注册，onPause 时移除
	private LocationListener mLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_map);
		appContext = (AppContext) getApplication();
		// 地图管理器由各地图界面共用，不存在时新建
		if (AppContext.mBMapMan == null) {
			AppContext.mBMapMan = new BMapManager(getApplication());
			// init runs only when this screen creates the manager; an existing manager is reused
			// as it is.
			AppContext.mBMapMan.init(appContext.mStrKey, new AppContext.MyGeneralListener());
		}
		AppContext.mBMapMan.start();
		super.initMapActivity(AppContext.mBMapMan);

		positionText = (TextView) findViewById(R.id.position_map_text);
		mapView = (MapView) findViewById(R.id.position_map_view);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(16);
		mLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mLocationOverlay);

		((Button) findViewById(R.id.to_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					// GeoPoint takes whole microdegrees. For example, latitude 31.23 becomes
					// 31230000.
					GeoPoint myPt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					mapView.getController().setCenter(myPt);
					mapView.getController().animateTo(myPt);
					positionText.setText("当前位置：纬度 " + location.getLatitude() + "，经度 "
							+ location.getLongitude());
				}
			}
		};
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		// The null check skips location work once the shared manager has been cleared.
		if (AppContext.mBMapMan != null) {
			AppContext.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			mLocationOverlay.enableMyLocation();
			AppContext.mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (AppContext.mBMapMan != null) {
			AppContext.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			mLocationOverlay.disableMyLocation();
			AppContext.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (AppContext.mBMapMan != null) {
			AppContext.mBMapMan.destroy();
			AppContext.mBMapMan = null;
		}
		super.onDestroy();
	}
}
