package com.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.User;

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
		if (!app().isLogin()) {
			fail("登录失败：" + user.getMsg());
		}
		return user;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** 反复处理主线程消息，直到条件成立（后台线程的结果经 Handler 回到主线程），最多 10 秒 */
	protected static void waitFor(String what, BooleanSupplier condition) {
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
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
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

	/** 界面中所有可见文字（按视图树顺序，以 | 分隔），用于断言界面显示的内容 */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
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
