/*
 * Covers push notifications, the upgrade notice, the test screen, image zoom, the offline screen,
 * rebate details, the shop menu, and the salesman's customer and order lists. Notifications are
 * inspected through the shadow NotificationManager. The running tasks are set through the shadow
 * ActivityManager by topActivity(), which decides which screen the push receiver sees on top.
 * started() drains the queue of started activities up to the first one of the wanted class, so
 * each call also consumes everything launched before it. Orders for the salesman tests are placed
 * by orderAs() as a buyer, which then logs out so the salesman login starts clean.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.app.bean.Notice;
import com.app.bean.ZheRang;
import com.app.common.UIHelper;
import com.app.ui.CustomListActivity;
import com.app.ui.LoginDialog;
import com.app.ui.Main;
import com.app.ui.MessageActivity;
import com.app.ui.MyInfo;
import com.app.ui.MyShop;
import com.app.ui.NotConnectActitity;
import com.app.ui.OrderDetailActivity;
import com.app.ui.OrderListActivity;
import com.app.ui.PositionMap;
import com.app.ui.ProductDetailActivity;
import com.app.ui.ProductRecently;
import com.app.ui.ProductSearch;
import com.app.ui.SaleManOrderListActivity;
import com.app.ui.YaoLianActivity;
import com.app.ui.ZoomImage;
import com.galtania.TestActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 推送、升级提示、测试页、大图、断网页、药联折让、我的药店、我的客户与业务员订单
 */
public class OtherJobsTest extends AppTestCase {

