/*
 * Finds pharmacies and hospitals around the device's position with the Baidu map POI search, and
 * shows them either as a pull-to-refresh list or as tappable markers on a map. The first location
 * fix sets myPt and starts a multi-keyword search. The reply arrives later in MySearchListener,
 * which keeps it in myresult and passes it to noticBaiduPoi to rebuild shopList and refresh the
 * adapter. select() switches between list and map and rebuilds one OverItemT marker per shop;
 * tapping a marker fills the shared mPopView bubble. nowAction, indexPage and lvPerimeterSumPage
 * carry the paging state between the search call, the result callback and the scroll handler.
 */
package com.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppContext;
import com.app.AppManager;
import com.app.R;
import com.app.adapter.ListViewPerimeterShopAdapter;
import com.app.adapter.ListViewProductTypeOrderByAdapter;
import com.app.bean.Shop;
import com.app.common.ShowBaiduMapDistance;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.ui.product.ProductUtil;
import com.app.widget.PullToRefreshListView;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

public class PerimeterSearch extends MapActivity {
	
	private Button find_my_position,shopBack,showSumPoi,change_list,changeMap,mapSmall,mapBig;
	private TextView head_title;
	private Button but1;
	private Button but2;
	private Button but3;
	private RelativeLayout baidu_map_tool;
	
	//定位层
	MyLocation mLocationOverlay = null;
	LocationListener mLocationListener = null;//onResume时注册此listener，onPause时需要Remove
	/**
	 * Markers this activity has put on the map, so select() can remove exactly these and leave the
	 * location overlay in place; entry h is built from shopList entry h.
	 */
	private List<OverItemT> overItemList  = new ArrayList<OverItemT>();
	OverItemT overitem = null;
	
	/**
	 * Static field; OverItemT.onTap uses it to move the shared bubble onto the tapped point.
	 */
	private static MapView shopListMap;
	private PullToRefreshListView shopListView;
	private EditText perimeterSearchText;
	private Button perimeterSearchBtn;
	private ListViewPerimeterShopAdapter listViewPerimeterShopAdapter;
	private List<Shop> shopList = new ArrayList<Shop>();
	private View lvPerimeter_footer,view2;
	private TextView lvPerimeter_foot_more;
	private ProgressBar lvPerimeter_foot_progress;
	
	private Drawable marker;
	private Drawable marker2;
	private MKSearch mMKSearch;
	/**
	 * Last POI result delivered by onGetPoiResult, stored even when it carries an error; the
	 * paging branch of loadNearPoi hands it back to noticBaiduPoi.
	 */
	private MKPoiResult myresult ;
	private LinearLayout perimeterMapLinerlayout1;
	/**
	 * Totals taken from a single-keyword result; noticBaiduPoi ends by overwriting this with the
	 * number of rows actually loaded.
	 */
	private int lvPerimeterSumData;
	private int lvPerimeterSumPage;
	private String curSearch="";
	/**
	 * Zoom level captured by select(); the zoom buttons step this copy by one and apply it, so
	 * they count from the level seen at the last view switch.
	 */
	private int nowRank;
	/**
	 * Device position in microdegrees (degrees times 1e6), so a latitude of 39.9 is stored as
	 * 39900000; it stays null until the first location fix.
	 */
	private GeoPoint myPt;
	private Button searchYuYin ;
	private Button mainSearchSelect ;
	
	/**
	 * 1 while the list is shown and 2 while the map is shown, as set by select().
	 */
	private int nowView=1;
	/**
	 * Kind of the last search sent: 0 (MAP_STEP_INIT) for multi-keyword and 1 (MAP_STEP_SEARCH)
	 * for single keyword; noticBaiduPoi reads the result according to this value.
	 */
	private int nowAction=1;
	/**
	 * Keyword sets for the multi-keyword search: the full set covers pharmacies and hospitals, and
	 * searchArr2 leaves out hospitals and is used in mode 7.
	 */
	private String[] searchArr= {"药店","药房","医院"};
	private String[] searchArr2= {"药店","药房"};
	private String[] searchArr3= {"医院"};
	/**
	 * Counts location fixes; only the fix seen while it is 0 starts the automatic search.
	 */
	private int isMove=0;
	private int MAP_STEP_INIT=0;
	private int MAP_STEP_SEARCH=1;
	/**
	 * Page index of the latest single-keyword result; a new search from the button resets it to 0.
	 */
	private int indexPage=0;
	private AppContext appContext;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Search radius in meters sent with every request; only the range popup changes it.
	 */
	private int nowSearchWidth=500;
	private Bitmap bitmap ;
	private Button nextPage;
	private Button shangPage;
	private ListView lv_group2;
	private List<String> groups2;
	private PopupWindow popupWindow2;
	private ProductUtil productUtil = null;
	
