/*
 * Drives the message, push-switch, medical news, news-tab, exhibition and legislation screens end
 * to end, and compares what each list and detail screen shows against the same data fetched
 * directly through app(). Each test opens a screen and waits for its background load to fill the
 * ListView. It then clicks a row and starts the detail screen from the Intent that click recorded,
 * because started activities are only queued and never run on their own. List adapters put a
 * pull-to-refresh header at position 0 and a load-more footer at the end, so row() and click()
 * shift every index by one, and a count above 2 means at least one real item. Some tests point the
 * static web-service address at an unreachable or silent server and always put it back.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.bean.Exhibition;
import com.app.bean.Messages;
import com.app.bean.News;
import com.app.bean.URLs;
import com.app.ui.ExhibitionActivity;
import com.app.ui.ExhibitionDetail;
import com.app.ui.LegislationDetail;
import com.app.ui.LegislationList;
import com.app.ui.LoginDialog;
import com.app.ui.Main;
import com.app.ui.MessageActivity;
import com.app.ui.MessageDetail;
import com.app.ui.NewsDetail;
import com.app.ui.NewsListActivity;
import com.app.ui.NewsTabActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * 新消息、推送开关、医药快讯、资讯标签页、会展与法规
 */
public class MessageNewsJobsTest extends AppTestCase {

