/*
 * Exercises the order search, order detail and group-buy application screens against the test
 * server. Orders are first created through app() so each screen has known rows to find. Order
 * lists carry a pull-to-refresh header at position 0 and a load-more footer at the end. codes(),
 * row() and groupRow() read only the rows in between, and tests find rows by order code or product
 * name rather than by position. Date fields are filled through the real DatePickerDialog by
 * pick(). Results from screens started for a result are handed back explicitly with receiveResult
 * before the calling list is checked.
 */
package com.app;

import static com.app.CartOrderJobsTest.alert;
import static com.app.CartOrderJobsTest.click;
import static com.app.CartOrderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.bean.Order;
import com.app.bean.Product;
import com.app.ui.LoginDialog;
import com.app.ui.Main;
import com.app.ui.OrderDetailActivity;
import com.app.ui.OrderListActivity;
import com.app.ui.PayOrderActivity;
import com.app.ui.ShoppingCartList;
import com.app.ui.SuperMarket;
import com.app.ui.product.ProductSeckillOrderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 订单查询、订单详情与团购申请 */
public class OrderListJobsTest extends AppTestCase {

	/** 24. 订单查询：由主页宫格打开，列出本账户的订单；“未付款”页签不列已取消的；按所选日期查询 */
	@Test
	public void orderListFiltersByStatusTabAndDates() throws Exception {
		login(BUYER, BUYER_PWD);
		// Creates two fresh orders, one left unpaid and one cancelled through the app's own call,
		// before the list opens.
		Order unpaid = app().getOrderDetail(newOrder(true, "P1004", "2"));
		Order cancelled = app().getOrderDetail(newOrder(true, "P1201", "1"));
		app().cancelOrder(cancelled.getOrderId(), "3");
		GridView grid = (GridView) start(Main.class).findViewById(R.id.main_center);
		// Position 2 of the home grid opens the order query screen, and the Intent it records is
		// used to start that list.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Set<Thread> workers = loopingWorkers();
		OrderListActivity list = start(OrderListActivity.class, nextStarted());
		// The all-orders view lists both orders, including the cancelled one.
		waitFor("全部订单", () -> codes(list).contains(cancelled.getOrderCode()));
		assertTrue(codes(list).contains(unpaid.getOrderCode()));
		waitWorkersEnd(workers);

		// order_status2 is the unpaid tab, and the cancelled order must drop out of it.
		tap(list.findViewById(R.id.order_status2));
		waitFor("未付款订单", () -> codes(list).contains(unpaid.getOrderCode()));
		assertFalse(codes(list).contains(cancelled.getOrderCode()));

		// 日期框由日期选择框填写，默认今天
		pick(list, R.id.order_start_date, -1);
		// With both dates left at their default, the end date must equal the unpaid order's
		// creation day, which is the first ten characters of its create date.
		pick(list, R.id.order_end_date, -1);
		assertEquals(unpaid.getCreateDate().substring(0, 10), text(list, R.id.order_end_date));
		tap(list.findViewById(R.id.search_date));
		// 列表清空时已告知 ListView（否则它记的行数与适配器不符，下次布局抛 IllegalStateException）
		ListView lv = (ListView) list.findViewById(R.id.frame_listview_order);
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		waitFor("当天未付款的订单", () -> codes(list).contains(unpaid.getOrderCode()));
		assertFalse(codes(list).contains(cancelled.getOrderCode()));
	}

	/** 24. 日期检查：开始晚于结束、只选了开始时提示（仍照所选条件查询）；未登录时先开登录框 */
	@Test
	public void orderListDateChecksAndLogin() throws Exception {
		// A guest opening the list is sent to LoginDialog. The guest screen is then finished so it
		// does not run alongside the logged-in one.
		OrderListActivity guest = start(OrderListActivity.class);
		nextStarted(LoginDialog.class);
		guest.finish();

		login(BUYER, BUYER_PWD);
		newOrder(true, "P1004", "1");
		OrderListActivity list = start(OrderListActivity.class);
		waitFor("订单", () -> !codes(list).isEmpty());
		// A start in year 2030 and an end in year 2020 fail the ordering check. The search still
		// runs with those dates and returns nothing.
		pick(list, R.id.order_start_date, 2030);
		pick(list, R.id.order_end_date, 2020);
		tap(list.findViewById(R.id.search_date));
		assertEquals("开始时间必须等于或早于结束时间", toast());
		waitFor("空列表", () -> codes(list).isEmpty());
		((EditText) list.findViewById(R.id.order_end_date)).setText("");
		tap(list.findViewById(R.id.search_date));
		assertEquals("时间格式错误", toast());
		waitFor("查询结束", () -> list.findViewById(R.id.news_head_progress).getVisibility() == View.GONE);
		assertTrue(codes(list).isEmpty());
	}

