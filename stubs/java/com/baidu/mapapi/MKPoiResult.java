// 百度地图 SDK（com.baidu.mapapi）的替身：POI 检索结果。持有全部命中（按距离由近到远），
// 按每页容量分页，getPoi/getAllPoi 取当前页；多关键字检索时 getMultiPoiResult 给出每个关键字的结果。
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKPoiResult {

	private final List<MKPoiInfo> pois;
	private final int pageCapacity;
	private final ArrayList<MKPoiResult> multiPoiResult;
	private int pageIndex;

	MKPoiResult(List<MKPoiInfo> pois, int pageCapacity, ArrayList<MKPoiResult> multiPoiResult) {
		this.pois = pois;
		this.pageCapacity = pageCapacity;
		this.multiPoiResult = multiPoiResult;
	}

	/**
	 * 命中总数
	 */
	public int getNumPois() {
		return pois.size();
	}

	/**
	 * 总页数
	 */
	public int getNumPages() {
		return (pois.size() + pageCapacity - 1) / pageCapacity;
	}

	/**
	 * 当前页码，从 0 开始
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 当前页的条数
	 */
	public int getCurrentNumPois() {
		return Math.max(0, Math.min(pageCapacity, pois.size() - pageIndex * pageCapacity));
	}

	/**
	 * 当前页的第 index 条，超出本页时为 null
	 */
	public MKPoiInfo getPoi(int index) {
		if (index < 0 || index >= getCurrentNumPois()) {
			return null;
		}
		return pois.get(pageIndex * pageCapacity + index);
	}

	/**
	 * 当前页的全部条目
	 */
	public ArrayList<MKPoiInfo> getAllPoi() {
		int from = pageIndex * pageCapacity;
		return new ArrayList<MKPoiInfo>(pois.subList(from, from + getCurrentNumPois()));
	}

	/**
	 * 多关键字检索时每个关键字的结果，单关键字检索时为 null
	 */
	public ArrayList<MKPoiResult> getMultiPoiResult() {
		return multiPoiResult;
	}

	/**
	 * 翻到第 index 页
	 * @return 没有该页时返回 false，页码不变
	 */
	boolean goToPage(int index) {
		if (index < 0 || index >= getNumPages()) {
			return false;
		}
		pageIndex = index;
		return true;
	}
}
