/*
 * Shows a paged list of products matching a search, with filters for type and sort order, voice
 * input and a toggle for a supermarket shelf view. onCreate reads the launch bundle into svo and
 * the header buttons, initView wires the widgets and binds an adapter to lvProductsData, then a
 * Handler is built and the first page is requested. loadLvSearchData fetches on a worker thread
 * through AppContext and posts a Message: `what` carries the result state (-1 error, -2 empty,
 * otherwise the product's canRefresh value) and `arg1` carries the action. The handler, on the
 * main thread, merges the result into lvProductsData and sets the list tag, which later gates
 * scroll paging. lvSumData counts loaded rows and, divided by the page size of 6, gives the next
 * page to fetch.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewProductAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Product;
import com.app.bean.ProductType;
import com.app.bean.productSearchVO;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.ui.product.LeftMenuView;
import com.app.ui.product.MyMoveView;
import com.app.ui.product.ProductMain;
import com.app.ui.product.ProductUtil;
import com.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索列表
 */
public class ProductSearch extends SuperActivity {
	/**
	 * Application object, which supplies both the login info and the two product-list fetch
	 * methods.
	 */
	private AppContext ac;
	private Activity activity;
	/**
	 * The same instance as `activity`, but typed as ProductSearch so it can be handed to
	 * ProductUtil for the order and type popups.
	 */
	private ProductSearch search;
	private View view;
	private TextView head_title;
	private TextView full_num;
	private Button productTypeSelect;
	private Button productOrderBy;
	private Button toBack;
	private InputMethodManager imm;
	private EditText mSearchEditer;
	private Button productSearchBtn;
	private LinearLayout productSearchAndTypeSelect;
	private TextView notice;
	private Button superMarketbtn0;
	private Button superMarketbtn1;
	private LinearLayout superMarketSearch;
	private Button toShopcart;
	private ProgressBar lvProducts_foot_progress;
	private View layout;
	private LeftMenuView leftMenuView;
	public ProductMain item01View;

	/** 语音搜索*/
	private Button searchYuYin;
	private Button mainSearchSelect;
	/** 语音识别的启动*/
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
	/** 搜索内容*/
	private String curSearchContent = "";
	/** 搜索目录*/
	private int curSearchCatalog = 1;

	/**
	 * Receives every load result. It is created only after initView because it captures the list,
	 * adapter and footer views that initView creates.
	 */
	private Handler mSearchHandler;

	/** listview加载更多*/
	private PullToRefreshListView lvProducts;
	private PullToRefreshListView lvProducts1;
	private View lvProducts_footer;
	private TextView lvProducts_foot_more;
	/**
	 * Number of products loaded across all pages. It is reset on a first refresh or an empty
	 * result and grows on each scroll page.
	 */
	private int lvSumData;

	/**商品列表*/
	private List<Product> lvProductsData = new ArrayList<Product>();
	/**商品列表(货架排序)*/
	private List<Product> lvProductsData1 = new ArrayList<Product>();
	/**
	 * Adapter over lvProductsData; the last constructor argument is 2 for the "promo" search type
	 * and 0 otherwise.
	 */
	private ListViewProductAdapter listViewProductAdapter;
	private ListViewProductAdapter listViewProductAdapter1;
	/** 商品类型*/
	private String typeCode = ""; //商品类型.可为空
	private List<ProductType> listDate = new ArrayList<ProductType>();
	private ListView lv_group;
	private List<String> groups;
	
	private PopupWindow popupWindow;
	
	private PopupWindow orderByPopupWindow;
	
	// 移动按钮事件处理类
	private MyMoveView moveView;
	
	// 封装方法的类
	private ProductUtil productUtil = null;
	/**
	 * Query sent to AppContext on every load. It is filled from the launch bundle and then changed
	 * by the search text, searchType and searchOrderBy.
	 */
	private productSearchVO svo = new productSearchVO();
	