	/** 24/25. 业务员（类型4）：列出名下客户的订单，可按客户名查；详情不显示任何操作按钮 */
	@Test
	public void salesmanListsCustomersOrdersAndDetailHasNoButtons() throws Exception {
		// The order is placed as a buyer assigned to the salesman, and that buyer then logs out.
		login(BUYER2, BUYER2_PWD);
		Order order = app().getOrderDetail(newOrder(true, "P1202", "1"));
		app().Logout();
		login(SALESMAN, SALESMAN_PWD);
		OrderListActivity list = start(OrderListActivity.class);
		waitFor("客户订单", () -> codes(list).contains(order.getOrderCode()));
		View row = row(list, order.getOrderCode());
		assertEquals("康泰药店", text(row, R.id.order_list_chsname));

		OrderDetailActivity detail = open(list, row);
		waitFor("订单详情", () -> text(detail, R.id.order_detail_code).equals(order.getOrderCode()));
		// For a salesman, button_layout is gone, so the detail offers no order actions.
		assertEquals(View.GONE, detail.findViewById(R.id.button_layout).getVisibility());

		((EditText) list.findViewById(R.id.order_buyer)).setText("百姓");
		tap(list.findViewById(R.id.search_date));
		waitFor("按客户名查", () -> !codes(list).contains(order.getOrderCode()));
	}

