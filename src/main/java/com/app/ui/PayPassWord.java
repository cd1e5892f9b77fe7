/*
 * Takes the payment password and, once the server accepts it, requests this order's fee and moves
 * on to quick payment. The Intent supplies the bank flag, bank name, bound phone, buyer, user
 * type, child id, account id, order id and amount. On a worker thread, checkUserPwdForJosn checks
 * the hashed password. Only when it passes is getDongTaiMassage called, with an IcbcBank holding
 * the account, amount, fee type, order and buyer, and that Pay reply goes to the UI handler. The
 * update button opens account maintenance instead.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppException;
import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.bean.Pay;
import com.app.common.Md5encode;
import com.app.common.UIHelper;
import com.app.icbc.IcbcBank;
import com.app.icbc.IcbcBean;

/**
 * 支付密码：由 UIHelper.showPayPassWord 打开。校验支付密码后申请本单费用（服务器发送动态码），
 * 再转入快捷支付 PayAcbcOrder。
 */
public class PayPassWord extends DetailBaseActivity {

	private Activity activity;
	private EditText passWord;
	private TextView tishi;
	/** 银行标志，即 bankFlag */
	private String banknumber;
	private String bankName;
	private String buyerId;
	private String phone;
	private String userType;
	private String childID;
	private String accountId;
	private String orderId;
	private String orderGold;
	/** 费用类型，与 PayAcbcOrder 相同 */
	private String feeType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_pass_word);
		activity = this;
		banknumber = getIntent().getStringExtra("banknumber");
		bankName = getIntent().getStringExtra("bankName");
		buyerId = getIntent().getStringExtra("buyerId");
		phone = getIntent().getStringExtra("Phone");
		userType = getIntent().getStringExtra("userType");
		childID = getIntent().getStringExtra("childID");
		accountId = getIntent().getStringExtra("accountId");
		orderId = getIntent().getStringExtra("orderId");
		orderGold = getIntent().getStringExtra("orderGold");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.pay_pass_bank)).setText("支付银行：" + bankName);
		((TextView) findViewById(R.id.pay_pass_phone)).setText("绑定手机：" + phone);
		((TextView) findViewById(R.id.pay_pass_order)).setText("订单编号：" + orderId);
		((TextView) findViewById(R.id.pay_pass_gold)).setText("支付金额：" + orderGold + "元");
		passWord = (EditText) findViewById(R.id.pay_pass_word);
		tishi = (TextView) findViewById(R.id.pay_pass_tishi);
		((Button) findViewById(R.id.pay_pass_back)).setOnClickListener(UIHelper.finish(this));
		((Button) findViewById(R.id.pay_pass_fix)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pwd = passWord.getText().toString();
				// Length is checked before hashing: 6 to 8 characters are accepted. For example, 5
				// or 9 characters show the hint and send nothing.
				if (pwd.length() < 6 || pwd.length() > 8) {
					showTishi("请输入6~8位密码！");
				} else {
					tishi.setVisibility(View.GONE);
					// Md5encode returns uppercase hex, so the hash is lowercased before it is
					// sent.
					checkPassWord(Md5encode.generatePassword(pwd).toLowerCase());
				}
			}
		});
		// 维护已有支付账户：修改支付密码或手机号、卡号
		((Button) findViewById(R.id.pay_pass_update)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mode arguments 2, 2 and 1 differ from both sets PayOrderActivity uses, and the
				// bound phone is passed instead of an empty one.
				UIHelper.showPayNewsPass(activity, banknumber, phone, bankName, buyerId, "2",
						"2", userType, childID, accountId, "1", orderId, orderGold);
			}
		});
	}

	private void showTishi(String text) {
		tishi.setText(text);
		tishi.setVisibility(View.VISIBLE);
		UIHelper.ToastMessage(this, text);
	}

	/**
	 * 校验支付密码（与开户时一样以 MD5 小写提交），通过后申请本单费用
	 */
	private void checkPassWord(final String pwd) {
		showNewProcessDia(null, "正在验证支付密码，请稍等！", 0);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// msg.obj is null for what -1, so pay is only read in the other two branches.
				Pay pay = (Pay) msg.obj;
				if (msg.what == 1) {
					// A password can pass while the fee reply's result is not 1. The screen then
					// stays open and shows that reply's info.
					if ("1".equals(pay.getResult())) {
						if (pay.getInfo() != null) {
							UIHelper.ToastMessage(activity, pay.getInfo());
						}
						// The fee id from the reply goes on to the quick payment screen. This
						// screen closes so that back does not return to it.
						UIHelper.showAcbcOrder(activity, banknumber, bankName, accountId,
								userType, childID, pay.getFeeId(), phone, buyerId, orderId,
								orderGold);
						finish();
					} else {
						showTishi(pay.getInfo() != null ? pay.getInfo() : "支付申请失败！");
					}
				} else if (msg.what == 0) {
					// The reason message is preferred over info, with a default text as the last
					// resort.
					String reason = pay.getReasonMsg() != null ? pay.getReasonMsg() : pay.getInfo();
					showTishi(reason != null ? reason : "支付密码错误！");
				} else {
					showTishi(getString(R.string.network_not_connected));
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Pay pay = IcbcBean.checkUserPwdForJosn(pwd, "1", buyerId, userType, childID);
					// The message must be success and isPass must be 1. If either fails, the whole
					// reply goes to the wrong-password branch.
					if ("success".equals(pay.getMessage()) && "1".equals(pay.getIsPass())) {
						if (pay.getAccountId() != null && !pay.getAccountId().trim().equals("")) {
							// A non-blank account id from the check replaces the one from the
							// Intent. Both the fee request and the next screen then use it.
							accountId = pay.getAccountId();
						}
						IcbcBank ib = new IcbcBank();
						ib.setAccountId(accountId);
						ib.setFeeAmount(orderGold);
						ib.setFeeType(feeType);
						ib.setOrderNo(orderId);
						ib.setBuyerCode(buyerId);
						ib.setUserType(userType);
						ib.setChildID(childID);
						msg.obj = IcbcBean.getDongTaiMassage(ib);
						msg.what = 1;
					} else {
						msg.obj = pay;
						msg.what = 0;
					}
				} catch (AppException e) {
					// An AppException from either call, including the fee request after the check
					// has passed, is shown as not connected.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
