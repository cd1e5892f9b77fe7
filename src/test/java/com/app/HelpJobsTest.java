/*
 * Exercises the help center under Robolectric, reaching it the way a user does: the home grid's
 * help tile is clicked, and the intent it fires is used to start Help. Each test then taps one row
 * and takes the launched intent from nextStarted. It either checks that intent's target class,
 * action and data, or starts the page to check its title, its expandable question list, its
 * version label or its feedback checks. The website case switches activity checking on so that no
 * browser resolves, and always switches it back off in a finally block.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.Help;
import com.app.ui.Main;
import com.app.ui.help.About;
import com.app.ui.help.GuideHelp;
import com.app.ui.help.MianZe;
import com.app.ui.help.Suggestion;
import com.app.ui.help.WangZhan;
import com.app.ui.help.YinSi;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 帮助中心、新手指南、版本、意见反馈与声明页
 */
public class HelpJobsTest extends AppTestCase {

	/** 经主页宫格“帮助中心”打开帮助页 */
	private Help help() {
		Main main = start(Main.class);
		GridView grid = (GridView) main.findViewById(R.id.main_center);
		// The grid adapter can still be empty right after start, so the loop waits for at least
		// one tile; on an empty adapter nothing would be clicked and there would be no intent to
		// start Help from.
		waitFor("主页的宫格", () -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are HashMaps keyed by ItemText, and the loop does not stop at a match, so
			// every tile with this label is clicked and the first queued intent is the one used.
			if ("帮助中心".equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// Help is started from the intent the tile actually fired, so any extras the tile adds
		// reach the page as they would in the app.
		return start(Help.class, nextStarted());
	}

	/** 点帮助页的一行，返回它发出的 Intent */
	private Intent tap(Help help, int row) {
		// Clicks return nothing, so the launched intent is read from the started-activity queue; a
		// null result means nothing was launched, which the website fallback check relies on.
		help.findViewById(row).performClick();
		return nextStarted();
	}

	/** 37 帮助中心：各行打开对应页面，拨打客服电话，打开网站，打不开时提示 */
	@Test
	public void helpMenu() {
		Help help = help();
		// rows and pages are parallel arrays: index i pairs a row id with the class its intent
		// must target, so both arrays must be edited together and kept the same length.
		int[] rows = { R.id.user_info_guide, R.id.user_info_banben, R.id.user_info_suggestion, R.id.user_info_wangzhan,
				R.id.user_info_yinsi, R.id.user_info_mianze };
		Class<?>[] pages = { GuideHelp.class, About.class, Suggestion.class, WangZhan.class, YinSi.class, MianZe.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(pages[i].getName(), tap(help, rows[i]).getComponent().getClassName());
		}
		Intent call = tap(help, R.id.user_info_services_phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The expected number comes from the same string resource the screen reads, so changing it
		// in resources does not break this check.
		assertEquals("tel:" + help.getString(R.string.help_services_phone), call.getDataString());
		Intent web = tap(help, R.id.user_info_website);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(help.getString(R.string.website_url), web.getDataString());

		// 没有能打开网页的应用
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			assertNull(tap(help, R.id.user_info_website));
			assertEquals("无法浏览此网页", toast());
		} finally {
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	/** 38 新手指南：六个问答，点问题展开答案，再点收起 */
	@Test
	public void faq() {
		GuideHelp g = start(GuideHelp.class, tap(help(), R.id.user_info_guide));
		assertEquals("新手指南", text(g, R.id.head_title));
		ListView lv = (ListView) g.findViewById(R.id.help_guide_list);
		assertEquals(6, lv.getAdapter().getCount());
		// getView with a null convertView builds a fresh row for position 2, the third question;
		// the same row object is clicked twice so its answer view's visibility can be read after
		// each click.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("付款方式有哪些？", ((TextView) row.findViewById(R.id.help_guide_listitem_title)).getText().toString());
		View answer = row.findViewById(R.id.help_guide_listitem_content);
		assertEquals(View.GONE, answer.getVisibility());
		lv.performItemClick(row, 2, 2);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertTrue(((TextView) answer).getText().toString().startsWith("会员登录进入支付页面后"));
		// A second click on the same position toggles the answer back to GONE.
		lv.performItemClick(row, 2, 2);
		assertEquals(View.GONE, answer.getVisibility());
	}

	/** 39 版本：显示包信息中的版本名 */
	@Test
	public void about() throws Exception {
		About a = start(About.class, tap(help(), R.id.user_info_banben));
		// The expected label is built from the package's versionName at run time rather than a
		// fixed string.
		String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		assertEquals("版本：" + version, text(a, R.id.about_version));
	}

	/** 40 意见反馈：内容与邮箱的检查、提交成功、重复内容被拒 */
	@Test
	public void feedback() throws Exception {
		Suggestion s = start(Suggestion.class, tap(help(), R.id.user_info_suggestion));
		EditText content = (EditText) s.findViewById(R.id.suggest_content);
		EditText email = (EditText) s.findViewById(R.id.suggest_email);
		View send = s.findViewById(R.id.suggest_button_add);
		// The checks run in order: empty content first, then a missing email, then a malformed
		// one, each shown as the field's error.
		send.performClick();
		assertEquals("请输入您的反馈意见!", String.valueOf(content.getError()));
		// The nanoTime suffix makes the text unique per run, so the first send is not refused as a
		// repeat of earlier feedback; the second send below, with the same text, must be refused.
		String text = "希望增加夜间配送 " + System.nanoTime();
		content.setText(text);
		send.performClick();
		assertEquals("请填写您的邮箱地址!", String.valueOf(email.getError()));
		// An address whose domain has no dot fails the format check.
		email.setText("buyer@shop");
		send.performClick();
		assertEquals("请填正确的邮箱格式!", String.valueOf(email.getError()));
		email.setText("buyer@shop.example.com");
		send.performClick();
		// Success arrives as a toast after the submission, so the test waits for it instead of
		// reading it at once.
		waitForToast("反馈成功，我们将尽快查看！");
		send.performClick();
		assertEquals("请不要提交相同内容！", toast());
	}

	/** 41 声明页：网站声明、隐私政策、免责声明显示各自的文字 */
	@Test
	public void policyTexts() {
		Help help = help();
		// One Help instance serves all three pages, and each tap takes its own intent from the
		// queue.
		WangZhan w = start(WangZhan.class, tap(help, R.id.user_info_wangzhan));
		assertEquals("网站声明", text(w, R.id.head_title));
		assertTrue(text(w, R.id.help_wangzhan_detail).startsWith("本网站及客户端所载的商品信息"));
		YinSi y = start(YinSi.class, tap(help, R.id.user_info_yinsi));
		assertEquals("隐私政策", text(y, R.id.head_title));
		assertTrue(text(y, R.id.help_yinsi_detail).startsWith("我们重视您的隐私"));
		MianZe m = start(MianZe.class, tap(help, R.id.user_info_mianze));
		assertEquals("免责声明", text(m, R.id.head_title));
		assertTrue(text(m, R.id.help_mianze_detail).startsWith("本客户端展示的药品说明"));
	}
}
