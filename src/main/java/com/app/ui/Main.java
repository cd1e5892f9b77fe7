/*
 * Runs the home screen: a grid of feature shortcuts, a search bar with voice input and a drop-down
 * of preset terms, a header that switches between logged-in and logged-out states, and a four-page
 * advertising carousel. onCreate sets things up in this order: network and push checks, carousel
 * height from the window size, an ad fetch on a worker thread whose result comes back to the main
 * thread through a Handler, view setup, the pagers, and then an auto-rotation Timer and a polling
 * thread. The timer task and the polling thread share the ImageTimerTask instance as a lock,
 * together with the timeFlag and timeCondition flags, and onDestroy stops both. Login results
 * arrive in onActivityResult under resultCode 3, and logout rebuilds the grid through setMainMap
 * and the static adapter.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppContext;
import com.app.AppManager;
import com.app.PushDemoReceiver;
import com.app.R;
import com.app.adapter.GridViewMyAdapter;
import com.app.adapter.ListViewProductTypeOrderByAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Advertising;
import com.app.bean.UpdateManager;
import com.app.common.ActivityUtil;
import com.app.common.BadgeView;
import com.app.common.BitmapManager;
import com.app.common.UIHelper;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面入口
 * 
 */
public class Main extends SuperActivity {
	/**
	 * Static, so the adapter built by the latest initView can be reached through the class;
	 * onActivityResult and the logout handler change it in place.
	 */
	public static GridViewMyAdapter saImageItems;
	public static String isPushed = "1";// 是否推送判断标志
	private FrameLayout top_linearLayout;
	private BadgeView badge1;
	/**
	 * Last ad set received by checkAds; it is assigned in the Handler on the main thread.
	 */
	private Advertising advs;
	private BitmapManager bmpManager;
	private Activity activity;
	private ViewPager viewPager; // 主视图滚动
	/**
	 * Pages of the main pager; it holds one inflated main_center layout, and the GridView inside
	 * it becomes the shortcut grid.
	 */
	private ArrayList<View> pageViews;
	private ImageView adimageView;
	/**
	 * Sized pageViews.size()+2 in onCreate so that GuidePageChangeListener can address slot
	 * position+1.
	 */
	private ImageView[] imageViews;
	/**
	 * One indicator per ad page, with the same indices as adPageView; element 0 starts active.
	 */
	private ImageView[] adimageViews;
	private ImageView imageView; // 滚动视图
	private ViewGroup adGroup;
	private ViewGroup group;
	// 根据分辨率适配视图高度及记录滚动点按钮
	private Display display;
	private int screenHeight;
	private int screenWidth;
	private static GridView gridview;
	private ViewPager adViewPager; // 图片滚动固视图
	/**
	 * adsClick1 to adsClick4 hold the click targets of ad pages 0 to 3 and are filled in checkAds.
	 */
	private String adsClick1;
	private String adsClick2;
	private String adsClick3;
	private String adsClick4;
	/**
	 * Four ad page views, inflated once in onCreate and reused by GuideAdPageAdapter rather than
	 * recreated.
	 */
	private ArrayList<View> adPageView;
	private TextView mainFooterTitle;
	private View top_title;
	private TextView tvtitle;

	public GridViewMyAdapter getSaImageItems() {
		return saImageItems;
	}

	public void setSaImageItems(GridViewMyAdapter saImageItems) {
		Main.saImageItems = saImageItems;
	}

	// 初始化所需数据集合
	private List<String> groups;
	private ListView lv_group;
	private PopupWindow popupWindow;
	private View view;
	private Button mainHeadLogin;
	private Button main_head_loginout;
	private TextView main_head_title;
	private EditText mSearchEditer;
	private Button mainSearchSelect, productSearchBtn;
	/**
	 * Last search text; the search button, the Enter key, a voice result and the drop-down all
	 * update it.
	 */
	private String curSearchContent = "";
	private InputMethodManager imm;

	int selTitle = 0;

