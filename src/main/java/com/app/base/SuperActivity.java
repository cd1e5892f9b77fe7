/*
 * Base screen that manages one progress dialog and a back-button title bar. Subclasses start
 * loading with one of the showProcessDia methods, and their handlers dismiss the dialog through
 * the progressDialog field. That is why the method chosen decides whether the field points to a
 * new dialog or keeps the old one. toBackAndTitle wires the head_title and to_back views found in
 * the subclass layout.
 */
package com.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;

/**
 * 界面基类：进度框与标题栏（标题、返回按钮）。
 * 不向AppManager登记：需要登记的界面（Main、ProductIndex、ShoppingCartList...）自己登记。
 */
public class SuperActivity extends Activity {

	/**
	 * 当前进度框，各界面的handler在加载完成后取消它
	 */
	protected ProgressDialog progressDialog;

	/**
	 * 界面附加的视图，由子界面放入自己的布局（商品主页放在顶部），默认是不占位置的空视图
	 */
	protected View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The footer starts as a full-width, zero-height view, so a subclass can add it to its
		// layout without it taking up space.
		footerView = new View(this);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 显示已有的进度框（没有时新建），不换掉progressDialog，已交给handler的进度框仍是显示的这个
	 * 
	 * @param title
	 *            标题，null时不设
	 * @param message
	 */
	protected void showProcessDia(String title, String message) {
		// A dialog that already exists is shown again with a new message. If title is null, the
		// dialog keeps the title it had before.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (title != null)
			progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 新建并显示进度框
	 * 
	 * @param title
	 *            标题，null时不设
	 * @param message
	 * @param Style
	 *            ProgressDialog的样式，0为转圈
	 */
	protected void showNewProcessDia(String title, String message, int Style) {
		// The field now points to the new dialog. A dialog shown earlier can no longer be reached
		// through progressDialog, so handlers that dismiss via the field close only this one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(Style);
		if (title != null)
			progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 新建并显示不可取消的进度框（下单、确认订单等提交中使用），只能由处理结果的handler关闭
	 */
	protected void showNewProcessDia2(String title, String message, int Style) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(Style);
		if (title != null)
			progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Both back-press and outside-touch cancellation are turned off, so only code that calls
		// dismiss on this dialog can close it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 标题栏：head_title显示标题，to_back显示并关闭本界面。在setContentView之后调用
	 * 
	 * @param titleId
	 *            标题的字符串资源
	 */
	protected void toBackAndTitle(int titleId) {
		// findViewById returns null here if the layout has no head_title or to_back view.
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(titleId);
		Button toBack = (Button) findViewById(R.id.to_back);
		toBack.setVisibility(View.VISIBLE);
		toBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back button only calls finish, which ends this screen with no result set.
				finish();
			}
		});
	}
}
