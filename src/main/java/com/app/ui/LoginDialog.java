/*
 * A login screen that checks both fields are filled, then calls the application's loginVerify on a
 * worker thread and handles the reply through a handler on the UI thread. A reply whose loginReset
 * is 1 (what 1) shows a welcome, sets result code 3 and closes. What 0 shows the server's message
 * or a default text, and what -1 shows the AppException. When opened with LOGINTYPE 1, it also
 * closes itself on resume if the user is already logged in.
 */
package com.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.bean.User;
import com.app.common.UIHelper;

/**
 * 用户登录框：由 UIHelper.showLoginDialog / showLoginDialog2 打开。
 * 登录成功后以结果码 3 返回，调用者（如 Main）据此刷新登录状态。
 */
public class LoginDialog extends DetailBaseActivity {

	/** 登录成功时返回给调用者的结果码 */
	public final static int RESULT_LOGIN = 3;

	private AppContext ac;
	private EditText mAccount;
	private EditText mPwd;
	private Button btnLogin;
	private ImageButton btnClose;
	private InputMethodManager imm;
	/** 1 表示从主界面打开 */
	private int loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		ac = (AppContext) getApplication();
		loginType = getIntent().getIntExtra("LOGINTYPE", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mAccount = (EditText) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		btnClose = (ImageButton) findViewById(R.id.login_btn_close);

		btnClose.setOnClickListener(UIHelper.finish(this));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = mAccount.getText().toString().trim();
				// Unlike the account, the password is not trimmed, so spaces count as password
				// characters.
				String pwd = mPwd.getText().toString();
				if (account.length() == 0) {
					UIHelper.ToastMessage(v.getContext(), "请输入用户名！");
					return;
				}
				if (pwd.length() == 0) {
					UIHelper.ToastMessage(v.getContext(), "请输入密码！");
					return;
				}
				// Hides the keyboard before the progress dialog appears.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				login(account, pwd);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 主界面由推送进入时在 onCreate 与 onResume 各开一个登录框：上面那个登录成功后，
		// 下面这个直接关闭，结果码 3 只由登录成功的那个交给主界面
		if (loginType == 1 && ac.isLogin()) {
			finish();
		}
	}

	/**
	 * 在线程中登录，结果交回主线程处理
	 */
	private void login(final String account, final String pwd) {
		showNewProcessDia(null, "正在登录,请稍等....", 0);
		// Created on the UI thread inside the click, so it handles messages on the main looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if (msg.what == 1) {
					User user = (User) msg.obj;
					UIHelper.ToastMessage(ac, "登录成功，欢迎您！" + user.getBuyerName());
					// 主界面与其他调用者都按结果码 3 刷新
					setResult(RESULT_LOGIN);
					finish();
				} else if (msg.what == 0) {
					User user = (User) msg.obj;
					String info = user.getMsg();
					UIHelper.ToastMessage(LoginDialog.this,
							info == null || info.length() == 0 ? "登录失败，请检查用户名和密码！" : info);
				} else {
					((AppException) msg.obj).makeToast(LoginDialog.this);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					User user = ac.loginVerify(account, pwd);
					// Login counts as successful only when loginReset is exactly "1". Any other
					// value, including null, sends the same user object to the failure branch.
					msg.what = "1".equals(user.getLoginReset()) ? 1 : 0;
					msg.obj = user;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
