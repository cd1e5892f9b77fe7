/*
 * Drives the product screens under Robolectric: search and grid lists with paging, the sort and
 * category popups, the detail screen for each product type, the buy dialog's amount rules,
 * favourites, recently viewed and manufacturers. The static helpers read list rows through the
 * adapter and skip the pull-to-refresh header and load-more footer, so a row index is always a
 * product position. search, follow and loaded open the next screen from the Intent the previous
 * one launched and wait for the progress dialog to close before rows are read. Tests that change
 * the cart or favourites first reset that backend state through app(), so results do not depend on
 * test order.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.bean.ShoppingCart;
import com.app.ui.LoginDialog;
import com.app.ui.ManuList;
import com.app.ui.MyShop;
import com.app.ui.ProductDetailActivity;
import com.app.ui.ProductIndex;
import com.app.ui.ProductRecently;
import com.app.ui.ProductSearch;
import com.app.ui.product.ProductBuyDialog;

import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 商品任务：列表与搜索、排序与分类、详情、加入购物车、收藏、最近浏览、厂家 */
public class ProductJobsTest extends AppTestCase {

	// ---------- 小工具 ----------

	/** 列表中的商品行数（去掉下拉刷新的头与加载更多的尾） */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// With 8 adapter items, one header and one footer, this gives 6; before an adapter is
		// attached it gives 0.
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 第 i 个商品行（从 0 起）的视图 */
	static View rowView(ListView lv, int i) {
		// A null convertView makes the adapter build a fresh view, so reading a row never depends
		// on what is on screen.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String row(ListView lv, int i) {
		return texts(rowView(lv, i));
	}