	// 主要是为主页视图服务
	int gallerypisition = 0;
	private AppContext ac;

	// 启动定期切换
	public ImageTimerTask timeTaks = null;
	/**
	 * Its thread runs timeTaks every 5 seconds; onDestroy cancels it.
	 */
	Timer autoGallery = new Timer();
	private Button searchYuYin;
	/**
	 * The request code onActivityResult matches to pick up speech results.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private Thread timeThread = null;
	/**
	 * When false, the polling thread releases a waiting ImageTimerTask on its next pass and then
	 * sets the flag back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * volatile because onDestroy writes it on the main thread while timeThread's loop reads it.
	 */
	private volatile boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 添加Activity窗口管理
		AppManager.getAppManager().addActivity(this);

		// ac supplies the connection check, login state and ad fetch used throughout the activity.
		ac = (AppContext) getApplication();
		// 监测应用的网络状态
		if (ac.isConnectionAvailable() == false) { // 监测网络
			// finish() does not leave onCreate, so the setup below still runs; checkAds has its
			// own connection check.
			Intent intent = new Intent(this, NotConnectActitity.class);
			startActivity(intent);
			finish();
		}
		activity = this;
		// 判断推送设置里的状态
		SharedPreferences share = getSharedPreferences("perference",
				MODE_PRIVATE);
		// Push starts unless the preference "isChecked" holds a value other than "1"; a missing
		// key counts as "1".
		if (share.getString("isChecked", "1").equals("1")) {
			PushManager.getInstance().initialize(this.getApplicationContext());
			System.out.println("~~~~~~~~~" + PushDemoReceiver.payloadData);
		}
		// 获取屏幕分辨率
		WindowManager manage = getWindowManager();
		display = manage.getDefaultDisplay();
		// Kept in fields; the carousel sizing below uses ActivityUtil's window size instead.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.not_pic));
		// 主页视图
		pageViews = new ArrayList<View>();
		adPageView = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		pageViews.add(inflater.inflate(R.layout.main_center, null));
		// With one main page this gives a three-slot array, and GuidePageChangeListener leaves
		// slot 0 and slot 2 alone.
		imageViews = new ImageView[pageViews.size() + 2];
		group = (ViewGroup) findViewById(R.id.viewGroup);

		adViewPager = (ViewPager) findViewById(R.id.adPages);
		// Exactly four ad pages; checkAds fills at most four and ImageTimerTask wraps at 4, so
		// these counts must change together.
		adPageView.add(inflater.inflate(R.layout.advertisement, null));
		adPageView.add(inflater.inflate(R.layout.advertisement, null));
		adPageView.add(inflater.inflate(R.layout.advertisement, null));
		adPageView.add(inflater.inflate(R.layout.advertisement, null));

		// On windows taller than 800 px the carousel and each ad image take a 480:180 ratio of the
		// window width, e.g. width 720 gives 720*180/480 = 270 px high; otherwise the layout's
		// heights stay.
		if (ActivityUtil.getWindowHeight(this) > 800) {
			ViewGroup.LayoutParams lpp = adViewPager.getLayoutParams();
			lpp.height = (ActivityUtil.getWindowWidth(this) * 180) / 480;
			adViewPager.setLayoutParams(lpp);
			for (int i = 0; i < adPageView.size(); i++) {
				View viewForbegin = adPageView.get(i);
				ImageView imageV = (ImageView) viewForbegin
						.findViewById(R.id.ad_image_id);
				ViewGroup.LayoutParams imageVLp = imageV.getLayoutParams();
				imageVLp.height = ((ActivityUtil.getWindowWidth(activity) * 180) / 480);
				imageVLp.width = ActivityUtil.getWindowWidth(activity);
				imageV.setLayoutParams(imageVLp);
			}

		}
		// Ads are fetched only when online; if the fetch fails, the pages keep whatever their
		// layout shows.
		if (ac.isConnectionAvailable())
			checkAds();
		// 处理广告引导
		adimageViews = new ImageView[adPageView.size()];
		adGroup = (ViewGroup) findViewById(R.id.adViewgroup);

