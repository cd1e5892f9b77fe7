/*
 * Walks a logged-in buyer through the payment screens under Robolectric. The order detail opens
 * the pay screen. That leads to the account form when the buyer has no pay account, or straight to
 * the password screen when one exists; a correct password then leads to the dynamic-code screen.
 * Each screen is started from the Intent the previous one launched, so the steps only work in the
 * order written. Results are checked on the screens and also directly on the backend through app()
 * and the static IcbcBean queries.
 */
package com.app;

import static com.app.CartOrderJobsTest.alert;
import static com.app.CartOrderJobsTest.click;
import static com.app.CartOrderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.bean.Order;
import com.app.common.Md5encode;
import com.app.icbc.IcbcBank;
import com.app.icbc.IcbcBean;
import com.app.ui.OrderDetailActivity;
import com.app.ui.PayAcbcOrder;
import com.app.ui.PayNewsPass;
import com.app.ui.PayOrderActivity;
import com.app.ui.PayPassWord;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 支付：订单支付、支付账户、支付密码、快捷支付。计费替身从不扣款 */
public class PayJobsTest extends AppTestCase {

	/**
	 * 27–30. 订单详情“支付” → 查账户，没有则新增支付账户 → 支付密码（错的不过，对的申请本单费用）→
	 * 快捷支付提交动态码，计费替身答未支付并显示出来，订单仍未付款；再付时已有账户，直接输支付密码
	 */
	@Test
	public void payOrderOpensAccountThenPasswordAndEndsUnpaid() throws Exception {
		// The account screen must open with the create title, so this buyer is expected to start
		// with no pay account; the last steps show that once one exists the pay screen skips the
		// form.
		login(BUYER3, BUYER3_PWD);
		// The order is read back from the backend so orderId and confirmMoney come from there,
		// giving the exact amounts the later screens must echo.
		Order order = app().getOrderDetail(newOrder(true, "P2201", "1"));
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("orderId", order.getOrderId()).putExtra("isFirstOrder", "no"));
		// An empty order code means the detail has not loaded yet; tapping pay before that would
		// launch the pay screen without an order.
		waitFor("订单详情", () -> text(detail, R.id.order_detail_code).length() > 0);
		tap(detail.findViewById(R.id.order_to_pay));
		// Kept so the same pay screen can be reopened at the end, after the account exists.
		Intent pay = nextStarted();
		PayOrderActivity payOrder = start(PayOrderActivity.class, pay);
		// With a confirmMoney of "25.00" this label must read 支付金额：25.00元.
		assertEquals("支付金额：" + order.getConfirmMoney() + "元", text(payOrder, R.id.pay_order_gold));

		tap(payOrder.findViewById(R.id.pay_order_fix));
		PayNewsPass account = start(PayNewsPass.class, waitStarted());
		assertEquals("新增支付账户", text(account, R.id.pay_new_pass_title));
		fill(account, "13912345678", "6222021234567890123", "1234567", "1234567");
		// The 19 typed digits are grouped by four, so the last group has only three digits.
		assertEquals("6222 0212 3456 7890 123", text(account, R.id.pay_new_bank));
		// Threads are snapshotted before the save so waitWorkersEnd can wait for every request
		// started from here on before the network is cut.
		Set<Thread> workers = loopingWorkers();
		tap(account.findViewById(R.id.pay_new_fix));
		click(alert("设置成功！"), AlertDialog.BUTTON_NEGATIVE);

		// 重新读支付账户在后台线程中，读完才转到支付密码
		Intent toPassword = waitStarted();
		// The password screen receives the phone under "Phone" with a capital P, unlike the
		// lowercase "phone" extra the account form is given.
		assertEquals("13912345678", toPassword.getStringExtra("Phone"));
		PayPassWord password = start(PayPassWord.class, toPassword);
		((EditText) password.findViewById(R.id.pay_pass_word)).setText("7654321");
		tap(password.findViewById(R.id.pay_pass_fix));
		// The wrong password only sets the hint text and starts no screen, so the next waitStarted
		// must come from the correct attempt.
		waitFor("密码错误", () -> text(password, R.id.pay_pass_tishi).equals("支付密码错误"));
		((EditText) password.findViewById(R.id.pay_pass_word)).setText("1234567");
		tap(password.findViewById(R.id.pay_pass_fix));
		Intent toSms = waitStarted();
		// The toast confirms the fee request for this order was accepted before the code screen
		// opens.
		assertTrue(toast().startsWith("支付申请已受理"));