	/**
	 * typeClick and orderClick are passed unchanged into whichever ProductUtil gets built.
	 */
	private int typeClick = 0;
	private int orderClick = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search);
		ac = (AppContext) getApplication();
		activity = this;
		search = this;
		// getIntentExas must run first, because initView reads svo's modelName and searchType to
		// choose the title, the visible bars and the adapter mode.
		getIntentExas();
		initView();
		
		mSearchHandler = getLvSearchHandler(lvProducts, listViewProductAdapter, lvProducts_foot_more, lvProducts_foot_progress, 6);
		
		loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
	}
	
	/**
	 * Reads the "productSearch" bundle into svo and labels the filter buttons. When the bundle is
	 * absent, svo keeps its defaults and the buttons keep their layout text.
	 */
	private void getIntentExas(){
		// 条件框 
		productOrderBy = (Button)findViewById(R.id.product_order_by);
		productTypeSelect = (Button)findViewById(R.id.product_type_select);
		
		// 获取intent传过来的值
		Bundle bundle = this.getIntent().getBundleExtra("productSearch");
		if(bundle  != null){
			String orderBy = bundle.getString("orderBy");
			String searchType = bundle.getString("searchType");
			String searchWhere = bundle.getString("searchWhere");
			// This local shadows the typeCode field, so only svo receives the bundle's value.
			String typeCode = bundle.getString("typeCode");
			String modelName = bundle.getString("modelName");
			String typeName = bundle.getString("typeName");
			String orderName = bundle.getString("orderName");
			
			if(typeName != null && !typeName.equals("")){
				productTypeSelect.setText(typeName);
			}
			
			// A non-empty orderName replaces the bundle's orderBy. For example, "价格从高到低" gives
			// "2", and any unrecognised name gives "". With no orderName, the bundle's orderBy is
			// kept as is.
			if(orderName != null && !orderName.equals("")){
				productOrderBy.setText(orderName);
				/** 按OrderName的名字，取相应的OrderBy的值*/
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

	private void initView() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("商品结果列表");
		// A non-empty modelName replaces the default title. The handler later appends the result
		// count in parentheses.
		if(svo.getModelName()!=null && !svo.getModelName().equals("")){
			head_title.setText(svo.getModelName());				
		}
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 搜索
		productSearchBtn = (Button) findViewById(R.id.product_search_btn);
		mSearchEditer = (EditText) findViewById(R.id.product_search_text);
		mSearchEditer.setText(curSearchContent);

		// 返回
		toBack = (Button) findViewById(R.id.to_back);
		toBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//购物车按钮
		toShopcart = (Button) findViewById(R.id.to_shopcart);
		toShopcart.setVisibility(View.VISIBLE);
		toShopcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart opens only when a user type is present and the app reports a login;
				// otherwise the login dialog is shown.
				if (ac.getLoginInfo().getUserType() != null && ac.isLogin()) {
					UIHelper.showShoppingCartList(v.getContext(), 1);
				} else {
					UIHelper.showLoginDialog2(activity);
				}
			}
		});
		if (ac.getLoginInfo().getUserType() != null && ac.getLoginInfo().getUserType().equals("4")) {
			toShopcart.setVisibility(View.GONE);
		}
		
		// 超市货架的切换显示
		superMarketbtn0 = (Button) findViewById(R.id.s_title_button0);
		superMarketbtn1 = (Button) findViewById(R.id.s_title_button1);
		// Returning to the normal list reloads page 1. The shelf button below only swaps
		// visibility and loads nothing.
		superMarketbtn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 列表切换
				superMarketbtn0.setEnabled(false);
				superMarketbtn1.setEnabled(true);
				
				lvProducts1.setVisibility(View.GONE);
				lvProducts.setVisibility(View.VISIBLE);
				
				loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
			}
		});
		
		superMarketbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 列表切换
				superMarketbtn1.setEnabled(false);
				superMarketbtn0.setEnabled(true);
				
				lvProducts.setVisibility(View.GONE);
				lvProducts1.setVisibility(View.VISIBLE);
				
			}
		});

		// 商品筛选
		productSearchAndTypeSelect = (LinearLayout) findViewById(R.id.product_search_and_type_select);
		superMarketSearch = (LinearLayout) findViewById(R.id.supermarket_search);
		
		// These search types hide the search and type filter bar. "superMarket" also shows the
		// shelf toggle, with the normal list selected.
		if(svo.getSearchType()!=null){
			if(svo.getSearchType().equals("superMarket") 
					|| svo.getSearchType().equals("tuiJian")
					|| svo.getSearchType().equals("new") 
					|| svo.getSearchType().equals("shouCang")
					|| svo.getSearchType().equals("manu")){
				productSearchAndTypeSelect.setVisibility(View.GONE);
			}
			
			if(svo.getSearchType().equals("superMarket")){
				superMarketSearch.setVisibility(View.VISIBLE);
				superMarketbtn0.setEnabled(false);
				superMarketbtn1.setEnabled(true);
			}
		}
		
		/** 提示*/
		notice = (TextView) findViewById(R.id.product_list_notice);
		
		// The text is taken from the intent's top-level "searchWhere" extra, not from the bundle,
		// so the earlier setText at 187 always showed the initial "".
		curSearchContent = this.getIntent().getStringExtra("searchWhere");
		curSearchContent = (curSearchContent == null) ? "" : curSearchContent;
		if (!curSearchContent.equals("")) {
			mSearchEditer.setText(curSearchContent);
		}

		if(svo.getSearchType() == null){
			listViewProductAdapter = new ListViewProductAdapter(ac, activity,
					lvProductsData, R.layout.product_listitem,0);
		} else {
			// Promo results use adapter mode 2 and hide the type button and cart, overriding the
			// cart visibility set above.
			if(svo.getSearchType().equals("promo")){
				listViewProductAdapter = new ListViewProductAdapter(ac, activity,
						lvProductsData, R.layout.product_listitem,2);
				// 隐藏商品类型
				productTypeSelect.setVisibility(View.GONE);
				notice.setVisibility(View.VISIBLE);
				toShopcart.setVisibility(View.GONE);
			} else {
				listViewProductAdapter = new ListViewProductAdapter(ac, activity,
						lvProductsData, R.layout.product_listitem,0);
			}
		}

		// 初始化ListView控件
		lvProducts = (PullToRefreshListView) findViewById(R.id.frame_listview_products);
		lvProducts_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvProducts_foot_more = (TextView) lvProducts_footer
				.findViewById(R.id.listview_foot_more);
		lvProducts_foot_progress = (ProgressBar) lvProducts_footer
				.findViewById(R.id.listview_foot_progress);
		lvProducts.addFooterView(lvProducts_footer);// 添加底部视图 必须在setAdapter前
		lvProducts.setAdapter(listViewProductAdapter);
		
		lvProducts1 = (PullToRefreshListView) findViewById(R.id.frame_listview_products_group);
		
		// 添加搜索事件
		productSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除焦点,隐藏输入法
				mSearchEditer.clearFocus();
				curSearchContent = mSearchEditer.getText().toString();
				
				// 如果搜索内容为空 则提示请输入搜索内容
				if (curSearchContent.equals("")) {
					UIHelper.ToastMessage(ac, "请输入搜索内容！");
					return;
				}
				loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
			}
		});
		
		// 设置软键盘显示与隐藏事件
		mSearchEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							imm.showSoftInput(v, 0);
						} else {
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				});
		
		// 搜索内容监听事件(回车)
		mSearchEditer.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean handled = false;
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							if (v.getTag() == null) {
								// 注意：这里的处理逻辑是由于按下时和松开时都会执行一次
								if(!curSearchContent.equals("")){
									v.setTag(null);
								}else{
									v.setTag(1);
								}
								mSearchEditer.clearFocus();
								curSearchContent = mSearchEditer.getText().toString();
							} else
								v.setTag(null);
							handled = true;
						}
						return handled;
					}
				});
		
		// 排序显示
		productOrderBy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One lazily built ProductUtil is shared by the order, type and hot-window
				// buttons. Whichever button is clicked first fixes its mode (2 for promo, else 1
				// here, 0 for the hot window) and whether it holds this activity.
				if(productUtil == null){
					if(svo.getSearchType()!=null){
						if(svo.getSearchType().equals("promo")){
							productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 2,search,typeClick,orderClick);
						}else{
							productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 1,search,typeClick,orderClick);
						}
					}else{
						productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 1,search,typeClick,orderClick);
					}
				}
				productUtil.showOrderByWindow(v);
			}
		});

		// 搜索类型显示
		productTypeSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(productUtil == null){
					productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 1,search,typeClick,orderClick);
				}
				productUtil.showTypeWindow(v);
			}
		});
		
		/** 语音搜索*/
		searchYuYin = (Button)findViewById(R.id.main_search_yuyin);
		searchYuYin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If no activity can handle the speech intent, startActivityForResult throws and
				// the toast is shown instead. A recognised phrase comes back through
				// onActivityResult.
				try{
		            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
		            
		            // 开始语音识别，如果有Activity去处理这个Intent
		            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		        } catch (Exception e) {
		            e.printStackTrace();
		            Toast.makeText(getApplicationContext(), "找不到语音设备", Toast.LENGTH_LONG).show();
		        }
			}
		});
		
		/** 显示悬浮栏*/ 
		mainSearchSelect = (Button)findViewById(R.id.main_search_select);
		mainSearchSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(productUtil == null){
					if(svo.getSearchType()!=null){
						if(svo.getSearchType().equals("promo")){
							productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 2,null,typeClick,orderClick);
						}else{
							productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 0,null,typeClick,orderClick);
						}
					}else{
						productUtil = new ProductUtil(ac, activity, productTypeSelect, productOrderBy, 0,null,typeClick,orderClick);
					}
				}
				productUtil.showHotWindow(v);
			}
		});
		
		
		// ListView滚动事件监听:分页
		lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The call is forwarded so the pull-to-refresh list keeps its own scroll tracking
				// working.
				lvProducts.onScrollStateChanged(view, scrollState);
				
				if(lvProductsData.size() == 0){
					return;
				}
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom is reached when the footer is the last visible row. Any exception
					// from the position lookup is treated as not at the bottom.
					if (view.getPositionForView(lvProducts_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvProducts.getTag());
				// A next page is requested only while the tag is LISTVIEW_DATA_MORE. For example,
				// lvSumData 12 gives 12 / 6 = 2, so page 3 is requested; integer division also
				// maps 13 to page 3.
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					lvProducts_foot_more.setText(R.string.load_ing);
					lvProducts_foot_progress.setVisibility(View.VISIBLE);
					int pageIndex = lvSumData / 6;
					loadLvSearchData(curSearchCatalog, pageIndex + 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_SCROLL, typeCode);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvProducts.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		
		// ListView刷新事件监听:最新
		lvProducts.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// The NOT_REFRESH action is posted straight back by the worker without any
					// fetch, so a pull only ends the refresh animation.
					public void onRefresh() {
						lvProducts_foot_progress.setVisibility(View.GONE);
						
						// 加载最新的列表数据
						loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_NOT_REFRESH, typeCode);
					}
				});
		
		// ListView点击事件监
		lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 点击头部、底部栏无效
						if (position == 0 || view == lvProducts_footer){
							return;
						}
						Product product = null;
		
						// 判断是否是TextView
						if (view instanceof TextView) {
							product = (Product) view.getTag();
						} else {
							TextView tv = (TextView) view.findViewById(R.id.product_list_product_name);
							product = (Product) tv.getTag();
						}
						
						if (product == null)
							return;
		
						// 跳转到商品明细页
						if (product.getProductflag().equals("NORMAL")) {
							// 标准级
							UIHelper.showProductDetail(view.getContext(), product.getProductCode());
						} else if (product.getProductflag().equals("TEGONG")) {
							// 特供
							UIHelper.showAppProductDetail(view.getContext(), product.getProductCode());
						} else {
							UIHelper.showProductDetail(view.getContext(), product.getProductCode());
						}
					}
				});

	}
	
	// 开始一个Activity:语音识别
    private void startVoiceRecognitionActivity() {
        // 该Intent是android预定义的语音识别Intent
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // 设置语言模型
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // 设置语音识别提示信息
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");

        // 开始语音识别，如果有Activity去处理这个Intent
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 reloads page 1 whatever the request was. The voice check below runs
		// independently of this switch.
		switch (resultCode) {
		case 3:
			// 刷新列表
			loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
			break;
		default:
			break;
		}
		/** 语音搜索回调*/
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // 取得语音的字符
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            
            mSearchEditer.clearFocus();
			// The first recognition candidate fills the box and curSearchContent, but no search
			// starts until the button is pressed.
			mSearchEditer.setText(results.get(0));
			curSearchContent = mSearchEditer.getText().toString();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Clears the typed text and svo's searchWhere so the new type is searched alone. Because
	 * curSearchContent is now "", the load will not copy text back into svo. The chosen type
	 * reaches the query through svo's typeCode, not through the typeCode argument.
	 */
	public void searchType(ProductType dto){
		curSearchContent = "";
		mSearchEditer.setText(curSearchContent);
		
		svo.setSearchWhere("");
		svo.setTypeCode(dto.getProductTypeCode());
		productTypeSelect.setText(dto.getProductTypeName());
		loadLvSearchData(3, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
	}
	
	/**
	 * Expects a bundle with "orderName" for the button label and "orderBy" for the query, then
	 * reloads page 1.
	 */
	public void searchOrderBy(Bundle bundle){
		productOrderBy.setText(bundle.getString("orderName"));
		svo.setOrderBy(bundle.getString("orderBy"));
		loadLvSearchData(3, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
	}
	
	// 加载商品列表数据
	private void loadLvSearchData(final int catalog, final int pageIndex,
			final Handler handler, final int action,final String typeCode) {
		// The progress dialog is shown only for a first refresh. The handler cancels it only when
		// the message's arg1 is the same action.
		if (action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
			this.showNewProcessDia(null, "查询中,请稍后..", 0);
		}
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// -1:表示信息加载失败,-2:表示查询为空; 1:表示还有下页; 2:表示没有下页
				if(action == UIHelper.LISTVIEW_ACTION_NOT_REFRESH){
					msg.what = UIHelper.LISTVIEW_ACTION_NOT_REFRESH;
					handler.sendMessage(msg);
			}else{
				boolean isRefresh = false;
				// isRefresh is true for REFRESH, SCROLL and FIRST_REFRESH, so it is false only for
				// any other action that reaches this branch.
				if(action == UIHelper.LISTVIEW_ACTION_REFRESH ||
						action == UIHelper.LISTVIEW_ACTION_SCROLL || 
						action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
					isRefresh = true;
				}
				Product product = new Product();
				try {
					// Empty text leaves svo's previous searchWhere in place, such as the one from
					// the launch bundle.
					if(!curSearchContent.equals("")){
						svo.setSearchWhere(curSearchContent);
					}
					
					if(svo.getSearchType()!=null){
						if(svo.getSearchType().equals("promo")){
							product = ac.getPromoProductList(pageIndex,svo,isRefresh,typeCode);
						} else {
							product = ac.getProductList(pageIndex,svo,isRefresh,typeCode);
						}
					} else {
						product = ac.getProductList(pageIndex,svo,isRefresh,typeCode);
					}
					
					// 当前查询出列表
					if(product.getProductList() != null && product.getProductList().size()>0 ){
						msg.what = product.getCanRefresh();
					}else{
						msg.what = -2;
					}
					msg.obj = product;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -1;
				}
				// arg1 tells the handler whether to replace the data (first refresh) or append it
				// (scroll).
				msg.arg1 = action;
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();						
			}
			}
		}.start();
	}

	// 刷新UI
	private Handler getLvSearchHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// The no-argument Handler binds to the looper of the thread that builds it, the main
		// thread in onCreate, so all list and view updates here run on the UI thread.
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					progressDialog.cancel();
				}
				progress.setVisibility(View.GONE);

				// The NOT_REFRESH state is checked first so that it is never read as a result
				// state below.
				if(msg.what == UIHelper.LISTVIEW_ACTION_NOT_REFRESH){
					lv.onRefreshComplete();//没有最新
				}else{
					if (msg.what > 0) {

						Product product = (Product) msg.obj;
						List<Product> list = product.getProductList();
						// 网络异常
						if (list == null) {
							list = new ArrayList<Product>();
							UIHelper.ToastMessage(ac, "网络异常，请检查您的网络");
						}

						// A first refresh replaces the data and the count in the title. Any
						// earlier "(n)" is cut off first, so "Phones(12)" becomes "Phones(30)"
						// rather than "Phones(12)(30)". Actions other than first refresh and
						// scroll leave the data unchanged.
						if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
							lvProductsData.clear();// 先清除原有数据
							lvSumData = list.size();
							lvProductsData.addAll(list);
							
							String titleStr = head_title.getText().toString();
							if(titleStr.indexOf("(")!=-1){
								titleStr = titleStr.substring(0,titleStr.indexOf("("));
							}
							head_title.setText(titleStr + "("+product.getTotalAmount()+")");
						} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
							lvSumData += list.size();
							lvProductsData.addAll(list);
						}
						// 判断是否还有下一页
						if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {
							lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
							adapter.notifyDataSetChanged();
							more.setText(R.string.load_full);
						}else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {
							lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
							adapter.notifyDataSetChanged();
							more.setText(R.string.load_more);
						}
						
					} else if (msg.what == -1) {
						// 有异常--显示加载出错 & 弹出错误消息
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						more.setText(R.string.load_error);
						UIHelper.ToastMessage(ac, R.string.load_error);
					}else if (msg.what == -2 && msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
						// An empty next page keeps the products already loaded and ends paging.
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						more.setText(R.string.load_full);
					}else if (msg.what == -2) {
						// An empty first result clears any products shown from an earlier search.
						lvProductsData.clear();// 先清除原有数据
						lvSumData = 0;
						adapter.notifyDataSetChanged();
					}
				
					// An empty adapter overrides the tag to LISTVIEW_DATA_EMPTY. That is not
					// LISTVIEW_DATA_MORE, so scrolling cannot request more pages.
					if (adapter.getCount() == 0) {
						lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
						more.setText(R.string.load_empty);
					}
					if(msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){
						lv.onRefreshComplete();
					}

					// Selecting row 1 skips the pull-to-refresh header, so a new search opens with
					// its first product at the top.
					if(msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
						lv.setSelection(1);
					}
				}
			}
		};
	}
}
