/*
 * Shows a paged, pull-to-refresh list of orders, filtered by one of four status tabs and an
 * optional date range. Each page is fetched on a background thread and applied on the main thread.
 * loadOrder calls AppContext and posts a Message back: what holds the can-load-more value (or -1
 * for an AppException), obj holds the list, and arg1 holds the list action. The Handler from
 * getOrderhandler merges that list into lvOrderData, updates lvSumData and the list tag, and ends
 * the refresh animation. The tab buttons, the search button, pull-to-refresh and scrolling to the
 * footer all lead into loadOrder, using the shared nowSearchAction and lastData fields.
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

public class OrderListActivity extends Activity {
	/**
	 * Status codes passed as the type argument of loadOrder and kept in nowSearchAction;
	 * initListView ties each of the four tab buttons to one of them.
	 */
	public static final int ORDER_STATUS_ALL = 1;
	public static final int ORDER_STATUS_NOT_FEE = 2;
	public static final int ORDER_STATUS_FEE = 3;
	public static final int ORDER_STATUS_ALREAD_DELIVERY = 4;
	/**
	 * Dialog ids passed to showDialog; the same values go into dateTouchAction so onDateSet knows
	 * which field to fill.
	 */
	private static final int SHOW_START_DIALOG = 5;
	private static final int SHOW_END_DIALOG = 6;
	/**
	 * Holds SHOW_START_DIALOG or SHOW_END_DIALOG; the touch listener sets it before the dialog
	 * opens and onDateSet reads it afterwards.
	 */
	private int dateTouchAction;
	private Handler lvOrderHandler;
	private Handler lvDateHandler;
	private View lvOrder_footer;
	private TextView lvOrder_foot_more;
	private ProgressBar lvOrder_foot_progress;
	/**
	 * Count of orders received since the last first load or refresh; the scroll listener divides
	 * it by the page size of 15 to pick the next page.
	 */
	private int lvSumData;
	private AppContext appContext;
	private Activity activity;
	private TextView newsDetailHeadTitle;
	private ProgressBar newsDetailHeadProgress;
	private Button toBack;
	private ListViewOrderAdapter listViewOrderAdapter;
	private PullToRefreshListView lvOrder;
	private List<Order> lvOrderData = new ArrayList<Order>();
	private ProgressBar lvOrder_header_progress;
	/**
	 * Status filter of the current list, reused by pull-to-refresh and scroll loads so they keep
	 * the selected tab.
	 */
	private int nowSearchAction;
	private String buyerCode;
	/**
	 * Date filter passed to the fetch, built from the two date fields as "start,end", "start",
	 * ",end" or empty; loadOrder trims it before use.
	 */
	private String lastData = "";
	private Button orderToBePackingBtn;
	private Button orderAlreadPackingBtn;
	private Button orderAlreadyReView;
	private Button orderAlreadDelivery;
	/**
	 * Last picked date, with the month zero-based as DatePicker reports it; setFirstCome seeds all
	 * three with today.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Button searchDate;
	private FrameLayout order_frame_height;
	private EditText startDate;
	private EditText endDate;
	private EditText order_buyer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		// User type "4" selects the saleman_order_index layout; initView and loadOrder repeat the
		// same test to pick the matching row layout and fetch call.
		if (appContext.getLoginInfo().getUserType().equals("4")) {
			setContentView(R.layout.saleman_order_index);
		} else {
			setContentView(R.layout.order_index);
		}

		activity = this;
		UIHelper.checkIsLogin(appContext);
		// initView must run first, since initListView attaches listeners to the views it finds and
		// getOrderhandler captures lvOrder and the adapter.
		initView();
		initListView();
		nowSearchAction = ORDER_STATUS_ALL;
		lvOrderHandler = this.getOrderhandler(lvOrder, listViewOrderAdapter,
				lvOrder_foot_more, lvOrder_foot_progress,
				15);
		// The first load uses FIRST_REFRESH, so the handler replaces the list, resets lvSumData
		// and scrolls to the top.
		loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
				nowSearchAction);
		// setFirstCome seeds the picker date; no dialog can open before this, since dialogs only
		// open on a touch.
		setFirstCome();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		newsDetailHeadTitle = (TextView) this.findViewById(R.id.news_head_title);
		newsDetailHeadProgress = (ProgressBar) this
				.findViewById(R.id.news_detail_head_progress);
		toBack = (Button) this.findViewById(R.id.to_home);
		orderToBePackingBtn = (Button) this.findViewById(R.id.order_status1);
		orderAlreadPackingBtn = (Button) this.findViewById(R.id.order_status2);
		orderAlreadyReView = (Button) this.findViewById(R.id.order_status3);
		orderAlreadDelivery = (Button) this.findViewById(R.id.order_status4);
		startDate = (EditText) this.findViewById(R.id.order_start_date);
		endDate = (EditText) this.findViewById(R.id.order_end_date);
		searchDate = (Button) this.findViewById(R.id.search_date);
		if (appContext.getLoginInfo().getUserType().equals("4")) {
			listViewOrderAdapter = new ListViewOrderAdapter(this,
					lvOrderData, R.layout.saleman_order_list_item);
		} else {
			listViewOrderAdapter = new ListViewOrderAdapter(this,
					lvOrderData, R.layout.order_list_item);
		}
		lvOrder = (PullToRefreshListView) this
				.findViewById(R.id.frame_listview_order);
		// The footer row holds the load-more text and spinner; it is added before setAdapter,
		// which older Android releases require.
		lvOrder_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvOrder_foot_more = (TextView) lvOrder_footer
				.findViewById(R.id.listview_foot_more);
		lvOrder_foot_progress = (ProgressBar) lvOrder_footer
				.findViewById(R.id.listview_foot_progress);
		lvOrder.addFooterView(lvOrder_footer);
		lvOrder.setAdapter(listViewOrderAdapter);
		lvOrder_header_progress = (ProgressBar) findViewById(R.id.news_head_progress);
		buyerCode = this.getIntent().getStringExtra("buyerCode");
		order_frame_height = (FrameLayout) this
				.findViewById(R.id.order_frame_height);

		// A missing extra becomes "", so the fetch calls and the equals test below never receive
		// null.
		if (buyerCode == null) {
			buyerCode = "";
		}

		// Only the type "4" layout uses order_buyer; for other users the field stays null and
		// loadOrder takes the call that does not read it.
		if (appContext.getLoginInfo().getUserType().equals("4")) {
			order_buyer = (EditText) this.findViewById(R.id.order_buyer);
			order_buyer.setVisibility(View.VISIBLE);
			// When a buyer is passed in, its display name fills the buyer field, which loadOrder
			// then sends with every fetch.
			if (!buyerCode.equals("")) {
				Log.v("zc511", buyerCode+"|"+this.getIntent().getStringExtra("chsName"));
				order_buyer.setText(this.getIntent().getStringExtra("chsName"));
			}
		}

	}

	/**
	 * The Handler is created on the calling thread, which is the main thread from setFirstCome, so
	 * showDialog runs on the UI thread whichever thread sends; msg.what is the dialog id.
	 */
	private Handler showDatePickHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showDialog(msg.what);
			}

		};
	}

	/**
	 * Sends show as the message's what from a short-lived thread; the dialog opens only when the
	 * handler receives it.
	 */
	private void loadDatePicker(final Handler handler, final int show) {

		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = show;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Writes the picked date into the field chosen by startOrEnd as yyyy-MM-dd, adding one to the
	 * zero-based month and zero-padding; month index 8 gives "09", day 12 stays "12".
	 */
	private void updateDateDisplay(int startOrEnd) {
		if (startOrEnd == SHOW_START_DIALOG) {
			startDate.setText(new StringBuilder().append(mYear).append("-")
					.append(
							(mMonth + 1) < 10 ? "0" + (mMonth + 1)
									: (mMonth + 1)).append("-").append(
							(mDay < 10) ? "0" + mDay : mDay));
		}
		if (startOrEnd == SHOW_END_DIALOG) {
			endDate.setText(new StringBuilder().append(mYear).append("-")
					.append(
							(mMonth + 1) < 10 ? "0" + (mMonth + 1)
									: (mMonth + 1)).append("-").append(
							(mDay < 10) ? "0" + mDay : mDay));
		}

	}

	/**
	 * One listener serves both dialogs: it stores the picked date, then fills the field named by
	 * dateTouchAction.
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
	 * Activity creates a dialog once per id on the first showDialog and caches it; both ids get a
	 * DatePickerDialog built the same way.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, dateSet, mYear, mMonth, mDay);
	}

	/**
	 * Runs before every showing of a cached dialog, resetting it to the last picked date rather
	 * than the date from its first showing.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}

	/**
	 * 初始化控件值
	 */
	private void initListView() {
		// 设置标题
		newsDetailHeadTitle.setText("\u8ba2\u5355\u67e5\u8be2");
		// 返回首页
		toBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each tab gets its own listener carrying its status code; BtnClick compares the clicked
		// button to choose which block runs.
		orderToBePackingBtn.setOnClickListener(BtnClick(orderToBePackingBtn,
				ORDER_STATUS_ALL));
		orderAlreadPackingBtn.setOnClickListener(BtnClick(orderAlreadPackingBtn,
				ORDER_STATUS_NOT_FEE));
		orderAlreadyReView.setOnClickListener(BtnClick(orderAlreadyReView,
				ORDER_STATUS_FEE));
		orderAlreadDelivery.setOnClickListener(BtnClick(orderAlreadDelivery,
				ORDER_STATUS_ALREAD_DELIVERY));

		// Scroll events are forwarded to lvOrder first, so the pull-to-refresh header keeps
		// tracking the scroll position.
		lvOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvOrder.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvOrder.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvOrderData.size() == 0)
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// If locating the footer throws, the list counts as not scrolled to the end, so no
				// load starts.
				try {
					if (view.getPositionForView(lvOrder_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The handler sets this tag. It is DATA_MORE only after a page that can continue
				// or after an error, so a full or empty list stops further loads.
				int lvDataState = StringUtils.toInt(lvOrder.getTag());
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					lvOrder_foot_more.setText(R.string.load_ing);
					// With lvSumData 30, pageIndex is 2 and page 3 loads. With lvSumData 10,
					// pageIndex is 0, raised to 1, so page 2 loads.
					int pageIndex = lvSumData / 15;
					if (pageIndex == 0) {
						pageIndex++;
					}
					loadOrder(lvOrderHandler, pageIndex + 1,
							UIHelper.LISTVIEW_ACTION_SCROLL, nowSearchAction);
				}
			}
		});
		// Pull-to-refresh reloads page 1 of the current status and dates, hiding the footer
		// spinner while the header shows progress.
		lvOrder.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				lvOrder_foot_progress.setVisibility(View.GONE);
				loadOrder(lvOrderHandler, 1,
						UIHelper.LISTVIEW_ACTION_REFRESH, nowSearchAction);
			}
		});

		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvOrder_footer)
					return;

				Order order = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					order = (Order) view.getTag();
				} else {
					TextView atextView = (TextView) view
							.findViewById(R.id.order_list_order_code);
					order = (Order) atextView.getTag();
				}

				if (order == null)
					return;
				// The detail screen can come back with result code 1 and an "orderId" extra, which
				// onActivityResult uses to drop that row.
				UIHelper.showOrderDetail(activity,
						String.valueOf(order.getOrderId()), "no");
			}
		});
	}

	/**
	 * 线程加载订单列表
	 * 
	 * @param handler
	 * @param pageIndex
	 * @param action
	 * @param type
	 */
	private void loadOrder(final Handler handler, final int pageIndex,
			final int action, final int type) {
		// Each call starts a new thread, so loads can overlap; their messages reach the handler in
		// arrival order, and each is applied by its own arg1 action.
		new Thread() {
			public void run() {
				// Gives this worker thread a message queue, so a Handler created during the fetch
				// can attach to it. Looper.loop serves that queue until quitSafely ends it.
				Looper.prepare();
				Message msg = new Message();
				boolean isRefresh = false;
				// All three list actions set isRefresh, which is passed through to the AppContext
				// fetch.
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH
						|| action == UIHelper.LISTVIEW_ACTION_SCROLL
						|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					// 数据重新获取
					isRefresh = true;
				}
				try {
					lastData = lastData == null ? "" : lastData.trim();
					Order order;
					if (appContext.getLoginInfo().getUserType().equals("4")) {
						order = appContext
								.getAllOrderList(pageIndex, type,
										lastData.trim(), isRefresh, buyerCode,
										order_buyer.getText().toString());
					} else {
						order = appContext.getOrderList(pageIndex, type,
								lastData.trim(), isRefresh, buyerCode);
					}

					// The handler treats any what above 0 as success, then compares it with
					// LISTVIEW_NOT_CAN_NEXT and LISTVIEW_CAN_NEXT to set the footer state.
					msg.what = order.getCanRefresh();
					msg.obj = order.getOrderList();
				} catch (AppException e) {
					e.printStackTrace();
					// -1 marks a failed fetch, and the exception in obj lets the handler show it
					// as a toast.
					msg.what = -1;
					msg.obj = e;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// arg1 tells the handler whether to replace the rows (refresh, first refresh) or
				// append them (scroll).
				msg.arg1 = action;// listview的UI进行更新
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

	}

	private Handler getOrderhandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Created on the main thread in onCreate, so handleMessage runs there and may change
		// lvOrderData and the views the adapter reads.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				lvOrder_header_progress.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);

				List<Order> orderList = null;

				if (msg.what > 0) {
					orderList = (List<Order>) msg.obj;
					// Refreshes replace the rows and reset the count. A scroll appends: after a
					// first load of 15 rows, a scroll page of 15 brings lvSumData to 30.
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH) {
						lvOrderData.clear();// 先清除原有数据
						lvSumData = orderList.size();
						lvOrderData.addAll(orderList);
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						lvOrderData.clear();// 先清除原有数据
						lvSumData = orderList.size();
						lvOrderData.addAll(orderList);
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
						lvSumData += orderList.size();
						lvOrderData.addAll(orderList);
					}

					// The tag set here controls the scroll listener: FULL stops further loads,
					// MORE allows the next page.
					if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {// listview数据全部加载完毕
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {// 数据加载完成
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_ing);
					}
				} else if (msg.what == -1) {// 数据加载错误
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(OrderListActivity.this);
				}
				// A null list (error or other failure) or an empty result marks the list empty and
				// replaces any footer text set above.
				if (orderList == null) {
					more.setText(R.string.load_empty);
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
				} else if (adapter.getCount() == 0 || orderList.size() == 0) {
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}

				// Refreshes collapse the header with an update time and jump to the first row; a
				// scroll load only ends the loading state.
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH
						|| msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
					lv.onRefreshComplete();
				}

			}
		};
	}

	private void setFirstCome() {
		// The "all" tab starts disabled, matching the ORDER_STATUS_ALL filter set in onCreate.
		orderToBePackingBtn.setEnabled(false);
		lvDateHandler = showDatePickHandler();

		// A touch-down opens the picker, and returning true consumes the event so the field does
		// not take focus or show a keyboard.
		startDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dateTouchAction = SHOW_START_DIALOG;
					loadDatePicker(lvDateHandler, dateTouchAction);
					return true;
				}
				return false;
			}
		});

		endDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dateTouchAction = SHOW_END_DIALOG;
					loadDatePicker(lvDateHandler, dateTouchAction);
					return true;
				}
				return false;
			}
		});
		searchDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search runs only when UIHelper.buttonNotClick(1000) allows, which limits how
				// often a tap starts a load.
				if (UIHelper.buttonNotClick(1000)) {
					// rebuild the date filter from the current fields
					lastData = "";
					// With both fields filled lastData becomes "start,end"; with only the end it
					// becomes ",end"; with only the start it becomes "start".
					if (!startDate.getText().toString().trim().equals("")) {
						lastData += startDate.getText().toString();
					}
					if (!endDate.getText().toString().trim().equals("")) {
						lastData += "," + endDate.getText().toString();
					}
					// When a start date is present, both dates are parsed; an end before the
					// start, or text that fails to parse, shows a toast, and the search still runs
					// afterwards.
					if (!startDate.getText().toString().trim().equals("")
							&& startDate.getText().toString() != null) {
						try {
							Date tempStartDate = new SimpleDateFormat(
									"yyyy-MM-dd").parse(startDate.getText()
									.toString());
							Date tempEndDate = new SimpleDateFormat(
									"yyyy-MM-dd").parse(endDate.getText()
									.toString());
							if (tempEndDate.before(tempStartDate)) {
								UIHelper.ToastMessage(appContext,
										"开始时间必须等于或早于结束时间");
							}
						} catch (Exception e) {
							UIHelper.ToastMessage(appContext, "时间格式错误");
						}
						lvOrder_foot_progress.setVisibility(View.VISIBLE);
						lvOrder_header_progress.setVisibility(View.VISIBLE);
						// Rows are cleared and redrawn before page 1 loads, so orders from the old
						// filter disappear at once.
						lvOrderData.clear();
						listViewOrderAdapter.notifyDataSetChanged();
						loadOrder(lvOrderHandler, 1,
								UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
					} else {
						lvOrder_foot_progress.setVisibility(View.VISIBLE);
						lvOrder_header_progress.setVisibility(View.VISIBLE);
						lvOrderData.clear();
						listViewOrderAdapter.notifyDataSetChanged();
						loadOrder(lvOrderHandler, 1,
								UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, nowSearchAction);
					}
				}
			}

		});
		// Seeds the picker with today's date, so the first dialog opens on today.
		final Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Click counter shared by all four tab listeners and never reset elsewhere.
	 */
	private int i = 0;

	private View.OnClickListener BtnClick(final Button btn, final int catalog) {
		return new View.OnClickListener() {

			public void onClick(View v) {
				// Clicks 1 to 6 load. The 7th skips loading and resets the counter to 0 only when
				// buttonNotClick(1000) allows, so the 8th loads again after a reset.
				i++;
				if (i > 6) {
					if (UIHelper.buttonNotClick(1000)) {
						i = 0;
					}
				} else {
					// Always "start,end" here, even when both fields are empty, which gives ",".
					lastData = startDate.getText().toString() + ","
							+ endDate.getText().toString();

					// In each of the four blocks the clicked button is disabled and its status is
					// loaded from page 1, while the other three re-enable through their else
					// branches, so exactly one tab stays disabled.
					if (btn == orderToBePackingBtn) {
						orderToBePackingBtn.setEnabled(false);
						nowSearchAction = ORDER_STATUS_ALL;
						lvOrderData.clear();
						// With a start date, the same date check and toasts as the search button
						// run before the first-refresh load.
						if (!startDate.getText().toString().trim().equals("")
								&& startDate.getText().toString() != null) {
							nowSearchAction = ORDER_STATUS_ALL;
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);

							lastData = startDate.getText().toString() + ","
									+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(startDate.getText()
										.toString());
								Date tempEndDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(endDate.getText()
										.toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(appContext,
											"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
						}

					} else {
						orderToBePackingBtn.setEnabled(true);
					}

					if (btn == orderAlreadPackingBtn) {
						orderAlreadPackingBtn.setEnabled(false);
						nowSearchAction = ORDER_STATUS_NOT_FEE;
						lvOrderData.clear();
						if (!startDate.getText().toString().trim().equals("")
								&& startDate.getText().toString() != null) {
							nowSearchAction = ORDER_STATUS_NOT_FEE;
							lvOrder_header_progress.setVisibility(View.VISIBLE);
							lvOrder_foot_progress.setVisibility(View.VISIBLE);

							lastData = startDate.getText().toString() + ","
									+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(startDate.getText()
										.toString());
								Date tempEndDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(endDate.getText()
										.toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(appContext,
											"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);

							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
						}

					} else {
						orderAlreadPackingBtn.setEnabled(true);
					}

					// For this tab and the delivery tab, nowSearchAction is set inside both
					// branches before loadOrder reads it.
					if (btn == orderAlreadyReView) {
						orderAlreadyReView.setEnabled(false);

						lvOrderData.clear();
						if (!startDate.getText().toString().trim().equals("")
								&& startDate.getText().toString() != null) {
							nowSearchAction = ORDER_STATUS_FEE;
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);

							lastData = startDate.getText().toString() + ","
									+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(startDate.getText()
										.toString());
								Date tempEndDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(endDate.getText()
										.toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(appContext,
											"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);

							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
							listViewOrderAdapter.notifyDataSetChanged();
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							nowSearchAction = ORDER_STATUS_FEE;

							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
							listViewOrderAdapter.notifyDataSetChanged();
						}

					} else {
						orderAlreadyReView.setEnabled(true);
					}
					if (btn == orderAlreadDelivery) {
						orderAlreadDelivery.setEnabled(false);
						lvOrderData.clear();
						if (!startDate.getText().toString().trim().equals("")
								&& startDate.getText().toString() != null) {
							nowSearchAction = ORDER_STATUS_ALREAD_DELIVERY;
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);

							lastData = startDate.getText().toString() + ","
									+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(startDate.getText()
										.toString());
								Date tempEndDate = new SimpleDateFormat(
										"yyyy-MM-dd").parse(endDate.getText()
										.toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(appContext,
											"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(appContext, "时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lvOrder_header_progress.setVisibility(View.VISIBLE);

							listViewOrderAdapter.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);

							nowSearchAction = ORDER_STATUS_ALREAD_DELIVERY;
							loadOrder(lvOrderHandler, 1,
									UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
									nowSearchAction);
							listViewOrderAdapter.notifyDataSetChanged();
						}
					} else {
						orderAlreadDelivery.setEnabled(true);
					}
				}
			}
		};
	}

	/**
	 * Only ORDER_STATUS_ALL changes a button here; every other code falls to the default and does
	 * nothing.
	 */
	private void setOrderTabIsEnabled(int action) {
		switch (action) {
		case ORDER_STATUS_ALL:
			orderToBePackingBtn.setEnabled(false);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("onActivityResult:", "requestCode:" + requestCode
				+ "   resultCode:" + resultCode);
		Bundle bundle;
		// Result code 1 with a non-empty "orderId" extra removes the first row whose order id, as
		// a string, matches; other codes only log.
		switch (resultCode) {
		case 1:
			if (data != null) {
				bundle = data.getExtras();
				if ( bundle != null) {
					String orderIdCancel = bundle.getString("orderId");
					if (orderIdCancel != null && !orderIdCancel.equals("")) {
						Order order;
						for (int i = 0; i < lvOrderData.size(); i++) {
							order = lvOrderData.get(i);
							if (orderIdCancel.equals(String.valueOf(order
									.getOrderId()))) {
								lvOrderData.remove(i);
								break;
							}
						}
						// Redraws even when no id matched, which leaves the list unchanged.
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
