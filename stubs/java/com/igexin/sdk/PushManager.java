// 个推推送 SDK（com.igexin.sdk.PushManager）的替身：不联网，只保存推送服务的开关状态。
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static PushManager instance;

	private boolean started;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * 开启推送服务
	 */
	public void initialize(Context context) {
		started = true;
	}

	/**
	 * 停止推送服务
	 */
	public void stopService(Context context) {
		started = false;
	}

	/**
	 * 上报消息回执（替身不联网）
	 * @param actionId 回执动作编号
	 * @return 推送服务开启时返回 true
	 */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return started;
	}
}
