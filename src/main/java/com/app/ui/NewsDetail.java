/*
 * Shows one news article by id. onCreate creates a Handler on the main thread, then initView reads
 * the intent extras, wires the back button and calls initData. initData fetches the News through
 * AppContext on a new thread and sends it to the handler in a Message. The handler fills in the
 * title, source, date and WebView body only when msg.obj is non-null. The handler must exist
 * before initView runs, since the worker thread uses mHandler.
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
import com.app.bean.News;
import com.app.common.UIHelper;

import java.io.IOException;

/**
 * 资讯详情界面
 */
public class NewsDetail extends SuperActivity {

	private News newsDetail;
	private TextView mTitle;
	private TextView mPubDate;
	private TextView mAuthor;
	private TextView mSources;
	private AppContext appContext;
	private WebView newsWebView;
	private TextView title;

	private Button toBack;

	private ProgressBar detailProcess;

	/**
	 * Taken from the "newsId" extra and defaulting to 0 when the extra is absent.
	 */
	private int newsId;

	private Handler mHandler;
	private String sDetailTile;
	private TextView detailTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		appContext = (AppContext) getApplication();

		// Created in onCreate on the main thread, so handleMessage runs there and may touch the
		// views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An empty message means the fetch failed; nothing is updated and the progress bar
				// stays visible.
				if (msg.obj != null) {
					newsDetail = (News) msg.obj;
					mTitle.setText(newsDetail.getTitle());
					// The header shows the title passed in the intent, not the article's own
					// title.
					title.setText(sDetailTile);
					String time = newsDetail.getPubDate();

					// A null software name shows the bare "来源：" label.
					mSources.setText("来源：" + (newsDetail.getSoftwareName() == null ? ""
							: newsDetail.getSoftwareName()));
					try {

						// Expects a date shaped like yyyy-MM-dd..., which becomes yyyy.MM.dd. A
						// null or shorter value throws and shows "--" instead.
						mPubDate.setText("时间：" + time.substring(0, 4) + "."
								+ time.substring(5, 7) + "."
								+ time.substring(8, 10));
					} catch (Exception e) {
						mPubDate.setText("时间：" + "--");
					}

					detailProcess.setVisibility(View.GONE);
					newsWebView.getSettings().setJavaScriptEnabled(false);// 不运行内容中的js
					String body = newsDetail.getNewsContent();
					// A null body loads an empty page rather than failing.
					if (body == null)
						body = "";
					newsWebView.loadDataWithBaseURL(null, body, "text/html",
							"utf-8", null);
					newsWebView.setWebViewClient(UIHelper.getWebViewClient());

				}
			}
		};
		initView();
	}

	private void initView() {
		newsId = getIntent().getIntExtra("newsId", 0);

		mTitle = (TextView) findViewById(R.id.news_detail_head_title);
		title = (TextView) findViewById(R.id.news_detail_header);
		detailProcess = (ProgressBar) findViewById(R.id.news_detail_head_progress);
		newsWebView = (WebView) findViewById(R.id.news_detail_webview);
		mPubDate = (TextView) findViewById(R.id.news_detail_time);
		mSources = (TextView) findViewById(R.id.news_detail_sources);
		detailTitle = (TextView) findViewById(R.id.detail_title);
		// The launching intent must carry a "newsTitle" extra, otherwise toString on the missing
		// value throws.
		sDetailTile = getIntent().getCharSequenceExtra("newsTitle").toString();
		detailTitle.setText(sDetailTile);
		toBack = (Button) findViewById(R.id.to_back);

		toBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsDetail.this.finish();
			}
		});

		// The isRefresh flag is passed but not read by initData.
		initData(newsId, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Other keys (volume and the like) get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void initData(final int newsId, final boolean isRefresh) {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// On IOException or AppException the trace is printed and newsDetail keeps its
					// earlier value, null on first load.
					newsDetail = getNewsDetail(newsId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
				// A null result leaves msg.obj null, which the handler treats as "nothing to
				// show".
				if (newsDetail != null) {
					msg.obj = newsDetail;

				}
				mHandler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	private News getNewsDetail(int newsId) throws IOException, AppException {
		// Delegates to the application object, which performs the actual lookup by id.
		return appContext.getNewsDetail(newsId);
	}
}