		PayAcbcOrder sms = start(PayAcbcOrder.class, toSms);
		assertEquals(order.getConfirmMoney() + "元", text(sms, R.id.acbc_pay_gold));
		assertEquals("13912345678", text(sms, R.id.acbc_phone_number));
		((EditText) sms.findViewById(R.id.acbc_pay_pass_word)).setText("123456");
		tap(sms.findViewById(R.id.pay_acbc_fix));
		waitFor("支付结果", () -> text(sms, R.id.pay_tishi).equals("支付未完成，订单仍为未付款"));
		assertEquals(View.VISIBLE, sms.findViewById(R.id.pay_tishi).getVisibility());
		// Status "1" is the value of the unpaid new order, so the unpaid answer from the charge
		// side must leave it unchanged.
		assertEquals("1", app().getOrderDetail(order.getOrderId()).getStatus());
		// 重新获取动态码：再申请一次本单费用
		ShadowToast.reset();
		tap(sms.findViewById(R.id.huoqu_dongtai));
		waitFor("动态码申请", () -> String.valueOf(toast()).startsWith("支付申请已受理"));
		// All requests must finish before going offline, or a late reply could overwrite the
		// network error checked next.
		waitWorkersEnd(workers);
		// 连不上服务器时显示网络错误，而不是上一次的结果
		offline(() -> {
			tap(sms.findViewById(R.id.pay_acbc_fix));
			waitFor("网络错误", () -> text(sms, R.id.pay_tishi).equals(sms.getString(R.string.network_not_connected)));
			return null;
		});

