/*
 * Shows one legislation article. The id from the launching Intent is fetched on a worker thread,
 * and the result is posted to a Handler on the main thread, which fills the title and loads the
 * HTML body into a WebView. Both the back button and the Back key open the legislation list
 * instead of only finishing.
 */
package com.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
 * 法规详情
 * 
 */
public class LegislationDetail extends SuperActivity {

	private TextView mTitle;
	private TextView mAuthor;
	private TextView mPubDate;
	private WebView newsWebView;
	private Button toBack;
	private ProgressBar detailProcess;
	private AppContext appContext;// 全局Context
	private News newsDetail;
	private int newsId;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		appContext = (AppContext) getApplication();// 获取全局变量

		// 加载新闻
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				newsDetail = (News) msg.obj;
				if (newsDetail == null) {
					detailProcess.setVisibility(ProgressBar.GONE);
					return;
				}
				// 更新内容
				if (newsDetail.getTitle().length() > 10)
					mTitle.setText(newsDetail.getTitle().substring(0, 9)+"...");
				else
					mTitle.setText(newsDetail.getTitle());

				detailProcess.setVisibility(ProgressBar.GONE);
				newsWebView.getSettings().setJavaScriptEnabled(false);// 不运行内容中的js
				// Links clicked inside the article load in this same WebView, because returning
				// true stops the system from handling the URL.
				newsWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});
				String body = newsDetail.getNewsContent();

				newsWebView.loadDataWithBaseURL(null, body, "text/html",
						"utf-8", null);
			}
		};
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// A missing newsId extra yields 0, which is still passed on to the fetch.
		newsId = getIntent().getIntExtra("newsId", 0);
		mTitle = (TextView) findViewById(R.id.news_detail_head_title);
		detailProcess = (ProgressBar) findViewById(R.id.news_detail_head_progress);
		newsWebView = (WebView) findViewById(R.id.news_detail_webview);
		toBack=(Button)findViewById(R.id.to_back);
		 toBack.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 UIHelper.showLegislationList(v.getContext());
             }
         });
		initData(newsId, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.showLegislationList(this);
			return true;
		}
		// Other keys (volume and the like) get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化数据
	 * 
	 * @param newsId
	 * @param isRefresh
	 */
	private void initData(final int newsId, final boolean isRefresh) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					newsDetail = getNewsDetail(newsId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}

				if (newsDetail != null)
					msg.obj = newsDetail;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取新闻详情
	 * 
	 * @param id
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	private News getNewsDetail(int id) throws IOException, AppException {
		return appContext.getNewsDetail(id);
	}

}
