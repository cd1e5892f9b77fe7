/*
 * Runs a two-tab screen that shows the user's cart and their group orders. The cart tab loads one
 * ShoppingCart, lets the user tick lines, and then deletes them or submits them for an order. The
 * group tab pages through orders by date range and status filter. Each server call runs on a new
 * worker thread that sends a Message to a Handler built on the main thread, and only those
 * handlers change the shared state: shoppingCart, lvOrderData, lvSumData and the list tag.
 * initView must run before setFirstCome, because setFirstCome reads the date fields, the search
 * button and lvOrderHandler that initView assigns.
 */
package com.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.AppManager;
import com.app.R;
import com.app.adapter.ListViewGroupOrderAdapter;
import com.app.adapter.ListViewShoppingCartAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Order;
import com.app.bean.ShopCartForOrder;
import com.app.bean.ShoppingCart;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends SuperActivity, which supplies toBackAndTitle, showNewProcessDia, showNewProcessDia2 and
 * the progressDialog field that the result handlers cancel, since none of them is declared in this
 * class.
 */
public class ShoppingCartList extends SuperActivity{
	private Activity activity;
	private AppContext context;
	private ListView listView;
	private ListViewShoppingCartAdapter adapter;
	private ListViewGroupOrderAdapter adapter1;
	private TextView totalMoney;
	private Button forOrder;
	private CheckBox selectAll;
	private CheckBox selectMHJ;
	private CheckBox selectNotMHJ;
	/**
	 * The order button sets this to -1 when a checked line has isAgreement "1" and the value is
	 * not already 1. The prompt's buttons then set it to 1 or 0. Once it is 1, later presses skip
	 * the prompt and submit.
	 */
	private int allowIsAgreement = 0;//判断用户是否已允许购买协议品种，-1代表提示尚未确定，0代表不允许购买，1代表允许购买；
	private Button deleteSelect;
	private ShoppingCart shoppingCart;
	/**
	 * The delete click builds this as a comma-joined string of the checked cart IDs, and the
	 * confirm button reads it later, so the last build wins.
	 */
	private String shoppingCartIdAll;
	
	private LinearLayout llNormal;//普通订单
	private LinearLayout llGroup;//团购订单
	private Button shoppingCarbtn0;//普通购物车
	private Button shoppingCarbtn1;//团购
	private EditText startDate;//开始日期
	private EditText endDate;//结束日期
	private Button searchDate;//查询按钮
	private Button orderToBePackingBtn;
	private Button orderAlreadPackingBtn;
	private Button orderAlreadyReView;
	private Button orderAlreadDelivery;
	private TextView lvOrder_foot_more;//加载更多
	private ProgressBar lvOrder_foot_progress;// 加载进度条
	/**
	 * Counts the group orders loaded so far. The scroll listener divides it by the page size 15 to
	 * pick the next page.
	 */
	private int lvSumData;//已加载的订单数
	private View lvOrder_footer;
	private List<Order> lvOrderData = new ArrayList<Order>();//团购订单列表数据
	private String lastData;
	/**
	 * Being static, this is shared by every instance of this activity and points at the list of
	 * the instance created last.
	 */
	private static PullToRefreshListView listView1;
	private RelativeLayout rlNormalButton;
	private Handler lvOrderHandler;
	private Handler updatehandler;
	private Handler myHandler;
	/**
	 * Status filter passed to getGroupApplys. BtnClick sets it to "", "1", "2" or "3", and
	 * updatehandler resets it to "".
	 */
	private String nowSearchAction = "";//默认是全部
	/**
	 * Read from the "type" intent extra with default 1. Only the value 2 is acted on, in
	 * setFirstCome.
	 */
	private int type;//订单类型 1，进入普通购物车，2，进入团购列表
	private int groupOrderType;//筛选选项状态,默认为全部
	/**
	 * Counts filter-button clicks. The seventh click does nothing but try to reset the count,
	 * which happens only when UIHelper.buttonNotClick(1000L) returns true.
	 */
	private int i=0;//防止按钮快速点击
	/**
	 * This value and the next one serve both as the showDialog id and as the dateTouchAction value
	 * that updateDateDisplay compares against.
	 */
	private final static int SHOW_START_DIALOG = 5;//展示开始日期
	private final static int SHOW_END_DIALOG = 6;//展示结束日期

