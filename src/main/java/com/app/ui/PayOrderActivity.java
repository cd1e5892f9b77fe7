/*
 * Lets a logged-in buyer pick a bank for an order and routes to the next payment step. When the
 * user is not logged in, onCreate closes the screen and opens the login dialog. Otherwise it reads
 * the order id and amount from the Intent, and the buyer, user type and child id from the login
 * info. Confirming queries the chosen bank's payment account on a worker thread. The handler then
 * opens the password screen or the new-account screen, or shows an error.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.bean.Pay;
import com.app.bean.User;
import com.app.common.UIHelper;
import com.app.icbc.IcbcBean;

import java.text.DecimalFormat;

/**
 * 订单支付：由订单详情的“支付”进入（orderId 为订单编号，orderGold 为确认金额）。
 * 选择银行后查询支付账户：已开户进入支付密码，未开户进入新增支付账户。
 */
public class PayOrderActivity extends DetailBaseActivity {

	private AppContext ac;
	private Activity activity;
	private String orderId;
	private String orderGold;
	private String buyerId = "";
	private String userType = "";
	private String childID = "";
	private RadioGroup bankGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		activity = this;
		// Returning right after finish skips the layout, so nothing else runs on this closing
		// screen.
		if (!ac.isLogin()) {
			finish();
			UIHelper.ToastMessage(this, "您还未登录，请先登录");
			UIHelper.showLoginDialog(this);
			return;
		}
		setContentView(R.layout.pay_order);
		orderId = getIntent().getStringExtra("orderId");
		orderGold = getIntent().getStringExtra("orderGold");
		User user = ac.getLoginInfo();
		buyerId = user.getBuyerCode();
		userType = user.getUserType();
		childID = user.getBuyerChildrenId();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.pay_order_code)).setText("订单编号：" + orderId);
		String gold = orderGold;
		try {
			// Example: "12.5" shows as 12.50. A null or non-numeric amount keeps the original
			// text.
			gold = new DecimalFormat("0.00").format(Double.parseDouble(orderGold));
		} catch (Exception e) {
			// 金额不是数字时按原样显示
		}
		((TextView) findViewById(R.id.pay_order_gold)).setText("支付金额：" + gold + "元");
		bankGroup = (RadioGroup) findViewById(R.id.pay_order_bank);
		((Button) findViewById(R.id.pay_order_back)).setOnClickListener(UIHelper.finish(this));
		((Button) findViewById(R.id.pay_order_fix)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checked radio button's tag is the bank flag sent to the server, and its
				// label becomes the bank name.
				RadioButton bank = (RadioButton) findViewById(bankGroup.getCheckedRadioButtonId());
				loadPayUser((String) bank.getTag(), bank.getText().toString());
			}
		});
	}

	/**
	 * 查询该银行的支付账户，再转入支付密码或新增支付账户
	 */
	private void loadPayUser(final String bankFlag, final String bankName) {
		showNewProcessDia(null, "正在查询支付账户，请稍等！", 0);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(activity);
					return;
				}
				Pay pay = (Pay) msg.obj;
				// isSuccess is compared as a string. "1" means an account exists, "0" means a new
				// account or its details are needed, and anything else is a failure.
				if ("1".equals(pay.getIsSuccess())) {
					// 已有支付账户：输入支付密码
					UIHelper.showPayPassWord(activity, bankFlag, pay.getPhone(), bankName,
							buyerId, userType, childID, pay.getAccountId(), orderId, orderGold);
				} else if ("0".equals(pay.getIsSuccess())) {
					// 没有账户则新增（全部信息）；已设支付密码则只维护手机号与卡号
					boolean havePwd = "1".equals(pay.getIsHavePayPwd());
					// Example: with no payment password set, the mode arguments are 1, 1 and 3.
					// With one already set, they become 1, 2 and 2.
					UIHelper.showPayNewsPass(activity, bankFlag, "", bankName, buyerId, "1",
							havePwd ? "2" : "1", userType, childID, pay.getAccountId(),
							havePwd ? "2" : "3", orderId, orderGold);
				} else {
					UIHelper.ToastMessage(activity, "获取支付账户信息失败！");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Only AppException is caught, so what 1 always carries the Pay object the
					// handler casts.
					msg.obj = IcbcBean.getPayUserMassage(bankFlag, buyerId, userType, childID);
					msg.what = 1;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
