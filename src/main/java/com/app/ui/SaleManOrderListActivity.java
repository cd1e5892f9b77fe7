/*
 * Shows a paged, pull-to-refresh list of orders, filtered by one of four status tabs and by a
 * start and end date picked in dialogs. Each query runs on a background thread in loadOrder, which
 * posts the result list or an AppException to the Handler built by getOrderhandler. That Handler
 * runs on the main thread: it replaces or appends lvOrderData and stores a data-state tag on the
 * list, and the scroll listener reads that tag before asking for the next page. The tabs, search,
 * scroll and refresh share nowSearchAction, lastData, lvSumData and the date fields, so each load
 * uses the latest tab and range. For login user type "4", a buyer field is shown and its text is
 * added to the query.
 */
package com.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.adapter.ListViewOrderAdapter;
import com.app.bean.Order;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单
 * 
 */
public class SaleManOrderListActivity extends Activity {

	private AppContext appContext;// 全局Context

	/**
	 * Passed to UIHelper.showOrderDetail when a row is clicked.
	 */
	private Activity activity;
	/** 显示的数据集合 **/
	private  List<Order> lvOrderData = new ArrayList<Order>();

	/** 数据集合总数量 **/
	private int lvSumData;
	/** 查询的日期区间（开始,结束） **/
	private String lastData;
	/**
	 * Wraps lvOrderData itself, so every change to that list here is followed by
	 * notifyDataSetChanged before the rows update.
	 */
	private ListViewOrderAdapter listViewOrderAdapter;

	/**
	 * Its view tag holds the data state (more, full or empty), written by the result Handler and
	 * read by the scroll listener to decide whether to fetch another page.
	 */
	private PullToRefreshListView lvOrder;
	/**
	 * Its list position is compared with the last visible position to detect that the user reached
	 * the bottom. Clicks on it are ignored.
	 */
	private View lvOrder_footer;
	private TextView lvOrder_foot_more;
	private ProgressBar lvOrder_foot_progress;
	/**
	 * Created in onCreate with a page size of 15, and every loadOrder call posts its result to it.
	 */
	private Handler lvOrderHandler;
	
	private TextView newsDetailHeadTitle;//标题
	private ProgressBar newsDetailHeadProgress;//加载条
	
	/**
	 * Shown when a search or tab switch starts and hidden by the result Handler.
	 */
	private ProgressBar lvOrder_header_progress;

	
	/** 采购商 **/
	private EditText order_buyer;
	/**
	 * Read from the intent extra, replaced by an empty string when absent, and passed to both
	 * order queries.
	 */
	private String buyerCode;//用于存储平台传入的采购商代码

	private Button toBack;//返回首页
	
	/**
	 * The tab for the current status is disabled and the other tabs are enabled, so the disabled
	 * button marks the active filter.
	 */
	private Button orderToBePackingBtn;// 待打包
	private Button orderAlreadPackingBtn;// 已支付
	private Button orderAlreadyReView;//待评价
	private Button orderAlreadDelivery;//已发货
	
	private EditText startDate;
	private EditText endDate;
	private Button searchDate;

	/**
	 * Used both as showDialog ids and as values of dateTouchAction, which tell updateDateDisplay
	 * which field to fill.
	 */
	private static final int SHOW_START_DIALOG = 5;
	private static final int SHOW_END_DIALOG = 6;
	/**
	 * Set when startDate or endDate is touched, before the picker opens, and read when the picked
	 * date comes back.
	 */
	private int dateTouchAction;

