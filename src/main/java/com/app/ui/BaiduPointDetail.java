/*
 * Shows nearby places found by a Baidu map POI search around the device's first location fix, as
 * rows in a list. onCreate makes sure the map manager shared through AppContext exists and is
 * started. It then binds an MKSearch to a MySearchListener and creates a location listener, which
 * onResume registers. The first non-null fix stores myPt, shows a spinner and starts the nearby
 * search. The search callbacks cancel the spinner, turn each result into a Shop appended to
 * shopList and refresh the adapter that shows that list. onPause stops the manager and unregisters
 * the listener; onDestroy destroys the static manager and clears it.
 */
package com.app.ui;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewPerimeterShopAdapter;
import com.app.bean.Shop;
import com.app.common.ShowBaiduMapDistance;
import com.app.common.UIHelper;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;

import java.util.ArrayList;
import java.util.List;

public class BaiduPointDetail extends MapActivity {
	private MKPlanNode start; // 起点
	private MKPlanNode end; // 终点
	/**
	 * Backing list of the list adapter; the search callbacks append to it on arrival of each
	 * result.
	 */
	private List<Shop> shopList = new ArrayList<Shop>();
	private Button shopBack;
	private Button perimeterButShopmap;
	private Button perimeterSelectType;
	private ListView shopListView;
	private ListViewPerimeterShopAdapter listViewPerimeterShopAdapter;
	private MKSearch mMKSearch;
	/**
	 * Device position in integer microdegrees, taken from the first fix; onGetPoiResult measures
	 * each shop's distance from it.
	 */
	private GeoPoint myPt;
	private GeoPoint endPt;
	private AppContext appContext;
	protected ProgressDialog progressDialog;
	
