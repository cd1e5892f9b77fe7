/*
 * Shows one exhibition's details, fetched by the id passed in the intent. onCreate wires the views
 * and builds a Handler around the progress dialog. It then starts a thread that downloads and
 * parses the detail and posts it to that Handler, which fills the text fields, the HTML WebView
 * and the image on the UI thread. Three buttons and a ScrollLayout stay in sync: clicking a button
 * scrolls to its screen, and a scroll reports back so that screen's button is disabled.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.api.ApiClint;
import com.app.base.SuperActivity;
import com.app.bean.Exhibition;
import com.app.bean.URLs;
import com.app.common.BitmapManager;
import com.app.widget.ScrollLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 *活动详情
 */

@SuppressLint("ResourceAsColor")
public class ExhibitionDetail extends SuperActivity {
	
	/**
	 * Screen indexes passed to ScrollLayout.setToScreen, matching the values btnSelect checks.
	 */
	public final static int ONE = 0;
	public final static int TWO = 1;
	public final static int THREE = 2;
	
	private BitmapManager bmpManager;
	private Handler mHandler;
	
	private AppContext appContext;										//全局Context
	
	private Exhibition exhibitionDetail;								//展会详情
	private Integer exhibitionId;											//展会ID
	
	private Button but1,but2,but3;
	private LinearLayout tab1,tab2,tab3;
	
	private TextView exhibitionTitle;										//标题
	private TextView exhibitionData;									//展会时间期限
	private TextView exhibitionAddress;									//展会地点
	private TextView exhibitionOrganizer;								//主办方
	private TextView exhibitionUndertaker;							//承办方
	private WebView exhibitionContent;									//展会内容
	private TextView contact;											//联系方式
	private ImageView exhibitionDetailImage;
	
	private Button backToExhibition;									//返回至展会
	private Button backToHome;
	