	private NotificationManager nm() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 宿主当前最上层的界面（PushDemoReceiver 据此判断） */
	private void topActivity(Class<?> cls) {
		// Replaces the task list with a single task whose top activity is cls.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), cls);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** 之后启动的界面中第一个 cls，没有时为 null */
	private Intent started(Class<?> cls) {
		// Intents with no component, such as action-only launches, are skipped, and null is
		// returned once the queue runs out.
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void pushMessageOpensMessagesAfterLogin() throws Exception {
		// 新平台上任务列表可为空（不列出本应用的任务）
		start(Main.class);
		// The push receiver listens for this broadcast action. The payload is the UTF-8 bytes of a
		// title and a text, split at '|'.
		Intent push = new Intent("com.igexin.sdk.action.com.app");
		push.putExtra("payload", "新品到货|感冒清热颗粒已到货".getBytes("UTF-8"));
		push.putExtra("taskid", "t1");
		push.putExtra("messageid", "m1");
		app().sendBroadcast(push);
		// Exactly one notification must appear, with the payload's two parts as its title and
		// text, while no message screen opens on its own.
		waitFor("推送", () -> shadowOf(nm()).size() == 1);
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		assertEquals("新品到货", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("感冒清热颗粒已到货", n.extras.getString(Notification.EXTRA_TEXT));
		assertNull(started(MessageActivity.class));

		// 未登录时点通知：主界面先要求登录，登录后回到主界面即打开消息，之后不再打开
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("1", tap.getStringExtra("Notification"));
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, tap).setup();
		// Without a login, Main opens LoginDialog with LOGINTYPE 1 and holds the message screen
		// back.
		assertEquals(1, started(LoginDialog.class).getIntExtra("LOGINTYPE", 0));
		assertNull(started(MessageActivity.class));
		login(BUYER, BUYER_PWD);
		// The first resume after login opens MessageActivity, and a second resume must not open it
		// again.
		main.pause().resume();
		assertNotNull(started(MessageActivity.class));
		main.pause().resume();
		assertNull(started(MessageActivity.class));

		// 消息页在最上层时收到推送：重新打开消息页（登录时的升级提示另占一条通知）
		topActivity(MessageActivity.class);
		app().sendBroadcast(push);
		waitFor("推送", () -> shadowOf(nm()).size() == 3);
		// The relaunch must carry FLAG_ACTIVITY_CLEAR_TOP, so the message screen already on top is
		// reused.
		assertTrue((started(MessageActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void updateNoticeBroadcast() throws Exception {
		// 未登录时不发；登录带回的公告交给广播，通知栏提示升级；通知号固定，新的替换旧的
		UIHelper.sendBroadCast(app(), new Notice());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm()).size());
		login(BUYER, BUYER_PWD);
		waitFor("升级提示", () -> shadowOf(nm()).size() > 0);
		assertEquals("监测到有新版本可更新", shadowOf(nm()).getAllNotifications().get(0).tickerText);
		app().sendBroadcast(new Intent("zc511.app.action.APPWIDGET_UPDATE"));
		// Idling runs the receiver before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm()).size());
	}

	@Test
	public void testActivityOpensOrderDetail() throws Exception {
		login(BUYER, BUYER_PWD);
		start(TestActivity.class);
		// TestActivity opens the order detail for a fixed order id as soon as it starts.
		Intent detail = started(OrderDetailActivity.class);
		assertEquals("3310020", detail.getStringExtra("orderId"));
		OrderDetailActivity a = start(OrderDetailActivity.class, detail);
		waitFor("订单详情", () -> text(a, R.id.order_detail_code).length() > 0);
		assertTrue(text(a, R.id.order_detail_code).endsWith("3310020"));
		// Row texts are joined into one string, so both product names can be checked and the whole
		// list printed on failure.
		String lines = rows((ListView) a.findViewById(R.id.order_detail_product_list)).toString();
		assertTrue(lines, lines.contains("布洛芬缓释胶囊") && lines.contains("阿莫西林胶囊"));
	}

	@Test
	public void zoomImageFromProductDetail() {
		Intent in = new Intent(app(), ProductDetailActivity.class);
		in.putExtra("productCode", "P1001");
		in.putExtra("type", "NORMAL");
		ProductDetailActivity d = start(ProductDetailActivity.class, in);
		waitFor("商品详情", () -> text(d, R.id.product_detail_code).length() > 0);
		// The Clicktime system property is cleared so this click is not compared with a time left
		// by an earlier click.
		System.clearProperty("Clicktime");
		d.findViewById(R.id.product_detail_image).performClick();
		Intent zoom = started(ZoomImage.class);
		// The image URL is the product code's picture path under the server base.
		assertTrue(zoom.getStringExtra("url").endsWith("/upload/pic/P1001.png"));

		ZoomImage z = start(ZoomImage.class, zoom);
		ImageView img = (ImageView) z.findViewById(R.id.big_image);
		waitFor("大图", () -> img.getWidth() > 0);
		int w = img.getWidth();
		ZoomControls zc = (ZoomControls) z.findViewById(R.id.zoomcontrols);
		zc.getChildAt(1).performClick(); // 放大（ZoomControls 的第二个按钮）
		// Zooming in scales the width by 1.25 and truncates to int, so 400 pixels becomes 500 and
		// 321 becomes 401; zooming out returns to the original width.
		waitFor("放大", () -> img.getWidth() == (int) (w * 1.25));
		zc.getChildAt(0).performClick(); // 缩小
		waitFor("缩小", () -> img.getWidth() == w);
		// 单击放大，紧接着再点一下关闭
		System.clearProperty("Clicktime");
		img.performClick();
		// A single click enlarges the image at once by the same factor, and a second click right
		// after closes the screen.
		assertEquals((int) (w * 1.25), img.getLayoutParams().width);
		assertFalse(z.isFinishing());
		img.performClick();
		assertTrue(z.isFinishing());

		// A fresh screen is used to check the close-button path.
		ZoomImage z2 = start(ZoomImage.class, zoom);
		z2.findViewById(R.id.image_close_button).performClick();
		assertTrue(z2.isFinishing());
	}

	@Test
	public void offlineScreenFromMain() {
		// With no active network, Main finishes and opens the offline screen.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Main main = start(Main.class);
		assertTrue(main.isFinishing());
		Intent offline = started(NotConnectActitity.class);
		assertNotNull(offline);

		NotConnectActitity a = start(NotConnectActitity.class, offline);
		a.findViewById(R.id.not_connect_setting).performClick();
		// The settings button opens the system wireless settings, and refresh starts Main and
		// finishes this screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
		a.findViewById(R.id.not_connect_refresh).performClick();
		assertNotNull(started(Main.class));
		assertTrue(a.isFinishing());

		NotConnectActitity b = start(NotConnectActitity.class, offline);
		// Back is consumed (returns true) and only shows the exit confirmation; its positive
		// button finishes the screen.
		assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(b.isFinishing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.app_menu_surelogout), shadowOf(exit).getTitle());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("退出", () -> b.isFinishing());
	}

	@Test
	public void rebateNeedsLoginAndMembership() throws Exception {
		// A guest is sent to login. BUYER2 is not a rebate member and gets a toast. Both of those
		// screens finish.
		YaoLianActivity out = start(YaoLianActivity.class);
		assertNotNull(started(LoginDialog.class));
		assertTrue(out.isFinishing());

		login(BUYER2, BUYER2_PWD);
		YaoLianActivity other = start(YaoLianActivity.class);
		assertEquals("您不是药联用户", toast());
		assertTrue(other.isFinishing());

		login(BUYER, BUYER_PWD);
		YaoLianActivity a = start(YaoLianActivity.class);
		// Values fetched for the logged-in buyer code must match the three fields shown on screen.
		ZheRang zr = app().getZheRangDetail(app().getBuyerCode());
		waitFor("折让信息", () -> text(a, R.id.pt_grant_per).length() > 0);
		assertEquals(zr.getPtGrantPer(), text(a, R.id.pt_grant_per));
		assertEquals(zr.getThisPool(), text(a, R.id.this_pool));
		assertEquals(zr.getEnableMoney(), text(a, R.id.my_enable_money));
		// The second tab shows its own detail panel and hides the first.
		a.findViewById(R.id.discount_tab2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.yaolian_detail_tab2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.yaolian_detail_tab1).getVisibility());
	}

	@Test
	public void myShopRowsOpenTheirScreens() {
		MyShop a = start(MyShop.class);
		int[] rows = { R.id.my_shop_position, R.id.my_shop_information, R.id.user_info_shoucang,
				R.id.user_info_protect_product, R.id.user_info_last_liulan, R.id.user_info_order_query };
		// Rows and expected screens pair by index. The two ProductSearch rows differ only by
		// searchType in the productSearch bundle.
		Class<?>[] screens = { PositionMap.class, MyInfo.class, ProductSearch.class, ProductSearch.class,
				ProductRecently.class, OrderListActivity.class };
		String[] searchTypes = { null, null, "shouCang", "myProtect", null, null };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (searchTypes[i] != null) {
				assertEquals(searchTypes[i], next.getBundleExtra("productSearch").getString("searchType"));
			}
		}
	}

	/** 以买家身份用应用自己的调用下一张单并确认，返回订单编号；结束时已注销 */
	private String orderAs(String account, String pwd) throws Exception {
		login(account, pwd);
		String code = app().getOrderDetail(newOrder(true, "P1001", "1")).getOrderCode();
		app().Logout();
		return code;
	}

	private static List<String> rows(ListView l) {
		List<String> r = new ArrayList<String>();
		// Uses the list's own header and footer counts, so only data rows are read. texts()
		// flattens each row into one string, in the form checked for the customer row below.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			r.add(texts(l.getAdapter().getView(i, null, l)));
		}
		return r;
	}