	/** 25. 订单详情：商品放回购物车，支付带订单编号与确认金额，取消后服务器为已取消、列表去掉该单 */
	@Test
	public void orderDetailPutsLinesBackPaysAndCancels() throws Exception {
		login(BUYER, BUYER_PWD);
		// The order has two product lines, so the put-back loop checks both of them.
		Order order = app().getOrderDetail(newOrder(true, "P2801", "2", "P1705", "10"));
		OrderListActivity list = start(OrderListActivity.class);
		waitFor("订单", () -> codes(list).contains(order.getOrderCode()));
		OrderDetailActivity detail = open(list, row(list, order.getOrderCode()));
		waitFor("订单详情", () -> text(detail, R.id.order_detail_code).length() > 0);

		Set<Thread> workers = loopingWorkers();
		// Putting the lines back shows a success alert, and its positive button opens the cart
		// with type extra 1.
		tap(detail.findViewById(R.id.order_to_add_shoppingcart));
		click(alert("加入购物车成功！"), AlertDialog.BUTTON_POSITIVE);
		Intent toCart = nextStarted(ShoppingCartList.class);
		assertEquals(1, toCart.getIntExtra("type", 0));
		assertEquals(2, order.getProductList().size());
		for (Product p : order.getProductList()) {
			// Each cart line must hold that line's confirmed amount.
			assertEquals(p.getConfirmAmount(), cartLine(p.getProductCode()).getAmount());
		}

		tap(detail.findViewById(R.id.order_to_pay));
		Intent pay = nextStarted(PayOrderActivity.class);
		// The pay screen gets the order code under the "orderId" key and the confirmed money under
		// "orderGold".
		assertEquals(order.getOrderCode(), pay.getStringExtra("orderId"));
		assertEquals(order.getConfirmMoney(), pay.getStringExtra("orderGold"));

		// Keeps the Intent the list used to start this detail for a result, so the detail's result
		// can be handed back after cancelling.
		Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
		tap(detail.findViewById(R.id.order_to_delete));
		click(alert("确定要取消本订单吗?"), AlertDialog.BUTTON_POSITIVE);
		waitForToast("取消成功！");
		waitWorkersEnd(workers);
		assertEquals("9", app().getOrderDetail(order.getOrderId()).getStatus());
		// The list only drops the order once it receives the detail's result code and data, which
		// the test forwards here.
		shadowOf(list).receiveResult(asked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertFalse(codes(list).contains(order.getOrderCode()));
	}

	/** 26. 团购申请：由大卖场的购物车按钮打开，修改申请数量后列表与服务器都是新数量；日期先后检查 */
	@Test
	public void groupApplicationAmountIsEdited() throws Exception {
		login(BUYER2, BUYER2_PWD);
		// Creates a group application for G003 with amount 30, then finds it by product name; the
		// last matching entry wins.
		app().createGroupOrder("G003", "30", "");
		Order apply = null;
		for (Order o : app().getGroupApplys(1, "", "", "", true).getOrderList()) {
			if (o.getProductName().equals("硝苯地平缓释片")) {
				apply = o;
			}
		}
		// The new amount is the current one plus 10, so 30 becomes 40.
		String amount = String.valueOf(Integer.parseInt(apply.getAmount()) + 10);
		SuperMarket market = start(SuperMarket.class);
		market.findViewById(R.id.to_shopcart).performClick();
		Set<Thread> workers = loopingWorkers();
		ShoppingCartList cart = start(ShoppingCartList.class, nextStarted());
		ListView lv = (ListView) cart.findViewById(R.id.listview_shopping_cart_group);
		waitFor("团购申请", () -> lv.getAdapter().getCount() > 2);
		waitWorkersEnd(workers);

		groupRow(lv, "硝苯地平缓释片").findViewById(R.id.group_order_edit).performClick();
		Intent edit = nextStarted();
		ProductSeckillOrderDialog d = start(ProductSeckillOrderDialog.class, edit);
		// The dialog screen shows its form in an AlertDialog prefilled with the current amount.
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(apply.getAmount(), ((EditText) box.findViewById(R.id.product_amount)).getText().toString());
		((EditText) box.findViewById(R.id.product_amount)).setText(amount);
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(alert("团购申请单修改成功"), AlertDialog.BUTTON_NEGATIVE);
		// Forwarding the dialog's result makes the cart reload its group list.
		shadowOf(cart).receiveResult(edit, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// The expected row text, for example 申请数量：40 盒 when the amount is 40.
		String shown = "申请数量：" + amount + " 盒";
		waitFor("新数量", () -> lv.getAdapter().getCount() > 2 && text(groupRow(lv, "硝苯地平缓释片"), R.id.group_order_amount).equals(shown));
		// The server must hold the new amount for the same application id.
		for (Order o : app().getGroupApplys(1, "", "", "", true).getOrderList()) {
			if (o.getApplyId().equals(apply.getApplyId())) {
				assertEquals(amount, o.getAmount());
			}
		}

		pick(cart, R.id.order_start_date, 2030);
		pick(cart, R.id.order_end_date, 2020);
		tap(cart.findViewById(R.id.search_date));
		assertEquals("开始时间必须等于或早于结束时间", toast());
		// Right after the search clears the list, the ListView's count must agree with its
		// adapter.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		String empty = cart.getString(R.string.load_empty);
		// The last adapter position is the footer, which shows load_empty once the empty result
		// arrives.
		waitFor("空列表", () -> text(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), R.id.listview_foot_more).equals(empty));
	}

	// ---------- 帮助 ----------

	/** 列表中的订单编号（首行是下拉刷新头，末行是加载更多） */
	private static List<String> codes(OrderListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.frame_listview_order);
		List<String> codes = new ArrayList<String>();
		// Only positions 1 to count-2 are real rows; with a count of 5 this reads positions 1, 2
		// and 3.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			codes.add(text(lv.getAdapter().getView(i, null, lv), R.id.order_list_order_code));
		}
		return codes;
	}

	private static View row(OrderListActivity list, String code) {
		ListView lv = (ListView) list.findViewById(R.id.frame_listview_order);
		// Adding 1 to indexOf turns a code's place among the real rows into its adapter position.
		// Callers wait for the code to appear first, so indexOf is not -1 there.
		return lv.getAdapter().getView(codes(list).indexOf(code) + 1, null, lv);
	}

	private static View groupRow(ListView lv, String productName) {
		// Returns the first real row with the given product name, and fails the test when none
		// matches.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.group_order_product_name).equals(productName)) {
				return row;
			}
		}
		throw new AssertionError("没有该申请：" + productName);
	}

	/** 点列表行：订单详情以请求码 1 打开 */
	private OrderDetailActivity open(OrderListActivity list, View row) {
		ListView lv = (ListView) list.findViewById(R.id.frame_listview_order);
		// The click always passes position 1 and id 1, whatever the row. The started Intent must
		// mark the order as not a first order.
		lv.performItemClick(row, 1, 1);
		Intent intent = nextStarted();
		assertEquals("no", intent.getStringExtra("isFirstOrder"));
		return start(OrderDetailActivity.class, intent);
	}

	/** 点日期框，在弹出的日期选择框中选 year 年 1 月 5 日（year 为 -1 时用默认的日期）并确定 */
	private static void pick(Activity a, int field, int year) {
		long t = SystemClock.uptimeMillis();
		// The field reacts to a touch-down, so one is dispatched at (1,1), and the test then waits
		// for a showing DatePickerDialog.
		a.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor("日期选择框", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		if (year > 0) {
			// Month 0 is January in DatePicker.
			picker.updateDate(year, 0, 5);
		}
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date-set callback, so the field holds the date before
		// pick() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
