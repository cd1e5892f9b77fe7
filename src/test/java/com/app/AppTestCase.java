/*
 * Base class for the Robolectric tests. A static block starts one shop server per JVM on a free
 * port and publishes its address, and the helpers drive the app through its own calls and screens.
 * Background work reports through the main looper, so waitFor idles that looper in a loop until a
 * condition holds. loopingWorkers and waitWorkersEnd let a test take a snapshot of app threads
 * before an action and wait until the new ones are gone. offline swaps the WebService address for
 * a port with no listener while a block of steps runs.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bean.Order;
import com.app.bean.ShoppingCart;
import com.app.bean.URLs;
import com.app.bean.User;
import com.app.ui.ProductDetailActivity;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * 测试基类：每个 JVM 启动一次替身商城服务器（127.0.0.1 的空闲端口），并在应用类加载前把
 * URLs 读取的地址指向它；另有登录、启动界面与等待后台线程结果的小工具。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static {
		// 各 Robolectric 沙箱共用同一台服务器：地址已设置时不再启动
		if (System.getProperty("app.host") == null) {
			// Port 0 lets the system pick a free port.
			ShopServer.setAppProperties(ShopServer.start(0));
		}
	}

	/** 数据文件中的账户 */
	public static final String BUYER = "10000000", BUYER_PWD = "123456";
	public static final String BUYER2 = "20000000", BUYER2_PWD = "654321";
	public static final String BUYER3 = "30000000", BUYER3_PWD = "112233";
	public static final String SALESMAN = "90000000", SALESMAN_PWD = "888888";

	protected AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** 以应用自己的登录调用登录 */
	protected User login(String account, String pwd) throws AppException {
		User user = app().loginVerify(account, pwd);
		// Failure is judged by the app's own login flag rather than by the returned user, and the
		// user's message is put into the failure text.
		if (!app().isLogin()) {
			fail("登录失败：" + user.getMsg());
		}
		return user;
	}

	/** 购物车中该商品的行，没有时为 null */
	protected ShoppingCart cartLine(String productCode) throws AppException {
		// Linear search by product code; the first matching line is returned.
		for (ShoppingCart c : app().getShoppingCartList().getShoppingCartList()) {
			if (productCode.equals(c.getProductCode())) {
				return c;
			}
		}
		return null;
	}

	/** 以应用自己的调用把给定商品加入购物车，由这些行生成一张订单，confirm 时确认它；返回订单ID */
	protected String newOrder(boolean confirm, String... codeAmount) throws AppException {
		String ids = "";
		// codeAmount holds code/amount pairs and needs at least one pair. An odd length overruns
		// the array, and with no pairs ids stays empty, so substring(1) throws.
		for (int i = 0; i < codeAmount.length; i += 2) {
			app().addToCart(codeAmount[i], codeAmount[i + 1]);
			// The line is looked up after adding it, to get its cart ID. ids gets a leading comma,
			// so IDs 12 and 13 build ",12,13", which substring(1) turns into "12,13".
			ids += "," + cartLine(codeAmount[i]).getShoppingCartId();
		}
		Order order = new Order();
		// "0" orders only the listed cart lines; checkout in the cart tests uses "1" with empty
		// IDs for the whole cart.
		order.setIsSelectAll("0");
		order.setShoppingCartIdStr(ids.substring(1));
		String id = app().sureForOrder(order)[1];
		if (confirm) {
			app().confirmForOrder(id);
		}
		return id;
	}

	/** 打开商品详情（UIHelper.showProductDetail 等发出的 Intent）并等它显示 */
	protected ProductDetailActivity detail(String code, String type, String itemId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		i.putExtra("productCode", code).putExtra("type", type).putExtra("itemId", itemId);
		ProductDetailActivity d = start(ProductDetailActivity.class, i);
		waitFor("商品详情 " + code, () -> text(d, R.id.product_detail_code).equals(code));
		return d;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs the activity through create, start and resume, so its views exist on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** 反复处理主线程消息，直到条件成立（后台线程的结果经 Handler 回到主线程），最多 10 秒 */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is checked after the condition, so a condition that holds on the last pass
		// still succeeds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("等待超时：" + what);
			}
			try {
				// The short sleep gives background threads time to post their results before the
				// next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling until the condition holds or the
				// deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** 停在 Looper.loop 中的应用后台线程 */
	protected static Set<Thread> loopingWorkers() {
		Set<Thread> found = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(e.getValue());
			// Matches by stack text: the thread must be inside Looper.loop, must have an app frame
			// ("com.app."), and must not be the main thread.
			if (e.getKey() != Looper.getMainLooper().getThread() && stack.contains("Looper.loop")
					&& stack.contains("com.app.")) {
				found.add(e.getKey());
			}
		}
		return found;
	}

	/** 等到 before 之外的应用后台线程都已结束，不再停在 Looper.loop 中 */
	protected static void waitWorkersEnd(Set<Thread> before) {
		waitFor("后台线程结束", () -> {
			Set<Thread> now = loopingWorkers();
			// Threads that were already looping before the action are ignored, so only threads
			// started since then count.
			now.removeAll(before);
			return now.isEmpty();
		});
	}

	/** 服务器连不上时（WebService 地址指向已关闭的端口）执行 steps，之后恢复地址；返回 steps 的结果 */
	protected static <T> T offline(Callable<T> steps) throws Exception {
		String wsdl = URLs.WEBSERVICE_WSDL;
		// Binding port 0 gets a free port. try-with-resources closes the socket before the steps
		// run, so the address points at a port with no listener.
		try (ServerSocket closed = new ServerSocket(0)) {
			URLs.WEBSERVICE_WSDL = "http://127.0.0.1:" + closed.getLocalPort() + "/customerService?wsdl";
		}
		try {
			return steps.call();
		} finally {
			// Restored in finally so that a failing step does not leave later tests offline.
			URLs.WEBSERVICE_WSDL = wsdl;
		}
	}

	/** 最近一次的提示文字 */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到出现指定的提示 */
	protected static void waitForToast(String text) {
		waitFor("提示 " + text, () -> text.equals(toast()));
	}

	/** 下一个被启动的界面的 Intent */
	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 下一个被启动的须是 screen，返回它的 Intent */
	protected Intent nextStarted(Class<?> screen) {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** 等到有界面被启动（由后台线程的结果启动） */
	protected Intent waitStarted() {
		Intent[] got = new Intent[1];
		// A one-element array carries the Intent out of the lambda, because a lambda cannot assign
		// a local variable. Each poll consumes one started Intent.
		waitFor("下一个界面", () -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	/** 界面或视图中该 TextView 的文字 */
	protected static String text(Object in, int id) {
		// in must be a View or an Activity; anything else fails the cast.
		View v = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** 在下拉刷新列表上按下、向下拖过刷新头再松开 */
	protected static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// The press at y 0, with the list at its top, anchors the pull. Moves every 50 px down to
		// 1000 give a final offset of 500 after the list's RATIO of 2, and UP then acts on the
		// reached state.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 50; y <= 1000; y += 50) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	/** 界面中所有可见文字（按视图树顺序，以 | 分隔），用于断言界面显示的内容 */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Views that are invisible or gone are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing, so the output has no empty fields.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
