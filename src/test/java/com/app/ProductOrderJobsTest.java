/*
 * Robolectric tests that walk the seckill list, the seckill and special-offer order dialog, and
 * group buying the way a user would, against the server that app() reaches. Robolectric only
 * records started intents and does not open the target screens. Each step therefore reads the
 * intent that a click fired with nextStarted() and starts its target with it, so the real extras
 * are passed on. The helpers follow the same order: market() opens the list, order() clicks a
 * detail button and opens the dialog, result() waits for the outcome dialog, and follow() presses
 * that dialog's button. A login made by one step carries into the later steps of the same test
 * until Logout.
 */
package com.app;

import static com.app.ProductJobsTest.dialog;
import static com.app.ProductJobsTest.enter;
import static com.app.ProductJobsTest.loaded;
import static com.app.ProductJobsTest.row;
import static com.app.ProductJobsTest.rowView;
import static com.app.ProductJobsTest.rows;
import static com.app.ProductJobsTest.shown;
import static com.app.ProductJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bean.Order;
import com.app.ui.LoginDialog;
import com.app.ui.OrderListActivity;
import com.app.ui.ProductDetailActivity;
import com.app.ui.ProductSearch;
import com.app.ui.ShoppingCartList;
import com.app.ui.SuperMarket;
import com.app.ui.product.ProductSeckillOrderDialog;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 秒杀列表、秒杀与特供下单、团购 */
public class ProductOrderJobsTest extends AppTestCase {

	/** 以主页宫格“样例大卖场”发出的参数打开大卖场，等秒杀列表 */
	SuperMarket market() {
		Bundle b = new Bundle();
		b.putString("searchType", "superMarket");
		b.putString("searchWhere", "");
		b.putString("orderBy", "");
		b.putString("typeCode", "");
		b.putString("modelName", "样例大卖场");
		SuperMarket m = start(SuperMarket.class,
				new Intent(RuntimeEnvironment.getApplication(), SuperMarket.class).putExtra("productSearch", b));
		loaded();
		return m;
	}

	/** 点详情的下单钮，以它发出的参数打开下单框 */
	ProductSeckillOrderDialog order(ProductDetailActivity d, int button) {
		d.findViewById(button).performClick();
		// The click only records its intent, so the dialog activity is started here with exactly
		// the extras the detail screen put on it.
		return start(ProductSeckillOrderDialog.class, nextStarted());
	}

	/** 等下单结果框，返回其中的提示 */
	static String result() {
		// dialog() may still be a ProgressDialog, or an alert whose message is not set yet, and
		// either would pass isShowing, so both are excluded before the message is read.
		waitFor("下单结果", () -> !(dialog() instanceof ProgressDialog) && dialog().isShowing()
				&& shadowOf(dialog()).getMessage() != null);
		return shadowOf(dialog()).getMessage().toString();
	}

