/*
 * Exercises the cart and order screens against the local shop server as buyer account 20000000. It
 * covers cart totals, amount changes, deletions, ordering rules, the order form's field checks,
 * and confirming or cancelling a new order. Each test first resets the cart on the server through
 * fillCart, then drives the screens and compares what they show with the app's own server calls.
 * Background work is awaited through waitFor, waitForToast and the worker snapshots, and tap
 * resets the app's double-click guard so that repeated clicks count.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.adapter.ListViewOrderDetailProductAdapter;
import com.app.bean.Order;
import com.app.bean.Product;
import com.app.bean.ShoppingCart;
import com.app.ui.Main;
import com.app.ui.OrderDetailActivity;
import com.app.ui.ShopCartForOrderActivity;
import com.app.ui.ShoppingCartList;
import com.app.ui.product.ProductBuyDialog;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 购物车与下单：购物车、下单、生成订单、确认或取消新订单。账户 20000000 */
public class CartOrderJobsTest extends AppTestCase {

	/** 20. 购物车：显示服务器上的行与合计；改数量后行金额与合计同服务器一致；只勾选的行被删除 */
	@Test
	public void cartChangesAmountAndDeletesChosenLine() throws Exception {
		// openCart resets the cart to exactly these two lines, so the list count is 2.
		ShoppingCartList cart = openCart("P1001", "3", "P1004", "2");
		ListView lv = (ListView) cart.findViewById(R.id.listview_shopping_cart);
		assertEquals(2, lv.getAdapter().getCount());
		// The expected total comes from the app's own cart call rather than from a fixed figure.
		assertEquals(app().getShoppingCartList().getTotalMoney(), text(cart, R.id.shopping_cart_total_money));

		changeAmount(cart, lv, "P1001", "5");
		assertEquals("5", cartLine("P1001").getAmount());
		// row binds the line afresh through the adapter, so its money reflects the data after the
		// result was handed back.
		assertEquals(cartLine("P1001").getMoney(), text(row(lv, "P1001"), R.id.product_list_money));
		assertEquals(app().getShoppingCartList().getTotalMoney(), text(cart, R.id.shopping_cart_total_money));

		// 去掉 P1001 的勾选，合计只剩 P1004，删除选中的 P1004
		row(lv, "P1001").findViewById(R.id.shopping_cart_check).performClick();
		assertEquals(cartLine("P1004").getMoney(), text(cart, R.id.shopping_cart_total_money));
		// The snapshot is taken before the delete so that waitWorkersEnd waits only for the thread
		// the delete starts.
		Set<Thread> workers = loopingWorkers();
		tap(cart.findViewById(R.id.shopping_cart_delete_but));
		click(alert("确定要删除所有选中产品?"), AlertDialog.BUTTON_POSITIVE);
		waitForToast("删除成功！");
		waitWorkersEnd(workers);
		// cartLine no longer finds P1004, which shows that only the checked line was removed.
		assertNull(cartLine("P1004"));
		assertEquals("5", cartLine("P1001").getAmount());
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** 20. 小数点为逗号的语言环境：只选非麻黄碱、勾选、改数量与删除后，金额仍以小数点写出，可再读回 */
	@Test
	public void cartAmountsKeepDecimalPointUnderCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// German formatting uses a comma as the decimal separator, and Double.parseDouble accepts
		// only a point, so any amount written with a comma would fail the parses below.
		Locale.setDefault(Locale.GERMANY);
		try {
			ShoppingCartList cart = openCart("P1001", "3", "P1004", "2", "P1005", "1");
			ListView lv = (ListView) cart.findViewById(R.id.listview_shopping_cart);
			tap(cart.findViewById(R.id.shopping_cart_not_mhj));
			// Unchecking and checking the row again makes the screen recalculate the total from
			// the chosen lines.
			row(lv, "P1004").findViewById(R.id.shopping_cart_check).performClick();
			row(lv, "P1004").findViewById(R.id.shopping_cart_check).performClick();
			double sum = Double.parseDouble(cartLine("P1001").getMoney()) + Double.parseDouble(cartLine("P1004").getMoney());
			// The tolerance of 0.001 allows for double rounding when the two line amounts are
			// added.
			assertEquals(sum, Double.parseDouble(text(cart, R.id.shopping_cart_total_money)), 0.001);
			changeAmount(cart, lv, "P1001", "5");
			assertEquals(cartLine("P1001").getMoney(), text(row(lv, "P1001"), R.id.product_list_money));
			tap(cart.findViewById(R.id.shopping_cart_delete_but));
			click(alert("确定要删除所有选中产品?"), AlertDialog.BUTTON_POSITIVE);
			waitForToast("删除成功！");
			// Selecting all after the delete makes the total cover every remaining line, so it can
			// be compared with the cart call's total.
			tap(cart.findViewById(R.id.shopping_cart_select_all));
			assertEquals(app().getShoppingCartList().getTotalMoney(), text(cart, R.id.shopping_cart_total_money));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** 20. 购物车没能读出（网络不通）时，删除与生成订单都只提示未选中商品 */
	@Test
	public void cartThatFailedToLoadHasNothingToDeleteOrOrder() throws Exception {
		login(BUYER2, BUYER2_PWD);
		// The cart screen starts while the server cannot be reached, so its list is never loaded.
		ShoppingCartList cart = offline(() -> {
			ShoppingCartList c = start(ShoppingCartList.class);
			// String.valueOf turns a missing toast (null) into "null", so startsWith does not
			// throw while waiting.
			waitFor("购物车读取失败", () -> String.valueOf(toast()).startsWith("系统异常："));
			return c;
		});
		tap(cart.findViewById(R.id.shopping_cart_delete_but));
		assertEquals("未选中商品！", toast());
		// Clears the toast so the next assertion sees a new toast, not the one left by the delete.
		ShadowToast.reset();
		tap(cart.findViewById(R.id.shopping_cart_for_order));
		assertEquals("未选中商品！", toast());
	}

	/** 20/21. 不许改数量的行只提示；麻黄碱与其他药品同时勾选不能下单；都不勾选时下单与删除都提示 */
	@Test
	public void cartRefusesLockedAmountMixedEphedrineAndEmptyChoice() throws Exception {
		ShoppingCartList cart = openCart("P1005", "2", "P1004", "1");
		ListView lv = (ListView) cart.findViewById(R.id.listview_shopping_cart);
		// P1005's amount is locked, so clicking it only shows a toast and starts no dialog.
		row(lv, "P1005").findViewById(R.id.product_list_amount).performClick();
		assertEquals("该商品不允许修改数量！", toast());
		// Both lines start checked, and P1005 is the ephedrine line, so ordering the mix is
		// refused.
		tap(cart.findViewById(R.id.shopping_cart_for_order));
		assertEquals("麻黄碱与非麻黄碱药品请分开生成订单！", toast());

		// 全选框开始是勾选的，点一下全不选
		cart.findViewById(R.id.shopping_cart_select_all).performClick();
		// With nothing checked, the total shows 0.00.
		assertEquals("0.00", text(cart, R.id.shopping_cart_total_money));
		tap(cart.findViewById(R.id.shopping_cart_for_order));
		assertEquals("未选中商品！", toast());
		ShadowToast.reset();
		tap(cart.findViewById(R.id.shopping_cart_delete_but));
		assertEquals("未选中商品！", toast());
		// Neither refused action started a screen, and both lines are still in the cart.
		assertNull(nextStarted());
		assertEquals(2, app().getShoppingCartList().getShoppingCartList().size());
	}

	/** 21. 下单：只勾选非麻黄碱的行，含协议品种时先提示，继续后带所选行进入订单确认 */
	@Test
	public void checkoutWarnsOfAgreementItemThenShowsChosenLines() throws Exception {
		Set<Thread> workers = loopingWorkers();
		ShoppingCartList cart = openCart("P1005", "1", "P1004", "2", "P1702", "1");
		// Checks only the non-ephedrine lines, which leaves P1005 out of the order.
		tap(cart.findViewById(R.id.shopping_cart_not_mhj));
		tap(cart.findViewById(R.id.shopping_cart_for_order));
		AlertDialog warn = alert("协议品种");
		// The warning names the agreement item by its position in cart order, and P1702 is the
		// third line.
		assertTrue(shadowOf(warn).getMessage().toString().startsWith("第3个产品：阿托伐他汀钙片"));
		click(warn, AlertDialog.BUTTON_POSITIVE);
		// Accepting the warning starts no screen by itself; the second tap then opens checkout
		// without warning again, or waitStarted would time out.
		assertNull(nextStarted());

		tap(cart.findViewById(R.id.shopping_cart_for_order));
		Intent checkout = waitStarted();
		waitWorkersEnd(workers);
		Bundle b = checkout.getBundleExtra("SHOP_CART_FOR_ORDER");
		// "0" together with the two cart IDs tells the order form to use only the chosen lines, in
		// cart order.
		assertEquals("0", b.getString("isSelectAll"));
		assertEquals(cartLine("P1004").getShoppingCartId() + "," + cartLine("P1702").getShoppingCartId(), b.getString("shoppingCartIdStr"));
		ShopCartForOrderActivity form = start(ShopCartForOrderActivity.class, checkout);
		assertEquals(2, ((ListView) form.findViewById(R.id.order_detail_product_list)).getAdapter().getCount());
		double sum = Double.parseDouble(cartLine("P1004").getMoney()) + Double.parseDouble(cartLine("P1702").getMoney());
		assertEquals(sum, Double.parseDouble(text(form, R.id.shopping_cart_total_money)), 0.001);
		// The consignee is filled in from the logged-in buyer's company.
		assertEquals("康泰药店", text(form, R.id.order_consignee));
	}

	/** 21. 订单商品的行复用于要勾选框、没有图片的商品：勾选框重新显示，不留前一商品的图片 */
	@Test
	public void orderLineRowReusedForProductWithBoxAndNoPicture() throws Exception {
		fillCart("P1004", "1");
		// Takes a real line from the whole-cart order call so the row has a product picture to
		// load.
		Product line = app().shopCartForOrder("1", "").getProductList().get(0);
		ListViewOrderDetailProductAdapter adapter = new ListViewOrderDetailProductAdapter(app(),
				Arrays.asList(line, new Product()), R.layout.order_detail_product_list_item);
		View row = adapter.getView(0, null, null);
		ImageView pic = (ImageView) row.findViewById(R.id.order_detail_product_pic);
		// 替身服务器的商品图片宽 64，默认图片 not_pic 宽 80
		waitFor("商品图片", () -> ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(View.GONE, row.findViewById(R.id.product_cart_check).getVisibility());
		// Passing the same row as convertView makes the adapter rebind it, and the rebound row
		// must show the checkbox again and drop the previous picture.
		adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.product_cart_check).getVisibility());
		assertEquals(80, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
	}

	/** 22. 生成订单：提交后所选行离开购物车，成为待确认的订单，并打开它的预览 */
	@Test
	public void submitOrderTurnsCartIntoUnconfirmedOrder() throws Exception {
		fillCart("P1001", "2", "P1004", "1");
		// checkout() asks for the whole cart, so both lines are submitted.
		ShopCartForOrderActivity form = start(ShopCartForOrderActivity.class, checkout());
		((EditText) form.findViewById(R.id.order_linkman)).setText("赵六");
		((EditText) form.findViewById(R.id.order_phone)).setText("17712345678");
		Set<Thread> workers = loopingWorkers();
		tap(form.findViewById(R.id.sure_for_order));
		// Submission runs in the background; waitStarted returns once it opens the preview.
		Intent preview = waitStarted();
		waitWorkersEnd(workers);
		assertEquals(OrderDetailActivity.class.getName(), preview.getComponent().getClassName());
		// "yes" marks the preview as a freshly submitted order.
		assertEquals("yes", preview.getStringExtra("isFirstOrder"));
		Order order = app().getOrderDetail(preview.getStringExtra("orderId"));
		// Status "0" is unconfirmed; the confirm test expects "1" after confirming.
		assertEquals("0", order.getStatus());
		assertEquals("赵六", order.getLinkMan());
		assertEquals("17712345678", order.getContack());
		assertEquals(2, order.getProductList().size());
		// Both lines left the cart when the order was made.
		assertEquals(0, app().getShoppingCartList().getShoppingCartList().size());
	}

	/** 22. 收货信息：必填，到站不超过25字，联系人不超过8字，电话须为手机或座机号；不合格时不提交 */
	@Test
	public void orderFormChecksFieldsBeforeSubmitting() throws Exception {
		fillCart("P1004", "1");
		ShopCartForOrderActivity form = start(ShopCartForOrderActivity.class, checkout());
		EditText station = (EditText) form.findViewById(R.id.order_station_edit);
		EditText linkman = (EditText) form.findViewById(R.id.order_linkman);
		EditText phone = (EditText) form.findViewById(R.id.order_phone);
		// This station text is longer than 25 characters.
		station.setText("深圳市福田区深南大道一千零一号福田配送站东门二号仓库");
		assertEquals("到站字数大于25!", error(form, station));
		station.setText("深圳福田配送站");
		linkman.setText("");
		assertEquals("请输入您的联系人!", error(form, linkman));
		// Nine characters, one over the limit of eight for the contact.
		linkman.setText("欧阳陈军欧阳陈军欧");
		assertEquals("联系人太长!", error(form, linkman));
		linkman.setText("陈军");
		phone.setText("12345");
		assertEquals("允许输入手机号、座机号（区号与座机中间的分隔号）!", error(form, phone));
		// Every error check above tapped submit, yet no screen started and the cart still has its
		// line.
		assertNull(nextStarted());
		assertEquals(1, app().getShoppingCartList().getShoppingCartList().size());
		// A landline with a dash between area code and number is accepted.
		phone.setText("010-62345678");
		tap(form.findViewById(R.id.sure_for_order));
		assertEquals(OrderDetailActivity.class.getName(), waitStarted().getComponent().getClassName());
	}

	/** 23. 新订单预览：确认后为已确认、可支付；按返回键并确定取消则撤销订单，商品回到购物车 */
	@Test
	public void previewConfirmsOrBackCancelsNewOrder() throws Exception {
		fillCart("P1004", "1");
		String confirmed = submit();
		Set<Thread> workers = loopingWorkers();
		OrderDetailActivity first = preview(confirmed);
		tap(first.findViewById(R.id.order_to_confirm));
		waitForToast("订单生成成功！");
		assertEquals("1", app().getOrderDetail(confirmed).getStatus());
		assertEquals("已确认", text(first, R.id.order_detail_status));
		assertEquals(View.VISIBLE, first.findViewById(R.id.order_to_pay).getVisibility());

		// submit ordered the whole cart, so P1202 is the only line in the second order.
		app().addToCart("P1202", "1");
		String dropped = submit();
		OrderDetailActivity second = preview(dropped);
		// The back key on a first-view preview asks whether to cancel instead of simply closing.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(alert("确定要取消本订单吗?"), AlertDialog.BUTTON_POSITIVE);
		waitFor("预览关闭", second::isFinishing);
		waitWorkersEnd(workers);
		// IsSuccess 0 shows that the cancelled order's detail can no longer be read.
		assertEquals(0, app().getOrderDetail(dropped).getIsSuccess());
		// Cancelling put P1202 back in the cart with its amount.
		assertEquals("1", cartLine("P1202").getAmount());

		// 撤销了的订单读不出详情：“加入购物车”什么也不做
		OrderDetailActivity gone = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("orderId", dropped).putExtra("isFirstOrder", "no"));
		// Waits for the loading dialog to close, which happens once the failed read has finished.
		waitFor("详情读取结束", () -> !ShadowDialog.getLatestDialog().isShowing());
		tap(gone.findViewById(R.id.order_to_add_shoppingcart));
		// No dialog appears, because there is no detail to add to the cart.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------- 帮助 ----------

	/** 登录并把购物车换成给定的商品与数量 */
	private void fillCart(String... codeAmount) throws AppException {
		login(BUYER2, BUYER2_PWD);
		String ids = "";
		// Collects every current line's ID so that one delete call empties the cart.
		for (ShoppingCart c : app().getShoppingCartList().getShoppingCartList()) {
			ids += "," + c.getShoppingCartId();
		}
		// An empty cart needs no delete, and substring(1) would throw on the empty string.
		if (!ids.isEmpty()) {
			app().deleteProductToCat(ids.substring(1));
		}
		for (int i = 0; i < codeAmount.length; i += 2) {
			app().addToCart(codeAmount[i], codeAmount[i + 1]);
		}
	}

	/** 由主页宫格的“购物车”打开 */
	private ShoppingCartList openCart(String... codeAmount) throws AppException {
		fillCart(codeAmount);
		GridView grid = (GridView) start(Main.class).findViewById(R.id.main_center);
		// Position 1 of the grid is the cart entry; the click only queues the cart's Intent, which
		// is then started here.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ShoppingCartList cart = start(ShoppingCartList.class, nextStarted());
		ListView lv = (ListView) cart.findViewById(R.id.listview_shopping_cart);
		// The adapter is set only once the background load finishes.
		waitFor("购物车", () -> lv.getAdapter() != null);
		return cart;
	}

	/** 点该行的数量：购买数量框以请求码 2 打开，改为 amount 并确定，结果交回购物车 */
	private void changeAmount(ShoppingCartList cart, ListView lv, String productCode, String amount) {
		row(lv, productCode).findViewById(R.id.product_list_amount).performClick();
		Intent change = nextStarted();
		ProductBuyDialog d = start(ProductBuyDialog.class, change);
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) box.findViewById(R.id.product_amount)).setText(amount);
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("修改产品数量成功！");
		// Hands the buy dialog's result code and data back to the cart as if the dialog had
		// returned, so the cart updates its row and total.
		shadowOf(cart).receiveResult(change, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	/** 购物车“生成订单”送给订单确认界面的 Intent（整个购物车） */
	private Intent checkout() throws AppException {
		Bundle b = new Bundle();
		// "1" with empty IDs selects the whole cart, and the serialized result of the app's own
		// call carries the lines the form lists.
		b.putString("isSelectAll", "1");
		b.putString("shoppingCartIdStr", "");
		b.putSerializable("shopCartForOrder", app().shopCartForOrder("1", ""));
		return new Intent(RuntimeEnvironment.getApplication(), ShopCartForOrderActivity.class).putExtra("SHOP_CART_FOR_ORDER", b);
	}

	private String submit() throws AppException {
		Order order = new Order();
		order.setIsSelectAll("1");
		order.setShoppingCartIdStr("");
		// Element 1 of the returned array is the new order's ID.
		return app().sureForOrder(order)[1];
	}

	private OrderDetailActivity preview(String orderId) {
		OrderDetailActivity a = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("isFirstOrder", "yes"));
		// The order code is shown only after the detail loads, so a non-empty code means loading
		// has ended.
		waitFor("订单预览", () -> text(a, R.id.order_detail_code).length() > 0);
		return a;
	}

	/** 购物车列表中该商品的行（由适配器绑定） */
	private static View row(ListView lv, String productCode) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((ShoppingCart) lv.getAdapter().getItem(i)).getProductCode().equals(productCode)) {
				// A new row view is built from the adapter on each call, so it always shows the
				// current data.
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		// Fails the test when no line has that product code.
		throw new AssertionError("没有该行：" + productCode);
	}

	private static String error(ShopCartForOrderActivity form, EditText field) {
		tap(form.findViewById(R.id.sure_for_order));
		// String.valueOf gives "null" when the field has no error.
		return String.valueOf(field.getError());
	}

	/** 点击（UIHelper.buttonNotClick 的防连点计时按已过去处理） */
	static void tap(View v) {
		// Clearing the property makes the app's guard treat the last click as long past, so this
		// click always counts.
		System.clearProperty("Clicktime");
		v.performClick();
	}

	/** 等到显示出含给定文字的提示框 */
	static AlertDialog alert(String part) {
		waitFor("提示框 " + part, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Progress dialogs are excluded because ProgressDialog is also an AlertDialog and can
			// be the latest one while something loads.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& String.valueOf(shadowOf(d).getMessage()).contains(part);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idles the looper so that work posted by the button runs before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