	private ScrollLayout detailScroll;
	private ScrollLayout.OnViewChangeListener viewChangeListener;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibition_detail);
		appContext = (AppContext) getApplication();
		initView();
		bindFunction();
		// initView must run first because it creates progressDialog, which the handler captures.
		mHandler = getExhibitionhandler(progressDialog);
		initData(mHandler, exhibitionId, true);
		// The dialog opens after the thread starts; the handler cancels it when the reply arrives.
		showProcessDia(null,"数据加载中,请稍等......");
	}


	@Override
	protected void onResume() {
		System.out.println("exhibition   detail   onresume");
		super.onResume();
	}

	private void initView(){
		
		// Falls back to 0 when the intent has no exhibitionId extra.
		exhibitionId = getIntent().getIntExtra("exhibitionId", 0);

		exhibitionTitle = (TextView)this.findViewById(R.id.detail_exhibition_title);
		exhibitionData = (TextView)this.findViewById(R.id.detail_exhibition_data);
		exhibitionAddress = (TextView)this.findViewById(R.id.detail_exhibition_address);
		exhibitionOrganizer = (TextView)this.findViewById(R.id.detail_exhibition_organizer);
		exhibitionUndertaker = (TextView)this.findViewById(R.id.detail_exhibition_undertaker);
		contact = (TextView)this.findViewById(R.id.detail_exhibition_contact);
		exhibitionContent = (WebView)this.findViewById(R.id.detail_exhibition_content);
		
		backToExhibition = (Button)this.findViewById(R.id.detail_exhibition_fanhui);
		
		tab1 = (LinearLayout)findViewById(R.id.exhibition_detail_tab1);
		tab2 = (LinearLayout)findViewById(R.id.exhibition_detail_tab2);
		tab3 = (LinearLayout)findViewById(R.id.exhibition_detail_tab3);
		
		but1 = (Button)findViewById(R.id.exhibition_detail_button1);
		but2 = (Button)findViewById(R.id.exhibition_detail_button2);
		but3 = (Button)findViewById(R.id.exhibition_detail_button3);
		
		exhibitionDetailImage = (ImageView)findViewById(R.id.exhibition_detail_image);
		
		// The bitmap manager is built with the not_pic drawable.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.not_pic));
		
		detailScroll = (ScrollLayout)this.findViewById(R.id.exhibition_detail_scroll);
		progressDialog = new ProgressDialog(this);
		
		viewChangeListener = new ScrollLayout.OnViewChangeListener() {
			
			@Override
			public void OnViewChange(int view) {
				btnSelect(view);
			}
		};
		
		// Screen changes call btnSelect; starting at screen 0 sets the initial button state
		// through the same listener.
		detailScroll.SetOnViewChangeListener(viewChangeListener);
		detailScroll.setToScreen(0);

	}
	
	/**
	 * Disables the button of the current screen and enables the other two; for example, v = 1
	 * disables but2 only, and a value outside 0 to 2 leaves all three enabled.
	 */
	private void btnSelect(int v){
		
		if(v == 0){
			but1.setEnabled(false);
		}else{
			but1.setEnabled(true);
		}
		
		if(v == 1){
			but2.setEnabled(false);
		}else{
			but2.setEnabled(true);
		}
		
		if(v == 2){
			but3.setEnabled(false);
		}else{
			but3.setEnabled(true);
		}
	}
	
	
	private void bindFunction(){
		
		// backToHome is never looked up in the layout
		if (backToHome != null) {
			backToHome.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					finish();
				}
			});
		}
		
		backToExhibition.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
	
		// Each button scrolls the layout to its screen; btnSelect then updates the enabled states.
		but1.setOnClickListener(BtnClick(but1, ONE));
		but2.setOnClickListener(BtnClick(but2, TWO));
		but3.setOnClickListener(BtnClick(but3, THREE));
	}
	
	
	private View.OnClickListener BtnClick(final Button btn,final int catalog){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				detailScroll.setToScreen(catalog);
				
			}
			
		};
	}
	
	
	/**
	 * Shows only the tab that belongs to the clicked button, disables that button and enables the
	 * other two.
	 */
	private View.OnClickListener tabButClick(final Button btn,final int catalog){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(btn == but1){
					tab1.setVisibility(View.VISIBLE);
					tab2.setVisibility(View.GONE);
					tab3.setVisibility(View.GONE);
					but1.setEnabled(false);
				}else{
					but1.setEnabled(true);
				}
				
				if(btn == but2){
					tab1.setVisibility(View.GONE);
					tab2.setVisibility(View.VISIBLE);
					tab3.setVisibility(View.GONE);
					but2.setEnabled(false);
				}else{
					but2.setEnabled(true);
				}
				
				if(btn == but3){
					tab1.setVisibility(View.GONE);
					tab2.setVisibility(View.GONE);
					tab3.setVisibility(View.VISIBLE);
					but3.setEnabled(false);
				}else{
					but3.setEnabled(true);
				}
			}
			
		};
	}
	
	
	
	private Handler getExhibitionhandler(final ProgressDialog progressDialog) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Cancelled before any rendering, so a failed load still closes the dialog.
				progressDialog.cancel();
				exhibitionDetail = (Exhibition)msg.obj;
				// A failed or empty load gives a null obj; an empty Exhibition takes its place, so
				// the views below are filled from an empty bean instead of throwing.
				if(exhibitionDetail == null){
					exhibitionDetail = new Exhibition();
				}
				
				exhibitionContent.getSettings().setJavaScriptEnabled(false); // 不运行内容中的js
				exhibitionContent.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则
						// 返回true,否则返回false
						return true;
					}

				});

				String body = exhibitionDetail.getExhibitionContent();
				// The HTML body is loaded with no base URL, as UTF-8 text/html.
				exhibitionContent.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
				exhibitionContent.setVisibility(View.VISIBLE);

				exhibitionTitle.setText(exhibitionDetail.getExhibitionTitle());
				exhibitionTitle.setTextSize(15);
				
				// The date range is shown as the start date, the separator 至 and then the end
				// date.
				exhibitionData.setText(exhibitionDetail.getStartDate() + "至"+exhibitionDetail.getEndDate());
				exhibitionAddress.setText(exhibitionDetail.getExhibitionAddress());
				exhibitionOrganizer.setText(exhibitionDetail.getExhibitionOrganizer());
				exhibitionUndertaker.setText(exhibitionDetail.getExhibitionUndertaker());
				// A picture is fetched only when the URL is non-null and non-empty; otherwise the
				// image view is left untouched.
				if(exhibitionDetail.getExhibitionPic()!=null&&!exhibitionDetail.getExhibitionPic().equals("")){
					Log.v("exhibitionDetail.getExhibitionPic()", exhibitionDetail.getExhibitionPic());
					bmpManager.loadBitmap(exhibitionDetail.getExhibitionPic(), exhibitionDetailImage);
				}
				
				contact.setText(exhibitionDetail.getContact());
			}
		};
	}
	
	private void initData(final Handler handler, final int exhibitionId, final boolean isRefash) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try{
					// Any exception is only printed, so exhibitionDetail keeps its previous value,
					// which is null on the first load.
					exhibitionDetail = getExhibitionDetail(exhibitionId);
				}catch(Exception e){
					e.printStackTrace();
				}
				if(exhibitionDetail!=null)
					msg.obj = exhibitionDetail;
				else 
					msg.obj = null;
				// Sent with no what value; the handler relies on obj alone.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	
	private Exhibition getExhibitionDetail(int exhibitionId) throws IOException{
		// The exhibition id is passed as a query parameter on the detail endpoint.
		String requestUrl = URLs.EXHIBITION_DETAIL+"?exhibitionId="+exhibitionId;
		InputStream inputStream = ApiClint.http_get(requestUrl, "UTF-8");
		// The response stream is parsed straight into an Exhibition; I/O failures propagate to
		// initData's catch.
		Exhibition resultexhibitionDetail= Exhibition.parse(inputStream);
		return resultexhibitionDetail;
	}
	
}
