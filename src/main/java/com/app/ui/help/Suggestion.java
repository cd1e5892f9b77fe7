/*
 * Collects feedback text and an email address and submits them. The button's click handler runs
 * checkText, refuses content equal to the last submitted text, then calls addSuggest. addSuggest
 * sends the pair through AppContext.addSuggest on a new thread and posts the resulting status to a
 * Handler on the UI thread, which cancels the progress dialog and shows a toast.
 */
package com.app.ui.help;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.AppContext;
import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.common.UIHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Suggestion extends DetailBaseActivity {
	/**
	 * Set before the request is sent, so the same text is refused on the next tap even if that
	 * submission failed.
	 */
	private String lastSuggestContent; // 最后次意见反馈
	private Button suggest_button_add;
	private EditText suggest_content;
	private EditText suggest_email;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_suggestion);

		appContext = (AppContext) getApplication();
		initView();
	}

	private void initView() {
		// The progressDialog field is inherited; it is created here so the result handler can
		// cancel it.
		progressDialog = new ProgressDialog(this);
		// 设置标题
		toBackAndTitle(R.string.main_menu_suggest);
		suggest_button_add = (Button) findViewById(R.id.suggest_button_add);
		suggest_content = (EditText) findViewById(R.id.suggest_content);
		suggest_email = (EditText) findViewById(R.id.suggest_email);
		suggest_button_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean flag = checkText();
				if (flag) {
					// The null check lets the first submission through, and the comparison is
					// exact, so text with an added space counts as new content.
					if (null != lastSuggestContent
							&& suggest_content.getText().toString().equals(
									lastSuggestContent)) {
						UIHelper.ToastMessage(appContext, "请不要提交相同内容！");
					} else {
						lastSuggestContent = suggest_content.getText()
								.toString();
						addSuggest(suggest_content.getText().toString(),
								suggest_email.getText().toString());
					}
				}
			}
		});
	}

	/**
	 * 发表意见反馈
	 * 
	 * @param suggestContent
	 *            意见反馈内容
	 * @param suggestEmail
	 *            联系方式
	 */
	private void addSuggest(final String suggestContent,
			final String suggestEmail) {
		// Created on the UI thread, so handleMessage runs there and can touch the dialog and show
		// toasts.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				// Status 1 means success, and -1 means an exception whose message is in obj; any
				// other status shows a generic failure. A -1 returned by AppContext.addSuggest
				// itself would also take the exception branch, with a null obj.
				if (msg.what == 1) {
					UIHelper.ToastMessage(appContext, "反馈成功，我们将尽快查看！");
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(appContext, "加载数据异常：" + msg.obj);
				} else {
					UIHelper.ToastMessage(appContext, "操作失败！");
				}
			}
		};
		new Thread() {
			public void run() {
				// Runs the call off the UI thread, and any exception becomes status -1 instead of
				// escaping the thread.
				Message msg = new Message();
				try {
					int status = appContext.addSuggest(suggestContent,
							suggestEmail);
					msg.what = status;
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Stops at the first failing field, which gets an error with a 60x60 icon and takes focus.
	 * Returns true only when the content is non-empty and the email is non-empty and passes
	 * isEmail.
	 */
	private boolean checkText() {
		boolean result = false;
		// 加入图片
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.login_close_button_over);
		// 处理图片大小
		drawable.setBounds(0, 0, 60, 60);
		if (suggest_content.getText().toString().length() == 0) {
			suggest_content.setError("请输入您的反馈意见!", drawable);
			suggest_content.requestFocus();
		} else if (suggest_email.getText().toString().length() == 0) {
			suggest_email.setError("请填写您的邮箱地址!", drawable);
			suggest_email.requestFocus();
		} else if (!isEmail(suggest_email.getText().toString())) {
			suggest_email.setError("请填正确的邮箱格式!", drawable);
			suggest_email.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 匹配E-mail
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
