/*
 * Builds the product home screen. It has a one-page grid of shortcut tiles that open product
 * searches, a four-page advertising carousel, and a header with back, shopping cart, voice search,
 * hot-word, type and order buttons. Advert images and click targets are fetched on a worker thread
 * and applied on the UI thread through a Handler. A Timer advances the carousel every five seconds
 * by posting the next index to autoGalleryHandler. A second thread, sharing the ImageTimerTask
 * monitor, can wake that task when it is paused. onDestroy cancels the timer and ends the thread.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppContext;
import com.app.AppException;
import com.app.AppManager;
import com.app.R;
import com.app.adapter.GridViewMyAdapter;
import com.app.adapter.ListViewProductTypeDetailAdapter;
import com.app.api.ApiClint;
import com.app.base.SuperActivity;
import com.app.bean.Advertising;
import com.app.bean.ProductType;
import com.app.common.ActivityUtil;
import com.app.common.BitmapManager;
import com.app.common.UIHelper;
import com.app.ui.product.ProductUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductIndex extends SuperActivity {
	private static GridView gridview, gridview2;

	private AppContext ac;
	private Activity activity;

	private List<ProductType> listDate = new ArrayList<ProductType>();
	private List<ProductType> listDate1 = new ArrayList<ProductType>();
	private List<ProductType> listDate2 = new ArrayList<ProductType>();

	private ListViewProductTypeDetailAdapter adapter;
	private ViewPager viewPager; // android-support-v4中的滑动组件

	private ViewPager adViewPager; // android-support-v4中的滑动组件
	private ArrayList<View> pageViews;
	private ArrayList<View> adPageView;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ImageView[] adimageViews;
	private ImageView adimageView;
	private ViewGroup group;
	private ViewGroup adGroup;
	private Button toBack, fYaoPBtn, yaoPBtn, toShopcart, searchYuYin, mainSearchSelect;
	private TextView headTitle;
	private Button productOrderBy, productTypeSelect, productSearchBtn;
	private EditText mSearchEditer;
	private ImageView mainButtomMenu;
	private TextView mainFooterTitle;
	private InputMethodManager imm;
	private String curSearchContent = "";
	private ProductUtil productUtil = null;
	private int typeClick = 0;
	private int orderClick = 0;
	/**
	 * Next carousel index, computed on the Timer thread in ImageTimerTask and sent to
	 * autoGalleryHandler.
	 */
	int gallerypisition = 0;
	/**
	 * Shared monitor: ImageTimerTask waits on it while paused, and timeThread notifies it.
	 */
	public ImageTimerTask timeTaks = null;
	private FrameLayout top_linearLayout;
	private Thread timeThread = null;
	/**
	 * When false, timeThread's next pass sets timeTaks.timeCondition back to true and wakes the
	 * task. The pass then sets this flag to true again.
	 */
	public boolean timeFlag = true;
	/**
	 * Volatile so that timeThread's loop sees the write made in onDestroy.
	 */
	private volatile boolean isExit = false;

	private String adsClick1, adsClick2, adsClick3, adsClick4;
	private Advertising advs;
	private BitmapManager bmpManager;

	/**
	 * Built on the UI thread, so setCurrentItem runs there. Timer ticks run off the UI thread and
	 * cannot move the pager themselves.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adViewPager.setCurrentItem(msg.getData().getInt("pos"), true);
				break;
			}
		}
	};

	/**
	 * Drives ImageTimerTask. onDestroy cancels it so no tick fires after the activity is gone.
	 */
	Timer autoGallery = new Timer();
	private Button productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_index);
		ac = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		activity = this;
		// Loaded advert bitmaps go through this manager, with the not_pic drawable as its
		// placeholder.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.not_pic));

		top_linearLayout = (FrameLayout) findViewById(R.id.top_linearLayout);
		top_linearLayout.addView(footerView);
		// 将要分页显示的View装入数组中
		pageViews = new ArrayList<View>();
		adPageView = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		// 绑定产品类型数据
		pageViews.add(inflater.inflate(R.layout.main_center, null));

		imageViews = new ImageView[pageViews.size() + 2];
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// 轮播广告图
		adViewPager = (ViewPager) findViewById(R.id.adPages);
		adPageView.add(inflater.inflate(R.layout.advertisement, null));
		adPageView.add(inflater.inflate(R.layout.advertisement, null));
		adPageView.add(inflater.inflate(R.layout.advertisement, null));
		adPageView.add(inflater.inflate(R.layout.advertisement, null));

		// On windows taller than 800 px, the pager and each advert image get a 480:180 shape
		// across the full width. For example, a width of 720 gives a height of 720 * 180 / 480 =
		// 270.
		if (ActivityUtil.getWindowHeight(this) > 800) {
			ViewGroup.LayoutParams lpp = adViewPager.getLayoutParams();
			lpp.height = ActivityUtil.getWindowWidth(this) * 180 / 480;
			adViewPager.setLayoutParams(lpp);
			for (int i = 0; i < adPageView.size(); i++) {
				ImageView imageV = (ImageView) adPageView.get(i).findViewById(R.id.ad_image_id);
				ViewGroup.LayoutParams imageVLp = imageV.getLayoutParams();
				imageVLp.height = ActivityUtil.getWindowWidth(activity) * 180 / 480;
				imageVLp.width = ActivityUtil.getWindowWidth(activity);
				imageV.setLayoutParams(imageVLp);

			}
		}
		// Without a connection no request is made, and the four pages keep their layout defaults
		// with no click listeners.
		if (ac.isConnectionAvailable()) {
			checkAds();
		}
		// One indicator image per advert page. Only the first starts in the active style, matching
		// the pager's initial page 0.
		adimageViews = new ImageView[adPageView.size()];
		adGroup = (ViewGroup) findViewById(R.id.adViewgroup);
		for (int i = 0; i < adPageView.size(); i++) {
			adimageView = new ImageView(this);
			adimageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			adimageViews[i] = adimageView;
			if (i == 0) {
				adimageViews[i].setBackgroundResource(R.drawable.ic_ad_line_active);
			} else {
				adimageViews[i].setBackgroundResource(R.drawable.ic_ad_line);
			}
			adGroup.addView(adimageViews[i]);
		}

		// Each adapter serves a list of pre-inflated views by index, so both lists must be filled
		// before the adapters are set.
		viewPager.setAdapter(new GuidePageAdapter());

		adViewPager.setAdapter(new GuideAdPageAdapter());
		adViewPager.setOnPageChangeListener(new GuideAdPageChangeListener());

		this.initView();
		timeTaks = new ImageTimerTask();
		// The first tick comes after 5 s and then one every 5 s. Each tick moves the carousel one
		// page forward.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		// Every 1.5 s, this loop checks timeFlag under the task's lock and, if it is false,
		// releases a paused ImageTimerTask. It stops once isExit is set, which can take up to one
		// more sleep.
		timeThread = new Thread() {
			@Override
			public void run() {
				while (!isExit) {
					try {
						sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The lock must be held to call notifyAll on timeTaks, and it also keeps
					// timeCondition ordered with the task's wait loop.
					synchronized (timeTaks) {
						if (timeFlag == false)
						{
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}

			}
		};
		timeThread.start();
	}

	@Override
	protected void onDestroy() {
		// 停止广告轮播的定时器与唤醒线程
		autoGallery.cancel();
		// Lets timeThread leave its loop after its current sleep.
		isExit = true;
		super.onDestroy();
	}

	/**
	 * 更新广告内容
	 */
	public void checkAds() {
		// Created on the UI thread, so the advert views can be updated here from the worker
		// thread's result.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only a successful fetch changes anything. The -1 failure message is ignored, and
				// the pages stay as they were.
				if (msg.what == 1) {
					advs = (Advertising) msg.obj;
					// Ad i fills page i and sets that page's click action. The switch only stores
					// click URLs for indexes 0 to 3, one per pre-inflated page; ads past the last
					// page are not shown.
					for (int i = 0; i < advs.getAdsList().size() && i < adPageView.size(); i++) {
						ImageView imageViewLun = (ImageView) adPageView.get(i).findViewById(R.id.ad_image_id);
						bmpManager.loadBitmap(advs.getAdsList().get(i).getAdsUrl(), imageViewLun);
						switch (i) {
						case 0:
							Log.v("ProductIndex", advs.getAdsList().get(i).getAdsClickUrl());
							adsClick1 = advs.getAdsList().get(i).getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(), i, adsClick1);
							break;
						case 1:
							adsClick2 = advs.getAdsList().get(i).getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(), i, adsClick2);
							break;
						case 2:
							adsClick3 = advs.getAdsList().get(i).getAdsClickUrl();

							initAdClick(advs.getAdsList().get(i).getAdsType(), i, adsClick3);
							break;
						case 3:
							adsClick4 = advs.getAdsList().get(i).getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(), i, adsClick4);
							break;
						}
					}
				}
			}
		};
		// 请求广告
		new Thread() {
			// The network request runs off the UI thread. Its result, or the failure code, always
			// reaches the handler as one message.
			public void run() {
				Message msg = new Message();
				try {
					Advertising ads = ApiClint.checkProductAds(ac);
					msg.what = 1;// 成功
					msg.obj = ads;
				} catch (AppException e) {
					// A failure still sends a message, so the handler sees every outcome.
					msg.what = -1;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Binds a click action to the advert image on page position. Type "1" opens product detail for
	 * url, "2" opens url in a viewer through ACTION_VIEW, and "3" runs a search with url as the
	 * keyword. With a null or any other type, no listener is set.
	 */
	private void initAdClick(final String type, int position, final String url) {
		if (type != null && type.equals("1")) {
			adPageView.get(position).findViewById(R.id.ad_image_id).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showProductDetail(v.getContext(), url);
				}
			});
		}
		if (type != null && type.equals("2")) {

			adPageView.get(position).findViewById(R.id.ad_image_id).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					v.getContext().startActivity(intent);
				}
			});
		}
		if (type != null && type.equals("3")) {
			adPageView.get(position).findViewById(R.id.ad_image_id).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showSearch(activity, url);
				}
			});
		}

	}

	private void initView() {
		toBack = (Button) findViewById(R.id.to_back);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("商品主页");
		toBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toShopcart = (Button) findViewById(R.id.to_shopcart);
		toShopcart.setVisibility(View.VISIBLE);
		toShopcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ac.isLogin()) {
					UIHelper.showShoppingCartList(v.getContext(), 1);
				} else {
					UIHelper.showLoginDialog2(activity);
				}
			}
		});
		productOrderBy = (Button) findViewById(R.id.product_order_by);
		productTypeSelect = (Button) findViewById(R.id.product_type_select);
		productOrderBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ProductUtil is created by whichever of the three buttons is pressed first. It is
				// then shared, keeping the typeClick and orderClick values it was built with.
				if (productUtil == null) {
					productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 0, null, typeClick, orderClick);
				}
				productUtil.showOrderByWindow(v);
			}
		});
		productTypeSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productUtil == null) {
					productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 0, null, typeClick, orderClick);
				}
				productUtil.showTypeWindow(v);
			}
		});
		searchYuYin = (Button) findViewById(R.id.main_search_yuyin);
		searchYuYin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The result returns through onActivityResult under
					// VOICE_RECOGNITION_REQUEST_CODE.
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// 这里要加上语言模式
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
					startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

				} catch (Exception e) {
					e.printStackTrace();
					// Reached when starting recognition throws, for example when no app on the
					// device handles the speech intent.
					Toast.makeText(getApplicationContext(), "找不到语音设备", Toast.LENGTH_LONG).show();
				}
			}
		});
		mainSearchSelect = (Button) findViewById(R.id.main_search_select);
		mainSearchSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productUtil == null) {
					productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 0, null, typeClick, orderClick);
				}
				productUtil.showHotWindow(v);
			}
		});

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		productSearchBtn = (Button) findViewById(R.id.product_search_btn);
		mSearchEditer = (EditText) findViewById(R.id.product_search_text);
		productSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditer.clearFocus();
				curSearchContent = mSearchEditer.getText().toString();
				// Empty text only shows a toast. A search screen opens only when there is text.
				if (curSearchContent.equals("")) {
					UIHelper.ToastMessage(ac, "请输入搜索内容！");
				} else {
					UIHelper.showSearch(activity, curSearchContent);
				}

			}
		});
		// The soft keyboard follows focus. Calling clearFocus before reading the text also hides
		// it.
		mSearchEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imm.showSoftInput(v, 0);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		mSearchEditer.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Enter key: the tag toggles so only one of the key's events takes the search text
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (v.getTag() == null) {
						v.setTag(1);
						mSearchEditer.clearFocus();
						curSearchContent = mSearchEditer.getText().toString();
					} else {
						v.setTag(null);
					}
					// The Enter key is consumed, so the field gets no newline. This path only
					// stores the text and does not open a search.
					return true;
				}
				return false;
			}
		});
		// Each tile map carries the keys the grid adapter and ItemClickListener read: icon, label,
		// searchType and the activity class to open.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ItemImage", R.drawable.ic_cp_menu_wstg);
		map10.put("ItemText", "网上特供");
		map10.put("searchType", "promo");
		map10.put("IntentClass", ProductSearch.class);
		lstImageItem.add(map10);
		HashMap<String, Object> map12 = new HashMap<String, Object>();
		map12.put("ItemImage", R.drawable.ic_cp_menu_dmc);
		map12.put("ItemText", "优选大卖场");
		map12.put("searchType", "superMarket");
		map12.put("IntentClass", ProductSearch.class);
		lstImageItem.add(map12);
		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("ItemImage", R.drawable.ic_cp_menu_yl);
		map11.put("ItemText", "药联五万家");
		map11.put("searchType", "yaoLian");
		map11.put("IntentClass", ProductSearch.class);
		lstImageItem.add(map11);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.ic_cp_menu_tjcp);
		map3.put("ItemText", "推荐产品");
		map3.put("searchType", "tuiJian");
		map3.put("IntentClass", ProductSearch.class);
		lstImageItem.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.ic_cp_menu_xpss);
		map4.put("ItemText", "新品上市");
		map4.put("searchType", "new");
		map4.put("IntentClass", ProductSearch.class);
		lstImageItem.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.ic_cp_menu_wsyz);
		map5.put("ItemText", "网上药展");
		map5.put("searchType", "manu");
		// This is the only tile that opens ManuList instead of ProductSearch. It still receives
		// the same bundle.
		map5.put("IntentClass", ManuList.class);
		lstImageItem.add(map5);

		// The grid lives inside the single page inflated into pageViews, so that page must already
		// be inflated.
		gridview = (GridView) pageViews.get(0).findViewById(R.id.main_center);
		GridViewMyAdapter GridViewMyAdapter = new GridViewMyAdapter(ac, this, lstImageItem);
		gridview.setAdapter(GridViewMyAdapter);
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * Opens the activity named by the tapped tile. It passes its searchType and label, with empty
	 * where, order and type filters.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

			// A tile without a class does nothing. All six tiles here set one.
			if (item.get("IntentClass") != null) {
				Intent intent = new Intent(view.getContext(), (Class<?>) item.get("IntentClass"));
				Bundle bundle = new Bundle();
				bundle.putString("searchType", (String) item.get("searchType"));
				bundle.putString("searchWhere", "");
				bundle.putString("orderBy", "");
				bundle.putString("typeCode", "");
				bundle.putString("modelName", (String) item.get("ItemText"));
				// Target screens read the filters from this one bundle, stored under the key
				// productSearch.
				intent.putExtra("productSearch", bundle);
				view.getContext().startActivity(intent);
			}
		}
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	// Puts the speech recognition result into the search box
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed recognition, and results for other request codes, leave the search
		// box unchanged.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			// The Intent data will have the recognized text in it.
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			mSearchEditer.clearFocus();
			// The first entry of the result list is used. Clearing focus first also hides the
			// keyboard.
			mSearchEditer.setText(results.get(0));
			curSearchContent = mSearchEditer.getText().toString();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当前类注释: 轮播广告页的Adapter对象
	 */
	class GuideAdPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// The count is fixed at the four pre-inflated advert views.
			return adPageView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The view is only detached from the pager. It stays in adPageView, so instantiateItem can
		 * add it back later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(adPageView.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(adPageView.get(arg1));
			return adPageView.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so page state is not restored across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * 当前类注释: 分页显示的Adapter对象
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Only one page, the shortcut grid, is inflated, so this pager has a single page.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * 当前类注释: 广告页面切换监听器 (OnPageChangeListener可以参看api)
	 * 当新的页面被选中时调用此方法
	 */
	class GuideAdPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shows the selected page's indicator in the active style and every other indicator in the
		 * plain style. For example, selecting page 2 of 4 leaves indicator 2 active and 0, 1 and 3
		 * plain.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < adimageViews.length; i++) {
				// This runs on every pass of the loop, so the selected dot keeps the active style.
				// The next line leaves it untouched when i equals arg0.
				adimageViews[arg0].setBackgroundResource(R.drawable.ic_ad_line_active);
				if (arg0 != i) {
					adimageViews[i].setBackgroundResource(R.drawable.ic_ad_line);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	class ImageTimerTask extends TimerTask {
		/**
		 * While false, run() blocks before advancing the carousel. timeThread sets it back to true
		 * and notifies.
		 */
		public volatile boolean timeCondition = true;
		@Override
		public void run() {
			synchronized (this) {
				// The loop re-checks the condition after each wake-up, so a notify that arrives
				// while the flag is still false keeps the task waiting.
				while (timeCondition == false) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Runs on the Timer thread. It reads the current page and works out the next one,
				// and the page change itself happens in autoGalleryHandler.
				gallerypisition = adViewPager.getCurrentItem() + 1;
				// 4 equals the number of advert pages, so the index wraps. For example, from page
				// 3: 3 + 1 = 4, which becomes 0 and returns to the first advert.
				if (gallerypisition == 4) {
					gallerypisition = 0;
				}
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				// The target index travels in the bundle under "pos", with what = 1, matching
				// autoGalleryHandler's case.
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