	/**
	 * A new dialog is built on every call and kept in progressDialog so the asynchronous search
	 * callbacks can cancel it; a null title leaves the dialog untitled.
	 */
	protected void showNewProcessDia(String title,String msg,int Style) {
		progressDialog =  new ProgressDialog(BaiduPointDetail.this);   
		progressDialog.setProgressStyle(Style);
		if (title != null) {
			progressDialog.setTitle(title); // 设置标题  
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.perimeter_search);
        appContext = (AppContext)getApplication();
    	 // The manager is static and shared through AppContext, so it is created and initialised
    	 // only when absent, for example after an earlier onDestroy nulled it; start() runs every
    	 // time.
    	 if (AppContext.mBMapMan == null) {
             AppContext.mBMapMan = new BMapManager(getApplication());
             AppContext.mBMapMan.init(appContext.mStrKey, new AppContext.MyGeneralListener());
         }
         AppContext.mBMapMan.start();
        // required before using the map
        super.initMapActivity(AppContext.mBMapMan);
        
        mMKSearch = new MKSearch();
        // Search results arrive asynchronously in MySearchListener, not as return values of the
        // search calls.
        mMKSearch.init(AppContext.mBMapMan, new MySearchListener());
        mLocationListener = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location location) {
				// isMove counts non-null fixes, so the search runs only for the first one; later
				// fixes just increase the counter.
				if (location != null) {
					// 只在第一次定位时加载周边门店
					if (isMove == 0) {
						// GeoPoint takes integer microdegrees, latitude first: a latitude of
						// 31.2304 becomes 31230400.
						myPt = new GeoPoint((int) (location.getLatitude() * 1e6),
								(int) (location.getLongitude() * 1e6));
						showNewProcessDia(null,"周边门店载入中",ProgressDialog.STYLE_SPINNER);
						// Longitude goes first here, matching the parameter order of loadNearPoi.
						loadNearPoi(location.getLongitude(),location.getLatitude());
					}
					isMove++;
				}
			}
			
		};
		initView();
    }
	private void initView() {
		this.shopBack = (Button)this.findViewById(R.id.to_back);
		this.shopListView = (ListView)this.findViewById(R.id.perimeter_shop_list);
		perimeterButShopmap = (Button)this.findViewById(R.id.perimeter_but_shopmap);
		perimeterSelectType = (Button)this.findViewById(R.id.main_search_select);
		listViewPerimeterShopAdapter = new ListViewPerimeterShopAdapter(appContext, this.shopList, R.layout.perimeter_shop_list_item);
		this.shopListView.setAdapter(listViewPerimeterShopAdapter);
		perimeterButShopmap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				UIHelper.showShopMap(view.getContext(), 1);
			}
		});
		perimeterSelectType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		
	}
	//试用百度搜索地址
	private void loadNearPoi(Double longUd,Double latUd){
		// Converts back to microdegrees; the GeoPoint below is built latitude-first from these
		// values.
		int longitude = (int)(longUd * 1E6);
		int latitude =(int)( latUd * 1E6);
        String[] exprs = {"药店", "连锁药店", "大药房"};
        // Asks for places matching the keyword within a radius of 5000 around the given point; the
        // answer comes to onGetPoiResult.
        mMKSearch.poiSearchNearBy("医", new GeoPoint(latitude,longitude), 5000);
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;//需要显示路线请打开
	}
	 @Override
	    protected void onDestroy() {
	         // Destroying and nulling the shared manager makes the next map activity's onCreate
	         // build and initialise a new one.
	         if (AppContext.mBMapMan != null) {
	             AppContext.mBMapMan.destroy();
	             AppContext.mBMapMan = null;
	         }
	         super.onDestroy();
	    }
	    
	    @Override
	    protected void onPause() {
	         if (AppContext.mBMapMan != null) {
	             // Stopping the manager and removing the listener stops fixes from arriving while
	             // paused; onResume undoes both steps.
	             AppContext.mBMapMan.stop();
	             AppContext.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	         }
	         super.onPause();
	    }
	    /**
	     * Not reset in onResume, so the nearby search runs once for each instance of this
	     * activity.
	     */
	    int isMove = 0;
	    @Override
	    protected void onResume() {
	         if (AppContext.mBMapMan != null) {
	        	 AppContext.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
	        	 AppContext.mBMapMan.start();
	         }
	         super.onResume();
	    }
	    LocationListener mLocationListener = null;
	    
	    
	    
	    
	    
	    
	    /**
	     * Only the address and POI callbacks act; the route, bus-line and suggestion callbacks do
	     * nothing.
	     */
	    public class MySearchListener implements MKSearchListener{

			@Override
			public void onGetAddrResult(MKAddrInfo result, int iError) {
				// The spinner is cancelled before the null check, so it closes even when the
				// search returns nothing.
				BaiduPointDetail.this.progressDialog.cancel();
				if (result == null) {
	                return;
	            }
	            StringBuffer sb = new StringBuffer();
				sb.append(result.strAddr).append("/n");		
				if (result.poiList != null) {
					for (MKPoiInfo info : result.poiList) {
						Shop shop = new Shop();
						shop.setShopName(info.name);
						shop.setShopAddress(info.address);
						shop.setShopPhone(info.phoneNum);
						// Here forPosition holds "longitude:latitude" in degrees: a longitude of
						// 116397000 microdegrees becomes 116.397.
						shop.setForPosition(new StringBuilder(String.valueOf((float)info.pt.getLongitudeE6()/1e6f)).append(":").append((float)info.pt.getLatitudeE6()/1e6f).toString());
						BaiduPointDetail.this.shopList.add(shop);
					}
				}
				BaiduPointDetail.this.listViewPerimeterShopAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int iError) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
				BaiduPointDetail.this.progressDialog.cancel();
				if (result == null ) {
					return;
				}
				if (result != null) {
					// Loops up to the size of getAllPoi and fetches each entry by index with
					// getPoi(i).
					ArrayList<MKPoiInfo> arr = result.getAllPoi();
					for (int i = 0; i < arr.size(); i++) {
					    MKPoiInfo poi=result.getPoi(i);
					    Shop shop = new Shop();
					    shop.setShopName(poi.name);
						shop.setShopAddress(poi.address);
						shop.setShopPhone(poi.phoneNum);
						// In this path forPosition holds the distance from myPt, as computed by
						// ShowBaiduMapDistance, written as an integer string.
						shop.setForPosition(Integer.toString(ShowBaiduMapDistance.getDistanceFromGpoint(myPt, poi.pt)));
						BaiduPointDetail.this.shopList.add(shop);
					}
				}
				BaiduPointDetail.this.listViewPerimeterShopAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result,
					int iError) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int iError) {
				
			}
			
		}
	    /**
	     * A Handler created on the calling thread cancels the given dialog, appends ten sample
	     * shops and refreshes the adapter; a worker thread only sends it one empty message.
	     */
	    private void loadPerimeterList(final ListViewPerimeterShopAdapter listViewPerimeterShopAdapter,final ProgressDialog progressDialog) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					progressDialog.cancel();
					//test data ----------------------------------------------------
					for (int i = 0;  i < 10; i++) {
						Shop s = new Shop();
						s.setShopName("示例门店");
						s.setShopAddress("示例市示例区演示路88号");
						s.setShopPhone("000-00000000");
						s.setForPosition("320 km");
						BaiduPointDetail.this.shopList.add(s);
					}
					//--------------------------------------------------------------
					listViewPerimeterShopAdapter.notifyDataSetChanged();
				}
			};
			// The thread does no work of its own; it only sends the message, so the list is filled
			// on the Handler's thread.
			new Thread() {
				public void run() {
					Message msg = new Message();
					handler.sendMessage(msg);
				}
			}.start();
		}
	    
	    
}
