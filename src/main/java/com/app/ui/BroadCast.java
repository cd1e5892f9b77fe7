/*
 * Posts a status-bar notification saying that a new version is available, each time this receiver
 * gets a broadcast. An isNotice value is read from the intent only when the action matches the
 * named update action. The notification always uses the same ID, so a newer one replaces the one
 * already shown.
 */
package com.app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.R;

public class BroadCast extends BroadcastReceiver {
	private static final int NOT_NOTICE = 0;		//未采取行动
	private static final int NOTICE = 1;			//通知栏提示
	private static int lastNoticeCount;
	/**
	 * A layout resource number is reused as the notification ID; because it never changes,
	 * notify() replaces the earlier notification.
	 */
	private static final int NOTIFICATION_ID = R.layout.main;
	public void onReceive(Context context, Intent intent) {
		String ACTION_NAME = intent.getAction();
		int isNotice = NOT_NOTICE;
		if("zc511.app.action.APPWIDGET_UPDATE".equals(ACTION_NAME)){
			isNotice = intent.getIntExtra("isNotice", NOT_NOTICE);
		}
		notification(context,isNotice);
	}

	private void notification(Context cxt,int isNotice) {
		// Get the Notification Service
		NotificationManager notificationManager = (NotificationManager) cxt
				.getSystemService(cxt.NOTIFICATION_SERVICE);
		// Set the Icon for the status bar
		String noticeTitle = "监测到有新版本可更新";
		Notification notification = new Notification(R.drawable.ic_launcher,
				noticeTitle, System.currentTimeMillis());
		// Auto-cancel removes the notification when the user taps it; the custom sound is loaded
		// from a raw resource through an android.resource URI.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.sound = Uri.parse("android.resource://"
				+ cxt.getPackageName() + "/" + R.raw.notice);
		// Pattern in milliseconds: wait 100, vibrate 250, pause 100, vibrate 500.
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

}