	private Button perimeter_detail_phone;
	/**
	 * One bubble view shared by every marker, so opening a marker overwrites what the previous one
	 * showed.
	 */
	static View mPopView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.perimeter_search);
		appContext = (AppContext)this.getApplication();
		
		AppManager.getAppManager().addActivity(this);
		// The map manager lives on the application object and is built only when absent; onDestroy
		// destroys it and sets it to null, so the next onCreate builds a fresh one.
		if (appContext.mBMapMan == null) {
			appContext.mBMapMan = new BMapManager(this.getApplication());
			appContext.mBMapMan.init(appContext.mStrKey,
					new AppContext.MyGeneralListener());
		}
		appContext.mBMapMan.start();
		// The map activity is bound to the same manager that the search object below is
		// initialised with.
		super.initMapActivity(appContext.mBMapMan);
		
		mMKSearch = new MKSearch();
		mMKSearch.init(appContext.mBMapMan, new MySearchListener());

		shopListMap = (com.baidu.mapapi.MapView)findViewById(R.id.shop_map_view);
		shopListMap.setBuiltInZoomControls(false); // 不启用内置的缩放控件
		shopListMap.setDrawOverlayWhenZooming(true); // 设置在缩放动画过程中也显示overlay,默认为不绘制
		//当前位置资源图片和资源
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_icon_positioning);
		//当前定位图层
		mLocationOverlay = new MyLocation(this, shopListMap);
		//添加定位图层
		shopListMap.getOverlays().add(mLocationOverlay);
		// The map starts at zoom 18 and hidden, so the list is shown first; select(2, ...) reveals
		// the map.
		shopListMap.getController().setZoom(18);
		shopListMap.setVisibility(View.GONE);
		
		/**
		* 设置poi搜索一页的数据数目。
		*/
		MKSearch.setPoiPageCapacity(15);
		//设置驾乘路线规划策略
		mMKSearch.setTransitPolicy(1);
		// initView must run after shopListMap exists, because it adds the bubble view to the map.
		initView();
		//定位的监听
		mLocationListener = new LocationListener(){
			public void onLocationChanged(Location location) {
				if(location!=null){
					//只在第一次定位时进行搜索
					if(isMove==0){
						//有网络连接的情况下 进行搜索 取得店铺信息
						myPt = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
						if (appContext.isConnectionAvailable()) {//有网络连接的情况下
							// Action 0 sends the multi-keyword search for page 0. Mode 5 shows the
							// progress dialog, and the radius it passes matches the initial
							// nowSearchWidth.
							loadNearPoi(0,null,0,5,500);
						}else{
							lvPerimeter_foot_progress.setVisibility(View.GONE);
							lvPerimeter_foot_more.setText(R.string.load_empty);
						}
					}
					// Incremented on every non-null fix, so after the first one the check above
					// stays false and myPt is never updated again.
					isMove++;
				}
			}
		};
		
	}
	
	/**
	* 初始化控件的函数
	*/
	private void initView(){
		changeMap = (Button) findViewById(R.id.change_map);
		change_list = (Button) findViewById(R.id.change_list);
		find_my_position = (Button)findViewById(R.id.find_my_position);
		mapSmall = (Button)findViewById(R.id.mapSmall);
		mapBig = (Button)findViewById(R.id.mapBig);
		baidu_map_tool = (RelativeLayout) findViewById(R.id.baidu_map_tool);
		head_title = (TextView)findViewById(R.id.head_title);
		but1 = (Button) findViewById(R.id.show_sum_poi);
		but2 = (Button) findViewById(R.id.perimeter_but_shopmap);
		but3 = (Button) findViewById(R.id.perimeter_but_tol);
		// All three tabs share one listener factory; the returned listener compares the clicked
		// button with each tab to decide which search to send.
		but1.setOnClickListener(BtnClick(but1,0));
		but2.setOnClickListener(BtnClick(but2,0));
		but3.setOnClickListener(BtnClick(but3,0));
		head_title.setText("周边搜索(附近500米)");
		
		marker = getResources().getDrawable(R.drawable.ic_icon_pharmacy);
		marker2 = getResources().getDrawable(R.drawable.ic_icon_hospital);
		// Only marker gets explicit bounds here; OverItemT passes both icons through
		// boundCenterBottom when it is built.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
		
		// Same id as but1, so the result count written by noticBaiduPoi appears on the first tab.
		showSumPoi  = (Button) findViewById(R.id.show_sum_poi);
		shopBack  = (Button)findViewById(R.id.to_back);
		perimeterMapLinerlayout1 = (LinearLayout) findViewById(R.id.perimeter1);
		shopListView = (PullToRefreshListView)findViewById(R.id.perimeter_shop_list);
		// Pull-down refresh is off, and the refresh listener below only closes the header.
		shopListView.setCanRefreshTop(false);
		
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The bubble is added to the map once, with no geo point, and hidden; OverItemT.onTap
		// moves it onto the tapped point and shows it.
		shopListMap.addView(mPopView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.LEFT | MapView.LayoutParams.TOP));
		mPopView.setVisibility(View.GONE);
		//查询文本框
		perimeterSearchText = (EditText) findViewById(R.id.perimeter_search_text);
		//查询按钮
		perimeterSearchBtn = (Button) findViewById(R.id.perimeter_search_btn);
		
		listViewPerimeterShopAdapter = new ListViewPerimeterShopAdapter(appContext, shopList,R.layout.perimeter_shop_list_item);
		//滚屏底部进度条
		lvPerimeter_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvPerimeter_foot_more = (TextView) lvPerimeter_footer.findViewById(R.id.listview_foot_more);
		lvPerimeter_foot_progress = (ProgressBar) lvPerimeter_footer.findViewById(R.id.listview_foot_progress);
		shopListView.addFooterView(lvPerimeter_footer);//添加底部视图 必须在setAdapter前
		shopListView.setAdapter(listViewPerimeterShopAdapter);
		
		shopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerimeterSearch.this.finish();
			}
		});
		
		searchYuYin = (Button) findViewById(R.id.main_search_yuyin);
		searchYuYin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // When no speech recognizer is installed, startActivityForResult throws, and the
                // catch shows a toast instead; the spoken text comes back through onActivityResult
                // under request code 1234.
                try {
                    // 通过Intent传递语音识别的模式，开启语音
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // 语言模式和自由模式的语音识别
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // 提示语音开始
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
                    // 开始执行我们的Intent、语音识别
                    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "找不到语音设备", Toast.LENGTH_LONG).show();
                }
            }
        });
		mainSearchSelect = (Button) findViewById(R.id.main_search_select);
		mainSearchSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showlengthWindow(v);
			}
		});
		perimeterSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有网络连接时才进行搜索
				if (appContext.isConnectionAvailable()) {//有网络连接的情况下
					// A new typed search restarts paging from page 0.
					indexPage=0;
					curSearch=perimeterSearchText.getText().toString();
					if(curSearch.equals("")){
						//提示输入搜索内容
						UIHelper.ToastMessage(appContext, "请输入搜索内容");
					}else{
						// Action 1 sends a single-keyword search for the typed text, page 0; mode
						// 5 shows the progress dialog.
						loadNearPoi(1,curSearch, 0,5,nowSearchWidth);
					}
				}else{//没有网络连接的情况下
					lvPerimeter_foot_progress.setVisibility(View.GONE);
					lvPerimeter_foot_more.setText(R.string.load_empty);
				}
			}
		});

		//为ListView绑定单击事件
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 判断是否是listView加载的底部栏 
				if(position==0 || view==lvPerimeter_footer){
					return;
				}else{
					Shop shop = null;
					//判断用户点击的是哪个列表的item
					if(view instanceof TextView){
						shop = (Shop)view.getTag();
					}else{
						TextView tv = (TextView)view.findViewById(R.id.perimeter_shop_name);
						shop = (Shop)tv.getTag();
					}
					change_list.setVisibility(View.VISIBLE);
					changeMap.setVisibility(View.GONE);
					// The row position goes to select so it can open that shop's bubble; select
					// subtracts one for the header.
					if(nowAction==MAP_STEP_INIT){
						select(2, MAP_STEP_INIT,shop.getMkPoiInfo().pt,position);
					}else{
						select(2, MAP_STEP_SEARCH,shop.getMkPoiInfo().pt,position);
					}
				}
			}
		});
		
		//滚动屏幕监听屏幕事件
		shopListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				shopListView.onScrollStateChanged(view, scrollState);
				//判断是否滚动到底部  
				boolean scrollEnd = false;
				// Any exception from the position lookup counts as not scrolled to the end.
				try {  
					if(view.getPositionForView(lvPerimeter_footer) == view.getLastVisiblePosition())  
						scrollEnd = true;  
				} catch (Exception e) {
					scrollEnd = false;  
				}
				
				// The list tag holds the paging state set in noticBaiduPoi().
				int lvDataState = StringUtils.toInt(shopListView.getTag());
				if(scrollEnd && lvDataState==UIHelper.LISTVIEW_DATA_MORE) {
					lvPerimeter_foot_more.setText(R.string.load_ing);
					lvPerimeter_foot_progress.setVisibility(View.VISIBLE);
					// With lvPerimeterSumPage 3 and indexPage 1, page 2 is requested; once
					// indexPage is 2, the test 3<3 fails and the list is marked full.
					if((indexPage+1)<lvPerimeterSumPage){
						Log.v("tag", "下一页lvPerimeterSumPage："+lvPerimeterSumPage+"indexPage:"+indexPage);
						// Mode 3 shows no dialog, and because the page is above 0 it takes the
						// paging branch of loadNearPoi.
						loadNearPoi(1,curSearch,indexPage+1,3,nowSearchWidth);
					} else{
						lvPerimeter_foot_progress.setVisibility(View.GONE);
						shopListView.setTag(UIHelper.LISTVIEW_DATA_FULL);
						lvPerimeter_foot_more.setText(R.string.load_full);
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				shopListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		//下拉刷新时直接结束刷新
		shopListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lvPerimeter_foot_progress.setVisibility(View.GONE);
				shopListView.onRefreshComplete();
			}
		});
		//定位我的位置的 处理点
		find_my_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Centres on the position saved at the first fix, since later fixes do not update
				// myPt.
				shopListMap.getController().setCenter(myPt);
				shopListMap.getController().animateTo(myPt);
			}
		});
		
		//缩小地图的按钮的onclick
		mapSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps from nowRank, which only select() sets, so the first press after switching
				// views uses the map's level at that time.
				shopListMap.getController().setZoom(--nowRank);
			}
		});
		//放大地图的按钮的onclick
		mapBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopListMap.getController().setZoom(++nowRank);
			}
		});
		
		changeMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to the map needs a connection; it centres on myPt and passes -1 so no
				// bubble opens.
				if(!appContext.isConnectionAvailable()){
					UIHelper.ToastMessage(appContext, R.string.network_not_connected);
				}else{
					change_list.setVisibility(View.VISIBLE);
					if(nowAction==MAP_STEP_INIT){
						select(2, MAP_STEP_INIT,myPt,-1);
					}else{
						select(2, MAP_STEP_SEARCH,myPt,-1);
					}
					changeMap.setVisibility(View.GONE);
					
				}
			}
		});
		change_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning to the list needs no connection; select still rebuilds the markers and
				// recentres the hidden map.
				changeMap.setVisibility(View.VISIBLE);
				if(nowAction==MAP_STEP_INIT){
					select(1, MAP_STEP_INIT,myPt,-1);
				}else{
					select(1, MAP_STEP_SEARCH,myPt,-1);
				}
				change_list.setVisibility(View.GONE);
			}
		});
		
	}

	
	/**
	 * 执行搜索
	 * @param action 0-多关键字周边搜索 1-单关键字周边搜索
	 * @param where 搜索关键字
	 * @param curPage 页码
	 * @param i 5-附近搜索 3-翻页  7-不带地图的第一次搜索
	 * @param searchWidth 搜索半径
	 */
	private void loadNearPoi(int action,String where,int curPage,int i ,int searchWidth) {
		// 有网络连接时才进行搜索
		if (!appContext.isConnectionAvailable()) {
			UIHelper.ToastMessage(appContext, R.string.network_not_connected);
		}else{
			// Set before the request so the callback's call to noticBaiduPoi reads the result as
			// this kind of search.
			nowAction=action;
			// Modes 5 and 7 open the dialog that onGetPoiResult closes; mode 3 (paging) opens
			// none.
			if(i==5||i==7){
				showNewProcessDia(null, "周边搜索中,请稍等...", ProgressDialog.STYLE_SPINNER);
			}
			boolean isSearch = false;//判断是否需要发出检索请求
			//有网络链接的情况下 进行检索
			if(appContext.isNetworkConnected()){
				isSearch=true;
			}
			//检索地址
			if(isSearch&&action==0){
				if(i==7){
					perimeterSearchText.setHint("药店、药房");
					mMKSearch.poiMultiSearchNearBy(searchArr2,myPt, nowSearchWidth);
				}else{
					perimeterSearchText.setHint("药店、药房、医院");
					mMKSearch.poiMultiSearchNearBy(searchArr,myPt, nowSearchWidth);
				}
			}
			if(isSearch&&action==1){
				// In mode 7 a single-keyword search always looks for hospitals; this is how the
				// third tab, which passes an empty keyword, gets its query.
				if(i==7){
					perimeterSearchText.setHint("医院");
					where="医院";
				}
				// For a later page the search is told to switch pages, and noticBaiduPoi is called
				// right away with the stored myresult; a first page sends a fresh nearby search
				// instead.
				if(curPage>0){
					mMKSearch.goToPoiPage(curPage);
					noticBaiduPoi(myresult, curPage);
				}else{
					mMKSearch.poiSearchNearBy(where, myPt, nowSearchWidth);
				}
			}
		}
	}
	
	 /**
	 * 显示 类型结果
	 * @param type 1 列表 2 地图
	 * @param action 0->initmap 1->search
	 * @param mubpt 地图中心点
	 * @param position 列表中点击的位置，-1表示不弹出标注
	 */
	private void select(int type,int action,GeoPoint mubpt,int position){
		// The map tool bar is made visible in both views.
		baidu_map_tool.setVisibility(View.VISIBLE);
		nowView = type;
		switch (nowView) {
		case 1://列表
			perimeterMapLinerlayout1.setVisibility(View.VISIBLE);
			shopListMap.setVisibility(View.GONE);
			break;
		case 2://地图
			perimeterMapLinerlayout1.setVisibility(View.GONE);
			shopListMap.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Removes only the markers added by the previous call before new ones are built from
		// shopList.
		if(overItemList.size()>0){
			shopListMap.getOverlays().removeAll(overItemList);
		}
     // 清除覆盖物
		overItemList.clear();
		MKPoiInfo poiInfo = null;
		int h;
		if(shopList!=null&&shopList.size()>0){
			for(h=0;(shopList!=null&&h<shopList.size());h++){
				
				poiInfo = shopList.get(h).getMkPoiInfo();
				// A name containing the hospital or health-centre word gets the hospital icon; all
				// other names get the pharmacy icon.
				if(poiInfo.name.indexOf("医院")!=-1||poiInfo.name.indexOf("卫生")!=-1){
					String hah="";
					// Hospitals get the phone suffix only when a number exists: address "A" with
					// phone "123" becomes "A;电话:123", and with no phone just "A". Pharmacies
					// always get the suffix.
					if(poiInfo.phoneNum!=null&&!poiInfo.phoneNum.equals("")){
						hah=";电话:"+poiInfo.phoneNum;
					}
					overitem = new OverItemT(marker2,shopListMap.getContext(), poiInfo.pt,poiInfo.name,poiInfo.address+hah,poiInfo.phoneNum);
					overItemList.add(overitem);
					shopListMap.getOverlays().add(overitem);
					
				}else{
					overitem = new OverItemT(marker,shopListMap.getContext(), poiInfo.pt,poiInfo.name,poiInfo.address+";电话:"+poiInfo.phoneNum,poiInfo.phoneNum);
					overItemList.add(overitem);
					shopListMap.getOverlays().add(overitem);
				}
			}
		}
		// Saves the current zoom so the zoom buttons start from it.
		nowRank = shopListMap.getZoomLevel();
		shopListMap.getController().setCenter(mubpt);
		shopListMap.getController().animateTo(mubpt);
		
		Log.v("baidu map", ""+position);
		// List positions count the header, so tapping position 3 opens overItemList entry 2, the
		// third shop. Each overlay holds one item, hence onTap(0).
		if(position!=-1){
			overItemList.get(position-1).onTap(0);
		}
	}
	/**
	* 百度地图自带方法
	*/
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Tears down the shared manager and clears it so the next onCreate starts a new one.
		if (appContext.mBMapMan != null) {
			appContext.mBMapMan.destroy();
			appContext.mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops location delivery, the location overlay and the manager; onResume switches the
		// same three back on.
		if (appContext.mBMapMan != null) {
			appContext.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			if(mLocationOverlay!=null){
	        	mLocationOverlay.disableMyLocation();
	        	mLocationOverlay.disableCompass(); // 关闭指南针
	    	}
			appContext.mBMapMan.stop();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if (appContext.mBMapMan != null) {
			// Registers the listener created in onCreate, which always runs before the first
			// onResume.
			appContext.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			//添加定位图层
			if(mLocationOverlay!=null){
				mLocationOverlay.enableMyLocation();
				mLocationOverlay.enableCompass();
			}
			appContext.mBMapMan.start();
		}
		super.onResume();
	}

	/**
	 * 载入搜索列表
	 */
	private void loadPerimeterList(final ListViewPerimeterShopAdapter listViewPerimeterShopAdapter,
			final ProgressDialog progressDialog) {
		// The handler belongs to the calling thread, so the worker thread only posts an empty
		// message and the dialog is cancelled back on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.cancel();
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	class MyLocation extends MyLocationOverlay{
		/**
		 * Location overlay that draws the positioning icon instead of the default marker.
		 */
		public MyLocation(Context context, MapView mapView) {  
            super(context, mapView);
        }    
        @Override  
        protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,  
                GeoPoint myLocation, long when) { 
        	try{
        		Projection projection = mapView.getProjection();
        		Point point = new Point();
        		projection.toPixels(myLocation, point);
        		//图片底边中点对准定位坐标，所以X 要减掉一半宽度 Y 要减掉整个高度
        		int x = point.x - (bitmap.getWidth()/2);
        		int y = point.y - bitmap.getHeight();
        		Paint paint = new Paint();
        		// For a 40x60 icon projected at (200,300), the icon is drawn at (180,240), so its
        		// bottom centre sits on the fix.
        		canvas.drawBitmap(bitmap, x, y, paint); 
        	}catch(Exception e){
        		// Any failure while drawing the icon falls back to the base overlay's own location
        		// drawing.
        		super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);  
        	}

        }  
	}
	
	/**
	 * 地图上的店铺标注，点击后弹出气泡
	 */
	class OverItemT extends ItemizedOverlay <OverlayItem>{
		public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private Context mContext;
		private String msTitle;
		private String msContent;
		private String msphone;
		private TextView title;
		private TextView content;
		/**
		 * Each instance holds exactly one item built from pt, title and content. populate() runs
		 * after the item is added so the base class can build it through size() and createItem().
		 */
		public OverItemT(Drawable marker,Context context,GeoPoint pt,String title,String content,String phone){
			// boundCenterBottom sets the icon bounds so the bottom centre of the icon sits on the
			// point.
			super(boundCenterBottom(marker));
			msTitle = title;
			msContent = content;
			msphone= phone;
			this.marker = marker;
			this.mContext = context;
			mGeoList.add(new OverlayItem(pt, title, content));
			//必须
			populate();
		}
		 public void updateOverlay(){//必须，不然操作marker失效
			 populate();
	     }
		 @Override
		 public void draw(Canvas canvas, MapView mapView, boolean shadow) {//绘出文字
				Projection projection = mapView.getProjection();
				for (int index = size() - 1; index >= 0; index--) { //后画的在上面
					OverlayItem overLayItem = getItem(index);
					overLayItem.getTitle();
					Point point = projection.toPixels(overLayItem.getPoint(), null); //标记点
					Paint paintText =new Paint();
					paintText.setColor(Color.BLUE);
					paintText.setTextSize(15); //文字
					canvas.drawText("", point.x - 70, point.y, paintText);
				}
				// The base class draws the marker icons after the loop above.
				super.draw(canvas, mapView, shadow);
				boundCenterBottom(marker);
			}
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}
		@Override
		public int size() {
			return mGeoList.size();
		}
		@Override
		protected boolean onTap(int i) {
			 // Focuses the single item, then anchors the bubble with BOTTOM|CENTER so it sits
			 // above the point.
			 setFocus(mGeoList.get(i));
			 
			 GeoPoint pt = mGeoList.get(i).getPoint();
			 shopListMap.updateViewLayout(mPopView, 
					 new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  
		                ViewGroup.LayoutParams.WRAP_CONTENT, pt,
		                MapView.LayoutParams.BOTTOM|MapView.LayoutParams.CENTER ));
			 mPopView.setVisibility(View.VISIBLE);
			 title = (TextView) mPopView.findViewById(R.id.map_bubbleTitle);
			 content = (TextView) mPopView.findViewById(R.id.map_bubbleText);
			 perimeter_detail_phone = (Button) mPopView.findViewById(R.id.perimeter_detail_phone);
			 
			// The call button is shown and wired only when a number exists, otherwise hidden.
			if(msphone!=null&&!msphone.equals("")){
				perimeter_detail_phone.setVisibility(View.VISIBLE);
				// The bubble's button is shared, so its listener is replaced on every tap and
				// always dials the number of the last marker opened.
				perimeter_detail_phone.setOnClickListener(new View.OnClickListener() {
		 			public void onClick(View v) {
		 				// ACTION_CALL dials directly rather than opening the dialer, and the flag
		 				// allows starting it from a context that is not an activity.
		 				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + msphone));
		 				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 				v.getContext().startActivity(intent);   
		 			}
		 		});
			}else{
				perimeter_detail_phone.setVisibility(View.GONE);
			}
			 title.setText(msTitle);
			 content.setText(msContent);
			return true;
		}
		@Override
		public boolean onTap(GeoPoint geoPoint,MapView mapView){
			// Any map tap hides the bubble first; the base class then decides whether the tap hit
			// this overlay's marker.
			mPopView.setVisibility(View.GONE);
			return super.onTap(geoPoint, mapView);
			
		}
	}
	/**
	 * 百度地图搜索结果回调
	 */
	public class MySearchListener implements MKSearchListener{

		/**
		 * Only POI results are used; the address, route, bus and suggestion callbacks do nothing.
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,int iError) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		    	// Stored before any check, so a later page request reuses the latest reply even if
		    	// that reply carried an error.
		    	myresult = result;
		    	Log.v("tag","地址搜索回调");
		    	// Closes the dialog last created by showNewProcessDia.
		    	progressDialog.cancel();
			    if (result != null) {
			    	// A non-zero error code only shows a toast and leaves the list unchanged.
			    	if (iError != 0) {
			    		UIHelper.ToastMessage(appContext, "百度地图 搜索错误,请稍后再试.");
			    	}else{
			    		Log.v("poi", " 本次搜索 结果记录页数："+result.getNumPages()+"  总结果:"+result.getNumPois()+" type "+type+"iError:"+iError+"当前页："+result.getPageIndex());
			    		noticBaiduPoi(result,0);
			    	}
			    }
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,	int iError) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,int iError) {
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult busLineResult,int errorCode) {
		}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult suggestionResult,int errorCode) {
		}
		
	}
	
	//覆盖物的描绘
	class MyOverlay extends Overlay{  
		private GeoPoint geoPoint;
		/**
		 * Keeps the centre for the circle drawn below.
		 */
		public MyOverlay(GeoPoint g){
			this.geoPoint=g;
		}
		public MyOverlay(){
		}
		
		//以geoPoint为中心画圆形
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
           super.draw(canvas, mapView, shadow);
           // 初始化画笔
           Paint paint = new Paint();
           paint.setColor(Color.BLUE);
           paint.setDither(true);  //设置抖动
           paint.setStyle(Paint.Style.STROKE);  //描边
           paint.setStrokeCap(Paint.Cap.ROUND);  //设置线冒样式
           paint.setStrokeJoin(Paint.Join.ROUND);  //设置拐角样式
           paint.setStrokeWidth(5);  //设置线宽
           paint.setAlpha(40);  //设置透明度
           // FILL set last replaces STROKE, so the circle is filled, and an alpha of 40 out of 255
           // makes it faint.
           paint.setStyle(Paint.Style.FILL);  //填充
           //用于定位位置
           Projection projection = mapView.getProjection();
           Point p1 = new Point();
           projection.toPixels(geoPoint, p1);
           //绘制半径500米的圆形
           canvas.drawCircle(p1.x, p1.y, projection.metersToEquatorPixels(500) , paint);
       }
	}  
	
	/**
	 * 用于通知baidupoi找到点 此处进行加载列表
	 */
	private void noticBaiduPoi(MKPoiResult result,int curPage) {
		if(result!=null){
			    //发出第一次搜索的时候
			    if(nowAction==MAP_STEP_INIT){
			    	shopList.clear();//清除列表
			    	ArrayList<MKPoiResult> lvData = result.getMultiPoiResult();
			    	for(int index=0;(lvData!=null&&index<lvData.size());index++){
			    		ArrayList<MKPoiInfo>arr = lvData.get(index).getAllPoi();
			    		for(int j=0;(arr!=null&&j<arr.size());j++){
			    			MKPoiInfo poiInfo = arr.get(j);
			    			Shop shop = new Shop();
			    			shop.setShopName(poiInfo.name);
			    			shop.setMkPoiInfo(poiInfo);
			    			shop.setShopAddress(poiInfo.address);
			    			shop.setShopPhone(poiInfo.phoneNum);
			    			if(poiInfo.phoneNum!=null&&!poiInfo.phoneNum.equals("")){
			    				shop.setShopShowImg("ic_list_phone");
			    			}else{
			    				shop.setShopShowImg("ic_list_nophone");
			    			}
			    			// Each shop stores its distance from myPt as an integer string for the
			    			// list row.
			    			shop.setForPosition(Integer.toString(ShowBaiduMapDistance.
			    					getDistanceFromGpoint(myPt, poiInfo.pt)));
			    			shopList.add(shop);
			    		}
			    	}
			    	// The count is written to the view shared with the first tab.
			    	showSumPoi.setText("结果数("+shopList.size()+")");
			    	lvPerimeter_foot_progress.setVisibility(View.GONE);
					shopListView.setTag(UIHelper.LISTVIEW_DATA_FULL);
					lvPerimeter_foot_more.setText(R.string.load_full);
			    }
			    if(nowAction==MAP_STEP_SEARCH){
			    	// Page 0 of the result replaces the list and later pages append to it.
			    	if(result.getPageIndex()==0){//如果是第一页就清除列表 
			    		shopList.clear();//清除列表
			    	}
			    	// Paging state comes from the result itself, which is what the scroll handler
			    	// compares to decide on another page.
			    	indexPage = result.getPageIndex();
			    	lvPerimeterSumData = result.getNumPois();
			    	showSumPoi.setText("结果数("+lvPerimeterSumData+")");
			    	lvPerimeterSumPage = result.getNumPages();
			    	// Only the POIs of the page just returned are appended.
			    	int currentNumPoi = result.getCurrentNumPois();
			    	for(int j=0;j<currentNumPoi;j++){
			    		MKPoiInfo poiInfo = result.getPoi(j);
			    		Shop shop = new Shop();
			    		shop.setMkPoiInfo(poiInfo);
			    		shop.setShopName(poiInfo.name);
		    			shop.setShopAddress(poiInfo.address);
		    			shop.setShopPhone(poiInfo.phoneNum);
		    			if(poiInfo.phoneNum!=null&&!poiInfo.phoneNum.equals("")){
		    				shop.setShopShowImg("ic_list_phone");
		    			}else{
		    				shop.setShopShowImg("ic_list_nophone");
		    			}
		    			shop.setForPosition(Integer.toString(ShowBaiduMapDistance.
		    					getDistanceFromGpoint(myPt, poiInfo.pt)));
			    		shopList.add(shop);
			    	}
			    	//判断是否还有下一页
					if(lvPerimeterSumPage>1&&indexPage<lvPerimeterSumPage){
						shopListView.setTag(UIHelper.LISTVIEW_DATA_MORE);
						lvPerimeter_foot_more.setText(R.string.load_more);
					}else{
						lvPerimeter_foot_progress.setVisibility(View.GONE);
						shopListView.setTag(UIHelper.LISTVIEW_DATA_FULL);
						lvPerimeter_foot_more.setText(R.string.load_full);
					}
			    }
			
		}
		// For the first two pages the list jumps to position 1, the first shop row after the
		// header.
		if(indexPage==0||indexPage==1){
			shopListView.setSelection(1);
		}
		
		// Replaces the total from the result with the number of rows loaded so far.
		lvPerimeterSumData=shopList.size();
    	// Tells the adapter built over shopList to redraw its rows.
    	listViewPerimeterShopAdapter.notifyDataSetChanged();
	}
	
	//进度条声明在全局变量里
	protected ProgressDialog progressDialog;
	
	/**
	 * 开启进度条
	 * 
	 * @param title
	 * @param message
	 */
	protected void showNewProcessDia(String title, String message,int Style)  
	{  
		// Each call builds a new dialog and replaces the field, so onGetPoiResult cancels the most
		// recently shown one.
		progressDialog= new ProgressDialog(this);  
		progressDialog.setProgressStyle(Style);//设置样式
		if (title!=null)
			progressDialog.setTitle(title);  
		progressDialog.setMessage(message);  
		progressDialog.show();  
	}
	
	
	private View.OnClickListener BtnClick(final Button btn,final int catalog){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the clicked tab and resets the others. but1 sends the three-keyword
				// search, but2 sends the pharmacy-only search (mode 7), and but3 sends a
				// single-keyword search that mode 7 turns into a hospital search.
				if(btn == but1){
					but1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_yyzx_sides_current));
					loadNearPoi(0,"",0,5,nowSearchWidth);
				}else{
					but1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_yyzx_sides_normal));
				}
				if(btn == but2){
					but2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_yyzx_sides_current));
					loadNearPoi(0,"",0,7,nowSearchWidth);
				}else{
					but2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_yyzx_sides_normal));
				}
				if(btn == but3){
					but3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_yyzx_sides_current));
					loadNearPoi(1,"",0,7,nowSearchWidth);
				}else{
					but3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_yyzx_sides_normal));
				}
					
			}
		};
	}
	/**
     * 开启语音程序
     */
    private void startVoiceRecognitionActivity() {
        // Same request as the voice button's handler, but without the try/catch and with a
        // different prompt.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // 语言模式和自由模式的语音识别
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // 提示语音开始
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
        // 开始执行我们的Intent、语音识别
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回调获取语音识别的结果
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // 取得语音的字符
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // 只显示第一个结果
            	perimeterSearchText.clearFocus();
            	// The first candidate fills the box and curSearch; no search is sent until the
            	// search button is pressed.
            	perimeterSearchText.setText(results.get(0));
            	curSearch=perimeterSearchText.getText().toString();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void showlengthWindow(View parent) {
		// The popup and its fixed list of ranges are built once and reused on later opens.
		if (popupWindow2 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view2 = layoutInflater.inflate(R.layout.popupwindow_product_hot_by, null);
			lv_group2 = (ListView) view2.findViewById(R.id.lvGroup);
			groups2 = new ArrayList<String>();
			groups2.add("附近500米");
			groups2.add("附近1000米");
			groups2.add("附近1500米");
			groups2.add("附近2000米");
			groups2.add("附近5000米");
			groups2.add("附近10000米");
			groups2.add("附近50000米");
			ListViewProductTypeOrderByAdapter adapter = new ListViewProductTypeOrderByAdapter(appContext,groups2,R.layout.product_order_by_list_item);
			lv_group2.setAdapter(adapter);
			popupWindow2 = new PopupWindow(view2,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		  popupWindow2.setFocusable(true);    
		  popupWindow2.setOutsideTouchable(true);  
		  // A background drawable is what lets an outside touch dismiss the popup.
		  popupWindow2.setBackgroundDrawable(new BitmapDrawable());  
		  WindowManager windowManager2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		  popupWindow2.showAsDropDown(parent);
		  
		  // The item listener is set again on every open.
		  lv_group2.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
					if (popupWindow2 != null) {
						popupWindow2.dismiss();
						head_title.setText("周边搜索("+groups2.get(position)+")");
						// Maps the chosen label to a radius in meters; "附近1000米" sets 1000.
						if(groups2.get(position).equals("附近500米"))nowSearchWidth=500;
						if(groups2.get(position).equals("附近1000米"))nowSearchWidth=1000;
						if(groups2.get(position).equals("附近1500米"))nowSearchWidth=1500;
						if(groups2.get(position).equals("附近2000米"))nowSearchWidth=2000;
						if(groups2.get(position).equals("附近5000米"))nowSearchWidth=5000;
						if(groups2.get(position).equals("附近10000米"))nowSearchWidth=10000;
						if(groups2.get(position).equals("附近50000米"))nowSearchWidth=50000;
						// Sends the last kind of search again in mode 7: when nowAction is 0 that
						// is the pharmacy-only search, and when it is 1 it is the hospital search,
						// page 0.
						loadNearPoi(nowAction,"",0,7,nowSearchWidth);
					} 
				}
			});
	  }    
    
}
