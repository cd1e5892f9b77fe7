/*
 * Runs the app once through its first-launch guide and once through the splash screen, printing
 * the visible text of each screen. Both runs happen in one test, so they share one Robolectric
 * application, and the second AppStart takes the splash path.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.app.ui.Main;

import java.time.Duration;

import org.junit.Test;

/**
 * 启动器（不是测试）：启动替身服务器，在 Robolectric 中以 AppContext 为 Application 启动 AppStart，
 * 首次启动翻过引导页、点最后一页进入 Main，再次启动经闪屏进入 Main，并打印各界面显示的内容。
 * 运行：mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTestCase {

	@Test
	public void launch() {
		System.out.println("替身商城服务器：http://" + System.getProperty("app.host"));

		// 首次启动：六个引导页，逐页翻到最后一页并点击
		AppStart guide = start(AppStart.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		print("引导页（共 " + pager.getAdapter().getCount() + " 页）", guide);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			// Idles the main looper after each page change so the pager builds that page's views
			// before the next step.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("已翻到第 " + (pager.getCurrentItem() + 1) + " 页，点击进入主页");
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page with a click listener is taken as the entry to the main screen; if no page
			// has one, last stays null and the click throws.
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		showMain(guide);

		// 再次启动：闪屏 1.5 秒后进入主页
		AppStart splash = start(AppStart.class);
		print("闪屏", splash);
		// Two seconds outlasts the splash delay, so the splash screen has started Main by the time
		// showMain reads the next Intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		showMain(splash);
	}

	private void showMain(Activity from) {
		Intent intent = nextStarted();
		Main main = start(Main.class, intent);
		// Waits until the grid has child views, which means its items are loaded and laid out.
		waitFor("主页的宫格", () -> ((GridView) main.findViewById(R.id.main_center)).getChildCount() > 0);
		print("主页（由 " + from.getClass().getSimpleName() + " 进入）", main);
	}

	private static void print(String title, Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + title + "：" + activity.getClass().getName());
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