		// One indicator per ad page, each with weight 1.0 so they share the row's spare width
		// equally; only index 0 starts active.
		for (int i = 0; i < adPageView.size(); i++) {
			adimageView = new ImageView(this);
			adimageView
					.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							1.0f));
			adimageViews[i] = adimageView;

			if (i == 0) {
				adimageViews[i]
						.setBackgroundResource(R.drawable.ic_ad_line_active);
			} else {
				adimageViews[i].setBackgroundResource(R.drawable.ic_ad_line);
			}
			adGroup.addView(adimageViews[i]);
		}

		// 页面初始化
		initView();

		// 滚动视图初始化
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// The adapter serves the same four view objects built above, so they must exist before it
		// is set.
		adViewPager.setAdapter(new GuideAdPageAdapter());
		adViewPager.setOnPageChangeListener(new GuideAdPageChangeListener());

		// 检测APP是否需要升级
		UpdateManager.getUpdateManager().checkAppUpdate(this, false, false);
		// Created before timeThread starts because that thread synchronizes on timeTaks, and
		// synchronizing on null would throw.
		timeTaks = new ImageTimerTask();
		// First rotation after 5 s, then every 5 s; fixed-rate scheduling runs late executions
		// back to back if the task was held up, for example while blocked in wait.
		autoGallery.scheduleAtFixedRate(timeTaks, 5 * 1000, 5 * 1000);
		timeThread = new Thread() {
			@Override
			public void run() {
				// Polls every 1.5 seconds until isExit becomes true (set in onDestroy); an
				// interrupted sleep only prints and the loop goes on.
				while (!isExit) {
					// 1500 毫秒 在主页的展示时间
					try {
						sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 如果想要不通过主页的滑动事件就切换主页展示的图片 把 timeFlag = false;
					// 属性开启
					synchronized (timeTaks) {
						// 如果timecontion 处于 等待状态，timefalg 是要处于更改的状态
						if (!timeFlag) {
							// The flag is set while holding the lock and before notifyAll, so the
							// waiting task sees true when its while loop checks again.
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();// 唤醒切换图片的线程
						}
					}
					// 这个标志是处于被唤醒状态也就是说 不用通过主页上的滑动就可以改变主页背景图片
					timeFlag = true;
				}
			}
		};
		// Started only after timeTaks exists; it stops only through isExit.
		timeThread.start();
        // Any non-null "Notification" extra leads here, whatever its value; onResume checks the
        // same extra but acts only on "1".
        String Notification= getIntent().getStringExtra("Notification");
        
        if(Notification!=null ){
			if(!ac.isLogin()){
				UIHelper.showLoginDialog2(activity);
			}else{
				//效果跟点击菜单项一样
				Intent intent=new Intent(this,MessageActivity.class);
				// CLEAR_TOP together with NEW_TASK brings an existing MessageActivity in the task
				// to the front instead of stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
        }
	}

	/**
	 * Fetches ads off the main thread and applies them on it: the worker calls ac.checkAds and
	 * sends what=1 with the Advertising object, or what=-1 if it throws, and this Handler, created
	 * on the main thread, loads the images and wires the clicks.
	 */
	public void checkAds() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 加载失败(-1)时在主线程提示
				if (msg.what == -1) {
					UIHelper.ToastMessage(ac, "轮换广告获取失败。");
				}
				if (msg.what == 1) {
					advs = (Advertising) msg.obj;
					// Pages are filled up to the number of ads, capped at four: 2 ads fill pages 0
					// and 1, while 6 ads fill pages 0 to 3 and ignore the rest.
					int n = 4;
					if (advs.getAdsList().size() < 4) {
						n = advs.getAdsList().size();
					}
					for (int i = 0; i < n; i++) {
						ImageView imageViewLun = (ImageView) adPageView.get(i)
								.findViewById(R.id.ad_image_id);
						// 从服务器端获取轮转广告
						bmpManager.loadBitmap(advs.getAdsList().get(i)
								.getAdsUrl(), imageViewLun);
						// Declared final so the click listeners built in initAdClick can read its
						// type codes later.
						final Advertising advertising = advs.getAdsList()
								.get(i);
						// Each case keeps its page's click target in its own adsClick field;
						// otherwise all four cases make the same initAdClick call.
						switch (i) {
						case 0:
							adsClick1 = advs.getAdsList().get(i)
									.getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(),
									i, adsClick1, advertising);
							break;
						case 1:
							adsClick2 = advs.getAdsList().get(i)
									.getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(),
									i, adsClick2, advertising);
							break;
						case 2:
							adsClick3 = advs.getAdsList().get(i)
									.getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(),
									i, adsClick3, advertising);
							break;
						case 3:
							adsClick4 = advs.getAdsList().get(i)
									.getAdsClickUrl();
							initAdClick(advs.getAdsList().get(i).getAdsType(),
									i, adsClick4, advertising);
							break;
						default:

							break;
						}
					}
				}
			}
		};

		// 通过线程获取服务器端轮转广告数据
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Advertising ads = ac.checkAds();
					msg.what = 1;
					msg.obj = ads;
				} catch (Exception e) {
					// Any exception from the fetch becomes what=-1 and a toast; the Message is
					// sent either way.
					msg.what = -1;
				}
				// sendMessage queues the result on the main thread, so only handleMessage touches
				// the views.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * @param type
	 *            点击类型，1商品，2网页，3生产商
	 * @param position
	 *            点击轮换控件位置，即第几个点击
	 * @param clickUrl
	 *            点击链接，网页类型为链接地址，其他商品为编号
	 */
	private void initAdClick(final String type, final int position,
			final String clickUrl, final Advertising advertising) {
		// Type "1" is a product: adsMedType picks the detail screen. "1" to "4" require login and
		// only show a toast otherwise; "3" and "4" open the same screen. Any other value,
		// including null, opens the plain product detail without a login check.
		if (type != null && type.equals("1")) {
			adPageView.get(position).findViewById(R.id.ad_image_id)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.v("zc511", clickUrl + " item"
									+ advertising.getTypeCode());
							if ("1".equals(advertising.getAdsMedType())) {
								if (!ac.isLogin()) {
									UIHelper.ToastMessage(ac, "请先登录");
								} else {
									UIHelper.showAdsProductDetail(v
											.getContext(), clickUrl,
											advertising.getTypeCode());
								}
							} else if ("2".equals(advertising.getAdsMedType())) {
								if (!ac.isLogin()) {
									UIHelper.ToastMessage(ac, "请先登录");
								} else {
									UIHelper.showAppProductDetail(
											v.getContext(), clickUrl);
								}
							} else if ("3".equals(advertising.getAdsMedType())) {
								if (!ac.isLogin()) {
									UIHelper.ToastMessage(ac, "请先登录");
								} else {
									UIHelper.showSeckillProductDetail(v.getContext(), clickUrl, advertising.getTypeCode());
								}
							} else if ("4".equals(advertising.getAdsMedType())){
								if (!ac.isLogin()) {
									UIHelper.ToastMessage(ac, "请先登录");
								} else {
									UIHelper.showSeckillProductDetail(v.getContext(), clickUrl, advertising.getTypeCode());
								}
							} else {
								UIHelper.showProductDetail(v.getContext(),
										clickUrl);
							}
						}
					});
		}
		// 进入浏览器链接进行查看
		if (type != null && type.equals("2")) {
			// Type "2": clickUrl is a web address, handed to whatever app handles ACTION_VIEW.
			adPageView.get(position).findViewById(R.id.ad_image_id)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							v.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(clickUrl)));
						}
					});
		}
		// 生产商
		if (type != null && type.equals("3")) {
			// Type "3" is a manufacturer. A type other than "1", "2" or "3", or null, leaves the
			// image without a click listener.
			adPageView.get(position).findViewById(R.id.ad_image_id)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// clickUrl may be "code#name": "M01#Name" gives manuCode "M01" and
							// modelName "Name". A '#' at index 0, more than one '#', or an empty
							// part after splitting keeps the whole string as modelName with
							// manuCode empty.
							String modelName = clickUrl;
							String manuCode = "";
							if (clickUrl.indexOf("#") > 0) {
								String[] arrs = clickUrl.split("#");
								if (arrs.length == 2) {
									modelName = arrs[1];
									manuCode = arrs[0];
								}
							}
							// Names longer than 12 characters are cut to their first 11 plus "..",
							// so a 15-character name shows as 11 characters and "..".
							if (modelName.length() > 12) {
								modelName = modelName.substring(0, 11) + "..";
							}
							UIHelper.showManuProduct(activity, "manu",
									modelName, manuCode);
						}
					});
		}
	}

	// 由推送通知进入时，已登录则打开消息页面
	@Override
	protected void onResume() {

		super.onResume();
		System.out.println("55555555555555");
        String Notification= getIntent().getStringExtra("Notification");
        // Only the value "1" triggers this; onNewIntent keeps getIntent current, so a notification
        // that arrives while this activity exists is handled here too.
        if(Notification!=null && Notification.equals("1")){
			if(!ac.isLogin()){
				UIHelper.showLoginDialog2(activity);
			}else{
				// Setting the extra to "0" before leaving stops a later onResume on this intent
				// from opening MessageActivity again; when not logged in the extra stays "1", so
				// the next resume after login opens messages.
				getIntent().putExtra("Notification", "0");
				Intent intent=new Intent(this,MessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
        }
	}

	// 界面销毁时停止广告轮换的计时器与轮询线程
	@Override
	protected void onDestroy() {
		isExit = true;
		// cancel stops further ImageTimerTask runs; timeThread sees isExit within about 1.5 s and
		// ends.
		autoGallery.cancel();
		super.onDestroy();
	}

	/**
	 * Launches the speech recognizer with the free-form model; results come back in
	 * onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Speech recognition demo");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 3 switches the header to the logged-in state, whatever the requestCode.
		switch (resultCode) {
		case 3:

			mainHeadLogin.setVisibility(View.GONE);
			main_head_loginout.setVisibility(View.VISIBLE);
			String viewtitle = "";
			// Buyer names longer than 10 characters show their first 9 plus "...": a 14-character
			// name becomes 9 characters and "...".
			if (ac.getLoginInfo().getBuyerName().length() > 10) {
				viewtitle = ac.getLoginInfo().getBuyerName()
						.substring(0, 9) + "...";
			} else {
				viewtitle = ac.getLoginInfo().getBuyerName();
			}
			main_head_title.setText("您好!" + viewtitle);

			// For user type "4" the grid entry at position 1 is removed and a "我的客户" entry opening
			// CustomListActivity is appended; it carries needLogin because ItemClickListener
			// unboxes that key.
			if (ac.getLoginInfo().getUserType().equals("4")) {
				saImageItems.removeView(1);
				if (ac.isLogin()) {
					if (ac.getLoginInfo().getUserType().equals("4")) {
						HashMap<String, Object> map10 = new HashMap<String, Object>();
						map10.put("ItemImage", R.drawable.ic_bzzz);
						map10.put("ItemText", "我的客户");
						map10.put("needLogin", true);
						map10.put("IntentClass", CustomListActivity.class);
						saImageItems.addView(map10);
					}
				}
			}

			break;

		default:
			break;
		}

		// Runs after the resultCode switch, independent of it.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			// Only the top recognition result is used; it fills the search box and
			// curSearchContent but does not start a search.
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> results = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results != null && !results.isEmpty()) {
					mSearchEditer.clearFocus();
					mSearchEditer.setText(results.get(0));
					curSearchContent = mSearchEditer.getText().toString();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so it runs
	 * there; ImageTimerTask posts what=1 from the Timer thread with the target page under "pos".
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adViewPager.setCurrentItem(msg.getData().getInt("pos"), true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each run moves the carousel on by one page. If timeCondition is false, the run blocks on
	 * this task's monitor until timeThread sets it true and calls notifyAll; because a Timer has a
	 * single thread, no other run starts while one is blocked.
	 */
	class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;

		public void run() {

			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						// sleep被打断后就会抛出异常
						Thread.interrupted();
					}
				}
			}
			try {
				// The next page wraps after the fourth: current 3 gives 4, which resets to 0,
				// while current 1 gives 2.
				gallerypisition = adViewPager.getCurrentItem() + 1;
				if (gallerypisition == 4) {
					gallerypisition = 0;
				}
				// The page change goes out as a Message so that setCurrentItem runs on the main
				// thread.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", gallerypisition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				// Catching here keeps an exception from leaving run, which would end the Timer's
				// thread and every later rotation.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the header, search and grid views and attaches their listeners; it must run after
	 * pageViews holds main_center, because the grid is looked up inside pageViews.get(0).
	 */
	private void initView() {
		mainHeadLogin = (Button) this.findViewById(R.id.main_head_login);
		main_head_title = (TextView) this.findViewById(R.id.main_head_title);
		main_head_loginout = (Button) this
				.findViewById(R.id.main_head_loginout);
		main_head_loginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After loginOrLogout the header returns to the logged-out state, setMainMap runs,
				// and the adapter is reloaded from lstImageItem1 and refreshed.
				UIHelper.loginOrLogout(activity);
				mainHeadLogin.setVisibility(View.VISIBLE);
				main_head_loginout.setVisibility(View.GONE);
				setMainMap();
				saImageItems.setViewDetail(lstImageItem1);
				saImageItems.update();
				main_head_title.setText("未登陆");
			}
		});

		mainHeadLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showLoginDialog2(activity);
			}
		});
		// Logged-in users get the logout button and a fixed title; otherwise the layout's defaults
		// stay.
		if (ac.isLogin()) {
			main_head_loginout.setVisibility(View.VISIBLE);
			mainHeadLogin.setVisibility(View.GONE);
			main_head_title.setText("样例商城");
		}
		searchYuYin = (Button) this.findViewById(R.id.main_search_yuyin);
		searchYuYin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// startActivityForResult throws when no app handles speech recognition; the catch
				// turns that into a toast.
				try {
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
					startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "找不到语音设备",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		// 分类下拉列表
		mainSearchSelect = (Button) this.findViewById(R.id.main_search_select);
		mainSearchSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Used to show or hide the soft keyboard as the search box gains or loses focus.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 首页加入搜索框
		productSearchBtn = (Button) this.findViewById(R.id.product_search_btn);
		mSearchEditer = (EditText) findViewById(R.id.product_search_text);
		productSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditer.clearFocus();
				curSearchContent = mSearchEditer.getText().toString();
				// An empty box only shows a toast; text made only of spaces still goes to the
				// search.
				if (curSearchContent.equals("")) {
					UIHelper.ToastMessage(ac, "请输入搜索内容！");
				} else {
					UIHelper.showSearch(activity, curSearchContent);
				}
			}
		});
		mSearchEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imm.showSoftInput(v, 0);

				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		mSearchEditer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// ENTER arrives for both key down and key up, and the tag alternates, so only the
				// first event of each pair clears focus and reads the text; returning true for
				// both keeps ENTER out of the box. No search is started here.
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (v.getTag() == null) {
						v.setTag(1);
						mSearchEditer.clearFocus();
						curSearchContent = mSearchEditer.getText().toString();
					} else
						v.setTag(null);
					result = true;
				}
				return result;
			}
		});

		// setMainMap must fill lstImageItem1 before the adapter is built from it.
		setMainMap();
		saImageItems = new GridViewMyAdapter(ac, this, lstImageItem1);
		gridview = (GridView) pageViews.get(0).findViewById(R.id.main_center);
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * Appends nine shortcut entries with the keys ItemImage, ItemText, needLogin and IntentClass,
	 * plus searchType or type on some. ItemClickListener reads ItemText, needLogin, IntentClass
	 * and searchType, so every entry with an IntentClass must also set needLogin.
	 */
	private void setMainMap() {

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.ic_cp_menu_wstg_2);
		map1.put("ItemText", "掌上特供");
		map1.put("searchType", "promo");
		map1.put("needLogin", true);
		map1.put("IntentClass", ProductSearch.class);
		lstImageItem1.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.ic_button_shopchart_1);
		map2.put("ItemText", "购物车");
		map2.put("needLogin", true);
		map2.put("IntentClass", ProductSearch.class);
		lstImageItem1.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.ic_ddcx);
		map3.put("ItemText", "订单查询");
		map3.put("needLogin", true);
		map3.put("type", 0);
		map3.put("IntentClass", OrderListActivity.class);
		lstImageItem1.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.cpss);
		map4.put("ItemText", "样例大卖场");
		map4.put("searchType", "superMarket");
		map4.put("needLogin", true);
		map4.put("IntentClass", SuperMarket.class);
		lstImageItem1.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.ic_cp_menu_xpss_2);
		map5.put("ItemText", "新品上市");
		map5.put("needLogin", true);
		map5.put("searchType", "new");
		map5.put("IntentClass", ProductSearch.class);
		lstImageItem1.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", R.drawable.my_shop_ic_icon_shoucang_2);
		map6.put("ItemText", "我的收藏");
		map6.put("needLogin", true);
		map6.put("IntentClass", ProductSearch.class);
		lstImageItem1.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", R.drawable.ic_cp_icon_20_2);
		map7.put("ItemText", "新消息");
		map7.put("needLogin", true);
		map7.put("IntentClass", MessageActivity.class);
		lstImageItem1.add(map7);
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", R.drawable.ic_yyzx);
		map8.put("ItemText", "医药快讯");
		map8.put("needLogin", false);
		map8.put("type", 2);
		map8.put("IntentClass", NewsListActivity.class);
		lstImageItem1.add(map8);

		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("ItemImage", R.drawable.ic_bzzz);
		map9.put("ItemText", "帮助中心");
		map9.put("needLogin", false);
		map9.put("IntentClass", Help.class);
		lstImageItem1.add(map9);

		// Trims the list to its first nine entries: i minus the number already removed stays 9, so
		// each pass removes index 9. From 18 entries, nine passes leave 9; starting from an empty
		// list, oldLength is 9 and nothing is removed.
		int oldLength = lstImageItem1.size();
		for (int i = 9; i < oldLength; i++) {
			lstImageItem1.remove(i - (oldLength - lstImageItem1.size()));
		}

	}

	/**
	 * Opens the screen for a tapped grid entry, asking for login first when the entry needs it.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			// Entries without IntentClass go to the else branch, where a "用户登录" entry opens the
			// login dialog and any other shows a toast.
			if (item.get("IntentClass") != null) {
				// needLogin is unboxed here and would throw if absent on an entry that has
				// IntentClass.
				if ((Boolean) item.get("needLogin") && !ac.isLogin()) {
					UIHelper.showLoginDialog2(activity);
				} else {
					Intent intent = new Intent(view.getContext(),
							(Class<?>) item.get("IntentClass"));

					// These three texts add a "type" extra; none of the entries built in this
					// class use them.
					if (item.get("ItemText").equals("医药营销")) {
						intent.putExtra("type", 0);
					}
					if (item.get("ItemText").equals("法律法规")) {
						intent.putExtra("type", 2);
					}
					if (item.get("ItemText").equals("医药会展")) {
						intent.putExtra("type", 1);
					}
					// The three listing entries pass a "productSearch" Bundle holding their
					// searchType and using their text as modelName, with the other fields empty.
					if (item.get("ItemText").equals("掌上特供")
							|| item.get("ItemText").equals("样例大卖场")
							|| item.get("ItemText").equals("新品上市")) {
						Bundle bundle = new Bundle();

						bundle.putString("searchType", (String) item
								.get("searchType"));
						bundle.putString("searchWhere", "");
						bundle.putString("orderBy", "");
						bundle.putString("typeCode", "");
						bundle.putString("modelName", (String) item
								.get("ItemText"));
						intent.putExtra("productSearch", bundle);
					}
					// Favourites and the cart open through UIHelper and skip the prepared intent;
					// every other entry starts its IntentClass.
					if (item.get("ItemText").equals("我的收藏")) {
						UIHelper.showShouCang(activity, "shouCang", getResources().getString(R.string.my_favalite));
					} else if (item.get("ItemText").equals("购物车")) {
						UIHelper.showShoppingCartList(view.getContext(), 1);
					} else {
						view.getContext().startActivity(intent);
					}
				}
			} else {
				if (item.get("ItemText").equals("用户登录")) {
					UIHelper.showLoginDialog2(activity);
				} else {
					UIHelper.ToastMessage(view.getContext(), "没有分配跳转屏幕：当前"
							+ item.get("ItemText"));
				}
			}
		}

	}

	/**
	 * Serves the four pre-built ad views: instantiateItem attaches the cached view and returns it
	 * as its key, isViewFromObject compares by identity, and destroyItem detaches the view so it
	 * can be attached again later. No state is saved.
	 */
	class GuideAdPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adPageView.size();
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
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	class GuideAdPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Sets the selected indicator active and every other one inactive; adimageViews shares
			// its indices with adPageView.
			for (int i = 0; i < adimageViews.length; i++) {

				adimageViews[position]
						.setBackgroundResource(R.drawable.ic_ad_line_active);

				if (position != i) {
					adimageViews[i].setBackgroundResource(R.drawable.ic_ad_line);
				}
			}

		}

	}

	// 指引页面Adapter
	class GuidePageAdapter extends PagerAdapter {

		/**
		 * Follows the same scheme as GuideAdPageAdapter, applied to pageViews.
		 */
		@Override
		public int getCount() {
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

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Indicator slots are shifted by one, so page p maps to imageViews[p+1], and only
			// slots 1 to length-2 are visited; with one page that is slot 1 alone.
			for (int i = 1; i < imageViews.length - 1; i++) {

				imageViews[position + 1]
						.setBackgroundResource(R.drawable.ic_circle_active);

				if (position + 1 != i) {
					imageViews[i].setBackgroundResource(R.drawable.ic_circle);
				}
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume reads the new notification extras.
		setIntent(intent);
	}

	/**
	 * Shortcut entries for the grid; the list is created with the instance, before onCreate, so
	 * setMainMap can append to it.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem1 = new ArrayList<HashMap<String, Object>>(); // 存放动态数据的数组

	/**
	 * 分类下拉列表
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		// The popup and its list are built once and then reused, and the preset search terms never
		// change.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(
					R.layout.popupwindow_product_order_by, null);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);

			// 初始化所需数据
			groups = new ArrayList<String>();
			groups.add("小儿氨酚黄那敏颗粒");
			groups.add("避孕套");
			groups.add("奥美拉唑肠溶胶囊");
			groups.add("强力枇杷露");
			groups.add("复方氨酚烷胺胶囊");
			groups.add("阿莫西林胶囊");
			groups.add("板蓝根颗粒");
			groups.add("开塞露");
			groups.add("复方氨酚烷胺片");
			groups.add("六味地黄丸");

			ListViewProductTypeOrderByAdapter adapter = new ListViewProductTypeOrderByAdapter(
					ac, groups, R.layout.product_order_by_list_item);
			lv_group.setAdapter(adapter);

			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		popupWindow.showAsDropDown(parent);

		// 组点击事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Choosing a term closes the popup, copies the term into the search box and
				// searches at once.
				if (popupWindow != null) {

					popupWindow.dismiss();
					mSearchEditer.setText(groups.get(position));
					curSearchContent = groups.get(position);
					UIHelper.showSearch(activity, curSearchContent);
				}

			}

		});

	}
}
