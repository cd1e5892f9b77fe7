// 百度地图 SDK（com.baidu.mapapi）的替身：MKSearch 的检索结果回调，在主线程调用。
// 替身只做周边 POI 检索（onGetPoiResult），其余检索不会回调。
package com.baidu.mapapi;

public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	/**
	 * @param result 检索结果，检索无法进行时为 null
	 * @param type 结果类型
	 * @param iError 0 表示成功
	 */
	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult result, int iError);
}