	/** 按结果框的“查看…”钮，返回打开的界面 */
	String follow() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper, so the intent it starts is recorded
		// before nextStarted reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted().getComponent().getClassName();
	}

	/** 服务器上该订单号的订单（第一页） */
	Order orderOf(String code) throws Exception {
		// Only the first page is searched, and an order not listed there gives null.
		for (Order o : app().getOrderList(1, 1, "", true, "").getOrderList())
			if (o.getOrderCode().equals(code))
				return o;
		return null;
	}

	// ---------- 17 秒杀列表 ----------

	@Test
	public void seckillListOpensSeckillDetail() {
		SuperMarket m = market();
		ListView lv = (ListView) m.findViewById(R.id.frame_listview_products);
		assertTrue(rows(lv) > 0);
		// The header is the model name followed by the loaded row count in brackets; for example,
		// 8 rows give 样例大卖场(8).
		assertEquals("样例大卖场(" + rows(lv) + ")", text(m, R.id.head_title));
		assertTrue(row(lv, 0), row(lv, 0).contains("原价/秒杀价"));
		tapRow(lv, 0);
		Intent next = nextStarted();
		assertEquals("SKILL", next.getStringExtra("type"));
		assertTrue(row(lv, 0), row(lv, 0).contains(next.getStringExtra("productCode")));
		assertFalse(next.getStringExtra("itemId").isEmpty());
	}

	// ---------- 18 秒杀、特供下单 ----------

	@Test
	public void seckillAndAppOrdersFromDetail() throws Exception {
		// Ordering needs a logged-in buyer; without one, the order dialog closes itself, as
		// orderRulesLoginSalesmanAndLimit checks.
		login(BUYER3, BUYER3_PWD);
		Set<Thread> workers = loopingWorkers();
		ProductDetailActivity skill = detail("P1201", "SKILL", "K002");
		order(skill, R.id.product_create_seckill_order);
		enter("5");
		String msg = result();
		assertTrue(msg, msg.startsWith("秒杀订单生成成功，订单号："));
		// The order code is the text after the full-width colon, so 秒杀订单生成成功，订单号：A1 gives A1; the
		// server records this seckill order with promo type 3 and the special-offer order below
		// with 4.
		assertEquals("3", orderOf(msg.substring(msg.indexOf('：') + 1)).getPromoType());
		assertEquals(OrderListActivity.class.getName(), follow());

		ProductDetailActivity app = detail("P1705", "TEGONG", null);
		order(app, R.id.product_create_app_order);
		// Zero is turned down by the dialog with a toast rather than a result dialog, so the same
		// dialog then accepts 10.
		enter("0");
		assertEquals("您输入的 数量不合法，请输入大于0的整数", toast());
		enter("10");
		msg = result();
		assertTrue(msg, msg.startsWith("特供订单生成成功，订单号："));
		assertEquals("4", orderOf(msg.substring(msg.indexOf('：') + 1)).getPromoType());
		waitWorkersEnd(workers);
	}

	@Test
	public void orderRulesLoginSalesmanAndLimit() throws Exception {
		// 未登录：下单框关上并打开登录框
		Bundle b = new Bundle();
		// Only the type is set and no one has logged in yet, so the dialog finishes during start()
		// and opens the login dialog.
		b.putInt("type", 3);
		ProductSeckillOrderDialog d = start(ProductSeckillOrderDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductSeckillOrderDialog.class).putExtra("PRODUCT_STATUS", b));
		assertTrue(d.isFinishing());
		assertEquals("您还未登录，请先登录", toast());
		nextStarted(LoginDialog.class);

		// 超过限购量：服务器的提示后附上限购数量
		login(BUYER3, BUYER3_PWD);
		order(detail("P1702", "TEGONG", null), R.id.product_create_app_order);
		// 40 is over this product's limit of 30; the refusal comes in a result dialog, not a
		// toast, with the limit appended in brackets.
		enter("40");
		assertEquals("您所要购买的数量超过了限购数量(30)", result());
		// 按克计量的数量：只输一个符号不合法
		b.putString("packingUnit", "克");
		// The same bundle, still holding type 3, is reused; now logged in, the dialog stays open,
		// and with 克 as the unit the message asks for a number above 0 rather than the integer
		// asked for earlier.
		start(ProductSeckillOrderDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductSeckillOrderDialog.class).putExtra("PRODUCT_STATUS", b));
		enter("-");
		assertEquals("您输入的 数量不合法，请输入大于0的数字", toast());

		// 业务员：列表与详情不给购物车钮，特供下单提示未开放
		app().Logout();
		// The buyer is logged out first, so the checks below run only under the salesman's
		// session.
		login(SALESMAN, SALESMAN_PWD);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductSearch.class).putExtra("searchWhere", "板蓝根");
		ProductSearch s = start(ProductSearch.class, i);
		loaded();
		View line = rowView((ListView) s.findViewById(R.id.frame_listview_products), 0);
		// Asserting that the view is not VISIBLE passes for both INVISIBLE and GONE.
		assertFalse(line.findViewById(R.id.product_list_shoppinct_cart).getVisibility() == View.VISIBLE);
		assertFalse(shown(detail("P1004", "NORMAL", null), R.id.product_add_to_cart));
		// As a salesman, the special-offer order button answers with a toast only.
		detail("P2801", "TEGONG", null).findViewById(R.id.product_create_app_order).performClick();
		assertEquals("业务员暂未开放.", toast());
	}

	// ---------- 19 团购 ----------

	@Test
	public void groupBuyJoinWithPhoneCheck() throws Exception {
		// The set is taken before the screen opens, and waitWorkersEnd is called once the group
		// page has loaded, before the join clicks.
		Set<Thread> workers = loopingWorkers();
		SuperMarket m = market();
		// s_title_button1 switches the screen to its group-buy page, whose content arrives later,
		// so the wait lasts until the join button exists and the product name is filled in.
		m.findViewById(R.id.s_title_button1).performClick();
		waitFor("团购页", () -> m.findViewById(R.id.join) != null
				&& ((TextView) m.findViewById(R.id.product_detail_name)).length() > 0);
		assertEquals("护肝片", text(m, R.id.product_detail_name));
		waitWorkersEnd(workers);
		// 未登录参加：打开登录框
		m.findViewById(R.id.join).performClick();
		nextStarted(LoginDialog.class);

		login(BUYER3, BUYER3_PWD);
		m.findViewById(R.id.join).performClick();
		start(ProductSeckillOrderDialog.class, nextStarted());
		((EditText) dialog().findViewById(R.id.phone_number)).setText("123");
		// With the three-digit phone number, quantity 20 is refused by a toast; the same quantity
		// passes once an 11-digit number is set.
		enter("20");
		assertEquals("您输入的 手机号不合法，请重新输入", toast());
		((EditText) dialog().findViewById(R.id.phone_number)).setText("13800138000");
		enter("20");
		assertEquals("团购申请单生成成功", result());
		boolean applied = false;
		// The |= keeps applied true once any listed application is for 护肝片, wherever it sits in
		// the list.
		for (Order o : app().getGroupApplys(1, "", "", "", true).getOrderList())
			applied |= o.getProductName().equals("护肝片");
		assertTrue(applied);
		// For a group application, the positive button leads to ShoppingCartList instead of the
		// order list that a seckill order opens.
		assertEquals(ShoppingCartList.class.getName(), follow());
	}

	/** 连不上服务器时：翻到的团购页提示加载失败；再开团购页显示暂无商品 */
	@Test
	public void groupPagesWithoutServer() throws Exception {
		// The page is loaded while online; only the steps inside offline() run without the server.
		SuperMarket m = market();
		m.findViewById(R.id.s_title_button1).performClick();
		waitFor("团购页", () -> m.findViewById(R.id.join) != null
				&& ((TextView) m.findViewById(R.id.product_detail_name)).length() > 0);
		offline(() -> {
			((ViewPager) m.findViewById(R.id.frame_listview_products_group)).setCurrentItem(1);
			// Flipping the pager to page 1 needs the server, so it ends with the load_error toast.
			waitForToast(m.getString(R.string.load_error));
			// Leaving for the other tab and coming back reloads the group page, which without a
			// server shows the network toast and the supermarket_none view.
			m.findViewById(R.id.s_title_button0).performClick();
			m.findViewById(R.id.s_title_button1).performClick();
			assertEquals("网络异常，请检查您的网络", toast());
			assertTrue(shown(m, R.id.supermarket_none));
			return null;
		});
	}
}