	/** 所有行的文字，一行一段 */
	static String allRows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Used mostly as an assertion message, so a failure prints the whole list.
		for (int i = 0; i < rows(lv); i++)
			sb.append(row(lv, i)).append('\n');
		return sb.toString();
	}

	/** 点第 i 个商品行 */
	static void tapRow(ListView lv, int i) {
		// The click uses the same header offset as rowView, so the position and item id passed
		// match the row that was built.
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(rowView(lv, i), pos, lv.getAdapter().getItemId(pos));
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** 以调用方发出的 Intent 打开下一个界面 */
	<T extends Activity> T follow(Class<T> cls) {
		Intent next = nextStarted(cls);
		return start(cls, next);
	}

	/** 以网格、厂家、收藏等入口发出的 productSearch 参数打开商品列表，等第一页 */
	ProductSearch search(String searchType, String modelName, String typeCode) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductSearch.class);
		// The parameters go inside a Bundle under "productSearch", the shape the grid,
		// manufacturer and favourite entry points send.
		Bundle b = new Bundle();
		b.putString("searchType", searchType);
		b.putString("modelName", modelName);
		b.putString("typeCode", typeCode);
		i.putExtra("productSearch", b);
		ProductSearch s = start(ProductSearch.class, i);
		// Returns only after the first page, so callers can read rows straight away.
		loaded();
		return s;
	}

	/** 等查询中的进度框关上（列表加载完） */
	static void loaded() {
		// The latest dialog is the list's progress dialog; it closes once the query has filled the
		// list.
		waitFor("加载完", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** 当前显示的对话框 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 在数量框中输入并按确定钮 */
	static void enter(String amount) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.product_amount)).setText(amount);
		// Running queued main-thread messages after the click lets the validation toast or the add
		// request start before the caller asserts.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 先从购物车删去该商品，使测试不受先前的测试影响 */
	void dropFromCart(String code) throws AppException {
		ShoppingCart c = cartLine(code);
		// cartLine gives null when the code is not in the cart; only then is nothing deleted.
		if (c != null)
			app().deleteProductToCat(c.getShoppingCartId());
	}

	// ---------- 10 商品列表与搜索 ----------

	@Test
	public void searchListsSixAPagePagesOnAndOpensDetail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearch.class);
		intent.putExtra("searchWhere", "片");
		ProductSearch s = start(ProductSearch.class, intent);
		ListView lv = (ListView) s.findViewById(R.id.frame_listview_products);
		waitFor("搜索结果", () -> rows(lv) > 0);
		// The title carries the total of 9 matches while the first page holds 6.
		assertEquals("商品结果列表(9)", text(s, R.id.head_title));
		assertEquals(6, rows(lv));
		assertTrue(row(lv, 0), row(lv, 0).contains("片|"));

		// 滚到底：加载第二页，追加其余 3 行
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 6 rows from the first page plus the remaining 3.
		waitFor("第二页", () -> rows(lv) == 9);
		// The footer switches to the "all loaded" text once every match is listed.
		assertEquals(s.getString(R.string.load_full), text(s, R.id.listview_foot_more));

		tapRow(lv, 0);
		Intent next = nextStarted(ProductDetailActivity.class);
		assertEquals("NORMAL", next.getStringExtra("type"));
		assertTrue(row(lv, 0).contains(next.getStringExtra("productCode")));

		// 在结果页再搜索：第一页即全部，每条只列一次
		((EditText) s.findViewById(R.id.product_search_text)).setText("胶囊");
		s.findViewById(R.id.product_search_btn).performClick();
		waitFor("再搜索", () -> row(lv, 0).contains("胶囊"));
		assertEquals(4, rows(lv));
		assertEquals(s.getString(R.string.load_full), text(s, R.id.listview_foot_more));

		// 清空搜索框再搜索
		((EditText) s.findViewById(R.id.product_search_text)).setText("");
		s.findViewById(R.id.product_search_btn).performClick();
		// An empty keyword stops at a toast and sends no query.
		assertEquals("请输入搜索内容！", toast());
	}

	/** 掌上特供、新品上市：网格发出的 searchType 各自筛选，特供行点开特供详情 */
	@Test
	public void gridListsPromoAndNewProducts() {
		ProductSearch promo = search("promo", "掌上特供", "");
		ListView lv = (ListView) promo.findViewById(R.id.frame_listview_products);
		assertEquals("掌上特供(3)", text(promo, R.id.head_title));
		assertTrue(row(lv, 0), row(lv, 0).contains("原价/特供价"));
		tapRow(lv, 0);
		// A promo row must open the detail with type TEGONG, not NORMAL.
		assertEquals("TEGONG", nextStarted().getStringExtra("type"));

		ProductSearch fresh = search("new", "新品上市", "");
		ListView lv2 = (ListView) fresh.findViewById(R.id.frame_listview_products);
		assertEquals("新品上市(6)", text(fresh, R.id.head_title));
		// New products are filtered by searchType, so a product outside that set must not appear.
		assertTrue(allRows(lv2), allRows(lv2).contains("电子血压计"));
		assertFalse(allRows(lv2), allRows(lv2).contains("复方甘草片"));
	}

	// ---------- 11 排序与分类 ----------

	/** 弹出窗中的第 i 项 */
	static void choose(int i) {
		// Reads the most recently shown popup, the sort or category menu just opened.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) w.getContentView().findViewById(R.id.lvGroup);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
	}

	static double price(ListView lv, int i) {
		// The sale price text must parse as a number; anything else throws and fails the test.
		return Double.parseDouble(((TextView) rowView(lv, i).findViewById(R.id.product_list_sale_price)).getText().toString());
	}

	@Test
	public void sortByPriceAndPickCategory() {
		// 商品主页的排序：以所选排序打开商品列表
		start(ProductIndex.class).findViewById(R.id.product_order_by).performClick();
		// Position 2 in the sort popup is low-to-high price.
		choose(2); // 价格从低到高
		ProductSearch s = follow(ProductSearch.class);
		loaded();
		ListView lv = (ListView) s.findViewById(R.id.frame_listview_products);
		assertEquals("价格从低到高", text(s, R.id.product_order_by));
		// Compares each pair of neighbours; a list of zero or one row passes trivially.
		for (int i = 1; i < rows(lv); i++)
			assertTrue(allRows(lv), price(lv, i - 1) <= price(lv, i));

		// 列表中的排序与分类：就地重新查询
		s.findViewById(R.id.product_order_by).performClick();
		choose(3); // 价格从高到低
		// Sorting inside the list queries again in place, so the same ListView is reused and the
		// progress dialog must close again.
		loaded();
		assertEquals("价格从高到低", text(s, R.id.product_order_by));
		for (int i = 1; i < rows(lv); i++)
			assertTrue(allRows(lv), price(lv, i - 1) >= price(lv, i));

		s.findViewById(R.id.product_type_select).performClick();
		choose(7); // 抗生素：本地分类，按类别编码 12 查询
		loaded();
		assertEquals("抗生素", text(s, R.id.product_type_select));
		// The category query narrows the total in the title to 3.
		assertEquals("商品结果列表(3)", text(s, R.id.head_title));
		assertTrue(allRows(lv), allRows(lv).contains("阿莫西林胶囊"));
	}

	// ---------- 12 商品详情 ----------

	@Test
	public void detailShowsEachTypeAndHidesBuyingWhenOffSale() throws Exception {
		// 未登录也能看普通商品详情；加入购物车要先登录
		ProductDetailActivity guest = detail("P1004", "NORMAL", null);
		assertEquals("商品详情", text(guest, R.id.head_title));
		assertEquals("板蓝根颗粒", text(guest, R.id.product_detail_name));
		guest.findViewById(R.id.product_add_to_cart).performClick();
		// A guest tapping add to cart is sent to the login dialog instead of the buy dialog.
		nextStarted(LoginDialog.class);

		login(BUYER3, BUYER3_PWD);
		ProductDetailActivity fresh = detail("P2201", "NEW", null);
		assertEquals("新品上市-商品详情", text(fresh, R.id.head_title));
		// The sale price is shown with two decimals.
		assertEquals("128.00", text(fresh, R.id.product_detail_sale_price));
		assertTrue(shown(fresh, R.id.product_add_to_cart));

		ProductDetailActivity app = detail("P1702", "TEGONG", null);
		assertEquals("掌上特供-商品详情", text(app, R.id.head_title));
		assertEquals("29.90", text(app, R.id.product_detail_sale_price));
		// A TEGONG detail shows the special-offer order button instead of the cart button.
		assertTrue(shown(app, R.id.product_create_app_order));

		// 服务器拒绝（不在特供期内）：提示其原因
		Intent notApp = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		// The server refuses this product as TEGONG, and the detail screen must show the refusal
		// text as a toast.
		start(ProductDetailActivity.class, notApp.putExtra("productCode", "P1001").putExtra("type", "TEGONG"));
		waitForToast("该商品不在特供期内");

		// A SKILL detail also takes an id, passed as the third argument.
		ProductDetailActivity skill = detail("P1003", "SKILL", "K001");
		assertEquals("秒杀-商品详情", text(skill, R.id.head_title));
		assertEquals("8.80", text(skill, R.id.product_detail_sale_price));
		assertTrue(shown(skill, R.id.product_create_seckill_order));

		// saleStatus "0"：购买钮都隐藏，显示缺货
		ProductDetailActivity off = detail("P1203", "NORMAL", null);
		// With sale status "0" the cart button is hidden and the out-of-stock view is shown; the
		// next product shows the opposite.
		assertFalse(shown(off, R.id.product_add_to_cart));
		assertTrue(shown(off, R.id.product_create_limit));
		ProductDetailActivity on = detail("P1201", "NORMAL", null);
		assertTrue(shown(on, R.id.product_add_to_cart));
		assertFalse(shown(on, R.id.product_create_limit));

		// 登录后看过的商品记入最近浏览
		JSONArray recent = app().getProductRecently();
		// The backend list keeps the newest view last, so the last detail opened here must be the
		// final entry.
		assertEquals("P1201", recent.getJSONObject(recent.length() - 1).getString("productCode"));
	}

	// ---------- 13 加入购物车 ----------

	@Test
	public void addToCartFromDetailThenAgainIsRefused() throws Exception {
		login(BUYER3, BUYER3_PWD);
		// Removing the line first makes this add a first add, whatever earlier tests left in the
		// cart.
		dropFromCart("P1004");
		Set<Thread> workers = loopingWorkers();
		detail("P1004", "NORMAL", null).findViewById(R.id.product_add_to_cart).performClick();
		follow(ProductBuyDialog.class);
		enter("3");
		waitForToast("加入购物车成功！");
		// The amount entered in the dialog is stored as the cart line's amount.
		assertEquals("3", cartLine("P1004").getAmount());

		detail("P1004", "NORMAL", null).findViewById(R.id.product_add_to_cart).performClick();
		follow(ProductBuyDialog.class);
		enter("2");
		// A second add for a product already in the cart is refused, and the stored amount keeps
		// the first value of 3.
		waitForToast("购物车中已有该产品，本次操作无效，如需修改数量，请进购物车操作！");
		assertEquals("3", cartLine("P1004").getAmount());
		waitWorkersEnd(workers);
	}

	/** 改数量时连不上服务器：提示失败，购物车收不到新数量 */
	@Test
	public void failedAmountChangeReturnsNoNewAmount() throws Exception {
		login(BUYER3, BUYER3_PWD);
		dropFromCart("P1004");
		// The line is created directly with amount 2, so the dialog can be opened in change-amount
		// mode.
		app().addToCart("P1004", "2");
		// 购物车行的数量钮发出的参数
		Bundle b = new Bundle();
		b.putString("shoppingCartId", cartLine("P1004").getShoppingCartId());
		b.putString("position", "0");
		b.putString("PRODUCT_NAME", "板蓝根颗粒");
		b.putString("currentAmount", "2");
		b.putString("salePackingAmount", "");
		b.putString("packingUnit", "盒");
		ProductBuyDialog d = start(ProductBuyDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductBuyDialog.class).putExtra("PRODUCT_STATUS", b));
		Set<Thread> workers = loopingWorkers();
		offline(() -> {
			enter("5");
			waitForToast("加入购物车失败!");
			return null;
		});
		// A result code of 2 is the one treated as handing a new amount back; a failed change must
		// not set it.
		assertNotEquals(2, shadowOf(d).getResultCode());
		// The stored amount is still the 2 set before going offline.
		assertEquals("2", cartLine("P1004").getAmount());
		waitWorkersEnd(workers);
	}

	/** 列表行的购物车钮发出的购买参数 */
	ProductBuyDialog buyFromRow(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearch.class);
		intent.putExtra("searchWhere", keyword);
		ProductSearch s = start(ProductSearch.class, intent);
		loaded();
		ListView lv = (ListView) s.findViewById(R.id.frame_listview_products);
		// The cart button inside the first result row opens the buy dialog for that product.
		rowView(lv, 0).findViewById(R.id.product_list_shoppinct_cart).performClick();
		return follow(ProductBuyDialog.class);
	}

	@Test
	public void buyAmountRules() throws Exception {
		// 未登录：提示并打开登录框
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearch.class);
		intent.putExtra("searchWhere", "复方甘草片");
		ProductSearch s = start(ProductSearch.class, intent);
		loaded();
		rowView((ListView) s.findViewById(R.id.frame_listview_products), 0)
				.findViewById(R.id.product_list_shoppinct_cart).performClick();
		// Without login the row's cart button shows a toast and opens the login dialog.
		assertEquals("您还未登录，请先登录", toast());
		nextStarted(LoginDialog.class);

		login(BUYER3, BUYER3_PWD);
		dropFromCart("P1002");
		buyFromRow("复方甘草片"); // 零售包装量 10
		enter("2.5");
		// 2.5 is refused as not a positive whole number.
		assertEquals("您输入的 数量不合法，请输入大于0的整数", toast());
		enter("5");
		assertEquals("为防瓶罐破损等原因，请输入10的整数倍,以便发货!", toast());
		// After a rejected amount the dialog stays open, so the next enter reuses it.
		assertTrue(dialog().isShowing());
		// 20 is a whole number and 2 × 10, so it passes both checks.
		enter("20");
		waitForToast("加入购物车成功！");
		assertEquals("20", cartLine("P1002").getAmount());

		// 按克计量：可为 0.5 的整数倍
		dropFromCart("P2806");
		buyFromRow("西洋参片");
		enter("-");
		// "-" is not a number, so it is refused before the 0.5 rule is checked.
		assertEquals("您输入的 数量不合法，请输入大于0的数字", toast());
		enter("1.25");
		// 1.25 / 0.5 = 2.5 is not whole, so it is refused; 1.5 / 0.5 = 3 passes.
		assertEquals("您输入的 数量不合法，请输入0.5的整数倍", toast());
		enter("1.5");
		waitForToast("加入购物车成功！");
		assertEquals("1.5", cartLine("P2806").getAmount());
	}

	// ---------- 14 收藏 ----------

	@Test
	public void favouriteFromDetailShowsInMyFavourites() throws Exception {
		// 未登录加入收藏：打开登录框
		detail("P1701", "NORMAL", null).findViewById(R.id.product_detail_addFavorite).performClick();
		nextStarted(LoginDialog.class);

		login(BUYER3, BUYER3_PWD);
		// Flag 1 removes the favourite, so the add below starts from a product that is not yet a
		// favourite.
		app().addOrRemoveFavorite("P1701", 1);
		Set<Thread> workers = loopingWorkers();
		ProductDetailActivity d = detail("P1701", "NORMAL", null);
		d.findViewById(R.id.product_detail_addFavorite).performClick();
		waitForToast("加入收藏成功");
		// After adding, the detail swaps the add button for the remove button.
		assertTrue(shown(d, R.id.product_detail_removeFavorite));
		// 我的药店的“我的收藏”
		start(MyShop.class).findViewById(R.id.user_info_shoucang).performClick();
		ProductSearch fav = follow(ProductSearch.class);
		loaded();
		assertTrue(allRows((ListView) fav.findViewById(R.id.frame_listview_products)).contains("硝苯地平缓释片"));

		d.findViewById(R.id.product_detail_removeFavorite).performClick();
		waitForToast("取消收藏成功");
		assertTrue(shown(d, R.id.product_detail_addFavorite));
		// The removal request must finish before the favourites list is queried again.
		waitWorkersEnd(workers);
		fav = search("shouCang", "我的收藏", null);
		assertFalse(allRows((ListView) fav.findViewById(R.id.frame_listview_products)).contains("硝苯地平缓释片"));
	}

	/** 翻到下一页时其余收藏已取消、下一页为空：已列出的收藏留在列表中 */
	@Test
	public void emptyNextPageKeepsListedFavourites() throws Exception {
		login(BUYER2, BUYER2_PWD);
		// Seven favourites give one full page of 6 and a second page of 1.
		String[] codes = { "P1001", "P1002", "P1003", "P1004", "P1005", "P1201", "P1202" };
		for (String code : codes)
			app().addOrRemoveFavorite(code, 0);
		ProductSearch fav = search("shouCang", "我的收藏", null);
		ListView lv = (ListView) fav.findViewById(R.id.frame_listview_products);
		assertEquals("我的收藏(7)", text(fav, R.id.head_title));
		assertEquals(6, rows(lv));
		// Removing one behind the list's back leaves the second page empty when it is requested.
		app().addOrRemoveFavorite(codes[0], 1);

		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Loading ends when the footer stops showing the loading text.
		waitFor("第二页", () -> !text(fav, R.id.listview_foot_more).equals(fav.getString(R.string.load_ing)));
		assertEquals(fav.getString(R.string.load_full), text(fav, R.id.listview_foot_more));
		// The empty page must not clear the 6 rows already shown.
		assertEquals(6, rows(lv));
		for (String code : codes)
			app().addOrRemoveFavorite(code, 1);
	}

	// ---------- 15 最近浏览 ----------

	@Test
	public void recentlyViewedListsNewestFirst() throws Exception {
		login(BUYER3, BUYER3_PWD);
		// P1202 is viewed last, so it must head the newest-first list.
		detail("P1203", "NORMAL", null);
		detail("P1202", "NORMAL", null);
		start(MyShop.class).findViewById(R.id.user_info_last_liulan).performClick();
		ProductRecently r = follow(ProductRecently.class);
		ListView lv = (ListView) r.findViewById(R.id.product_recently_list);
		assertTrue(row(lv, 0), row(lv, 0).startsWith("头孢克肟片|"));
		// 下架的商品：行中不显示购买钮
		View off = rowView(lv, 1);
		assertTrue(texts(off), texts(off).startsWith("氟康唑胶囊|"));
		// The second row is the product whose detail showed it as out of stock, so its cart button
		// is hidden.
		assertFalse(off.findViewById(R.id.product_list_shoppinct_cart).getVisibility() == View.VISIBLE);
		tapRow(lv, 0);
		// Tapping the first row opens the detail for the product viewed last.
		assertEquals("P1202", nextStarted().getStringExtra("productCode"));
	}

	// ---------- 16 厂家 ----------

	@Test
	public void manufacturerListOpensItsProducts() {
		Set<Thread> workers = loopingWorkers();
		ManuList m = start(ManuList.class);
		ListView lv = (ListView) m.findViewById(R.id.listview_manu);
		// The list loads in the background; the wait ends once all 5 manufacturers are rows.
		waitFor("厂家列表", () -> rows(lv) == 5);
		assertTrue(row(lv, 0), row(lv, 0).startsWith("华南制药有限公司|"));
		tapRow(lv, 0);
		ProductSearch s = follow(ProductSearch.class);
		loaded();
		// The title carries the manufacturer name and its product count of 2.
		assertEquals("华南制药有限公司(2)", text(s, R.id.head_title));
		String rows = allRows((ListView) s.findViewById(R.id.frame_listview_products));
		assertTrue(rows, rows.contains("感冒清热颗粒") && rows.contains("板蓝根颗粒"));
		// Waits for the manufacturer screen's background work, so it does not run on into the next
		// test.
		waitWorkersEnd(workers);
	}
}
