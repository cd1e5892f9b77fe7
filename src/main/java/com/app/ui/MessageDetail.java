/*
 * Shows one push message in detail. initView reads the messageId extra, looks up the views and
 * calls initData, which fetches the message on a new thread and posts it to mHandler. The Handler
 * runs on the main thread and fills in the title, a formatted date and the HTML body. mHandler is
 * created before initView runs, because the worker thread sends to it.
 */
package com.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.base.SuperActivity;
import com.app.bean.Messages;
import com.app.common.UIHelper;

import java.io.IOException;

/***
 * 推送消息详情
 * 
 */
public class MessageDetail extends SuperActivity {

	private Button toBack;
	private ProgressBar detailProcess;// 加载进度
	private TextView mTitle;// 标题
	private TextView mPubDate;// 发布时间
	private WebView newsWebView;// 消息内容
	private Handler mHandler;// 加载详情handler
	private Messages messageDetail;// 新消息对象

	private AppContext appContext;
	private String messageId;
	private TextView title;
	private TextView mAuthor;
	private TextView mSources;
	private String sDetailTile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_detail);
		appContext = (AppContext) getApplication();

		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				// A message with a null obj arrives when the fetch failed or returned nothing; the
				// screen is then left as it is, with the progress bar still showing.
				if (msg.obj != null) {
					messageDetail = (Messages) msg.obj;
					mTitle.setText(messageDetail.getMessageName());
					
					String time = messageDetail.getPushDate();
					// Takes characters 0-3, 5-6 and 8-9 of pushDate, so a "yyyy-MM-dd ..." value
					// becomes "yyyy.MM.dd"; a null or shorter value throws and "--" is shown
					// instead.
					try {
						mPubDate.setText("时间：" + time.substring(0, 4) + "."
								+ time.substring(5, 7) + "."
								+ time.substring(8, 10));
					} catch (Exception e) {
						mPubDate.setText("时间：--");
					}
					// 隐藏进度条
					detailProcess.setVisibility(View.GONE);
					// 内容部分加载WEBVIEW
					newsWebView.getSettings().setJavaScriptEnabled(false);// 不运行内容中的js
					String body = messageDetail.getMessageContent();
					// A null body is loaded as an empty page.
					if (body == null)
						body = "";
					newsWebView.loadDataWithBaseURL(null, body, "text/html",
							"utf-8", null);
					// 设置WEBVIEW为允许加载
					newsWebView.setWebViewClient(UIHelper.getWebViewClient());
				}
			}
		};
		initView();
	}

	/**
	 * initview
	 */
	private void initView() {
		messageId = getIntent().getStringExtra("messageId");
		mTitle = (TextView) findViewById(R.id.message_detail_head_title);
		title = (TextView) findViewById(R.id.message_detail_header);
		mPubDate = (TextView) findViewById(R.id.news_detail_time);
		detailProcess = (ProgressBar) findViewById(R.id.message_detail_head_progress);
		newsWebView = (WebView) findViewById(R.id.message_detail_webview);

		mPubDate = (TextView) findViewById(R.id.message_detail_time);
		title.setText("新消息");
		toBack = (Button) findViewById(R.id.to_back);
		toBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initData(messageId, true);
	}

	/**
	 * Back closes the screen directly and reports the key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * initData
	 * 
	 * @param messageId
	 * @param isRefresh
	 */
	private void initData(final String messageId, final boolean isRefresh) {

		new Thread() {
			public void run() {
				// The thread prepares a Looper, sends the result, then quits that Looper safely so
				// the following loop() returns and the thread ends.
				Looper.prepare();
				Message msg = new Message();
				try {
					// Both exception types are only logged; messageDetail then keeps its earlier
					// value, which is null on this first load, and an empty message is sent.
					messageDetail = getMessagessDetail(messageId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
				if (messageDetail != null) {
					msg.obj = messageDetail;
				}
				mHandler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

	}

	/**
	 * getMessagessDetail
	 * 
	 * @param messageId
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	private Messages getMessagessDetail(String messageId) throws IOException,
			AppException {
		// Lookup is left to AppContext; its exceptions pass up to initData's thread.
		return appContext.getMessagesDetail(messageId);
	}

}
