// 百度地图 SDK（com.baidu.mapapi）的替身：BMapManager.init 所收的引擎事件监听。
// 替身不联网、不做授权校验，因此不回调任何方法，应用的监听只需实现此接口。
package com.baidu.mapapi;

public interface MKGeneralListener {
}
