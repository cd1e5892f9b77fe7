/*
 * Drives the account screens in Robolectric against the local shop server. It covers login from
 * the main page with each error prompt, the salesman grid before and after logout, and the shop
 * profile after login. The tests start each activity themselves, so results from the login screen
 * are handed back to Main by hand with receiveResult.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.bean.User;
import com.app.ui.CustomListActivity;
import com.app.ui.LoginDialog;
import com.app.ui.Main;
import com.app.ui.MyInfo;
import com.app.ui.MyShop;

import java.util.HashMap;

import org.junit.Test;

/** 账户的功能：登录、退出、我的资料 */
public class AccountJobsTest extends AppTestCase {

	/** 7. 主页点登录：空用户名、空密码、连不上服务器与错误密码各有提示；登录成功以结果码 3 回到主页，问候采购商 */
	@Test
	public void loginFromMainToldWrongInputThenGreetsBuyer() throws Exception {
		Main main = start(Main.class);
		main.findViewById(R.id.main_head_login).performClick();
		Intent sent = nextStarted(LoginDialog.class);
		LoginDialog dialog = start(LoginDialog.class, sent);
		EditText account = (EditText) dialog.findViewById(R.id.login_account);
		EditText pwd = (EditText) dialog.findViewById(R.id.login_password);
		View submit = dialog.findViewById(R.id.login_btn_login);

		// The empty-field checks happen before any network call, so these toasts can be read at
		// once without waiting.
		submit.performClick();
		assertEquals("请输入用户名！", toast());
		account.setText(BUYER);
		submit.performClick();
		assertEquals("请输入密码！", toast());
		pwd.setText("000000");
		// Inside offline the same submit cannot reach the server, so the network-failure toast is
		// expected instead of the wrong-password one.
		offline(() -> {
			submit.performClick();
			waitForToast("网络连接失败，请检查网络设置");
			return null;
		});
		submit.performClick();
		waitForToast("用户名或密码错误");
		assertFalse(app().isLogin());
		assertFalse(dialog.isFinishing());

		pwd.setText(BUYER_PWD);
		submit.performClick();
		// Login runs off the main thread, so the test polls until the dialog is finishing.
		waitFor("登录成功", dialog::isFinishing);
		assertTrue(app().isLogin());
		assertEquals(LoginDialog.RESULT_LOGIN, shadowOf(dialog).getResultCode());
		// Delivers the dialog's result code to Main as if the dialog had returned, which is what
		// updates the header views checked below.
		shadowOf(main).receiveResult(sent, shadowOf(dialog).getResultCode(), null);
		assertEquals("您好!仁和大药房", ((TextView) main.findViewById(R.id.main_head_title)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.main_head_login).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_head_loginout).getVisibility());
	}

	/** 7/8. 业务员（用户类型 4）登录后宫格以“我的客户”代替“购物车”；退出登录后宫格复原 */
	@Test
	public void salesmanGetsCustomersUntilLogout() throws Exception {
		Main main = start(Main.class);
		main.findViewById(R.id.main_head_login).performClick();
		// The login screen's Intent is kept only to pair with the result below; the login itself
		// goes through the app call inside login.
		Intent sent = nextStarted();
		login(SALESMAN, SALESMAN_PWD);
		shadowOf(main).receiveResult(sent, LoginDialog.RESULT_LOGIN, null);
		GridView grid = (GridView) main.findViewById(R.id.main_center);
		String items = itemTexts(grid.getAdapter());
		assertEquals("掌上特供|订单查询|样例大卖场|新品上市|我的收藏|新消息|医药快讯|帮助中心|我的客户|", items);
		// Position 8 is the customers item in the salesman grid asserted just above.
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
		nextStarted(CustomListActivity.class);

		main.findViewById(R.id.main_head_loginout).performClick();
		assertEquals("已退出登录", toast());
		assertFalse(app().isLogin());
		assertEquals("掌上特供|购物车|订单查询|样例大卖场|新品上市|我的收藏|新消息|医药快讯|帮助中心|",
				itemTexts(grid.getAdapter()));
		assertEquals("未登陆", ((TextView) main.findViewById(R.id.main_head_title)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_head_login).getVisibility());
	}

	/** 9. 我的药店 → 店铺资料：显示登录采购商的单位、地址、电话与邮编 */
	@Test
	public void myInfoShowsLoggedInBuyer() throws Exception {
		User user = login(BUYER2, BUYER2_PWD);
		MyShop shop = start(MyShop.class);
		shop.findViewById(R.id.my_shop_information).performClick();
		// The profile screen is built from the Intent that the shop screen started.
		MyInfo info = start(MyInfo.class, nextStarted());
		assertEquals("康泰药店", text(info, R.id.my_info_company_name));
		// Guards against both sides being empty, which would let the next equality pass trivially.
		assertFalse(user.getAddress().isEmpty());
		assertEquals(user.getAddress(), text(info, R.id.my_info_address));
		assertEquals(user.getLinkPhone(), text(info, R.id.my_info_phone));
		assertEquals(user.getZip(), text(info, R.id.my_info_zip));
	}

	@SuppressWarnings("unchecked")
	private static String itemTexts(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each grid item is a HashMap whose "ItemText" entry is the label; the result ends
			// with a trailing '|'.
			sb.append(((HashMap<String, Object>) adapter.getItem(i)).get("ItemText")).append('|');
		}
		return sb.toString();
	}
}
