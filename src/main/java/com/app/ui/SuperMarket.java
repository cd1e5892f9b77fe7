/*
 * Runs a product screen with two modes chosen by the two title buttons: a paged, pull-to-refresh
 * list of products, and a swipeable pager of group-promotion products with arrow-and-dot
 * indicators. Each mode loads on a short-lived worker thread that posts one Message to a
 * main-thread Handler. The message's what holds the result code, its arg1 holds the load action,
 * and its obj holds the data. The list handler merges results into lvProductsData, which the
 * adapter shares, and keeps lvSumData and the list's tag in step so that scrolling knows whether
 * to ask for another page. Selecting a group page starts a detail request, and a handler bound to
 * that page's view fills it in. getIntentExas must run before initView, and initView before the
 * list handler is built.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.adapter.ListViewProductAdapter;
import com.app.adapter.PageGroupDetailAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Product;
import com.app.bean.ProductType;
import com.app.bean.productSearchVO;
import com.app.common.ActivityUtil;
import com.app.common.BitmapManager;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.ui.product.LeftMenuView;
import com.app.ui.product.MyMoveView;
import com.app.ui.product.ProductMain;
import com.app.ui.product.ProductUtil;
import com.app.widget.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class SuperMarket extends SuperActivity {

	
	
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;  // use a value >0
	private LinearLayout productSearchAndTypeSelect;
	public ProductMain item01View;
	private ListViewProductAdapter listViewProductAdapter;
	private ListViewProductAdapter listViewProductAdapter1;
	private PullToRefreshListView lvProducts;
	private PullToRefreshListView lvProducts1;
	private Handler mSearchHandler;
	private Handler gSearchHandler;
	private View lvProducts_footer;
	private TextView lvProducts_foot_more;
	private ProgressBar lvProducts_foot_progress;
	/**
	 * Number of products loaded into the list so far; the scroll listener divides it by the page
	 * size of 6 to pick the next page.
	 */
	private int lvSumData;
	private PopupWindow popupWindow;// 标签类别
	private PopupWindow orderByPopupWindow;// 排序方式
	private LeftMenuView leftMenuView;// 標籤
	private InputMethodManager imm;
	private View layout;
	private ImageView imageView;
	private List<String> groups;
	private ListView lv_group;
	private LinearLayout groupLinearLayout;
    private ViewPager viewPager;//页卡内容
    private View view;
	PageGroupDetailAdapter groupAdapter;
	
	private ViewGroup group;  
    /**
     * Page indicators: index 0 is the left arrow, the last index is the right arrow, and page n
     * uses index n+1.
     */
    private ImageView[] imageViews;  
	private EditText mSearchEditer;// 搜索框
	private Button mainSearchSelect;// 搜索下拉框
	private Button productOrderBy;// 排序
	private Button productTypeSelect;// 标签
	private Button toShopcart;
	private Button superMarketbtn0;
	private Button superMarketbtn1;
	private TextView head_title;
	private Activity activity;
	private SuperMarket search;
	private MyMoveView moveView;
	private AppContext ac;
	/**
	 * Holds the most recent group detail product received by a group page handler.
	 */
	private Product p = new Product();
	private Button searchYuYin;// 搜索语音
	private Button productSearchBtn;
	private Button toBack;
	/**
	 * Whenever this is non-empty, loadLvSearchData copies it into svo's search condition before
	 * each list query.
	 */
	private String curSearchContent = ""; // 当前查询内容
	private int curSearchCatalog = 1; // 当前所在的查询栏
	/**
	 * Holds one inflated detail page per group product, at the same index as that product in
	 * productList.
	 */
	private ArrayList<View> pageViews;// Tab页面列表
	private BitmapManager bmpManager;
	/**
	 * Holds the detail views of one group page; a new one is filled on each detail response and
	 * stored as that page's tag.
	 */
	static class ItemView { // 自定义控件集合
		private TextView oprice;
		private TextView discount;
		private TextView save;
		private TextView Declared;
		private TextView time;
		private TextView productCode;
		private TextView providerName;
		private TextView producingArea;
		private TextView authorizeNumber;
		private TextView iCompose;
		private TextView iStandard;
		private TextView iCharacter;
		private TextView iFunction;
		private TextView iUsage;
		private TextView iTaboo;
		private TextView iStore;
		private TextView iPacking;
		private TextView iValidity;
		private List<TextView> num;
		private List<TextView> price;
		private Button join;
		private TextView groupNumPrice;
		private TextView title;
		private ImageView itemImage;
	}
	/**
	 * Backing list shared with listViewProductAdapter; it is changed only inside the list handler,
	 * on the main thread, before notifyDataSetChanged.
	 */
	private List<Product> lvProductsData = new ArrayList<Product>();
	private TextView none;// 暂无商品
	private TextView notice;
	List<Product> productList = new ArrayList<Product>();// 组合促销
	@SuppressLint("NewApi")
	private void initGroupList(){
		// The not_pic bitmap is handed to the manager, which receives it as its default image.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(activity.getResources(), R.drawable.not_pic));
	  	pageViews = new ArrayList<View>();// Tab页面列表
	    LayoutInflater inflater = getLayoutInflater();
	    showNewProcessDia(null, "查询中,请稍后..", 0);
	    
	    Product product = new Product();
	    // This fetch runs on the calling thread, so the screen waits for it. If it fails, the
	    // exception is only printed, and the empty Product keeps its own product list, which the
	    // null check below then handles.
	    try {
			product = ac.getGroupProductList(1, true);
		} catch (AppException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	  	productList = product.getProductList();
	  	
		if (productList == null) {
			productList = new ArrayList<Product>();
			UIHelper.ToastMessage(ac, "网络异常，请检查您的网络");
		}
		
	  	// Pages are inflated up front, so each page view stays at the same index as its product.
	  	for(int i = 0;i<productList.size();i++){//以商品列表的数量，来创建多少个viewpager
	  		pageViews.add(inflater.inflate(R.layout.supermarket_group_detail, null));
	  	}
	  	if(productList.size() >0){
	  		viewPager.setVisibility(View.VISIBLE);
	  		none.setVisibility(View.GONE);
	  	// Only the first page is loaded here; every later page is loaded when it is selected.
	  	gSearchHandler = getGroupSearchHandler(pageViews.get(0));
	  	loadGroupSearchData(curSearchCatalog, gSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, productList.get(0).getProductCode(),productList.get(0).getGroupId(),productList.get(0).getDirectFlag());
	  }else{
		  viewPager.setVisibility(View.GONE);
		  none.setVisibility(View.VISIBLE);
		  none.setText("暂无商品");
		  // No request is started in this case, so the progress dialog opened above has to be
		  // closed here.
		  progressDialog.cancel();
	  }
	  	
	  	
	  	
	  	
        // Two extra slots hold the arrows. For example, 3 products give 5 images: left arrow,
        // active dot, dot, dot, right arrow. With no products there are 2, and index 1 becomes the
        // right arrow.
        imageViews = new ImageView[pageViews.size()+2];  
        for (int i=0;i<pageViews.size()+2;i++) {  
            imageView = new ImageView(this);  
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ActivityUtil.getWindowWidth(this)/20,ActivityUtil.getWindowWidth(this)/20));  
            imageView.setPadding(40, 0, 50, 0);  
  
            imageViews[i] = imageView;  
              
            //首尾为左右箭头，第一个页卡设置点亮  
            if (i==0) {  
                imageViews[i].setBackgroundResource(R.drawable.ic_arrow_left);  
            } else if (i == pageViews.size()+1) {  
                imageViews[i].setBackgroundResource(R.drawable.ic_arrow_right);  
            } else if (i == 1) {  
                imageViews[i].setBackgroundResource(R.drawable.ic_circle_active);  
            }else {  
                imageViews[i].setBackgroundResource(R.drawable.ic_circle);
            }  
            
            // Indicators are appended to whatever group holds; the list button calls
            // removeAllViews, so switching back to this mode starts from an empty group.
            group.addView(imageViews[i]);  
            group.setPadding(0, 0, 0, ActivityUtil.getWindowHeight(this)/40);
        }  
        viewPager.setAdapter(new GroupPageAdapter());  
        viewPager.setOnPageChangeListener(new GroupPageChangeListener());
	}
	  
	
	  

	//通过内部类重写相应的方法  
	class GroupPageAdapter extends PagerAdapter {  
	  
	    @Override  
	    public int getCount() {  
	        // The pager shows exactly the pre-inflated pages, one per group product.
	        return pageViews.size();
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {  
	        // Each page's key object is its own view, as returned by instantiateItem, so identity
	        // is the test.
	        return arg0 == arg1;  
	    }  
	    @Override  
	    public int getItemPosition(Object object) {  
	        return super.getItemPosition(object);  
	    }  
	    @Override  
	    public void destroyItem(View container, int position, Object object) {  
	        ((ViewPager)container).removeView((View) object);  
	    }  
	    
	    @Override  
	    public Object instantiateItem(View container, int position) {  
	        ((ViewPager) container).addView(pageViews.get(position));  
	        // The cached view is attached, not recreated, so text filled by a detail response
	        // stays while the page is detached and attached again.
	        return pageViews.get(position);  
	    }  
	    @Override  
	    public void restoreState(Parcelable arg0, ClassLoader arg1){}  
	    @Override  
	    public Parcelable saveState() {  
	        // No pager state is saved, so restoreState has nothing to restore.
	        return null;  
	    }  
	    @Override  
	    public void startUpdate(View container) {}  
	    @Override  
	    public void finishUpdate(View container) {}  
	  
	}
	  
	

	//指引页面更改事件监听器  
	class GroupPageChangeListener implements ViewPager.OnPageChangeListener {  
	    public void onPageScrollStateChanged(int arg0) {  
	    }  
	  
	    public void onPageScrolled(int arg0, float arg1, int arg2) {  
	    }  
	    /* 当页卡被选定后调用 用于向底部导航条指时提供示 
	     */  
	    public void onPageSelected(int arg0) {  
	        // 循环设置，当前点亮，其他无效果灰色  
	        for (int i = 1; i < imageViews.length-1; i++) {  
	        	// Page arg0 maps to indicator arg0+1 because slot 0 is the left arrow. For
	        	// example, selecting page 2 lights imageViews[3] and greys slots 1, 2 and 4 of a
	        	// 5-slot array. The arrows at both ends are never touched.
	        	imageViews[arg0+1]  
	                    .setBackgroundResource(R.drawable.ic_circle_active);
	            if ((arg0+1) != i) {  
	            	imageViews[i]  
	                                 .setBackgroundResource(R.drawable.ic_circle);
	            }  
	        }
	        
	        // Every selection issues a fresh detail request, including pages already filled; the
	        // new handler writes into that page's own view.
	        gSearchHandler = getGroupSearchHandler(pageViews.get(arg0));
	        loadGroupSearchData(curSearchCatalog, gSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, productList.get(arg0).getProductCode(),productList.get(arg0).getGroupId(),productList.get(arg0).getDirectFlag());
	    }  
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket);
		ac = (AppContext) getApplication();
		activity = this;
		search = this;
		
		// Fills svo first, because initView reads svo's model name for the title.
		this.getIntentExas();

        // Creates lvProducts, the adapter and the footer views that the handler below captures;
        // calling it later would hand the handler null references.
        this.initView();
       
    	// 初始化列表产品数据
		mSearchHandler = this.getLvSearchHandler(
				lvProducts,
				listViewProductAdapter,
				lvProducts_foot_more,
				lvProducts_foot_progress, 6);
		// Page size 6 must match the divisor the scroll listener uses when computing the next page
		// index.
		this.loadLvSearchData(curSearchCatalog, 1, mSearchHandler,
				UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,typeCode);
	       
	}
	 
	/**
	 * Field passed to every list load; getIntentExas reads a local of the same name, which goes
	 * only into svo.
	 */
	private String typeCode = "";
	private List<ProductType> listDate = new ArrayList<ProductType>();
	private ProductUtil productUtil = null;
	private productSearchVO svo = new productSearchVO();// 查询对象
	/**
	 * 取得传递的参数
	 */
	private void getIntentExas() {
		Bundle bundle = getIntent().getBundleExtra("productSearch");
		if (bundle != null) {
			String orderBy = bundle.getString("orderBy");
			String searchType = bundle.getString("searchType");
			String searchWhere = bundle.getString("searchWhere");
			String typeCode = bundle.getString("typeCode");
			String modelName = bundle.getString("modelName");
			String typeName = bundle.getString("typeName");
			String orderName = bundle.getString("orderName");
			

			if (typeName != null && ! typeName.equals(""))
			productTypeSelect.setText(typeName);
			
			// A non-empty order label decides the sort code: the latest-listing label gives "3",
			// price high-to-low gives "2", price low-to-high gives "1", and any other label gives
			// "". Without a label, the bundle's own orderBy value is kept.
			if (orderName != null && ! orderName.equals("")){
				productOrderBy.setText(orderName);
				if(orderName.equals("最新上架时间")){
					orderBy = "3";
				}else if(orderName.equals("价格从高到低")){
					orderBy = "2";
				}else if(orderName.equals("价格从低到高")){
					orderBy = "1";
				}else{
					orderBy = "";
				}
			}
			svo.setOrderBy(orderBy);
			svo.setSearchType(searchType);
			svo.setSearchWhere(searchWhere);
			svo.setTypeCode(typeCode);
			svo.setModelName(modelName);
		}
	}
	
	private int typeClick = 0;// 标签 被点击次数
	private int orderClick = 0;// 排序 被点击次数
	private void initView() {
		none = (TextView) findViewById(R.id.supermarket_none);
		viewPager = (ViewPager) findViewById(R.id.frame_listview_products_group);
		
		group = (ViewGroup) findViewById(R.id.viewGroup);  
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("示例商城");
		notice = (TextView) findViewById(R.id.product_list_notice);

		if(svo.getModelName() != null && !svo.getModelName().equals(""))
		head_title.setText(svo.getModelName());
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		toBack = (Button) findViewById(R.id.to_back);
		toBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toShopcart = (Button) findViewById(R.id.to_shopcart);
		toShopcart.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only logged-in users reach the cart; everyone else gets the login dialog.
				if (ac.isLogin()) {
					UIHelper.showShoppingCartList(v.getContext(),
							2);
				}else{
					UIHelper.showLoginDialog2(activity);
				}
			}
		});
		
		superMarketbtn0 = (Button) findViewById(R.id.s_title_button0);
		superMarketbtn1 = (Button) findViewById(R.id.s_title_button1);
		
		superMarketbtn0.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button for the mode that is showing stays disabled, so each click switches
				// mode exactly once.
				superMarketbtn0.setEnabled(false);
				superMarketbtn1.setEnabled(true);
				loadLvSearchData(curSearchCatalog, 1, mSearchHandler,
						UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,typeCode);
				notice.setVisibility(View.VISIBLE);
				none.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				group.setVisibility(View.GONE);
				// Removes the indicators so the next initGroupList does not add a second set.
				group.removeAllViews();
				lvProducts.setVisibility(View.VISIBLE);
				toShopcart.setVisibility(View.GONE);
			}
		});
		
		
		superMarketbtn1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				superMarketbtn1.setEnabled(false);
				superMarketbtn0.setEnabled(true);
				// Runs the synchronous group fetch and rebuilds pages and indicators on every
				// switch into this mode.
				initGroupList();
				lvProducts.setVisibility(View.GONE);
				toShopcart.setVisibility(View.VISIBLE);
				group.setVisibility(View.VISIBLE);
				notice.setVisibility(View.GONE);
			}
		});

		// The screen opens in list mode, matching the first load started in onCreate.
		superMarketbtn0.setEnabled(false);
		superMarketbtn1.setEnabled(true);
		
		
		listViewProductAdapter = new ListViewProductAdapter(ac, activity, lvProductsData,
				R.layout.product_listitem, 1);

		lvProducts = (PullToRefreshListView) findViewById(R.id.frame_listview_products);
		lvProducts_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);// listview动态加载底部
		lvProducts_foot_more = (TextView) lvProducts_footer
				.findViewById(R.id.listview_foot_more);
		lvProducts_foot_progress = (ProgressBar) lvProducts_footer
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which ListView on older platform versions
		// requires.
		lvProducts.addFooterView(lvProducts_footer);

		lvProducts.setAdapter(listViewProductAdapter);
		lvProducts
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						
						// Forwards the event to PullToRefreshListView first so that its pull
						// gesture keeps working.
						lvProducts.onScrollStateChanged(view, scrollState);
						if (lvProductsData.size() == 0) {
							return;
						}
						// 数据为空--不用继续下面代码了
						boolean scrollEnd = false;
						try {
							// The list is at its end when the footer is the last visible row; if
							// the footer's position cannot be found, the exception is treated as
							// not at the end.
							if (view.getPositionForView(lvProducts_footer) == view
									.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
							scrollEnd = false;
						}
						int lvDataState = StringUtils
								.toInt(lvProducts.getTag());
						// The tag set by the list handler gates loading: only LISTVIEW_DATA_MORE
						// fetches, so full, empty and in-flight states do not start another
						// request.
						if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
							lvProducts_foot_more
									.setText(R.string.load_ing);
							lvProducts_foot_progress
									.setVisibility(View.VISIBLE);
							// For example, 12 loaded products give pageIndex 2, so page 3 is
							// requested.
							int pageIndex = lvSumData / 6;// 每页6条数据
							loadLvSearchData(curSearchCatalog, pageIndex + 1,
									mSearchHandler,
									UIHelper.LISTVIEW_ACTION_SCROLL,typeCode);
						}
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						lvProducts.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				});

		lvProducts.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				lvProducts_foot_progress.setVisibility(View.GONE);// 刷新时修改底部状态GONE
				// LISTVIEW_ACTION_NOT_REFRESH makes the loader post a bare message without
				// querying, so the handler only ends the refresh animation.
				loadLvSearchData(curSearchCatalog, 1, mSearchHandler,
						UIHelper.LISTVIEW_ACTION_NOT_REFRESH,typeCode);
			}
		});

		// 产品列表项单击事件
		lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// 点击头部、底部栏无效--- 0--listItemView
						// --footer的位置.
						if (position == 0 || view == lvProducts_footer)
							return;

						Product product = null;

						// 判断是否是TextView
						if (view instanceof TextView) {
							product = (Product) view.getTag();
						} else {
							TextView tv = (TextView) view
									.findViewById(R.id.product_list_product_name);
							product = (Product) tv.getTag();
						}
						if (product == null)
							return;

						// 跳转到产品详情
						UIHelper.showSeckillProductDetail(view.getContext(),
								product.getProductCode(),
								product.getItemId());
					}
				});

	}
	
	private void loadLvSearchData(final int catog, final int pageIndex,
			final Handler handler, final int action,final String typeCode) {
		// Only the first load shows the dialog, and the handler cancels it only for that same
		// action.
		if(action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
			showNewProcessDia(null, "查询中,请稍后..", 0);
		}
		new Thread() {
			public void run() {
				// The looper is prepared and quit before loop() is called, so loop() returns at
				// once and the thread ends after sending its single message.
				Looper.prepare();
				Message msg = new Message();
				if(action == UIHelper.LISTVIEW_ACTION_NOT_REFRESH){
					msg.what = UIHelper.LISTVIEW_ACTION_NOT_REFRESH;
					handler.sendMessage(msg);
				}else{
					boolean isRefresh = false;
					// Every action that queries passes isRefresh as true.
					if (action == UIHelper.LISTVIEW_ACTION_REFRESH || action == UIHelper.LISTVIEW_ACTION_SCROLL || action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						isRefresh = true;
					}
					Product lvProductData = new Product();
					try {
						// 通常会在这里查询数据
						if (!curSearchContent.equals("")) {
							svo.setSearchWhere(curSearchContent);
						}
						lvProductData = ac.getSeckillProductList(pageIndex,
								svo, isRefresh,typeCode);

						// Result codes for the handler: a non-empty page sends the server's
						// next-page flag, an empty or null page sends -2, and an exception sends
						// -1 with its message as obj.
						if (lvProductData.getProductList() != null
								&& lvProductData.getProductList().size() > 0) {
							msg.what = lvProductData.getCanRefresh();
						} else {
							msg.what = -2;
						}
						msg.obj = lvProductData;

					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e.getMessage();
						msg.what = -1;// 告知handler发生异常
					}
					// arg1 carries the action so the handler knows whether to replace the data or
					// append to it.
					msg.arg1 = action;
					handler.sendMessage(msg);
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}
		}.start();
	}

	private Handler getLvSearchHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Built on the main thread, so the handler runs there and can touch the views and the
		// shared list.
		return new Handler() {
			public void handleMessage(Message msg) {
				
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					progressDialog.cancel();
				}
				
				progress.setVisibility(ProgressBar.GONE);
				// 刷新事件处理完成后，更新底部状态
				 if (msg.what == UIHelper.LISTVIEW_ACTION_NOT_REFRESH) {
					 lv.onRefreshComplete();
				} else {
				// Any positive code is treated as a Product result.
				if (msg.what > 0) {
					Product lvProductData = (Product) msg.obj;
					List<Product> lvData = lvProductData.getProductList();
					if(lvData == null){
						lvData = new ArrayList<Product>();
						UIHelper.ToastMessage(ac, "网络异常，请检查您的网络");
					}
					// 处理查询数据结果---notifyDataSetChanged()
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {// initdata
						lvProductsData.clear();
						lvProductsData.addAll(lvData);
						lvSumData = lvData.size();// 已加载的数据数量
						String titleStr = head_title.getText().toString();
						if(titleStr.indexOf("(") != -1){
							titleStr = titleStr.substring(0, titleStr.indexOf("("));
						}
						// Strips any old count suffix before adding the new one. For example,
						// "Mall(12)" with a total of 30 becomes "Mall(30)".
						head_title.setText(titleStr+"("+lvProductData.getTotalAmount()+")");
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {// 滚动加载更多
						// Scrolled pages are appended, and the running count grows by the page
						// size received.
						lvSumData += lvData.size();
						lvProductsData.addAll(lvData);
					}  

					// 处理listview数据
					if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();// 刷新列表
						more.setText(R.string.load_full);
					} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 异常--显示加载出错 & 弹出错误消息
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					more.setText(R.string.load_error);
					UIHelper.ToastMessage(ac, R.string.load_error);
				} else if (msg.what == -2 && msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
					// An empty next page keeps the products already loaded and ends paging.
					lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
					more.setText(R.string.load_full);
				} else if (msg.what == -2) {
					// An empty result from a first or full load clears whatever was showing.
					lvProductsData.clear();
					lvSumData = 0;
					adapter.notifyDataSetChanged();// 刷新列表
				}
				// An empty adapter always ends in DATA_EMPTY, which also stops scroll loading.
				if (adapter.getCount() == 0) {
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
					lv.onRefreshComplete();
				}
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					// Skips the header row at position 0, so the first product shows at the top.
					lv.setSelection(1);
				}
				}
			}
		};
	}

	private void loadGroupSearchData(final int catog, 
			final Handler handler, final int action,final String productCode,final String groupId,final String directFlag) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				if(action == UIHelper.LISTVIEW_ACTION_NOT_REFRESH){
					msg.what = UIHelper.LISTVIEW_ACTION_NOT_REFRESH;
					handler.sendMessage(msg);
				}else{
					boolean isRefresh = false;
					if (action == UIHelper.LISTVIEW_ACTION_REFRESH || action == UIHelper.LISTVIEW_ACTION_SCROLL || action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						isRefresh = true;
					}
					Product lvProductData = new Product();
					try {
						// Fetches one group product's detail; the result codes follow the list
						// loader's scheme.
						lvProductData = ac.getGroupProductDetail(productCode,groupId,directFlag);
						if (lvProductData.getProductList() != null
								&& lvProductData.getProductList().size() > 0) {
							msg.what = lvProductData.getCanRefresh();
						} else {
							msg.what = -2;
						}
						msg.obj = lvProductData;

					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e.getMessage();
						msg.what = -1;// 告知handler发生异常
					}
					msg.arg1 = action;
					handler.sendMessage(msg);
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}
		}.start();
	}
	/**
	 * Each handler is bound to a single page view, so a response can only fill the page it was
	 * requested for.
	 */
	private Handler getGroupSearchHandler(final View pageView) {
		return new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				// A failed request (-1) carries its message, not a product, so the page stays as it is.
				if (msg.what == -1) {
					UIHelper.ToastMessage(ac, R.string.load_error);
					return;
				}

				// For -2, obj is still the returned Product, so the page is filled from it even
				// though its product list is empty.
				Product product = (Product)msg.obj;
				p = product;
			ItemView listItemView = null;
			
			
			listItemView = new ItemView();
			listItemView.title = (TextView) pageView.findViewById(R.id.product_detail_name);
			listItemView.itemImage   =  (ImageView) pageView.findViewById(R.id.product_detail_image);
			listItemView.oprice = (TextView) pageView.findViewById(R.id.original_price);
			listItemView.discount = (TextView) pageView.findViewById(R.id.discount);
			listItemView.save = (TextView) pageView.findViewById(R.id.save);
			listItemView.Declared = (TextView) pageView.findViewById(R.id.Declared);
			listItemView.time = (TextView) pageView.findViewById(R.id.time);
			listItemView.join = (Button) pageView.findViewById(R.id.join);
			listItemView.groupNumPrice = (TextView) pageView.findViewById(R.id.groupNumPrice);
			listItemView.productCode = (TextView) pageView.findViewById(R.id.productCode);
			listItemView.providerName = (TextView) pageView.findViewById(R.id.providerName);
			listItemView.producingArea = (TextView) pageView.findViewById(R.id.producingArea);
			listItemView.authorizeNumber = (TextView) pageView.findViewById(R.id.authorizeNumber);
			
			listItemView.iCompose = (TextView) pageView.findViewById(R.id.iCompose);
			listItemView.iCharacter = (TextView) pageView.findViewById(R.id.iCharacter);
			listItemView.iFunction = (TextView) pageView.findViewById(R.id.iFunction);
			listItemView.iUsage = (TextView) pageView.findViewById(R.id.iUsage);
			listItemView.iTaboo = (TextView) pageView.findViewById(R.id.iTaboo);
			listItemView.iStore = (TextView) pageView.findViewById(R.id.iStore);
			listItemView.iPacking = (TextView) pageView.findViewById(R.id.iPacking);
			listItemView.iValidity = (TextView) pageView.findViewById(R.id.iValidity);
			listItemView.iStandard = (TextView) pageView.findViewById(R.id.iStandard);
			
			
			LinearLayout ll1 = (LinearLayout) pageView.findViewById(R.id.layout1);
			LinearLayout ll2 = (LinearLayout) pageView.findViewById(R.id.layout2);
			// Clears the tier rows first, so that reselecting a page does not duplicate the
			// quantity and price entries.
			ll1.removeAllViewsInLayout();
			ll2.removeAllViewsInLayout();
			LinearLayout.LayoutParams wW_lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
			
			// Writes one quantity and one price per tier; gPrice must have at least as many
			// entries as gNum, since both are read at index i.
			for(int i=0;i<product.getgNum().size();i++){
				TextView tv1 = new TextView(ll1.getContext()); 
				tv1.setText(product.getgNum().get(i));
				TextView tv2 = new TextView(ll2.getContext()); 
				tv2.setText("￥" + product.getgPrice().get(i));
				
				// Up to 4 tiers use 12sp prices. With 5 or more tiers, quantities drop to 12sp and
				// prices to 10sp so that the row fits.
				if(product.getgNum().size()<=4){
					tv2.setTextSize(12);
				}else{
					tv1.setTextSize(12);
					tv2.setTextSize(10);
				}
				ll1.addView(tv1, wW_lp1);
				ll2.addView(tv2, wW_lp1);
			}
			
			listItemView.title.setText(product.getProductName());
			listItemView.oprice.setText(product.getOriginalPrice());
			listItemView.discount.setText(product.getOpZhe());
			listItemView.save.setText(product.getOpPrice());
			listItemView.Declared.setText(product.getAllApplyNum());
			listItemView.time.setText(product.getEndTime());
			listItemView.groupNumPrice.setText("￥" + product.getGroupNumPrice() + "起");
			
			listItemView.productCode.setText(product.getProductCode());
			listItemView.providerName.setText(product.getProviderName());
			listItemView.producingArea.setText(product.getProducingArea());
			listItemView.authorizeNumber.setText(product.getAuthorizeNumber());
			
			listItemView.iCompose.setText(product.getI_compose());
			listItemView.iCharacter.setText(product.getI_character());
			listItemView.iFunction.setText(product.getI_function());
			listItemView.iUsage.setText(product.getI_usage());
			listItemView.iTaboo.setText(product.getI_taboo());
			listItemView.iStore.setText(product.getI_store());
			listItemView.iPacking.setText(product.getI_packing());
			listItemView.iValidity.setText(product.getI_validity());
			listItemView.iStandard.setText(product.getI_standard());
			pageView.setTag(listItemView);
			// The tag carries the product this page was last filled with, so the click handler
			// orders that product.
			listItemView.join.setTag(product);
			listItemView.join.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
						public void onClick(View v) {
                        	if (!ac.isLogin()) {
                				UIHelper.showLoginDialog2(activity);
                			}else{
                        	Product product = (Product) v.getTag();

							Bundle bundle = new Bundle();
							bundle.putString("PRODUCT_CODE",product.getProductCode());
							bundle.putString("PRODUCT_NAME", product.getProductName());
							bundle.putString("salePackingAmount",  product.getSalePackingAmount());
							bundle.putString("packingUnit", product.getPackingUnit());
							bundle.putString("promotionPrice",  product.getPromotionPrice());
							// The order uses the first id in the product's group id set.
							bundle.putString("itemId", product.getgIdSet().get(0));
							bundle.putString("promotionItemType", product.getPromotionItemType());
							bundle.putInt("type", 2);
							UIHelper.showSeckillOrderDialog(activity,bundle);
                			}	
						}
					});
			
			// Pictures load through bmpManager when a URL is present; otherwise the page shows the
			// not_pic drawable directly.
			if (!StringUtils.isEmpty(product.getProductPic())) {
				bmpManager.loadBitmap(product.getProductPic(),
						listItemView.itemImage);
			} else {
				listItemView.itemImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.not_pic));
			}
			}
			};
	}

}
