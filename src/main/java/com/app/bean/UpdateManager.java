/*
 * Checks for a newer app version and offers it to the user. checkAppUpdate fetches and parses the
 * version info on a new thread and compares its version code with the installed package's. It
 * posts the outcome to a main-looper handler, and only the newer-version case (what 1) opens the
 * dialog. The dialog's confirm button hands the download address to whatever app handles that
 * link. The shared instance is created lazily on first request.
 */
package com.app.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.api.ApiClint;

/**
 * 应用程序更新：读取服务器上的版本信息，有新版本时提示用户下载
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * @param context
	 * @param isShowMsg 是否显示检测中的进度框及检测失败的提示（唯一的调用方Main不显示）
	 * @param isShowNoUpdate 没有新版本时是否提示（唯一的调用方Main不提示）
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, final boolean isShowNoUpdate) {
		// Bound to the main looper so the dialog is built on the UI thread, even though the result
		// is produced on the worker thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Skips the dialog when the activity closed while the request was running, so
				// nothing is shown over a closing screen.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				if (msg.what == 1) {
					showNoticeDialog(context, (Update) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Update update = Update.parse(ApiClint.http_get(URLs.UPDATE_VERSION, "UTF-8"));
					int curVersionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// 服务器上的版本号大于当前版本号时提示更新
					if (update != null && update.getVersionCode() > curVersionCode) {
						msg.what = 1;
						msg.obj = update;
					} else {
						msg.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure is posted as what -1. Like what 0, the handler does nothing with
					// it.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog(final Context context, final Update update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 " + (update.getVersionName() == null ? "" : update.getVersionName()));
		builder.setMessage(update.getUpdateLog() == null ? "" : update.getUpdateLog());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 由浏览器下载新版本安装包
				if (update.getDownloadUrl() != null && !update.getDownloadUrl().equals("")) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
				}
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
