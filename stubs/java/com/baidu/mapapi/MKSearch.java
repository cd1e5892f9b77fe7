// 百度地图 SDK（com.baidu.mapapi）的替身：检索服务。只做周边 POI 检索：在类路径上的 shops.json
// （本目录）中找名称或类别（kinds）含关键字、且与中心点实际距离不超过半径的店铺，由近到远排序、分页，
// 结果异步地在主线程经 MKSearchListener.onGetPoiResult 送出。
// 翻页 goToPoiPage 就地把上一次的结果翻到该页并立即返回，不再回调：应用翻页后直接读它保存的那份结果。
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MKSearch {

	/** onGetPoiResult 的结果类型：单关键字 / 多关键字 */
	private static final int TYPE_POI_LIST = 0;
	private static final int TYPE_MULTI_POI_LIST = 1;
	/** onGetPoiResult 的错误码：缺少关键字或中心点 */
	private static final int ERROR_PARAM = 1;
	private static final double EARTH_RADIUS = 6371000;

	private static int poiPageCapacity = 10;
	private static JSONArray shops;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private MKPoiResult lastResult;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null && listener != null;
	}

	/**
	 * 设置 POI 检索每页的条数
	 */
	public static void setPoiPageCapacity(int num) {
		poiPageCapacity = Math.max(1, num);
	}

	/**
	 * 设置路线规划策略（替身不做路线检索）
	 */
	public int setTransitPolicy(int policy) {
		// The policy is ignored and 0 is returned, unlike the real SDK, which applies it to later
		// transit searches.
		return 0;
	}

	/**
	 * 周边检索：关键字 key，中心 pt，半径 radius 米
	 * @return 0 已发出，-1 参数不全（仍以 null 结果回调）
	 */
	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		if (key == null || key.trim().length() == 0 || pt == null) {
			answer(null, TYPE_POI_LIST, ERROR_PARAM);
			return -1;
		}
		lastResult = new MKPoiResult(nearBy(key.trim(), pt, radius, new HashSet<Integer>()), poiPageCapacity, null);
		answer(lastResult, TYPE_POI_LIST, 0);
		return 0;
	}

	/**
	 * 多关键字周边检索：每个关键字一份结果，已归入前一个关键字的店铺不再重复
	 * @return 0 已发出，-1 参数不全（仍以 null 结果回调）
	 */
	public int poiMultiSearchNearBy(String[] keys, GeoPoint pt, int radius) {
		if (keys == null || keys.length == 0 || pt == null) {
			answer(null, TYPE_MULTI_POI_LIST, ERROR_PARAM);
			return -1;
		}
		Set<Integer> seen = new HashSet<Integer>();
		ArrayList<MKPoiResult> results = new ArrayList<MKPoiResult>();
		List<MKPoiInfo> all = new ArrayList<MKPoiInfo>();
		for (String key : keys) {
			List<MKPoiInfo> found = key == null || key.trim().length() == 0
					? new ArrayList<MKPoiInfo>() : nearBy(key.trim(), pt, radius, seen);
			results.add(new MKPoiResult(found, poiPageCapacity, null));
			all.addAll(found);
		}
		sortByDistance(all, pt);
		lastResult = new MKPoiResult(all, poiPageCapacity, results);
		answer(lastResult, TYPE_MULTI_POI_LIST, 0);
		return 0;
	}

	/**
	 * 把上一次检索的结果翻到第 index 页（从 0 开始）
	 * @return 没有上一次结果或没有该页时返回 false
	 */
	public boolean goToPoiPage(int index) {
		return lastResult != null && lastResult.goToPage(index);
	}

	private void answer(final MKPoiResult result, final int type, final int error) {
		if (listener == null) {
			return;
		}
		final MKSearchListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(result, type, error);
			}
		});
	}

	/**
	 * 名称或类别含 key、距 center 不超过 radius 米、不在 seen 中的店铺，由近到远；命中的序号加入 seen
	 */
	private static List<MKPoiInfo> nearBy(String key, GeoPoint center, int radius, Set<Integer> seen) {
		JSONArray data = shops();
		List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject shop = data.getJSONObject(i);
				String name = shop.getString("name");
				if (seen.contains(i) || !matches(shop, key)) {
					continue;
				}
				GeoPoint pt = new GeoPoint((int) Math.round(shop.getDouble("latitude") * 1e6),
						(int) Math.round(shop.getDouble("longitude") * 1e6));
				if (distance(center, pt) > radius) {
					continue;
				}
				MKPoiInfo info = new MKPoiInfo();
				info.name = name;
				info.address = shop.optString("address", "");
				info.phoneNum = shop.optString("phone", "");
				info.pt = pt;
				found.add(info);
				seen.add(i);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("shops.json 格式错误", e);
		}
		sortByDistance(found, center);
		return found;
	}

	private static boolean matches(JSONObject shop, String key) throws JSONException {
		if (shop.getString("name").contains(key)) {
			return true;
		}
		JSONArray kinds = shop.optJSONArray("kinds");
		for (int i = 0; kinds != null && i < kinds.length(); i++) {
			if (kinds.getString(i).contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static void sortByDistance(List<MKPoiInfo> pois, final GeoPoint center) {
		final Map<MKPoiInfo, Double> distances = new HashMap<MKPoiInfo, Double>();
		for (MKPoiInfo info : pois) {
			distances.put(info, distance(center, info.pt));
		}
		Collections.sort(pois, new Comparator<MKPoiInfo>() {
			@Override
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
	}

	/**
	 * 两点间的大圆距离（米）
	 */
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * 店铺数据，首次使用时从类路径读入
	 */
	private static synchronized JSONArray shops() {
		if (shops == null) {
			InputStream in = MKSearch.class.getResourceAsStream("shops.json");
			if (in == null) {
				throw new IllegalStateException("类路径上没有 com/baidu/mapapi/shops.json");
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				in.close();
				shops = new JSONObject(out.toString("UTF-8")).getJSONArray("shops");
			} catch (IOException e) {
				throw new IllegalStateException("读取 shops.json 失败", e);
			} catch (JSONException e) {
				throw new IllegalStateException("shops.json 格式错误", e);
			}
		}
		return shops;
	}
}