	/**
	 * The date the picker opens on. mMonth is 0-based, as Calendar.MONTH is, so updateDateDisplay
	 * adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int dateTouchAction;//用于判断用户所点的是起始时间还是结束时间

	private Handler lvDateHandler;//用于显示时间选择窗口获取的handler
	/**
	 * Stores the picked date, then writes it into whichever field dateTouchAction named when the
	 * picker was opened.
	 */
	protected DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(dateTouchAction);
		}
	};
	/**
	 * context must be set before initView, because the adapters built there receive it.
	 * setFirstCome must follow initView, because it attaches listeners to views that initView
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_list);
		toBackAndTitle(R.string.shopping_cart);
		context = (AppContext)getApplication();
		activity = this;
		type = getIntent().getIntExtra("type", 1);
		
		initView();
		
		setFirstCome();
	}
	
	/**
	 * Looks up the views and attaches every listener for both tabs. It also starts the first cart
	 * load near its end, so the cart tab fills even when setFirstCome then switches to the group
	 * tab.
	 */
	private void initView(){
		listView = (ListView)findViewById(R.id.listview_shopping_cart);
		totalMoney = (TextView) findViewById(R.id.shopping_cart_total_money);
		forOrder = (Button) findViewById(R.id.shopping_cart_for_order);
		selectAll = (CheckBox) findViewById(R.id.shopping_cart_select_all);
		selectMHJ = (CheckBox) findViewById(R.id.shopping_cart_mhj);
		selectNotMHJ = (CheckBox) findViewById(R.id.shopping_cart_not_mhj);


		deleteSelect = (Button) findViewById(R.id.shopping_cart_delete_but);
		
		llNormal = (LinearLayout) findViewById(R.id.shoppingcar_normal);//普通订单
		llGroup = (LinearLayout) findViewById(R.id.shoppingcar_group);//团购订单
		rlNormalButton = (RelativeLayout) findViewById(R.id.button);
		
		shoppingCarbtn0=(Button)findViewById(R.id.shoppingcar_title_button0);//普通购物车
		shoppingCarbtn1=(Button)findViewById(R.id.shoppingcar_title_button1);//团购
		
		//设置团购或普通订单的按钮
		shoppingCarbtn0.setEnabled(false);
		// The disabled button marks the tab on show, so the normal cart starts as the current tab.
		shoppingCarbtn1.setEnabled(true);
		//普通
		shoppingCarbtn0.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shoppingCarbtn0.setEnabled(false);
				shoppingCarbtn1.setEnabled(true);
				// FIRST_REFRESH makes loadLvSearchData show a progress dialog, and
				// getLvSearchHandler cancels it. The whole cart is fetched again on each switch
				// back.
				loadLvSearchData(myHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH);
				llNormal.setVisibility(View.VISIBLE);
				llGroup.setVisibility(View.GONE);
				rlNormalButton.setVisibility(View.VISIBLE);
			}
		});
		//团购
		shoppingCarbtn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shoppingCarbtn1.setEnabled(false);
				shoppingCarbtn0.setEnabled(true);
				// Switching to the group tab always reloads page 1, using the current date fields
				// and filter.
				loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
				llNormal.setVisibility(View.GONE);
				llGroup.setVisibility(View.VISIBLE);
				rlNormalButton.setVisibility(View.GONE);
			}
		});
		
		//团购订单的查询控件
		startDate = (EditText) findViewById(R.id.order_start_date);
		endDate = (EditText) findViewById(R.id.order_end_date);
		searchDate = (Button) findViewById(R.id.search_date);
		orderToBePackingBtn = (Button) findViewById(R.id.order_status1);
		orderAlreadPackingBtn = (Button) findViewById(R.id.order_status2);
		orderAlreadyReView = (Button) findViewById(R.id.order_status3);
		orderAlreadDelivery = (Button) findViewById(R.id.order_status4);

		/*
		 * 按订单状态筛选的按钮
		 */
		orderToBePackingBtn.setOnClickListener(BtnClick(orderToBePackingBtn, 1));
		orderAlreadPackingBtn.setOnClickListener(BtnClick(orderAlreadPackingBtn, 2));
		orderAlreadyReView.setOnClickListener(BtnClick(orderAlreadyReView, 3));
		orderAlreadDelivery.setOnClickListener(BtnClick(orderAlreadDelivery, 4));
		//订单列表list
		adapter1 = new ListViewGroupOrderAdapter(context, lvOrderData, R.layout.group_order_list_item,activity,this);
		
		listView1 = (PullToRefreshListView) findViewById(R.id.listview_shopping_cart_group);

		/*
		 * listview加载更多
		 */
		lvOrder_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvOrder_foot_more = (TextView) lvOrder_footer
				.findViewById(R.id.listview_foot_more);
		lvOrder_foot_progress = (ProgressBar) lvOrder_footer
				.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which older ListView versions require for
		// addFooterView.
		listView1.addFooterView(lvOrder_footer);// 添加底部视图

		listView1.setAdapter(adapter1);
		lvOrderHandler = getOrderhandler(listView1, adapter1,
				lvOrder_foot_more, lvOrder_foot_progress, 15);
		updatehandler = updatehandler();

		// 滚动监听事件
		listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView1.onScrollStateChanged(view, scrollState);
				// 数据为空时不进行任何操作
				if (lvOrderData.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// Any exception from the position lookup is swallowed, which leaves scrollEnd
				// false and loads nothing.
				try {
					if (view.getPositionForView(lvOrder_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				
				// The tag is set by getOrderhandler.
				int lvDataState = StringUtils.toInt(listView1.getTag());
				// Loads more only when the footer is the last visible row and the last response
				// allowed a next page (tag LISTVIEW_DATA_MORE).
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					lvOrder_foot_more.setText(R.string.load_ing);
					// Works out the next page from the rows loaded. With lvSumData 15, 15 / 15 =
					// 1, so page 2 is requested. With 30, page 3 is requested. With fewer than 15
					// rows, 0 is bumped to 1, so page 2 is still requested.
					int pageIndex = lvSumData / 15;
					if (pageIndex == 0) {
						pageIndex++;
					}
					loadOrder(lvOrderHandler, pageIndex + 1, UIHelper.LISTVIEW_ACTION_SCROLL,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView1.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		/*
		 * 实现下拉改变listview的数据
		 */
		listView1
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull refresh uses the REFRESH action, so getOrderhandler replaces
						// lvOrderData with page 1 instead of appending to it.
						lvOrder_foot_progress.setVisibility(View.GONE);
						loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
					}
				});
		
		
		// Must be assigned before the call below, because the worker thread sends its result to
		// whatever handler it was given.
		myHandler = getLvSearchHandler();

		loadLvSearchData(myHandler,UIHelper.LISTVIEW_ACTION_FIRST_REFRESH);
		
		deleteSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoppingCartIdAll = "";
				// If the cart hasn't loaded yet, shoppingCart is null, the loop is skipped, and
				// the click ends in the "nothing selected" toast.
				for (int i = 0; shoppingCart != null && i < shoppingCart.getShoppingCartList().size(); i++) {
					ShoppingCart vo = shoppingCart.getShoppingCartList().get(i);
					// 如果check是选中状态
					if (vo.getIsCheck().equals("1")) {
						if (shoppingCartIdAll.equals("")) {
							shoppingCartIdAll += vo.getShoppingCartId();
						} else {
							shoppingCartIdAll += ","+ vo.getShoppingCartId();
						}
					}
				}
				if (shoppingCartIdAll.equals("")) {
					UIHelper.ToastMessage(context, "未选中商品！");
				} else {
					new AlertDialog.Builder(ShoppingCartList.this)
							.setTitle("提示")
							.setMessage("确定要删除所有选中产品?")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
											// The progress dialog opened here is closed by
											// deleteProductToCat's handler on every outcome.
											showNewProcessDia(null,"处理中,请稍等....",0);
											deleteProductToCat(shoppingCartIdAll);
											dialog.cancel();
										}
									})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int whichButton) {
													dialog.cancel();
												}
											}).show();
				}
			}
		});
		
		forOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click proceeds only when UIHelper.buttonNotClick(1000L) returns true.
				// Otherwise it is ignored.
				if (UIHelper.buttonNotClick(1000L)) {
					String shoppingCartIdStr = "";
					// isSelectAll stays "1" only if every line is checked. The two MHJ flags
					// record whether the checked lines include each kind.
					String isSelectAll = "1";
					int haveMHJ = 0;
					int haveNotMHJ = 0;
					String haveIsAgreement = "";
					for (int i = 0; shoppingCart != null && i < shoppingCart.getShoppingCartList().size(); i++) {
						ShoppingCart vo = shoppingCart.getShoppingCartList().get(i);
						// 如果check是选中状态
						if (vo.getIsCheck().equals("1")) {
							if (shoppingCartIdStr.equals("")) {
								shoppingCartIdStr += vo.getShoppingCartId();
							} else {
								shoppingCartIdStr += ","+ vo.getShoppingCartId();
							}
							
							if(vo.getIsMHJ().equals("1")) {
								haveMHJ = 1;
							} else {
								haveNotMHJ = 1;
							}
							
							// Each checked agreement line adds its 1-based position and name to
							// the prompt text. For example, the second line gives "第2个产品：<name>".
							if(vo.getIsAgreement() != null && vo.getIsAgreement().equals("1") && allowIsAgreement != 1) {
								allowIsAgreement = -1;
								haveIsAgreement += "第"+(i+1)+"个产品："+vo.getProductName()+"\n";
							}
						} else {
							// 如果有一个没有选中，那么就不是全选
							isSelectAll = "0";
						}
					}
					
					// 没有数据的话，不进行任何操作
					if (shoppingCartIdStr.equals("")) {
						UIHelper.ToastMessage(context, "未选中商品！");
						return;
					}
					
					// A selection that mixes lines with isMHJ "1" and other lines is refused
					// before anything is sent.
					if (haveMHJ == 1 && haveNotMHJ == 1) {  
						UIHelper.ToastMessage(context, "麻黄碱与非麻黄碱药品请分开生成订单！");						
						return ;
					}
					
					if (isSelectAll.equals("1")) {
						// 如果选择了全选的话，那么就意味着要提交整个购物车，那么集合里面传空字符串
						shoppingCartIdStr = "";
					}
					// Neither prompt button submits anything. After "继续" sets the flag to 1, the
					// user must press the order button again, and that press skips the check and
					// submits.
					if(allowIsAgreement == -1) {
						new AlertDialog.Builder(ShoppingCartList.this)
						.setTitle("提示")
						.setMessage(haveIsAgreement+"\n购物车中包含协议品种，整个订单将不享受任何政策!可将协议品种与其它品种分开生成订单")
						.setPositiveButton("继续",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								allowIsAgreement = 1;
								dialog.cancel();
							}
						})
						.setNegativeButton("暂停",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								allowIsAgreement = 0;
								dialog.cancel();
							}
						}).show();
					} else {
						// Registers this activity with AppManager when the current top activity is
						// of another class, or is this class but finishing. Then it starts the
						// request, whose handler cancels the dialog.
						showNewProcessDia2(null,"处理中,请稍等....",0);
						if(!AppManager.getAppManager().currentActivity().getClass().equals(activity.getClass())){
							AppManager.getAppManager().addActivity(activity);
						}else if(AppManager.getAppManager().currentActivity().isFinishing()){
							AppManager.getAppManager().addActivity(activity);
						}
						forOrder(isSelectAll,shoppingCartIdStr);
					}
				}
			
			}
		});
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.v("onActivityResult:", "requestCode:"+requestCode+"   resultCode:"+resultCode);
		switch (resultCode) {
		// The "position" extra is a string index into the cart list, and "changeAmount" is the new
		// quantity. Both are parsed as numbers, so non-numeric text would throw here.
		case 2: // 购物车中修改该产品成功的返回否则不发生变化
			if(data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					String changeAmount = bundle.getString("changeAmount");
					String position = bundle.getString("position");
					if(position != null &&  !position.equals("")) {
						if (shoppingCart != null && shoppingCart.getIsSuccess() == 1) {
							if (shoppingCart.getShoppingCartList().size() > 0) {
								ShoppingCart vo = shoppingCart.getShoppingCartList().get(Integer.parseInt(position));
								DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
								
								// The line's money is recomputed with getMoney, and the totals are
								// shifted by the difference. For example, old 50.00 and new 108.00
								// move a total of 200.00 to 258.00.
								Double oldMoney = Double.parseDouble(vo.getMoney());
								Double newMoney = getMoney(Double.parseDouble(vo.getSalePrice()),
										vo.getFullSalePrice()!= null && !vo.getFullSalePrice().equals("")?Double.parseDouble(vo.getFullSalePrice()):0d,
												vo.getPackingAmount()!= null && !vo.getPackingAmount().equals("")?Double.parseDouble(vo.getPackingAmount()):0d,
														Double.parseDouble(changeAmount));
								
								vo.setAmount(changeAmount);
								vo.setMoney(df.format(newMoney));
								adapter.notifyDataSetChanged();
								
								//修改购物车总价
								if (vo.getIsMHJ().equals("1")){
								shoppingCart.setMHJMoney(df.format(Double.parseDouble(shoppingCart.getMHJMoney())+newMoney-oldMoney));
								}
								shoppingCart.setTotalMoney(df.format(Double.parseDouble(shoppingCart.getTotalMoney())+newMoney-oldMoney));
								
								// The displayed figure tracks only the checked lines, so it
								// changes only when the edited line is checked.
								if (vo.getIsCheck().equals("1")) {
									totalMoney.setText(df.format(Double.parseDouble(totalMoney.getText().toString())+newMoney-oldMoney));
								}
							}
						}
					}
				}
			}
			break;
		// This refreshes the group list only when the returning screen puts update = 1 in its
		// extras.
		case 3://取消或审核后更新页面
			if(data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					int update = bundle.getInt("update");
					System.out.println("*********"+update);
					if(update == 1) {
						updateGroupOrder();
					}
				}
			}

			break;
		default:
			break;
		}
		// super is called after both cases, so the base activity still sees every result.
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * @param salePrice 产品单价
	 * @param fullSalePrice 个数达到整件数时的单价
	 * @param minPackingNumber 最小装箱量
	 * @param amount 购物车中数量
	 */
	public Double getMoney(Double salePrice, Double fullSalePrice,
			Double minPackingNumber, Double amount) {
		// Uses the full-case price unless the quantity is under a positive packing minimum or no
		// full-case price exists. For example, salePrice 10, fullSalePrice 9 and packing 12:
		// amount 5 gives 5 × 10 = 50, and amount 12 gives 12 × 9 = 108. A packing minimum of 0
		// always uses fullSalePrice when it is nonzero. All four are boxed Doubles, so a null
		// argument throws on unboxing.
		Double money = 0.0;
		if ((minPackingNumber > 0 && amount < minPackingNumber) || fullSalePrice == 0.0) {
			money = salePrice * amount;
		} else {
			money = fullSalePrice * amount;
		}
		return money;
	}
	
	
	private void forOrder(final String isSelectAll, final String shoppingCartIdStr) {
		// Built on the main thread inside a click, so handleMessage runs there and may touch
		// views. Every branch ends by cancelling the progress dialog opened before the call.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ShopCartForOrder shopCartForOrder = (ShopCartForOrder) msg.obj;
					Bundle bundle = new Bundle();
					bundle.putString("isSelectAll", isSelectAll);
					bundle.putString("shoppingCartIdStr", shoppingCartIdStr);
					bundle.putSerializable("shopCartForOrder", shopCartForOrder);
					// what 1 passes the server result, along with the same selection flags that
					// were sent, to the next screen through UIHelper.shopcartForOrder.
					UIHelper.shopcartForOrder(activity, bundle);
				} else if (msg.what == 0) {
					new AlertDialog.Builder(ShoppingCartList.this).setTitle("提示").setMessage(""+msg.obj)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.cancel();
						}
					}).show();
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(context, "更新数据异常：" + msg.obj);
				} else {
					UIHelper.ToastMessage(context, "操作失败！");
				}
				progressDialog.cancel();
			}
		};
		new Thread() {
			public void run() {
				// The worker prepares a Looper, sends its message, and requests quitSafely before
				// loop(). loop() therefore returns at once and the thread ends.
				Looper.prepare();
				Message msg = new Message();
				try {
					ShopCartForOrder shopCartForOrder = context.shopCartForOrder(isSelectAll,shoppingCartIdStr);
					// "success" maps to 1 and "fail" maps to 0 with the server's info text.
					// Anything else, or a null getMsg that throws, ends as -1.
					if (shopCartForOrder.getMsg().equals("success")) {
						msg.what = 1;
						msg.obj = shopCartForOrder;
					} else if(shopCartForOrder.getMsg().equals("fail")){
						msg.what = 0;
						msg.obj = shopCartForOrder.getInfo();
					} else {
						msg.what = -1;
						msg.obj = "服务器端数据异常";
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * Asks the server to delete the given IDs. On status 1 the handler removes the checked lines
	 * locally and updates the totals, without fetching the cart again.
	 */
	private void deleteProductToCat(String shoppingCartIdAll) {
		final String actionShoppingCartIdAll = shoppingCartIdAll;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					List<ShoppingCart> list = new ArrayList<ShoppingCart>();
					DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
					String isHaveMHJ = "0";
					ShoppingCart vo;
					int size = shoppingCart.getShoppingCartList().size();
					int j = 0;
					// Removing items shifts later ones left, so the index is i - j, where j counts
					// removals so far. For example, with [A checked, B, C checked]: i=0 reads A
					// and removes it (j=1), i=1 reads index 0 (B) and keeps it, and i=2 reads
					// index 1 (C) and removes it.
					for (int i = 0; i < size; i++) {
						vo = shoppingCart.getShoppingCartList().get(i - j);
						if (vo.getIsCheck().equals("1")) {
							// Each removed line's money is subtracted from the cart total, and
							// also from the MHJ total when its isMHJ is "1".
							shoppingCart.setTotalMoney(df.format(Double.parseDouble(shoppingCart.getTotalMoney())- Double.parseDouble(vo.getMoney())));
							if (vo.getIsMHJ().equals("1")) {
								shoppingCart.setMHJMoney(df.format(Double.parseDouble(shoppingCart.getMHJMoney())- Double.parseDouble(vo.getMoney())));
							}
							shoppingCart.getShoppingCartList().remove(i - j);
							j++;
						} else {
							list.add(vo);
							if (vo.getIsMHJ().equals("1")) {
								isHaveMHJ = "1";
							}
						}
					}
					// The displayed total is zeroed because every checked line has just been
					// removed.
					totalMoney.setText("0.0");
					// The MHJ filter boxes are hidden once no remaining line has isMHJ "1". The
					// cart's isHaveMHJ flag is then updated to match.
					if (shoppingCart.getIsHaveMHJ().equals("1") && isHaveMHJ.equals("0")) {
							selectMHJ.setVisibility(View.GONE);
							selectNotMHJ.setVisibility(View.GONE);
					}
					shoppingCart.setIsHaveMHJ(isHaveMHJ);
					adapter.notifyDataSetChanged();
					UIHelper.ToastMessage(context, "删除成功！");
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(context, "更新数据异常：" + msg.obj);
				} else {
					UIHelper.ToastMessage(context, "操作失败！");
				}
				progressDialog.cancel();
			}
		};
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// The server status becomes msg.what, so any value other than 1 or -1 ends in
					// the generic failure toast.
					int status = context.deleteProductToCat(actionShoppingCartIdAll);
					msg.what = status;
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 正常数据(购物车列表)
	 * 
	 * @param handler
	 * @param action
	 */
	private void loadLvSearchData(final Handler handler, final int action) {
		// Only FIRST_REFRESH opens the progress dialog, and the handler checks the same action in
		// arg1 before cancelling it.
		if (action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
			showNewProcessDia(null, "查询中,请稍后..", 0);
		}
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// This local variable shadows the field. The field is set only on the main
					// thread, in getLvSearchHandler.
					ShoppingCart shoppingCart = context.getShoppingCartList();
					if (shoppingCart.getIsSuccess() == 1) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					msg.obj = shoppingCart;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -1;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	private Handler getLvSearchHandler() {
		// what is 1 on success, 0 when isSuccess is not 1, and -1 on an exception. For both 0 and
		// 1 the field takes the new cart, but the list is rebuilt only when isSuccess is 1.
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
					progressDialog.cancel();
				Log.v("tag", "else" + msg.what);
				if (msg.what >= 0) {
					shoppingCart = (ShoppingCart) msg.obj;
					if (shoppingCart != null && shoppingCart.getIsSuccess() == 1) {
						// Each successful load creates a new adapter and new checkbox listeners
						// bound to the new cart object. Listeners left from an earlier load stop
						// being used.
						adapter = new ListViewShoppingCartAdapter(context,shoppingCart.getShoppingCartList(), R.layout.shopping_cart_item,activity);
						listView.setAdapter(adapter);
						totalMoney.setText(shoppingCart.getTotalMoney());
						selectAll.setOnCheckedChangeListener(new SelectAllOnCheckedChangeListener(shoppingCart,totalMoney,adapter,selectAll,selectMHJ,selectNotMHJ));
						
						// This handler only ever shows the MHJ boxes. They are hidden only by the
						// delete handler.
						if (shoppingCart.getIsHaveMHJ().equals("1")) {
							selectMHJ.setVisibility(View.VISIBLE);
							selectNotMHJ.setVisibility(View.VISIBLE);
							
							selectMHJ.setOnCheckedChangeListener(new SelectMHJOnCheckedChangeListener(shoppingCart,totalMoney,adapter,selectAll,selectMHJ,selectNotMHJ));
							selectNotMHJ.setOnCheckedChangeListener(new SelectNotMHJOnCheckedChangeListener(shoppingCart,totalMoney,adapter,selectAll,selectMHJ,selectNotMHJ));
						}
					}
				} else if (msg.what < 0) {
					UIHelper.ToastMessage(context, "系统异常：" + msg.obj);
				}
			}
		};
	}
	
	
	/**
	 * 查询团购订单信息
	 */
	private void loadOrder(final Handler handler, final int pageIndex,
			final int action,final String startTime,final String endTime,final String status) {
		// loadOrder runs the group order query on a worker thread. All three actions used in this
		// class set isRefresh to true.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH
						|| action == UIHelper.LISTVIEW_ACTION_SCROLL
						|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					isRefresh = true;
				}
				try {
					lastData = (lastData == null) ? "" : lastData;
					Order order = context.getGroupApplys(pageIndex,startTime.trim(),endTime.trim(),status,
							isRefresh);
					// getCanRefresh becomes msg.what, which getOrderhandler compares with
					// LISTVIEW_CAN_NEXT and LISTVIEW_NOT_CAN_NEXT.
					msg.what = order.getCanRefresh();
					msg.obj = order.getOrderList();// 返回结果
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.arg1 = action;// 告知handler当前action
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * showDialog is the activity's managed dialog API. onCreateDialog builds the dialog the first
	 * time each id is shown, and onPrepareDialog runs before each showing.
	 */
	private Handler showDatePickHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				showDialog(msg.what);

			}
		};
	}

	/**
	 * The message is sent from a new thread, but the handler was built on the main thread, so the
	 * dialog is still shown from there.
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
	 * 更新日期显示
	 */
	private void updateDateDisplay(int startOrEnd) {
		// Writes yyyy-MM-dd with zero padding. For example, mMonth 2 and mDay 5 give month "03"
		// and day "05".
		if (startOrEnd == SHOW_START_DIALOG) {
			// 判断时间加上一个0
			startDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-")
					.append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1))
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		}
		if (startOrEnd == SHOW_END_DIALOG) {
			// 判断时间加上一个0
			endDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-")
					.append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1))
							: (mMonth + 1)).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The same picker is used for both ids. Which field receives the date is decided by
		// dateTouchAction, not by id.
		return new DatePickerDialog(this, dateSet, mYear, mMonth, mDay);
	}

	/**
	 * Resets the picker to mYear, mMonth and mDay, which hold the last picked date. So the end
	 * picker opens on the start date the user just chose.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}
	
	/**
	 * setFirstCome attaches the date and search listeners, sets the picker's default date to
	 * today, and opens the group tab when type is 2.
	 */
	private void setFirstCome(){
		
		lvDateHandler = showDatePickHandler();
		//开始时间选择事件
		startDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes ACTION_DOWN to open the picker. All other touch actions return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dateTouchAction = SHOW_START_DIALOG;
					loadDatePicker(lvDateHandler, dateTouchAction);// 发送消息
					return true;
				}
				return false;
			}
		});
		//结束时间选择事件
		endDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dateTouchAction = SHOW_END_DIALOG;
					loadDatePicker(lvDateHandler, dateTouchAction);// 发送消息
					return true;
				}
				return false;
			}
		});
		//查询按钮
		searchDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UIHelper.buttonNotClick(1000L) gates the search. The date check below only shows
				// a toast, and the reload runs whichever way it turns out.
				if (UIHelper.buttonNotClick(1000L)) {
					lastData = startDate.getText().toString() + ","+ endDate.getText().toString();
					if (!startDate.getText().toString().trim().equals("") && startDate.getText().toString() != null) {
						try {
						Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
						// An empty or badly formed end date makes parse throw, which leads to the
						// "时间格式错误" toast.
						Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
						if (tempEndDate.before(tempStartDate)) {
							UIHelper.ToastMessage(context,"开始时间必须等于或早于结束时间");
						}
						} catch (Exception e) {
							UIHelper.ToastMessage(context,"时间格式错误");
						}
						lvOrder_foot_progress.setVisibility(View.VISIBLE);
						// lvOrderData is cleared and redrawn before the request, so the old rows
						// disappear while page 1 loads.
						lvOrderData.clear();
						adapter1.notifyDataSetChanged();
						loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
					} else {
						lvOrder_foot_progress.setVisibility(View.VISIBLE);
						lvOrderData.clear();
						adapter1.notifyDataSetChanged();
						loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
					}
				}
				
			}
		});
		
		// Runs after the listeners are attached but before any touch can open the picker, so the
		// first picker shows today.
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		// Opens straight on the group tab, setting the same button and layout states as the group
		// tab button.
		if (type == 2) {
			shoppingCarbtn1.setEnabled(false);
			shoppingCarbtn0.setEnabled(true);
			loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
			llNormal.setVisibility(View.GONE);
			llGroup.setVisibility(View.VISIBLE);
			rlNormalButton.setVisibility(View.GONE);
		}
		
	}
	
	
	
	
	private Handler getOrderhandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// 加载框消失
				progress.setVisibility(ProgressBar.GONE);
				// Only what > 0 carries a list. Any other value leaves orderList null, and the
				// list is then marked empty below.
				List<Order> orderList = null; 
					if (msg.what > 0) {
						orderList =  (List<Order>)msg.obj;

						// REFRESH and FIRST_REFRESH replace the rows and reset the count. SCROLL
						// appends rows and adds to the count.
						if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH) {
							lvOrderData.clear();
							lvSumData = orderList.size();
							lvOrderData.addAll(orderList);
						} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
							lvOrderData.clear();
							lvSumData = orderList.size();
							lvOrderData.addAll(orderList);
						} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
							lvSumData = lvSumData + orderList.size();
							lvOrderData.addAll(orderList);
						}

						// The tag set here is what the scroll listener reads. Only
						// LISTVIEW_DATA_MORE allows the next page to load.
						if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {// 最后一页数据，无后续
							lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
							adapter.notifyDataSetChanged();
							more.setText(R.string.load_full);
						} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {// 还有后续数据
							lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
							adapter.notifyDataSetChanged();
							more.setText(R.string.load_ing);
						}
					} else if (msg.what == -1) {// 当网络出现异常时
						// 回复outTime时的初始化
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						more.setText(R.string.load_error);
						((AppException) msg.obj).makeToast(ShoppingCartList.this);
					}
					// 没有额外数据
					if (orderList == null) {
						more.setText(R.string.load_empty);
						lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					} else if (adapter.getCount() == 0 || orderList.size() == 0) { // 没有数据的情况下
						lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
						more.setText(R.string.load_empty);
					}

					// 执行完刷新需要提前将listview初始化
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH
							|| msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						// 点击刷新时获取当前时间
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new Date().toLocaleString());
						// REFRESH and FIRST_REFRESH stamp the header with the current time and
						// jump to the top. SCROLL just ends the loading state.
						lv.setSelection(0);
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
						lv.onRefreshComplete();
					}
			}

		};
	}
	
	/**
	 * 根据状态查询订单
	 * 
	 */
	private View.OnClickListener BtnClick(final Button btn ,final int catalog) {
		// Clicks 1 to 6 run a filter. The seventh is ignored, and it resets the count only if
		// buttonNotClick lets it. The clicked button is disabled, the other three are re-enabled,
		// the rows are cleared, and page 1 is reloaded with that button's status string.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i++;
				if(i > 6) {
					if(UIHelper.buttonNotClick(1000L)) {
						i = 0;
					}
				} else {
					lastData = startDate.getText().toString() + ","+ endDate.getText().toString();
					// 判断待装箱btn的点击执行事件
					if (btn == orderToBePackingBtn) {
						orderToBePackingBtn.setEnabled(false);
						nowSearchAction = "";
						lvOrderData.clear();
						// As in the search button, a bad date range only shows a toast, and the
						// reload below still runs.
						if (!startDate.getText().toString().trim().equals("") && startDate.getText().toString() != null) {
							nowSearchAction = "";
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString() + ","+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(context,"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(context,"时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							adapter1.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),"");
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							adapter1.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),"");
						}
					} else {
						orderToBePackingBtn.setEnabled(true);
					}
					if (btn == orderAlreadPackingBtn) {
						orderAlreadPackingBtn.setEnabled(false);
						nowSearchAction = "1";
						lvOrderData.clear();
						if (!startDate.getText().toString().trim().equals("") && startDate.getText().toString() != null) {
							nowSearchAction = "1";
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString() + ","+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(context,"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(context,"时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							adapter1.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							adapter1.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
						}
					} else {
						orderAlreadPackingBtn.setEnabled(true);
					}
					// 所有产品一审
					if (btn == orderAlreadyReView) {
						orderAlreadyReView.setEnabled(false);
						lvOrderData.clear();
						if (!startDate.getText().toString().trim().equals("") && startDate.getText().toString() != null) {
							nowSearchAction = "2";
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString() + ","+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(context,"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(context,"时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
							adapter1.notifyDataSetChanged();
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							nowSearchAction = "2";
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
							adapter1.notifyDataSetChanged();
						}
					} else {
						orderAlreadyReView.setEnabled(true);
					}
					// 组织发货为已发货
					if (btn == orderAlreadDelivery) {
						orderAlreadDelivery.setEnabled(false);
						lvOrderData.clear();
						if (!startDate.getText().toString().trim().equals("") && startDate.getText().toString() != null) {
							nowSearchAction = "3";
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							lastData = startDate.getText().toString() + ","+ endDate.getText().toString();
							try {
								Date tempStartDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate.getText().toString());
								Date tempEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate.getText().toString());
								if (tempEndDate.before(tempStartDate)) {
									UIHelper.ToastMessage(context,"开始时间必须等于或早于结束时间");
								}
							} catch (Exception e) {
								UIHelper.ToastMessage(context,"时间格式错误");
							}
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							adapter1.notifyDataSetChanged();
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
						} else {
							lvOrder_foot_progress.setVisibility(View.VISIBLE);
							nowSearchAction = "3";
							loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
							adapter1.notifyDataSetChanged();
						}
					} else {
						orderAlreadDelivery.setEnabled(true);
					}
				}

			}
		};
	}

	
	/**
	 * Select-all marks every line and shows the full cart total. Unchecking clears every line and
	 * shows 0.00.
	 */
	public class SelectAllOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private ShoppingCart shoppingCart;
		private TextView totalMoney;
		private ListViewShoppingCartAdapter adapter;
		private CheckBox selectAll;
		private CheckBox selectMHJ;
		private CheckBox selectNotMHJ;

		public SelectAllOnCheckedChangeListener(ShoppingCart shoppingCart,TextView totalMoney,ListViewShoppingCartAdapter adapter,
				CheckBox selectAll,CheckBox selectMHJ,CheckBox selectNotMHJ) {
			this.shoppingCart = shoppingCart;
			this.totalMoney = totalMoney;
			this.adapter = adapter;
			this.selectAll = selectAll;
			this.selectMHJ = selectMHJ;
			this.selectNotMHJ = selectNotMHJ;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			List<ShoppingCart> list = shoppingCart.getShoppingCartList();
			if (isChecked) {
				// The other boxes are unchecked before the marking loop. If one of them was
				// checked, its listener's unchecked branch clears every line and sets 0.00 first.
				// The loop below then overwrites that.
				selectMHJ.setChecked(false);
				selectNotMHJ.setChecked(false);
				totalMoney.setText(shoppingCart.getTotalMoney());
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck("1");
				}
			} else {
				totalMoney.setText("0.00");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck("0");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Marks only the lines whose isMHJ is "1" and shows the cart's MHJ total. It uncouples the
	 * other two boxes first, for the same ordering reason as select-all.
	 */
	public class SelectMHJOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private ShoppingCart shoppingCart;
		private TextView totalMoney;
		private ListViewShoppingCartAdapter adapter;
		private CheckBox selectAll;
		private CheckBox selectMHJ;
		private CheckBox selectNotMHJ;

		public SelectMHJOnCheckedChangeListener(ShoppingCart shoppingCart,TextView totalMoney,ListViewShoppingCartAdapter adapter,
				CheckBox selectAll,CheckBox selectMHJ,CheckBox selectNotMHJ) {
			this.shoppingCart = shoppingCart;
			this.totalMoney = totalMoney;
			this.adapter = adapter;
			this.selectAll = selectAll;
			this.selectMHJ = selectMHJ;
			this.selectNotMHJ = selectNotMHJ;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			List<ShoppingCart> list = shoppingCart.getShoppingCartList();
			if (isChecked) {
				selectAll.setChecked(false);
				selectNotMHJ.setChecked(false);
				totalMoney.setText(shoppingCart.getMHJMoney());
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getIsMHJ().equals("1")) {
						list.get(i).setIsCheck("1");
					} else {
						list.get(i).setIsCheck("0");
					}
				}
			} else {
				totalMoney.setText("0.00");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck("0");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 *  不选麻黄碱点击事件
	 *
	 */
	public class SelectNotMHJOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private ShoppingCart shoppingCart;
		private TextView totalMoney;
		private ListViewShoppingCartAdapter adapter;
		private CheckBox selectAll;
		private CheckBox selectMHJ;
		private CheckBox selectNotMHJ;

		public SelectNotMHJOnCheckedChangeListener(ShoppingCart shoppingCart,TextView totalMoney,ListViewShoppingCartAdapter adapter,
				CheckBox selectAll,CheckBox selectMHJ,CheckBox selectNotMHJ) {
			this.shoppingCart = shoppingCart;
			this.totalMoney = totalMoney;
			this.adapter = adapter;
			this.selectAll = selectAll;
			this.selectMHJ = selectMHJ;
			this.selectNotMHJ = selectNotMHJ;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			List<ShoppingCart> list = shoppingCart.getShoppingCartList();
			if (isChecked) {
				selectAll.setChecked(false);
				selectMHJ.setChecked(false);
				DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
				// For example, a total of 300.00 with an MHJ total of 120.00 shows 180.00.
				Double isNotMHJMoney = Double.parseDouble(shoppingCart.getTotalMoney()) - Double.parseDouble(shoppingCart.getMHJMoney());
				totalMoney.setText(df.format(isNotMHJMoney));
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getIsMHJ().equals("1")) {
						list.get(i).setIsCheck("0");
					} else {
						list.get(i).setIsCheck("1");
					}
				}
			} else {
				totalMoney.setText("0.00");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck("0");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 用于采取动作后，更新订单列表
	 */
	private Handler updatehandler(){
		// On what 1, clears the filter to "" and reloads page 1 of the group orders with the
		// current dates.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					lvOrderData.clear();
					lvOrder_foot_progress.setVisibility(View.VISIBLE);
					nowSearchAction = "";
					loadOrder(lvOrderHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,startDate.getText().toString(),endDate.getText().toString(),nowSearchAction);
					adapter1.notifyDataSetInvalidated();
				}
			}
		};
	}
	
	/**
	 * Public, and also passed to adapter1 through its constructor. Sends what 1 to updatehandler
	 * from a new thread, so the reload itself runs on the main thread.
	 */
	public void updateGroupOrder() {
		new Thread(){
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				updatehandler.sendMessage(msg);
			}
		}.start();	
		
	}
	
}