	private Handler lvDateHandler;
	/**
	 * Both dialogs share this listener. It stores the pick in mYear, mMonth and mDay, so the next
	 * dialog opens on the last picked date, then fills the field chosen by dateTouchAction.
	 */
	protected DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(dateTouchAction);
			
		}
	};
	/**
	 * Set to today in setFirstCome and changed by each pick. mMonth is zero-based, as in Calendar
	 * and DatePicker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**本订单的搜搜分类**/
	public static final int ORDER_STATUS_ALL = 1; //全部
	/**
	 * Like ORDER_STATUS_ALL, these are passed as the type argument of the order queries and held
	 * in nowSearchAction.
	 */
	public static final int ORDER_STATUS_NOT_FEE = 2; //已支付
	public static final int ORDER_STATUS_FEE = 3; //已付款，待评价
	public static final int ORDER_STATUS_ALREAD_DELIVERY = 4; //已发货
	
	/**当前搜索的分类**/
	private int nowSearchAction;

	private FrameLayout order_frame_height;
	/**
	 * All four tabs share this counter. After six clicks, tab clicks stop searching until
	 * UIHelper.buttonNotClick(1000) returns true and resets it to 0.
	 */
	private int i = 0;//点击次数计数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_index);
		appContext = (AppContext) getApplication();
		this.activity = this;
		//判断是否登陆
		UIHelper.checkIsLogin(appContext);
		// initView must run first, because initListView attaches listeners to the views it looks
		// up.
		initView();
		initListView();
		
		nowSearchAction = ORDER_STATUS_ALL;
		
		// 初始化订单列表（每页15条）
		lvOrderHandler = this.getOrderhandler(lvOrder, listViewOrderAdapter,
				lvOrder_foot_more, lvOrder_foot_progress, 15);
		// Page 1 with FIRST_REFRESH replaces lvOrderData with the first page and scrolls to the
		// top when the result arrives.
		this.loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
		
		// Runs after the first load has started. It marks the All tab active and wires the date
		// fields and the search button.
		setFirstCome();

	}
	
	/**
	 * 
	 * 初始化控件
	 */
	private void initView(){
		newsDetailHeadTitle = (TextView) findViewById(R.id.news_head_title);
		newsDetailHeadProgress = (ProgressBar) findViewById(R.id.news_detail_head_progress);
		
		order_buyer = (EditText) findViewById(R.id.order_buyer);
		
		toBack = (Button) findViewById(R.id.to_home);
	
		orderToBePackingBtn = (Button) findViewById(R.id.order_status1);
		orderAlreadPackingBtn = (Button) findViewById(R.id.order_status2);
		orderAlreadyReView = (Button) findViewById(R.id.order_status3);
		orderAlreadDelivery = (Button) findViewById(R.id.order_status4);
		
		startDate = (EditText) findViewById(R.id.order_start_date);
		endDate = (EditText) findViewById(R.id.order_end_date);
		searchDate = (Button) findViewById(R.id.search_date);
		
		// 订单列表
		listViewOrderAdapter = new ListViewOrderAdapter(this, lvOrderData,
				R.layout.order_list_item);
		lvOrder = (PullToRefreshListView) findViewById(R.id.frame_listview_order);
		lvOrder_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvOrder_foot_more = (TextView) lvOrder_footer
				.findViewById(R.id.listview_foot_more);
		lvOrder_foot_progress = (ProgressBar) lvOrder_footer
				.findViewById(R.id.listview_foot_progress);
		lvOrder.addFooterView(lvOrder_footer);// 添加底部视图 必须在setAdapter前
		lvOrder.setAdapter(listViewOrderAdapter);
		
		lvOrder_header_progress = (ProgressBar) findViewById(R.id.news_head_progress);
		
		buyerCode = getIntent().getStringExtra("buyerCode");
		
		order_frame_height=(FrameLayout) findViewById(R.id.order_frame_height);
		
		
		//字符串备空
		if(buyerCode == null) buyerCode = "";
		// Only user type "4" sends the buyer field text in loadOrder, so the field is made visible
		// only then.
		if(appContext.getLoginInfo().getUserType().equals("4")){
			order_buyer.setVisibility(View.VISIBLE);
		}
	}
	
	

	
	/**
	 * 
	 * 新建控制选择时间的Handler
	 */
	private Handler showDatePickHandler(){
		// A no-argument Handler binds to the looper of the thread that creates it. It is created
		// in setFirstCome on the main thread, so showDialog runs there with msg.what as the dialog
		// id.
		return  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showDialog(msg.what);
			}
		};
		
	}
	/**
	 * 
	 * 在线程中处理消息
	 * @param handler 利用该handler发送消息
	 * @param show 启动日期对话框或结束日期对话框
	 */
	private void loadDatePicker(final Handler handler,final int show){
		
		// Sends the dialog id from a worker thread. The dialog itself opens later on the main
		// thread through the handler.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = show;
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	/**
	 * Writes year-MM-dd, matching the yyyy-MM-dd parse used on search. It adds one to the
	 * zero-based month and zero-pads month and day, so month index 2 and day 5 end in "-03-05".
	 * Any other argument leaves both fields unchanged.
	 */
	private void updateDateDisplay(int startOrEnd) {
		if(startOrEnd==SHOW_START_DIALOG){
			startDate.setText(new StringBuilder()
			.append(mYear).append("-")
			.append(((mMonth + 1) < 10) ? "0" +(mMonth + 1) : (mMonth + 1))
			.append("-")
			.append((mDay < 10) ? "0" + mDay : mDay));
		}
		if(startOrEnd==SHOW_END_DIALOG){
			endDate.setText(new StringBuilder()
			.append(mYear).append("-")
			.append(((mMonth + 1) < 10) ? "0" +(mMonth + 1) : (mMonth + 1))
			.append("-")
			.append((mDay < 10) ? "0" + mDay : mDay));
		}
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked: both SHOW_START_DIALOG and SHOW_END_DIALOG get a DatePickerDialog
		// on the current date fields. Activity keeps one dialog per id after its first creation.
		return new DatePickerDialog(this, dateSet, mYear, mMonth, mDay);
	}
	/**
	 * Runs on every showDialog, including for a kept dialog, so the picker reopens on the latest
	 * mYear, mMonth and mDay.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog)dialog).updateDate(mYear, mMonth, mDay);
		
	}
	
	/**
	 * 初始化订单列表控件监听等
	 */
	private void initListView() {
		newsDetailHeadTitle.setText("订单查询");
		toBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// BtnClick chooses the status by comparing btn with each tab field.
		orderToBePackingBtn.setOnClickListener(BtnClick(orderToBePackingBtn, ORDER_STATUS_ALL));
		orderAlreadPackingBtn.setOnClickListener(BtnClick(orderAlreadPackingBtn, ORDER_STATUS_NOT_FEE));
		orderAlreadyReView.setOnClickListener(BtnClick(orderAlreadyReView, ORDER_STATUS_FEE));
		orderAlreadDelivery.setOnClickListener(BtnClick(orderAlreadDelivery, ORDER_STATUS_ALREAD_DELIVERY));
		// listview滚动状态改变时调用
		lvOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first, so the pull-to-refresh list tracks scroll state even when no
				// orders are loaded.
				lvOrder.onScrollStateChanged(view, scrollState);
				
				// No paging while nothing is loaded.
				if (lvOrderData.size() == 0) {
					return;
				}
				
				// 是否滚动到底部
				boolean loadComplete = false;
				try {
					// True when the footer is the last visible row, meaning the end of the list
					// was reached. Any exception from the lookup leaves it false.
					loadComplete = view.getPositionForView(lvOrder_footer) == view
							.getLastVisiblePosition();
				} catch (Exception e) {
				}
				// 判断滚动到底部
				if (loadComplete) {
					// 列表数据状态，1表示还有更多数据
					int lvDataState = StringUtils
							.toInt(lvOrder.getTag());
					// Only the MORE tag allows another load. It is set when the server reports a
					// further page or after an error. FULL and EMPTY stop paging.
					if(lvDataState==UIHelper.LISTVIEW_DATA_MORE){
					lvOrder_foot_more.setText(R.string.load_ing);
					
					// Next page is lvSumData / 15 + 1, with 0 raised to 1. With 15 rows loaded it
					// asks for page 2, with 30 for page 3, and with 10 also for page 2.
					int pageIndex = lvSumData / 15;
					if(pageIndex==0){
						pageIndex=1;
					}
					loadOrder(lvOrderHandler, pageIndex+1,
							UIHelper.LISTVIEW_ACTION_SCROLL,nowSearchAction);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 前两个参数代表可见的第一条记录数和可见的总记录数，这两个参数在onScrollStateChanged不支持
				lvOrder.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		
		// 下拉刷新数据
		lvOrder.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 with REFRESH, which replaces the list and keeps
				// the current tab and date range.
				lvOrder_foot_progress.setVisibility(View.GONE);
				loadOrder(lvOrderHandler, 1,
						UIHelper.LISTVIEW_ACTION_REFRESH,nowSearchAction);
			}
		});

		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // Position 0 and the footer carry no order.
				 if(position == 0 || view == lvOrder_footer) return;
				 Order order = null;
					//判断是否是TextView
				  if(view instanceof TextView){
					  order = (Order)view.getTag();
				  }else{
					  TextView tv = (TextView)view.findViewById(R.id.order_list_order_code);
					  order = (Order)tv.getTag();
					 
					}
				  if(order!=null){
				  // The order id is passed as a string, together with the flag "no".
				  UIHelper.showOrderDetail(activity, order.getOrderId()+"", "no");
				  }
			}
       });
		
	}
	
	/**
	 * 订单 加载线程
	 * 
	 * @param handler
	 * @param action
	 */
	private void loadOrder(final Handler handler, final int pageIndex,
			final int action, final int type) {
				
		new Thread() {
			@Override
			public void run() {
					// Looper.prepare lets code on this thread create Handlers. Looper.loop then
					// serves that queue until quitSafely ends it after the result is posted.
					Looper.prepare();
					
				// A new Message starts with what 0 and obj null.
				Message msg = new Message();
				boolean isRefresh = false;
				// Every loadOrder call in this class uses one of these three actions, so the
				// queries always get isRefresh true.
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH
						|| action == UIHelper.LISTVIEW_ACTION_SCROLL
						|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
					isRefresh = true;
				try {
					// lastData is null until a search or tab click fills it.
					lastData = (lastData==null?"":lastData);
					Order order=null;
					// User type "4" also sends the buyer field text. Other user types send only
					// buyerCode.
					if(appContext.getLoginInfo().getUserType().equals("4")){
						 order = appContext.getAllOrderList(
								pageIndex, type, lastData.trim(),
								isRefresh,buyerCode,order_buyer.getText().toString());
	              }else {
	            	  order =  appContext.getOrderList(
	        				pageIndex, type, lastData.trim(),
	        				isRefresh,buyerCode);
			         }
					
					// A positive canRefresh value is what the Handler treats as success. It is
					// then compared with LISTVIEW_CAN_NEXT and LISTVIEW_NOT_CAN_NEXT.
					msg.what = order.getCanRefresh();
					msg.obj = order.getOrderList();
				} catch (AppException e) {
					e.printStackTrace();
					// -1 marks an AppException, which is carried in obj so the Handler can show it
					// as a toast.
					msg.what = -1;
					msg.obj = e;
				}  catch (IOException e) {
					// IOException, XmlPullParserException and JSONException leave what at 0 and
					// obj null, which the Handler shows as an empty list.
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// arg1 carries the action, so the Handler knows whether to replace or append.
				msg.arg1 = action;
				
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 新建订单前端界面数据更新Hndler
	 * @param lv
	 * @param adapter
	 * @param more
	 * @param progress
	 * @param pageSize
	 * @return
	 */
	private Handler getOrderhandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Built on the main thread in onCreate, so handleMessage runs there and may change the
		// views and lvOrderData.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Both spinners are hidden on every result, whether it succeeded or not.
				lvOrder_header_progress.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				List<Order> list1 = null;
				// what > 0 means a list arrived. For 0 and -1, the data is left as it is.
				if (msg.what > 0) {
					list1 = (List<Order>) msg.obj;	
					// 判断是否刷新
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH) {
						lvOrderData.clear();// 先清除原有数据
						// A refresh resets lvSumData to the row count of page 1.
						lvSumData = list1.size();
						lvOrderData.addAll(list1);
					

					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						lvOrderData.clear();// 先清除原有数据
						lvSumData = list1.size();
						lvOrderData.addAll(list1);
					}
					else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
					   // Paging appends the rows and adds their count to lvSumData, which gives
					   // the next page index in the scroll listener.
					   lvSumData += list1.size();
						lvOrderData.addAll(list1);
					}
					//已经加载全部数据
					if(msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT){
						// FULL stops the scroll listener from asking for more.
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					//未加载全部数据
					}else if(msg.what == UIHelper.LISTVIEW_CAN_NEXT){
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_ing);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					// The MORE tag lets a later scroll ask for the next page again.
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(SaleManOrderListActivity.this);
				}
				// When no list arrived, including on the -1 path, this replaces the footer text
				// and tag set above with the empty state.
				if(list1==null){
					more.setText(R.string.load_empty);
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
				}
				else if (adapter.getCount() == 0||list1.size()==0) {
					// An empty page also marks the list EMPTY, even on a scroll load when rows are
					// already shown, so paging then stops.
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH
						|| msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					// Refresh actions show the update time and jump to the top. A scroll load only
					// closes the refresh state.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);// 设置选中项
				}else if(msg.arg1==UIHelper.LISTVIEW_ACTION_SCROLL){
					lv.onRefreshComplete();
					
				}
				
			}
		};
	}
	
	/**
	 * 
	 * 开始默认处理
	 */
	private void setFirstCome(){
		// Matches the ORDER_STATUS_ALL set in onCreate, marking the All tab active.
		orderToBePackingBtn.setEnabled(false);
		
		// Created here on the main thread, so the date dialogs open there.
		lvDateHandler = showDatePickHandler();
		startDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//按下时显示日期对话框
                 if(event.getAction() == MotionEvent.ACTION_DOWN){ 
                	 // Returning true consumes the down event, so the EditText's own touch
                	 // handling does not run for it.
                	 dateTouchAction=SHOW_START_DIALOG;
                	 loadDatePicker(lvDateHandler,dateTouchAction); 
                	 return true;
                 }

				
				return false;
			}
		});
		endDate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//按下时显示日期对话框
				if(event.getAction() == MotionEvent.ACTION_DOWN){ 
                	 dateTouchAction=SHOW_END_DIALOG;
                	 loadDatePicker(lvDateHandler,dateTouchAction); 
                	 return true;
                 } 
				return false;
			}
		});
		searchDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search runs only when UIHelper.buttonNotClick(1000) returns true. Otherwise
				// the click does nothing.
				if(UIHelper.buttonNotClick(1000)){
					
					
				// The range is start and end joined by a comma. With both fields empty it is ",".
				lastData = startDate.getText().toString()+","+endDate.getText().toString();

					if(!startDate.getText().toString().trim().equals("")&&startDate.getText().toString()!=null){
						try {
							
							Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
							Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
							// An end date before the start, or text that does not parse as
							// yyyy-MM-dd, only shows a toast. The search below runs in every case.
							if(tempEndDate.before(tempStartDate)){
								
								UIHelper.ToastMessage(appContext, "开始时间必须等于或早于结束时间");
	
							   }//结束时间早于开始时间（就一定没有开始时间早于结束时间）
						} catch (Exception e) {
							UIHelper.ToastMessage(appContext, "时间格式错误");
						}
						
						lvOrder_foot_progress.setVisibility(View.VISIBLE);
						lvOrder_header_progress.setVisibility(View.VISIBLE);
					}else{
						
						lvOrder_foot_progress.setVisibility(View.VISIBLE);
						lvOrder_header_progress.setVisibility(View.VISIBLE);
					}
					// Clearing first blanks the list while the query runs. FIRST_REFRESH then
					// fills it with page 1 of the current tab.
					lvOrderData.clear();
					listViewOrderAdapter.notifyDataSetChanged();
					loadOrder(lvOrderHandler, 1,
							UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
					
				}
			}
		});
		
		// Seeds the dialogs with today's date before any pick.
		Calendar cal = Calendar.getInstance();
		mYear=cal.get(Calendar.YEAR);
		mMonth=cal.get(Calendar.MONTH);
		mDay=cal.get(Calendar.DATE);
		
	}
	
	/**
	 * 设置订单Tab的状态--Enabled
	 */
	private void setOrderTabIsEnabled(int action) {
		// Only ORDER_STATUS_ALL has a case. Other values leave the buttons unchanged.
		switch (action) {
		case ORDER_STATUS_ALL:
			orderToBePackingBtn.setEnabled(false);
			break;
		}
	}

	/**
	 * 设置4个按钮点击触发
	 * @param btn
	 * @return
	 */
	private View.OnClickListener BtnClick(final Button btn,
			final int catalog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the sixth click, i stays above 6 until buttonNotClick(1000) returns true.
				// The click after that reset counts as 1 and searches again.
				i++;
				if(i>6){
					if(UIHelper.buttonNotClick(1000)){
						i=0;
					}
				}else{
					// The range is read on every tab click, so switching tabs keeps the dates
					// already entered.
					lastData = startDate.getText().toString()+","+endDate.getText().toString();
					// 原始Tab
					if (btn == orderToBePackingBtn) {
						orderToBePackingBtn.setEnabled(false);
						nowSearchAction=ORDER_STATUS_ALL;
						lvOrderData.clear();
						// With a start date, the range is checked as in the search button and both
						// spinners are shown. Without one, only the footer spinner is shown.
						// Either way, page 1 of the new status is loaded.
						if(!startDate.getText().toString().trim().equals("")&&startDate.getText().toString()!=null){
							nowSearchAction=ORDER_STATUS_ALL;
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString()+","+endDate.getText().toString();

								try {
									
									Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
									Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
									if(tempEndDate.before(tempStartDate)){
										
										UIHelper.ToastMessage(appContext, "开始时间必须等于或早于结束时间");
			
									   }//结束时间早于开始时间（就一定没有开始时间早于结束时间）
								} catch (Exception e) {
									UIHelper.ToastMessage(appContext, "时间格式错误");
								}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
						}else{
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
						}
					} else {
						orderToBePackingBtn.setEnabled(true);
					}
					if (btn == orderAlreadPackingBtn) {
						orderAlreadPackingBtn.setEnabled(false);
						nowSearchAction=ORDER_STATUS_NOT_FEE;
						
						lvOrderData.clear();
						if(!startDate.getText().toString().trim().equals("")&&startDate.getText().toString()!=null){
							nowSearchAction=ORDER_STATUS_NOT_FEE;
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString()+","+endDate.getText().toString();

							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if(tempEndDate.before(tempStartDate)){
									UIHelper.ToastMessage(appContext, "开始时间必须等于或早于结束时间");
									
								}//结束时间早于开始时间（就一定没有开始时间早于结束时间）
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);	
						}else{
							lvOrder_foot_progress.setVisibility(View.VISIBLE);		
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
						}
						
					} else {
						orderAlreadPackingBtn.setEnabled(true);
					}
					if(btn==orderAlreadyReView){
						orderAlreadyReView.setEnabled(false);
						lvOrderData.clear();
					
						if(!startDate.getText().toString().trim().equals("")&&startDate.getText().toString()!=null){
							nowSearchAction=ORDER_STATUS_FEE;
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString()+","+endDate.getText().toString();

							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if(tempEndDate.before(tempStartDate)){
									UIHelper.ToastMessage(appContext, "开始时间必须等于或早于结束时间");
									
								}//结束时间早于开始时间（就一定没有开始时间早于结束时间）
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							// loadOrder only starts a thread, and the result cannot be handled
							// until this click returns, so this notifyDataSetChanged still runs
							// before the new rows arrive.
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
							listViewOrderAdapter.notifyDataSetChanged();
						}else{
							lvOrder_foot_progress.setVisibility(View.VISIBLE);	
							nowSearchAction=ORDER_STATUS_FEE;
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);	
							listViewOrderAdapter.notifyDataSetChanged();
						}
						
					}else{	orderAlreadyReView.setEnabled(true);}
					if(btn==orderAlreadDelivery){
						orderAlreadDelivery.setEnabled(false);
						lvOrderData.clear();
						if(!startDate.getText().toString().trim().equals("")&&startDate.getText().toString()!=null){
							nowSearchAction=ORDER_STATUS_ALREAD_DELIVERY;
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString()+","+endDate.getText().toString();

							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if(tempEndDate.before(tempStartDate)){
									UIHelper.ToastMessage(appContext, "开始时间必须等于或早于结束时间");
									
								}//结束时间早于开始时间（就一定没有开始时间早于结束时间）
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);	
						}else{
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							nowSearchAction=ORDER_STATUS_ALREAD_DELIVERY;

							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);	
							listViewOrderAdapter.notifyDataSetChanged();
						}
						
							
					}else{
							orderAlreadDelivery.setEnabled(true);
						}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("onActivityResult:", "requestCode:"+requestCode+"   resultCode:"+resultCode);
		// Only result code 1 is handled: it removes the order whose id, as a string, equals the
		// "orderId" extra.
		switch (resultCode) {
		case 1:
			if(null!=data){
			Bundle bundle = data.getExtras();
				if(bundle!= null){
					String orderIdCancel = bundle.getString("orderId");
					if(orderIdCancel!=null&&!orderIdCancel.equals("")){
						for ( int i = 0; i < lvOrderData.size(); i++) {
							Order order = lvOrderData.get(i);
							if(orderIdCancel.equals(order.getOrderId()+""))
							{
								lvOrderData.remove(i);
								// Only the first match is removed. The break also stops the loop
								// before an index shifted by the removal is read.
								break;
							}
						}
						listViewOrderAdapter.notifyDataSetChanged();
						}
					  }
			}
			break;
		
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