		// Reusing the saved pay Intent now finds the new account, so the confirm button must go
		// directly to the password screen.
		PayOrderActivity again = start(PayOrderActivity.class, pay);
		tap(again.findViewById(R.id.pay_order_fix));
		assertEquals(PayPassWord.class.getName(), waitStarted().getComponent().getClassName());
	}

	/** 28–30. 支付账户、支付密码与动态码的检查：不合格时提示，不向服务器提交 */
	@Test
	public void payFormsCheckFieldsBeforeSending() throws Exception {
		login(BUYER2, BUYER2_PWD);
		// These extras are the ones the pay screen sends for a new account, so the form opens in
		// create mode without any order flow.
		Intent create = new Intent(RuntimeEnvironment.getApplication(), PayNewsPass.class).putExtra("banknumber", "1")
				.putExtra("bankName", "工商银行").putExtra("buyerId", "B1002").putExtra("userType", "1")
				.putExtra("childID", "0").putExtra("accountId", "").putExtra("loginorpay", "1").putExtra("phone", "")
				.putExtra("createOrUpdate", "1").putExtra("taskStatus", "3").putExtra("orderId", "DD0").putExtra("orderGold", "1");
		PayNewsPass account = start(PayNewsPass.class, create);
		// Each row is phone, card, password, confirmation and the expected toast; every row makes
		// the earlier fields valid so exactly one check fails.
		String[][] cases = { { "", "", "", "", "请输入手机号！" },
				{ "13912345678", "", "", "", "请输入工商银行完整支付卡号！" },
				{ "1391234567", "6222021234567890123", "", "", "请检查手机号是否正确！" },
				{ "13912345678", "6222021234", "", "", "请检查银行卡号是否正确！" },
				{ "13912345678", "6222021234567890123", "123456", "", "请输入确认密码！" },
				{ "13912345678", "6222021234567890123", "123456", "654321", "请检查两次输入密码是否一样！" },
				{ "13912345678", "6222021234567890123", "12345", "12345", "请输入6~8位密码！" } };
		// fill rewrites all four fields every time, so no value from a previous case carries over.
		for (String[] c : cases) {
			fill(account, c[0], c[1], c[2], c[3]);
			tap(account.findViewById(R.id.pay_new_fix));
			assertEquals(c[4], toast());
		}
		fill(account, "13912345678", "6227001234567890123", "", "");
		// The hint appears while typing, before any submit, for a card number the form does not
		// accept for this bank.
		assertEquals("请输入正确的工商银行支付卡号！", text(account, R.id.tishiyu));
		// isSuccess "0" shows that none of the rejected submissions stored an account for this
		// buyer.
		assertEquals("0", IcbcBean.getPayUserMassage("1", "B1002", "1", "0").getIsSuccess());

		Intent pwd = new Intent(RuntimeEnvironment.getApplication(), PayPassWord.class).putExtra("bankName", "工商银行")
				.putExtra("buyerId", "B1002").putExtra("orderGold", "1");
		PayPassWord password = start(PayPassWord.class, pwd);
		((EditText) password.findViewById(R.id.pay_pass_word)).setText("12345");
		tap(password.findViewById(R.id.pay_pass_fix));
		// On the password screen a short password is reported in the hint text, not in a toast.
		assertEquals("请输入6~8位密码！", text(password, R.id.pay_pass_tishi));

		PayAcbcOrder sms = start(PayAcbcOrder.class, new Intent(RuntimeEnvironment.getApplication(), PayAcbcOrder.class)
				.putExtra("bankName", "工商银行").putExtra("phone", "13912345678").putExtra("orderGold", "1"));
		tap(sms.findViewById(R.id.pay_acbc_fix));
		// An empty dynamic code is reported inline, and the hint view is made visible.
		assertEquals("请输入动态密码！", text(sms, R.id.pay_tishi));
		assertEquals(View.VISIBLE, sms.findViewById(R.id.pay_tishi).getVisibility());
	}

	/** 28. 维护支付账户：由支付密码界面“修改支付账户”进入，只改支付密码（须6位），新密码即可通过 */
	@Test
	public void accountUpdateChangesPasswordOnly() throws Exception {
		login(BUYER, BUYER_PWD);
		IcbcBank bank = new IcbcBank();
		bank.setPhone("13911112222");
		bank.setCusAcctNo("6222081234567890");
		// The account is seeded directly with the lowercase MD5 of the password, the same form
		// checkUserPwdForJosn is queried with below.
		bank.setPass(Md5encode.generatePassword("123456").toLowerCase());
		bank.setCreateOrUpdate("1");
		bank.setBankFlag("1");
		bank.setTaskStatus("3");
		bank.setBuyerCode("B1001");
		bank.setUserType("1");
		bank.setChildID("0");
		// addDongTaiMassage returns 1 when the seed is stored; the rest of the test depends on it.
		assertEquals(1, new IcbcBean().addDongTaiMassage(bank));
		Intent pwd = new Intent(RuntimeEnvironment.getApplication(), PayPassWord.class).putExtra("banknumber", "1")
				.putExtra("bankName", "工商银行").putExtra("buyerId", "B1001").putExtra("Phone", "13911112222")
				.putExtra("userType", "1").putExtra("childID", "0").putExtra("orderId", "DD0").putExtra("orderGold", "1");
		tap(start(PayPassWord.class, pwd).findViewById(R.id.pay_pass_update));
		PayNewsPass update = start(PayNewsPass.class, nextStarted());
		assertEquals("修改支付账户", text(update, R.id.pay_new_pass_title));
		// Phone and card are then left blank, so only the passwords are supplied to the update.
		tap(update.findViewById(R.id.pay_new_fix_pass));
		fill(update, "", "", "1234567", "1234567");
		tap(update.findViewById(R.id.pay_new_fix));
		// Seven digits are refused here, though the create form accepted "1234567"; in update mode
		// the password must be exactly six characters.
		assertEquals("请输入6位密码！", toast());
		fill(update, "", "", "654321", "654321");
		tap(update.findViewById(R.id.pay_new_fix));
		// The success dialog only needs to exist; the save has already happened when it is shown.
		alert("设置成功！");
		String md5 = Md5encode.generatePassword("654321").toLowerCase();
		// getIsPass "1" for the MD5 of the new password proves the change reached the backend.
		assertEquals("1", IcbcBean.checkUserPwdForJosn(md5, "1", "B1001", "1", "0").getIsPass());
		// The phone is unchanged although the form sent it blank, so the update touched only the
		// password.
		assertEquals("13911112222", IcbcBean.getPayUserMassage("1", "B1001", "1", "0").getPhone());
	}

	/** 填支付账户表单；卡号的格式化（每4位加空格）由界面的 Handler 完成 */
	private static void fill(PayNewsPass account, String phone, String card, String pwd, String again) {
		((EditText) account.findViewById(R.id.pay_new_phone)).setText(phone);
		((EditText) account.findViewById(R.id.pay_new_bank)).setText(card);
		((EditText) account.findViewById(R.id.pay_new_pass_word)).setText(pwd);
		((EditText) account.findViewById(R.id.again_pass_word)).setText(again);
		// Without running queued main-thread messages, the card field would still hold the raw
		// digits when callers assert on it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
