// 百度地图 SDK（com.baidu.mapapi）的替身：驾车路线检索结果（替身不做路线检索，不会产生）。
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
