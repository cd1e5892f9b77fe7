/*
 * Exercises the map screens with a GPS fix planted as the shadow LocationManager's last known
 * location before each test; AppContext.mBMapMan is cleared after each test. The helpers render
 * every adapter row between the header and footer views into bar-joined text. Tests wait for the
 * asynchronous searches to fill the list, then check row counts, row text, footer text, whether
 * the map or list pane is showing, and the launched intents. Paging is driven by calling the
 * list's private scroll listener directly, since no real scroll gesture happens under Robolectric.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.ui.BaiduPointDetail;
import com.app.ui.MyShop;
import com.app.ui.PerimeterSearch;
import com.app.ui.PositionMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 地图各界面（周边药店、旧周边列表、药店位置）：宿主的 LocationManager 给出人民广场一带的位置，
 * 地图替身按它在 shops.json 中检索周边店铺
 */
public class MapJobsTest extends AppTestCase {

	@Before
	public void setPosition() {
		// The coordinates set here are the ones the position map test expects to see printed back.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(31.2304);
		loc.setLongitude(121.4737);
		loc.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	@After
	public void clearMap() {
		// mBMapMan is static, so it is reset after every test to keep one test's map object from
		// carrying into the next.
		AppContext.mBMapMan = null;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.perimeter_shop_list);
	}

	/** 列表各店铺行的文字（不含刷新头与底部栏） */
	private static List<String> shops(Activity a) {
		ListView l = list(a);
		List<String> r = new ArrayList<String>();
		// The adapter count includes header and footer rows, so only the positions between them
		// are read; for example 1 header, 15 shops and 1 footer give a count of 17 and read
		// positions 1 to 15.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			r.add(texts(l.getAdapter().getView(i, null, l)));
		}
		return r;
	}

	private static String footer(Activity a) {
		ListView l = list(a);
		// Reads the last adapter position, which works only while the footer is the last row.
		return texts(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l));
	}

	@Test
	public void nearbySearchRadiusPagingMapAndCall() throws Exception {
		PerimeterSearch a = start(PerimeterSearch.class);
		// 首次定位后在 500 米内找药店、药房、医院
		waitFor("首次周边搜索", () -> !shops(a).isEmpty());
		// The first-page size is kept so the wait after the radius change can tell that a wider
		// search returned more shops.
		int near = shops(a).size();
		assertEquals("结果数(" + near + ")", text(a, R.id.show_sum_poi));
		assertTrue(shops(a).contains("惠民大药房(人民广场店)|上海市黄浦区西藏中路120号|021-63510001|170米|"));
		assertTrue(shops(a).toString().contains("人民广场社区卫生服务中心"));

		a.findViewById(R.id.perimeter_search_btn).performClick();
		assertEquals("请输入搜索内容", toast());

		// 范围选 50000 米：多关键字模式下改搜药店、药房
		a.findViewById(R.id.main_search_select).performClick();
		ListView radius = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		// Radius item 6 is the 50000 m choice, as the title check below confirms.
		shadowOf(radius).performItemClick(6);
		waitFor("按新范围搜索", () -> shops(a).size() > near);
		assertEquals("周边搜索(附近50000米)", text(a, R.id.head_title));
		assertFalse(shops(a).toString().contains("医院"));

		// 关键字搜索每页 15 条，滚到底部载入第二页并接在后面
		((EditText) a.findViewById(R.id.perimeter_search_text)).setText("药");
		a.findViewById(R.id.perimeter_search_btn).performClick();
		// A keyword search fills exactly one page of 15 before paging.
		waitFor("关键字搜索", () -> shops(a).size() == 15);
		assertEquals("点击加载更多|", footer(a));
		ListView l = list(a);
		// The selection is moved to the last row and the test waits for layout; then the private
		// mOnScrollListener is called with SCROLL_STATE_IDLE, which is what makes the screen load
		// the second page.
		l.setSelection(l.getAdapter().getCount() - 1);
		waitFor("列表滚到底", () -> l.getLastVisiblePosition() == l.getAdapter().getCount() - 1);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(l)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("第二页", () -> shops(a).size() > 15);
		assertTrue(shops(a).get(0).startsWith("惠民大药房(人民广场店)|"));

		// 点店铺：地图以它为中心并弹出气泡，气泡里可直接拨号
		l.performItemClick(l.getChildAt(1 - l.getFirstVisiblePosition()), 1, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.shop_map_view).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.perimeter1).getVisibility());
		assertEquals("惠民大药房(人民广场店)", text(a, R.id.map_bubbleTitle));
		a.findViewById(R.id.perimeter_detail_phone).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63510001", call.getDataString());

		a.findViewById(R.id.change_list).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.perimeter1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.shop_map_view).getVisibility());

		// 没有电话的店铺的气泡不显示拨号按钮，之后点有电话的店铺时又显示
		int noPhone = 1;
		// noPhone is an adapter position, so the matching shops index is noPhone minus 1 because
		// of the single header row; if no such shop exists the loop runs off the list and the test
		// fails.
		while (!shops(a).get(noPhone - 1).startsWith("百姓平价药店|")) {
			noPhone++;
		}
		l.performItemClick(l.getAdapter().getView(noPhone, null, l), noPhone, 0);
		assertEquals("百姓平价药店", text(a, R.id.map_bubbleTitle));
		assertEquals(View.GONE, a.findViewById(R.id.perimeter_detail_phone).getVisibility());
		a.findViewById(R.id.change_list).performClick();
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 0);
		assertEquals("惠民大药房(人民广场店)", text(a, R.id.map_bubbleTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.perimeter_detail_phone).getVisibility());
	}

	@Test
	public void nearbySearchWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		PerimeterSearch a = start(PerimeterSearch.class);
		waitFor("定位", () -> "暂无数据|".equals(footer(a)));
		((EditText) a.findViewById(R.id.perimeter_search_text)).setText("药店");
		a.findViewById(R.id.perimeter_search_btn).performClick();
		// Switching to the map while offline only shows the not-connected toast, and the map pane
		// stays hidden.
		a.findViewById(R.id.change_map).performClick();
		assertEquals(app().getString(R.string.network_not_connected), toast());
		assertTrue(shops(a).isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.shop_map_view).getVisibility());
	}

	@Test
	public void oldNearbyListFindsMedicalPlacesIn5km() {
		BaiduPointDetail a = start(BaiduPointDetail.class);
		waitFor("周边门店", () -> !shops(a).isEmpty());
		// "医" 5 公里内：医院与卫生服务中心，各带距离
		assertTrue(shops(a).contains("人民广场社区卫生服务中心|上海市黄浦区武胜路88号|021-63510006|420米|"));
		for (String row : shops(a)) {
			// Every row must end with a distance in whole metres.
			assertTrue(row, row.matches(".*\\|\\d+米\\|"));
		}
		a.findViewById(R.id.perimeter_but_shopmap).performClick();
		nextStarted(PositionMap.class);
	}

	@Test
	public void shopMapFromMyShopShowsPosition() {
		MyShop shop = start(MyShop.class);
		shop.findViewById(R.id.my_shop_position).performClick();
		Intent intent = nextStarted(PositionMap.class);
		PositionMap map = start(PositionMap.class, intent);
		waitFor("定位", () -> text(map, R.id.position_map_text).length() > 0);
		// The printed coordinates are the ones planted before the test.
		assertEquals("当前位置：纬度 31.2304，经度 121.4737", text(map, R.id.position_map_text));
		map.findViewById(R.id.to_back).performClick();
		assertTrue(map.isFinishing());
	}
}