	/** 启动主页并点宫格中名为 text 的一项，返回它启动的界面的 Intent */
	private Intent fromGrid(String text) {
		Main main = start(Main.class);
		GridView grid = (GridView) main.findViewById(R.id.main_center);
		// The grid's adapter fills asynchronously, so the count is polled before the scan. Each
		// item is a HashMap whose "ItemText" entry holds the caption.
		waitFor("主页的宫格", () -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Every matching item is clicked, not only the first. The returned Intent is whichever
			// was started next, and it is null when no caption matched.
			if (text.equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return nextStarted();
	}

	/** 列表第 row 项（0 起，列表头占第 0 位）生成的行视图 */
	private static View row(ListView list, int row) {
		// Adds one to skip the header, so row 0 maps to adapter position 1 and row 2 to position
		// 3. A fresh view is built on each call, so it reflects the adapter's current data rather
		// than a recycled on-screen row.
		return list.getAdapter().getView(row + 1, null, list);
	}

	/** 音量键交给系统处理，不被界面吞掉 */
	private static void volumeKeyPassesThrough(Activity a) {
		// onKeyDown must return false so the key stays unconsumed and the system can still change
		// the volume.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** 内容中的脚本不运行 */
	private static void noScript(Activity a, int webView) {
		assertFalse(((WebView) a.findViewById(webView)).getSettings().getJavaScriptEnabled());
	}

	/** 服务器连不上时打开界面，等它的列表显示暂无数据，再恢复服务器地址 */
	private <T extends Activity> T startOffline(Class<T> cls, Intent intent) throws Exception {
		// The footer reading load_empty shows that the failed first load has finished, so callers
		// begin from an empty list instead of racing that request.
		return offline(() -> {
			T a = start(cls, intent);
			waitFor("加载失败", () -> a.getString(R.string.load_empty).equals(text(a, R.id.listview_foot_more)));
			return a;
		});
	}

	/** 点列表第 row 项 */
	private static void click(ListView list, int row) {
		// Passes position row + 1 to match the view built by row(), so for row 0 the adapter sees
		// position 1; the id is always 0.
		list.performItemClick(row(list, row), row + 1, 0);
	}

	/** 31 新消息：宫格进入列表，点一条看详情，服务器记下已读，列表里它不再标红 */
	@Test
	public void messagesListDetailAndReadState() throws Exception {
		login(BUYER, BUYER_PWD);
		Intent intent = fromGrid("新消息");
		assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
		// Built with a controller rather than start() so this same instance can later be stopped
		// and restarted, which is what triggers its reload.
		ActivityController<MessageActivity> listScreen = Robolectric.buildActivity(MessageActivity.class, intent).setup();
		MessageActivity list = listScreen.get();
		ListView lv = (ListView) list.findViewById(R.id.message_list);
		// A count above 2 means the header, the footer and at least one message.
		waitFor("消息列表", () -> lv.getAdapter().getCount() > 2);
		Messages first = app().getMessagesList(1, true).getMessageList().get(0);
		TextView title = (TextView) row(lv, 0).findViewById(R.id.message_list_message_title);
		assertEquals(first.getMessageName(), title.getText().toString());

		click(lv, 0);
		Intent detailIntent = nextStarted();
		assertEquals(first.getMessageId(), detailIntent.getStringExtra("messageId"));
		// The worker set is taken before the detail starts and awaited once its title shows, so
		// the WebView and key checks run after the detail's background work has ended.
		Set<Thread> workers = loopingWorkers();
		// Pauses and stops the list as if the detail covered it.
		listScreen.pause().stop();
		MessageDetail detail = start(MessageDetail.class, detailIntent);
		waitFor("消息详情", () -> text(detail, R.id.message_detail_head_title).length() > 0);
		assertEquals(first.getMessageName(), text(detail, R.id.message_detail_head_title));
		// Expects the prefix followed by a four-digit year, two-digit month and two-digit day,
		// separated by dots.
		assertTrue(text(detail, R.id.message_detail_time).matches("时间：\\d{4}\\.\\d\\d\\.\\d\\d"));
		waitWorkersEnd(workers);
		noScript(detail, R.id.message_detail_webview);
		volumeKeyPassesThrough(detail);

		// 回到列表时重新载入，读过的一条不再标红
		listScreen.restart().start().resume();
		// Polls because the reload is asynchronous. Unread titles are drawn in Color.RED, so any
		// other colour means the row now shows as read.
		waitFor("列表重新载入", () -> ((TextView) row(lv, 0).findViewById(R.id.message_list_message_title))
				.getCurrentTextColor() != Color.RED);

		// The server now holds "1" for the first message, and a brand-new list screen also draws
		// it in a colour other than red, so the state comes from the server and not from the
		// reused list.
		assertEquals("1", app().getMessagesList(1, true).getMessageList().get(0).getIsRead());
		MessageActivity again = start(MessageActivity.class, intent);
		ListView lv2 = (ListView) again.findViewById(R.id.message_list);
		waitFor("消息列表", () -> lv2.getAdapter().getCount() > 2);
		int color = ((TextView) row(lv2, 0).findViewById(R.id.message_list_message_title)).getCurrentTextColor();
		assertNotEquals(Color.RED, color);
	}

	/** 31 未登录打开新消息：提示并转去登录 */
	@Test
	public void messagesNeedLogin() {
		start(Main.class);
		// Without a login this screen finishes at once, shows the toast, and starts LoginDialog as
		// its only follow-up screen.
		MessageActivity a = start(MessageActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("您还未登录，请先登录", toast());
		nextStarted(LoginDialog.class);
		assertNull(nextStarted());
	}

	/** 32 推送开关：勾选框写入 perference 的 isChecked，再进消息页时按它显示 */
	@Test
	public void pushSwitch() throws Exception {
		login(BUYER2, BUYER2_PWD);
		MessageActivity a = start(MessageActivity.class, fromGrid("新消息"));
		CheckBox box = (CheckBox) a.findViewById(R.id.message_checkbox);
		// The preferences file name is used exactly as the app spells it, so the test reads the
		// same store the checkbox writes.
		SharedPreferences pref = a.getSharedPreferences("perference", Context.MODE_PRIVATE);
		// With no stored value the box starts checked. A click stores "0", a second screen reads
		// that back as unchecked, and a further click stores "1".
		assertTrue("未设置时默认开启", box.isChecked());
		box.performClick();
		assertEquals("0", pref.getString("isChecked", null));
		MessageActivity b = start(MessageActivity.class, fromGrid("新消息"));
		CheckBox box2 = (CheckBox) b.findViewById(R.id.message_checkbox);
		assertFalse(box2.isChecked());
		box2.performClick();
		assertEquals("1", pref.getString("isChecked", null));
	}

	/** 33 医药快讯：三个频道，点一条看详情并记为已读 */
	@Test
	public void newsChannelsDetailAndReadMarks() throws Exception {
		Intent intent = fromGrid("医药快讯");
		NewsListActivity a = start(NewsListActivity.class, intent);
		ListView lv = (ListView) a.findViewById(R.id.frame_listview_news);
		String[] names = { "行业资讯", "通知公告", "法律法规" };
		// Names, types and buttons pair by index: button0 loads type 2, button1 loads type 4 and
		// button2 loads type 1.
		int[] types = { 2, 4, 1 };
		int[] buttons = { R.id.news_title_button0, R.id.news_title_button1, R.id.news_title_button2 };
		for (int c = 0; c < 3; c++) {
			a.findViewById(buttons[c]).performClick();
			final int t = types[c];
			// The expected count is the page size plus 2 for the header and footer. The
			// first-title check guards against the previous channel's rows still showing with a
			// matching size.
			List<News> expected = app().getNewsList(1, "", t, true).getNewsList();
			waitFor("频道 " + names[c], () -> lv.getAdapter().getCount() == expected.size() + 2
					&& ((TextView) row(lv, 0).findViewById(R.id.news_listitem_title)).getText().toString()
							.equals(expected.get(0).getTitle()));
			assertEquals(names[c], text(a, R.id.news_head_title));
			for (int b = 0; b < 3; b++) {
				// The selected channel's button is disabled and the other two are enabled; for
				// example, with c = 1 only button1 is disabled.
				assertEquals(b != c, a.findViewById(buttons[b]).isEnabled());
			}
		}
		// The loop ends on the legislation channel (type 1), so the first item of that channel is
		// the row clicked next.
		News last = app().getNewsList(1, "", 1, true).getNewsList().get(0);
		click(lv, 0);
		Intent detailIntent = nextStarted();
		// The detail receives the id as an int extra, parsed here from the bean's string id.
		assertEquals(Integer.parseInt(last.getNewsId()), detailIntent.getIntExtra("newsId", 0));
		// The click alone records the item as read, by adding its id to getNews().
		assertTrue(app().getNews().contains(last.getNewsId()));
		// 点过的一行重绘后仍是它自己的标题
		assertEquals(last.getTitle(), ((TextView) row(lv, 0).findViewById(R.id.news_listitem_title)).getText().toString());
		Set<Thread> workers = loopingWorkers();
		NewsDetail detail = start(NewsDetail.class, detailIntent);
		waitFor("资讯详情", () -> text(detail, R.id.news_detail_head_title).length() > 0);
		waitWorkersEnd(workers);
		noScript(detail, R.id.news_detail_webview);
		volumeKeyPassesThrough(detail);
		assertEquals(last.getTitle(), text(detail, R.id.news_detail_head_title));
		// detail_title shows the name of the channel the item came from, here the legislation
		// channel.
		assertEquals("法律法规", text(detail, R.id.detail_title));
		assertTrue(text(detail, R.id.news_detail_sources).startsWith("来源："));

		// 再次打开时已读的那条显示为灰色
		NewsListActivity b = start(NewsListActivity.class, intent);
		ListView lv2 = (ListView) b.findViewById(R.id.frame_listview_news);
		waitFor("资讯列表", () -> lv2.getAdapter().getCount() > 2);
		b.findViewById(R.id.news_title_button2).performClick();
		waitFor("法律法规", () -> lv2.getAdapter().getCount() > 2 && ((TextView) row(lv2, 0)
				.findViewById(R.id.news_listitem_title)).getText().toString().equals(last.getTitle()));
		TextView t = (TextView) row(lv2, 0).findViewById(R.id.news_listitem_title);
		assertEquals(b.getResources().getColor(R.color.listitem_light_gray), t.getCurrentTextColor());
	}

	/** 33 下拉刷新只取比列表中最新一条更新的资讯：没有更新的时列表不变、不重复 */
	@Test
	public void newsPullToRefreshAddsOnlyNewer() {
		NewsListActivity a = start(NewsListActivity.class, fromGrid("医药快讯"));
		ListView lv = (ListView) a.findViewById(R.id.frame_listview_news);
		waitFor("资讯列表", () -> lv.getAdapter().getCount() > 2);
		// The count and first title are recorded before the pull. With nothing newer on the
		// server, both must be unchanged afterwards.
		int count = lv.getAdapter().getCount();
		String first = ((TextView) row(lv, 0).findViewById(R.id.news_listitem_title)).getText().toString();
		// The progress view lives in the list's header, so it is looked up through the ListView.
		View progress = lv.findViewById(R.id.pull_to_refresh_progress);
		pull(lv);
		// Progress shows as soon as the pull happens, and GONE marks the end of the refresh.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor("刷新完成", () -> progress.getVisibility() == View.GONE);
		assertEquals(count, lv.getAdapter().getCount());
		assertEquals(first, ((TextView) row(lv, 0).findViewById(R.id.news_listitem_title)).getText().toString());
		// The footer then reads load_full, meaning there are no further pages.
		assertEquals(a.getString(R.string.load_full), ((TextView) lv.findViewById(R.id.listview_foot_more)).getText().toString());
	}

	/** 34 资讯标签页：法规详情按返回打开标签页的法律法规页，可切到会展 */
	@Test
	public void newsTabsFromLegislationBack() {
		News n = newsOf(1);
		LegislationDetail d = start(LegislationDetail.class,
				new Intent(app(), LegislationDetail.class).putExtra("newsId", Integer.parseInt(n.getNewsId())));
		volumeKeyPassesThrough(d);
		// Back is sent through onKeyDown. Instead of just finishing, the detail starts the tab
		// screen with type 2.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent tabIntent = nextStarted();
		// Type 2 selects tab C_TAB with radio_button2 checked, and checking radio_button1 moves to
		// B_TAB.
		assertEquals(2, tabIntent.getIntExtra("type", -1));
		ActivityController<NewsTabActivity> tabScreen = Robolectric.buildActivity(NewsTabActivity.class, tabIntent).setup();
		NewsTabActivity tabs = tabScreen.get();
		TabHost host = tabs.getTabHost();
		assertEquals("C_TAB", host.getCurrentTabTag());
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio_button2)).isChecked());
		((RadioButton) tabs.findViewById(R.id.radio_button1)).setChecked(true);
		assertEquals("B_TAB", host.getCurrentTabTag());
		// 离开再回来仍是所选的标签
		tabScreen.pause().stop().restart().start().resume();
		assertEquals("B_TAB", host.getCurrentTabTag());
		// Robolectric 不在标签页里运行子界面：按标签页内容的 Intent 启动它
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ExhibitionActivity ex = start(ExhibitionActivity.class, content);
		waitFor("会展列表", () -> ((ListView) ex.findViewById(R.id.frame_listview_exhibition)).getAdapter().getCount() > 2);
	}

	private News newsOf(int type) {
		try {
			// Wraps the checked AppException in an AssertionError, so the lookup works inside
			// lambdas and in tests that declare no exceptions. A failed fetch fails the test.
			return app().getNewsList(1, "", type, true).getNewsList().get(0);
		} catch (AppException e) {
			throw new AssertionError(e);
		}
	}

	/** 35 会展：列表由服务器分页而来，点一条看详情（详情取自设置的服务器地址） */
	@Test
	public void exhibitionsListAndDetail() throws Exception {
		ExhibitionActivity a = start(ExhibitionActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.frame_listview_exhibition);
		waitFor("会展列表", () -> lv.getAdapter().getCount() > 2);
		Exhibition first = app().getExhibitionList(1, "", true).getExhibitionList().get(0);
		assertEquals(first.getExhibitionTitle(),
				((TextView) row(lv, 0).findViewById(R.id.exhibition_list_title)).getText().toString());
		click(lv, 0);
		Intent intent = nextStarted();
		// The id is an Integer in the bean and an int extra in the Intent, so they are compared
		// through intValue().
		assertEquals(first.getExhibitionId().intValue(), intent.getIntExtra("exhibitionId", 0));
		ExhibitionDetail d = start(ExhibitionDetail.class, intent);
		waitFor("会展详情", () -> text(d, R.id.detail_exhibition_title).length() > 0);
		assertEquals(first.getExhibitionTitle(), text(d, R.id.detail_exhibition_title));
		// The date line joins the start and end dates with 至.
		assertEquals(first.getStartDate() + "至" + first.getEndDate(), text(d, R.id.detail_exhibition_data));
		assertTrue(text(d, R.id.detail_exhibition_address).length() > 0);
		assertTrue(text(d, R.id.detail_exhibition_organizer).length() > 0);
		noScript(d, R.id.detail_exhibition_content);
	}

	/** 36 法规：列表点一条看资讯详情；法规详情显示截短的标题 */
	@Test
	public void legislationListAndDetail() {
		LegislationList a = start(LegislationList.class, new Intent(app(), LegislationList.class).putExtra("newsType", 1));
		ListView lv = (ListView) a.findViewById(R.id.frame_listview_news);
		waitFor("法规列表", () -> lv.getAdapter().getCount() > 2);
		News n = newsOf(1);
		click(lv, 0);
		Intent intent = nextStarted(NewsDetail.class);
		assertEquals(n.getTitle(), intent.getStringExtra("newsTitle"));

		LegislationDetail d = start(LegislationDetail.class,
				new Intent(app(), LegislationDetail.class).putExtra("newsId", Integer.parseInt(n.getNewsId())));
		waitFor("法规详情", () -> text(d, R.id.news_detail_head_title).length() > 0);
		String shown = text(d, R.id.news_detail_head_title);
		// Titles longer than 10 characters are cut to their first 9 plus "..." (a 12-character
		// title shows as 9 + 3 = 12 characters). A title of exactly 10 characters is shown whole.
		assertEquals(n.getTitle().length() > 10 ? n.getTitle().substring(0, 9) + "..." : n.getTitle(), shown);
		noScript(d, R.id.news_detail_webview);
	}

	/** 33、36 首次加载失败、列表为空时，下拉刷新重新载入 */
	@Test
	public void emptyNewsListsReloadOnPull() throws Exception {
		// Both list screens first load with the server unreachable, leaving only the header and
		// footer. Once the address is restored, a pull must fill each list.
		Activity[] screens = { startOffline(NewsListActivity.class, new Intent(app(), NewsListActivity.class)),
				startOffline(LegislationList.class, new Intent(app(), LegislationList.class).putExtra("newsType", 1)) };
		for (Activity a : screens) {
			ListView lv = (ListView) a.findViewById(R.id.frame_listview_news);
			pull(lv);
			waitFor("下拉刷新", () -> lv.getAdapter().getCount() > 2);
		}
	}

	/** 33 切换频道后，之前频道迟到的结果不进入新频道的列表 */
	@Test
	public void newsChannelSwitchIgnoresLateReply() throws Exception {
		// Saved so that the finally block can restore the static address even if a step fails.
		String wsdl = URLs.WEBSERVICE_WSDL;
		NewsListActivity a;
		// Port 0 lets the OS pick a free port. The 10-second accept timeout keeps the test from
		// hanging if the first request never arrives.
		try (ServerSocket slow = new ServerSocket(0)) {
			slow.setSoTimeout(10000);
			// Only the first request, for the default channel, reaches this silent socket.
			URLs.WEBSERVICE_WSDL = "http://127.0.0.1:" + slow.getLocalPort() + "/customerService?wsdl";
			a = start(NewsListActivity.class, new Intent(app(), NewsListActivity.class));
			Socket held = slow.accept();// 行业资讯的请求等不到应答
			// Restored before the channel switch, so the notice channel's request reaches the real
			// server and completes with load_full.
			URLs.WEBSERVICE_WSDL = wsdl;
			a.findViewById(R.id.news_title_button1).performClick();
			waitFor("通知公告", () -> a.getString(R.string.load_full).equals(text(a, R.id.listview_foot_more)));
			// Closing both sockets makes the held request fail only now, after the new channel is
			// already showing. Its late failure must not overwrite the notice list.
			slow.close();
			held.close();// 行业资讯的请求这时才失败
		} finally {
			URLs.WEBSERVICE_WSDL = wsdl;
		}
		// Waits until no thread is running code from NewsListActivity's inner classes, meaning the
		// late request's worker has ended.
		waitFor("行业资讯的请求结束", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains("NewsListActivity$")));
		// Idling the main looper delivers anything the late worker posted before the final checks
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.load_full), text(a, R.id.listview_foot_more));
		// The first row must still belong to the notice channel (type 4).
		assertEquals(newsOf(4).getTitle(), ((TextView) row((ListView) a.findViewById(R.id.frame_listview_news), 0)
				.findViewById(R.id.news_listitem_title)).getText().toString());
	}
}
