/*
 * Handles push SDK broadcasts. Every broadcast sends a feedback receipt for its task and message
 * IDs. When a payload is present, the receiver splits it as "title|content", appends it to a
 * shared static log, posts an auto-cancelling notification that opens Main, refreshes
 * Main.saImageItems, and relaunches MessageActivity when it is in the foreground.
 */
package com.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.ui.Main;
import com.app.ui.MessageActivity;
import com.igexin.sdk.PushManager;

import java.util.List;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * 收到的透传消息记录
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// 获取透传（payload）数据
		byte[] payload = bundle.getByteArray("payload");

		// Feedback is sent with these IDs for every broadcast, whether or not a payload follows.
		String taskid = bundle.getString("taskid");
		String messageid = bundle.getString("messageid");
		String title = "";
		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(
				context, taskid, messageid, 90001);
		System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
		if (payload != null) {
			// Decodes the bytes with the platform default charset.
			String data = new String(payload);
			String content;
			// 消息格式：标题|内容
			if (data.indexOf("|") >= 0) {
				// Only the first "|" splits, so "Hi|a|b" gives title "Hi" and content "a|b";
				// without a "|" the title stays empty.
				title = data.substring(0, data.indexOf("|"));
				content = data.substring(data.indexOf("|") + 1);
			} else {
				content = data;
			}
			Log.d("GetuiSdkDemo", "receiver payload : " + data);
			// The record is static, so it is shared across receiver instances, and this class
			// never clears it.
			payloadData.append(data);
			payloadData.append("\n");

			//修改推送显示样式 
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(context, Main.class);
			// NEW_TASK is required to start an activity from a receiver context;
			// FLAG_UPDATE_CURRENT keeps the single request-code-0 PendingIntent carrying these
			// extras.
			notificationIntent.putExtra("Notification", "1");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(content)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(pi)
					.setDefaults(Notification.DEFAULT_ALL).build();

			//设置此标志后，表示用户点击后会立即将他清除
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The current time truncated to int serves as the ID, so each message gets its own
			// notification instead of replacing the previous one.
			nm.notify((int) System.currentTimeMillis(), notification);

			Main.saImageItems.update();
			
			//下面用来判断当前activity并跳转到MessageActivity
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is checked (the list may be empty); a foreground MessageActivity is
			// relaunched with activities above it cleared.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);  
			String runningActivity = runningTaskInfos.isEmpty() ? "" : runningTaskInfos.get(0).topActivity.getClassName();
			// The match uses the fully qualified class name, so moving or renaming MessageActivity
			// would stop it.
			if (runningActivity.equals("com.app.ui.MessageActivity")) {
				Intent intent2 = new Intent(context, MessageActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent2);
			}
		}
	}
}
