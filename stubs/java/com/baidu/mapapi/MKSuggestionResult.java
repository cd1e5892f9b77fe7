// 百度地图 SDK（com.baidu.mapapi）的替身：联想词检索结果（替身不做此检索，不会产生）。
package com.baidu.mapapi;

public class MKSuggestionResult {
}
