/*
 * Covers app start and the home screens: guide and splash, the nine-tile grid, the ad banner,
 * search, the update check and the product index. Tests start activities through inherited helpers
 * and act by clicking views. They then read the launched intent from nextStarted and compare its
 * component, action, data and extras. Reflection reaches the private fields adPageView, timeThread
 * and autoGallery to get banner images and background threads, so renaming those fields in the
 * activities breaks these tests. The service address in URLs is a static field, so the test that
 * rewrites it restores it in a finally block.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.bean.URLs;
import com.app.bean.Update;
import com.app.ui.Help;
import com.app.ui.LoginDialog;
import com.app.ui.ManuList;
import com.app.ui.Main;
import com.app.ui.MessageActivity;
import com.app.ui.NewsListActivity;
import com.app.ui.OrderListActivity;
import com.app.ui.ProductDetailActivity;
import com.app.ui.ProductIndex;
import com.app.ui.ProductSearch;
import com.app.ui.ShoppingCartList;
import com.app.ui.SuperMarket;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 启动与主页的功能：引导/闪屏、宫格、轮换广告、搜索、版本检查、商品主页 */
public class HomeJobsTest extends AppTestCase {

	/** 1. 首次启动翻完六个引导页、点最后一页进入主页；再次启动显示带版本的闪屏，1.5 秒后进入主页 */
	@Test
	public void guideOnFirstStartThenSplashLeadToMain() {
		// The guide pager appears only on this first start; the second start of AppStart in the
		// same test must show the splash instead.
		AppStart guide = start(AppStart.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		// Pages 1 to 5 are selected one at a time, and the main looper is idled after each so
		// every page change is processed before the click loop looks for the last page.
		for (int i = 1; i < 6; i++) {
			pager.setCurrentItem(i);
			idle();
		}
		// Only children with click listeners are clicked, which finds the last page's entry view
		// without knowing its index among the pager's children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		nextStarted(Main.class);
		assertTrue(guide.isFinishing());

		AppStart splash = start(AppStart.class);
		assertTrue(texts(splash.getWindow().getDecorView()).contains("版本：1.0"));
		// Advances the main looper clock by 2 s, past the 1.5 s splash delay, so the delayed start
		// of Main runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		nextStarted(Main.class);
	}

	/** 2. 宫格：未登录时需登录的项先开登录框，登录后每项打开自己的界面 */
	@Test
	public void homeGridOpensEachScreenBehindLogin() throws Exception {
		Main main = start(Main.class);
		GridView grid = (GridView) main.findViewById(R.id.main_center);
		assertEquals(9, grid.getAdapter().getCount());
		// Before login, tile 0 opens the login dialog with LOGINTYPE 1, while tile 7 opens news
		// directly.
		clickItem(grid, 0);
		Intent login = nextStarted(LoginDialog.class);
		assertEquals(1, login.getIntExtra("LOGINTYPE", 0));
		clickItem(grid, 7);
		nextStarted(NewsListActivity.class);

		login(BUYER, BUYER_PWD);
		// screens and searchTypes are indexed by grid position: three tiles all open ProductSearch
		// and differ only in searchType, and a null entry means the intent carries no
		// productSearch bundle or no searchType in it.
		Class<?>[] screens = { ProductSearch.class, ShoppingCartList.class, OrderListActivity.class, SuperMarket.class,
				ProductSearch.class, ProductSearch.class, MessageActivity.class, NewsListActivity.class, Help.class };
		String[] searchTypes = { "promo", null, null, "superMarket", "new", "shouCang", null, null, null };
		for (int i = 0; i < screens.length; i++) {
			clickItem(grid, i);
			Intent intent = nextStarted(screens[i]);
			Bundle bundle = intent.getBundleExtra("productSearch");
			// A missing bundle maps to null so tiles that pass no bundle match the null entries.
			assertEquals(searchTypes[i], bundle == null ? null : bundle.getString("searchType"));
		}
	}

	/** 3. 轮换广告：按类型打开商品详情（新品/秒杀，需登录）、浏览器或生产商商品；取不到时提示 */
	@Test
	public void adBannerOpensByClickType() throws Exception {
		Main main = start(Main.class);
		// Only the ad at index 3 is waited on, yet indices 0 to 2 are clicked right after, so this
		// relies on the earlier images getting their listeners no later.
		waitFor("广告", () -> adImage(main, 3).hasOnClickListeners());

		// Before login the new-product ad only shows a toast and launches nothing; after login the
		// same image opens product detail with type NEW.
		adImage(main, 0).performClick();
		assertEquals("请先登录", toast());
		assertNull(nextStarted());
		Intent web = click(adImage(main, 2));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://" + URLs.HOST + "/page/waimao/news.jsp?newsType=4", web.getDataString());
		// The ad at index 3 carries a manufacturer search: searchType manu plus the code and name
		// of the maker.
		Bundle manu = click(adImage(main, 3)).getBundleExtra("productSearch");
		assertEquals("manu", manu.getString("searchType"));
		assertEquals("M01", manu.getString("typeCode"));
		assertEquals("华南制药有限公司", manu.getString("modelName"));

		login(BUYER, BUYER_PWD);
		Intent news = click(adImage(main, 0));
		assertStarted(ProductDetailActivity.class, news);
		assertEquals("P1001", news.getStringExtra("productCode"));
		assertEquals("NEW", news.getStringExtra("type"));
		Intent seckill = click(adImage(main, 1));
		assertEquals("SKILL", seckill.getStringExtra("type"));
		assertEquals("K001", seckill.getStringExtra("itemId"));

		// Inside offline a freshly started Main cannot load its banner and must report the failure
		// as a toast.
		offline(() -> {
			start(Main.class);
			waitForToast("轮换广告获取失败。");
			return null;
		});
	}

	/** 3. 主页关闭后，广告轮换的计时线程与轮询线程随之结束 */
	@Test
	public void mainStopsItsThreadsOnDestroy() throws Exception {
		// Threads are snapshotted before setup so that Timer threads created by Main can be told
		// apart from ones that already exist.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// The polling thread is read from the private timeThread field; the timer thread is found
		// by the Timer- prefix that java.util.Timer gives its unnamed threads.
		Field poll = Main.class.getDeclaredField("timeThread");
		poll.setAccessible(true);
		List<Thread> threads = new ArrayList<Thread>();
		threads.add((Thread) poll.get(main.get()));
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && !before.contains(t)) {
				threads.add(t);
			}
		}
		// Exactly one of each is expected; a second timer started by Main would make this three.
		assertEquals(2, threads.size());
		// The full lifecycle runs to destroy, and the wait is needed because threads end
		// asynchronously after being told to stop.
		main.pause().stop().destroy();
		waitFor("主页的线程结束", () -> threads.stream().noneMatch(Thread::isAlive));
	}

	/** 4. 主页搜索：空内容提示；热搜词与输入的内容打开商品搜索；没有语音设备时提示，语音结果填入搜索框 */
	@Test
	public void searchFromHomeByTextHotWordAndVoice() {
		Main main = start(Main.class);
		main.findViewById(R.id.product_search_btn).performClick();
		assertEquals("请输入搜索内容！", toast());
		assertNull(nextStarted());

		main.findViewById(R.id.main_search_select).performClick();
		PopupWindow hot = shadowOf(app()).getLatestPopupWindow();
		((ListView) hot.getContentView().findViewById(R.id.lvGroup)).performItemClick(null, 6, 6);
		assertSearch("板蓝根颗粒", nextStarted());

		// With activity checking on, the speech recognizer intent has no handler and Main shows
		// its toast; once checking is off the intent is queued and can be read.
		shadowOf(app()).checkActivities(true);
		main.findViewById(R.id.main_search_yuyin).performClick();
		assertEquals("找不到语音设备", toast());
		shadowOf(app()).checkActivities(false);
		main.findViewById(R.id.main_search_yuyin).performClick();
		Intent voice = nextStarted();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("感冒清热颗粒");
		// A fake recognition result is fed back with one phrase; it fills the search box, and
		// nextStarted stays null because receiving it launches nothing.
		shadowOf(main).receiveResult(voice, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("感冒清热颗粒", ((EditText) main.findViewById(R.id.product_search_text)).getText().toString());
		assertNull(nextStarted());
		main.findViewById(R.id.product_search_btn).performClick();
		Intent search = nextStarted();
		assertSearch("感冒清热颗粒", search);

		ProductSearch list = start(ProductSearch.class, search);
		// The texts helper ends each text with a bar, so this waits for a view whose text is
		// exactly the product name.
		waitFor("搜索结果", () -> texts(list.getWindow().getDecorView()).contains("感冒清热颗粒|"));
	}

	/** 5. 版本检查：服务器上的版本号更大时提示新版本，“立即更新”交给浏览器下载 */
	@Test
	public void updateCheckOffersNewerVersion() throws Exception {
		PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		// Setting the installed versionCode to 0 makes any server version above 0 count as newer,
		// which triggers the dialog.
		info.versionCode = 0;
		start(Main.class);
		waitFor("更新对话框", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so work posted by the button's handler runs before the download
		// intent is read.
		idle();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://" + URLs.HOST + "/upload/mobile/app.apk", download.getDataString());
	}

	/** 版本信息中 isNewUrl 为 1 时改用新的服务地址，否则不变；版本号不是数字时为 0 */
	@Test
	public void updateRewritesServiceAddressOnlyWhenNewUrlIsOne() throws Exception {
		// WEBSERVICE_WSDL is static and shared by every test, so the original value is saved here
		// and put back in finally.
		String wsdl = URLs.WEBSERVICE_WSDL;
		try {
			// The XML versionCode is x, which is not a number, so the parsed code is 0, and an
			// isNewUrl of 0 leaves the address as it was.
			assertEquals(0, update("0").getVersionCode());
			assertEquals(wsdl, URLs.WEBSERVICE_WSDL);
			update("1");
			// With isNewUrl 1 the address becomes the XML newUrl value with ?wsdl appended.
			assertEquals("http://new.example/ws?wsdl", URLs.WEBSERVICE_WSDL);
		} finally {
			URLs.WEBSERVICE_WSDL = wsdl;
		}
	}

	/**
	 * Builds a minimal update document in which only isNewUrl varies, and parses it as UTF-8 bytes
	 * the way a downloaded stream would be.
	 */
	private static Update update(String isNewUrl) throws Exception {
		String xml = "<zc511><android><versionCode>x</versionCode><isNewUrl>" + isNewUrl
				+ "</isNewUrl><newUrl>http://new.example/ws</newUrl></android></zc511>";
		return Update.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** 6. 商品主页（无入口，显式启动）：广告、搜索、排序与分类弹窗、宫格各项 */
	@Test
	public void productIndexOpensSearchesAndLists() throws Exception {
		ProductIndex index = start(ProductIndex.class);
		waitFor("商品主页广告", () -> adImage(index, 1).hasOnClickListeners());
		Intent ad = click(adImage(index, 0));
		assertStarted(ProductDetailActivity.class, ad);
		assertEquals("P2801", ad.getStringExtra("productCode"));

		index.findViewById(R.id.product_search_btn).performClick();
		assertEquals("请输入搜索内容！", toast());
		((EditText) index.findViewById(R.id.product_search_text)).setText("布洛芬");
		index.findViewById(R.id.product_search_btn).performClick();
		assertSearch("布洛芬", nextStarted());

		index.findViewById(R.id.product_order_by).performClick();
		ListView orders = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup);
		// Order item 2 gives orderBy 1 with the low-to-high price label; type item 1 below gives
		// type code 11.
		orders.performItemClick(orders.getAdapter().getView(2, null, orders), 2, 2);
		Bundle byPrice = nextStarted().getBundleExtra("productSearch");
		assertEquals("1", byPrice.getString("orderBy"));
		assertEquals("价格从低到高", byPrice.getString("orderName"));

		index.findViewById(R.id.product_type_select).performClick();
		ListView types = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup);
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		Bundle byType = nextStarted().getBundleExtra("productSearch");
		assertEquals("11", byType.getString("typeCode"));
		assertEquals("感冒止咳", byType.getString("typeName"));

		GridView grid = (GridView) index.findViewById(R.id.main_center);
		// The grid must have been laid out with a nonzero height before its items are clicked.
		assertTrue(grid.getHeight() > 0);
		String[] searchTypes = { "promo", "superMarket", "yaoLian", "tuiJian", "new", "manu" };
		for (int i = 0; i < searchTypes.length; i++) {
			clickItem(grid, i);
			// Only the sixth item, index 5, opens ManuList; the rest open ProductSearch.
			Intent intent = nextStarted(i == 5 ? ManuList.class : ProductSearch.class);
			assertEquals(searchTypes[i], intent.getBundleExtra("productSearch").getString("searchType"));
		}
	}

	/** 离开商品主页：广告轮播的定时器与唤醒线程随之停止 */
	@Test
	public void productIndexStopsAdTimerWhenDestroyed() throws Exception {
		ActivityController<ProductIndex> c = Robolectric.buildActivity(ProductIndex.class).setup();
		// Both objects are read before destroy so the test still holds them once the activity is
		// gone.
		Thread wake = (Thread) field(c.get(), "timeThread");
		Timer timer = (Timer) field(c.get(), "autoGallery");
		c.destroy();
		waitFor("唤醒线程结束", () -> !wake.isAlive());
		try {
			// Timer.schedule throws IllegalStateException after cancel, so reaching fail means
			// destroy did not cancel the banner timer.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("定时器未停止");
		} catch (IllegalStateException cancelled) {
		}
	}

	/**
	 * Reads a field declared on the object's own runtime class only; fields inherited from a
	 * superclass are not found.
	 */
	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickItem(GridView grid, int position) {
		// A fresh view is built for the position and the position doubles as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private Intent click(View view) {
		view.performClick();
		return nextStarted();
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void assertSearch(String words, Intent intent) {
		assertStarted(ProductSearch.class, intent);
		assertEquals(words, intent.getStringExtra("searchWhere"));
	}

	/** 第 i 个广告页的图片（Main 与 ProductIndex 都把广告页放在 adPageView 中） */
	@SuppressWarnings("unchecked")
	private static View adImage(Activity activity, int i) {
		try {
			// Main and ProductIndex both hold their ad pages in a field named adPageView, so one
			// reflective lookup serves both; a missing field becomes an AssertionError so the test
			// fails rather than erroring with a checked exception.
			Field pages = activity.getClass().getDeclaredField("adPageView");
			pages.setAccessible(true);
			return ((List<View>) pages.get(activity)).get(i).findViewById(R.id.ad_image_id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