	@Test
	public void myCustomersAndTheirOrders() throws Exception {
		String code = orderAs(BUYER3, BUYER3_PWD);
		login(SALESMAN, SALESMAN_PWD);
		CustomListActivity a = start(CustomListActivity.class);
		ListView customers = (ListView) a.findViewById(R.id.frame_listview_news);
		// The salesman has three customers, and the third row joins the name, code and phone, each
		// followed by '|'.
		waitFor("客户列表", () -> rows(customers).size() == 3);
		assertEquals("百姓诊所|编码：B1003|电话：13800000003|", rows(customers).get(2));
		// 下拉刷新换上第一页，不重复
		pull(customers);
		waitFor("刷新完成", () -> customers.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE);
		assertEquals(3, rows(customers).size());

		// Adapter position 3 is the third customer after the header, and its buyer code B1003 is
		// passed on to the order list.
		customers.performItemClick(customers.getAdapter().getView(3, null, customers), 3, 0);
		Intent orders = started(OrderListActivity.class);
		assertEquals("B1003", orders.getStringExtra("buyerCode"));
		OrderListActivity b = start(OrderListActivity.class, orders);
		ListView list = (ListView) b.findViewById(R.id.frame_listview_order);
		waitFor("客户的订单", () -> rows(list).toString().contains(code));
		// Every row of that list must name the same customer.
		for (String row : rows(list)) {
			assertTrue(row, row.contains("百姓诊所"));
		}
	}

	@Test
	public void salesmanOrderList() throws Exception {
		String code = orderAs(BUYER2, BUYER2_PWD);
		login(SALESMAN, SALESMAN_PWD);
		Set<Thread> workers = loopingWorkers();
		SaleManOrderListActivity a = start(SaleManOrderListActivity.class);
		// The buyer filter field is visible on the salesman's list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_buyer).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.frame_listview_order);
		waitFor("业务员订单", () -> rows(list).toString().contains(code));
		waitWorkersEnd(workers);

		// 查询：列表清空时已告知 ListView，结果回来后仍列出该单
		CartOrderJobsTest.tap(a.findViewById(R.id.search_date));
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor("查询后的业务员订单", () -> rows(list).toString().contains(code));
	}
}
