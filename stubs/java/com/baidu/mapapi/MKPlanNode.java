// 百度地图 SDK（com.baidu.mapapi）的替身：路线检索的起点/终点（应用只声明字段，替身不做路线检索）。
package com.baidu.mapapi;

public class MKPlanNode {
}
