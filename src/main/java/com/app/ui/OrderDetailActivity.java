/*
 * Shows one order's details on three swipeable screens (base info, receiving info, products) and
 * lets the user confirm, cancel or pay for the order, or put its products back in the cart.
 * onCreate reads orderId and isFirstOrder from the Intent and wires the views in initView.
 * loadOrder then fetches the Order on a worker thread, and the handler from getOrderhandler fills
 * the screens on the UI thread. confirmOrder, cancelOrder and addSelectProductToCart follow the
 * same pattern: a Handler built on the calling thread receives a result code from a worker thread,
 * and 1 means success. The order field stays null until a load succeeds, and isFirstOrder changes
 * from "yes" to "no" once confirmation succeeds, which changes the back key, the cancel action
 * type and the visible buttons.
 */
package com.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.AppManager;
import com.app.R;
import com.app.adapter.ListViewOrderDetailProductAdapter;
import com.app.adapter.ListViewOrderDetailProductOosAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Order;
import com.app.bean.Product;
import com.app.common.UIHelper;
import com.app.widget.ScrollLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class OrderDetailActivity extends SuperActivity {
	private AppContext appContext;
	private Activity activity;
	private CheckBox selectAll;
	// 加载订单数据
	private Handler orderDetailhandler;
	private ProgressBar progressOrderHeader;
	// 产品列表
	private List<Product> lvOrderProductData = new ArrayList<Product>();
	private ListView orderDetailProductList;
	/**
	 * Adapter over lvOrderProductData, set in initView; the load handler fills that list and
	 * notifies this adapter, but after a load with msg "success" the ListView is switched to
	 * adapter below.
	 */
	private ListViewOrderDetailProductAdapter listViewOrderDetailProductAdapter;

	// 断货产品列表
	private List<Product> OosOrderProductData = new ArrayList<Product>();
	private ListView orderOosDetaiProductList;
	private ListViewOrderDetailProductOosAdapter listViewOrderDetailProductOosAdapter;

	/**
	 * Built only when the loaded order's msg is "success" and bound directly to the Order's own
	 * product lists, so the select-all listener and the add-to-cart button read and change the
	 * same Product objects the rows show.
	 */
	private ListViewOrderDetailProductAdapter adapter;
	private ListViewOrderDetailProductOosAdapter oosadapter;

	private Button orderdelete;
	private Button orderdConfirm;
	private Button addtoshopping;
	private Button orderpay;

	private Button btn0;
	private Button btn1;
	private Button btn2;
	/**
	 * Screen indices of detailScroll and of the matching tab buttons: 0 base info, 1 receiving
	 * info, 2 products; btnSelect and BtnClick use the same numbers.
	 */
	public final static int SHOUHUO_INFO = 1;
	public final static int PRODUCT_INFO = 2;
	public final static int BASE_INFO = 0;
	/**
	 * Order number taken from the launching Intent and sent in every server call made here.
	 */
	private String orderID = "";
	private String orderGold = "";
	// 用于判断是否首次订单预览,用于处理返回
	private String isFirstOrder = "no";
	/**
	 * Assigned by the load handler when the code is 1; stays null until then.
	 */
	private Order order;
	private Button toBack;
	private TextView detailCode;
	private TextView detailData;
	private TextView detailAddress;
	private TextView detailStation;
	private TextView detailStatus;
	private TextView detailCompany;
	private TextView detailZip;
	private TextView detailTotalMoney;
	private TextView detailConfirmMoney;
	private TextView detailLinkMan;
	private TextView detailContack;
	private TextView detailInvoiceType;
	private TextView detailIsInvoiceAlone;
	private TextView promoType;
	private ScrollLayout detailScroll;
	private ScrollLayout.OnViewChangeListener viewChangeListener;
	/**
	 * Product of the last tapped row, reset to null at the start of each tap.
	 */
	private Product product = null;

	/**
	 * ordercode, ordergold and ordergolds are refreshed by the load handler from the order code
	 * and the confirmed money; ordergold is the money parsed as a double and ordergolds its string
	 * form, e.g. "100" gives 100.0 and "100.0".
	 */
	private String ordercode = "";
	private Double ordergold;
	private String ordergolds = "";

	private TextView orderDetailHeadTitle;

	private TextView product_detail_cx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		appContext = (AppContext) getApplication();
		activity=this;
		// The launching Intent must carry orderId and isFirstOrder as CharSequence extras, since
		// both are dereferenced directly.
		orderID = getIntent().getCharSequenceExtra("orderId").toString();
		isFirstOrder = getIntent().getCharSequenceExtra("isFirstOrder")
				.toString();
		// initView must run before getOrderhandler: it creates progressDialog and the list
		// adapter, and the handler captures those exact objects when it is built.
		initView();
		orderDetailhandler = getOrderhandler(listViewOrderDetailProductAdapter,
				progressOrderHeader, progressDialog);
		// Start on the base-info tab while the load runs in the background and the progress dialog
		// shows the order number.
		btnSelect(BASE_INFO);
		loadOrder(orderDetailhandler, orderID);
		showProcessDia(null, "单号:" + orderID + ";数据加载中..");
	}

	/**
	 * 初始化
	 */
	private void initView() {

		btn0 = (Button) findViewById(R.id.order_detail_tab1);
		btn1 = (Button) findViewById(R.id.order_detail_tab2);
		btn2 = (Button) findViewById(R.id.order_detail_tab3);
		orderdelete = (Button) findViewById(R.id.order_to_delete);
		orderdConfirm = (Button) findViewById(R.id.order_to_confirm);
		addtoshopping = (Button) findViewById(R.id.order_to_add_shoppingcart);
		orderpay = (Button) findViewById(R.id.order_to_pay);
		selectAll = (CheckBox) findViewById(R.id.order_detail_select_all);
		// Each tab jumps the ScrollLayout to the screen with the same index.
		btn0.setOnClickListener(BtnClick(btn0, BASE_INFO));
		btn1.setOnClickListener(BtnClick(btn1, SHOUHUO_INFO));
		btn2.setOnClickListener(BtnClick(btn2, PRODUCT_INFO));
		progressOrderHeader = (ProgressBar) findViewById(R.id.progress_order_detail);
		orderDetailProductList = (ListView) findViewById(R.id.order_detail_product_list);
		orderOosDetaiProductList = (ListView) findViewById(R.id.order_detail_product_list_Oos);
		toBack = (Button) findViewById(R.id.to_back);
		// 订单基本信息
		detailCode = (TextView) findViewById(R.id.order_detail_code);
		detailData = (TextView) findViewById(R.id.order_detail_data);
		detailTotalMoney = (TextView) findViewById(R.id.order_detail_total_money);
		detailConfirmMoney = (TextView) findViewById(R.id.order_detail_confirm_money);
		detailStatus = (TextView) findViewById(R.id.order_detail_status);
		// 收货信息
		detailStation = (TextView) findViewById(R.id.order_detail_station);
		detailAddress = (TextView) findViewById(R.id.order_detail_address);
		detailZip = (TextView) findViewById(R.id.order_detail_zip);
		detailCompany = (TextView) findViewById(R.id.order_detail_company);
		detailLinkMan = (TextView) findViewById(R.id.order_detail_link_man);
		detailContack = (TextView) findViewById(R.id.order_detail_contack);
		detailInvoiceType = (TextView) findViewById(R.id.order_detail_invoice_type);
		detailIsInvoiceAlone = (TextView) findViewById(R.id.order_detail_is_invoice_alone);
		// 订单编号
		orderDetailHeadTitle = (TextView) findViewById(R.id.order_detail_head_title);
		promoType = (TextView) findViewById(R.id.order_detail_promo_type);
		// 下单成功后订单预览确认按钮--首次下单
		if (isFirstOrder.equals("yes")) {
			orderdConfirm.setVisibility(View.VISIBLE);
			orderdelete.setVisibility(View.VISIBLE);
			addtoshopping.setVisibility(View.GONE);
			selectAll.setVisibility(View.GONE);
			toBack.setVisibility(View.GONE);
			orderdConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (UIHelper.buttonNotClick(1000)) {
						showNewProcessDia2(null, "最后确认订单,请稍等....", 0);
						confirmOrder();
					}

				}
			});

		}
		// 设置产品数据
		listViewOrderDetailProductAdapter = new ListViewOrderDetailProductAdapter(
				this, lvOrderProductData,
				R.layout.order_detail_product_list_item);
		orderDetailProductList.setAdapter(listViewOrderDetailProductAdapter);
		// 设置断货产品数据
		listViewOrderDetailProductOosAdapter = new ListViewOrderDetailProductOosAdapter(
				this, OosOrderProductData, R.layout.order_detail_product_ooslist);
		orderOosDetaiProductList.setAdapter(listViewOrderDetailProductOosAdapter);
		// 初始化scroll及事件
		detailScroll = (ScrollLayout) findViewById(R.id.order_detail_scroll);
		progressDialog = new ProgressDialog(this);
		// Keeps the tab buttons in step with the screen the ScrollLayout reports as shown.
		viewChangeListener = new ScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int view) {
				btnSelect(view);
			}

		};
		// 返回上一个界面
		toBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		// 取消订单
		orderdelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelOrderForAlert();
			}
		});
		// 进入支付界面
		orderpay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Code and confirmed money are read from the loaded order at tap time and passed
				// to the pay screen.
				ordercode = order.getOrderCode();
				orderGold = order.getConfirmMoney();
				UIHelper.showPayOrderActivity(activity, ordercode, orderGold);
			}
		});
		// 加入购物车
		addtoshopping.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// order is null until the load handler sets it, so a tap before a loaded order does
				// nothing.
				if (order != null && UIHelper.buttonNotClick(3000)) {
					// IDs of checked items are joined with commas, e.g. checked items 11 and 15
					// give "11,15"; out-of-stock picks go to oosIDStr and regular picks go to
					// confirmIDStr.
					String confirmIDStr = "";// 获取勾选产品的标识
					String oosIDStr = "";// 获取Oos产品的标识
					// This button always sends "0" as the select flag.
					String selectFlag = "0";
					// 如果有断货
					if (order.getOosproductList() != null
							&& !order.getOosproductList().equals("")) {
						for (int i = 0; i < order.getOosproductList().size(); i++) {
							final Product vo = order.getOosproductList().get(i);
							if (vo.getIsCheck().equals("1")) {
								if (oosIDStr.equals("")) {
									oosIDStr += vo.getOrderItemID();
								} else {
									oosIDStr += "," + vo.getOrderItemID();
								}

							}

						}
						// When an out-of-stock list is present, the regular list is scanned here
						// too, so both ID strings can be filled.
						for (int i = 0; i < order.getProductList().size(); i++) {
							final Product vo = order.getProductList().get(i);
							if (vo.getIsCheck().equals("1")) {
								if (confirmIDStr.equals("")) {

									confirmIDStr += vo.getOrderItemID();
								} else {
									confirmIDStr += "," + vo.getOrderItemID();
								}

							}

						}

					}
					// 如果没有断货数据，仅传商品ID
					else {
						// Without out-of-stock data only confirmIDStr is built, and oosIDStr stays
						// empty.
						for (int i = 0; i < order.getProductList().size(); i++) {
							final Product vo = order.getProductList().get(i);
							if (vo.getIsCheck().equals("1")) {
								if (confirmIDStr.equals("")) {
									confirmIDStr += vo.getOrderItemID();
								} else {
									confirmIDStr += "," + vo.getOrderItemID();
								}
							}
						}
					}
					// The handler in addSelectProductToCart closes this progress dialog whatever
					// the result.
					showNewProcessDia(null, "处理中,请稍等....", 0);
					addSelectProductToCart(orderID, selectFlag, confirmIDStr,
							oosIDStr);
				}

			}
		});

		detailScroll.SetOnViewChangeListener(viewChangeListener);
		detailScroll.setToScreen(BASE_INFO);
		// Product rows open product detail only outside the first-order preview.
		if (!isFirstOrder.equals("yes")) {
			orderDetailProductList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							product = null;
							// The tapped row is either the TextView itself or a layout whose name
							// TextView holds the Product as its tag.
							if (view instanceof TextView) {
								product = (Product) view.getTag();
							} else {
								TextView tv = (TextView) view
										.findViewById(R.id.order_detail_product_name);
								product = (Product) tv.getTag();
							}
							if (product != null) {
								UIHelper.showProductDetail(view.getContext(),
										product.getProductCode());
							}
						}
					});
			orderOosDetaiProductList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							product = null;
							if (view instanceof TextView) {
								product = (Product) view.getTag();
							} else {
								TextView tv = (TextView) view
										.findViewById(R.id.order_detail_oosproduct_name);
								product = (Product) tv.getTag();
							}
							if (product != null) {
								// Out-of-stock rows also need a non-empty product code before the
								// detail screen opens.
								if (product.getProductCode() != null
										&& !"".equals(product.getProductCode())) {
									UIHelper.showProductDetail(
											view.getContext(),
											product.getProductCode());
								}

							}
						}
					});

		}
		// 用户类型为4时，不显示任何按钮
		if (appContext.getLoginInfo().getUserType().equals("4")) {
			orderdelete.setVisibility(View.GONE);
			orderpay.setVisibility(View.GONE);
			addtoshopping.setVisibility(View.GONE);
			findViewById(R.id.button_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Disables the tab of the shown screen and enables the other two, so the current tab looks
	 * selected; e.g. v = 1 disables btn1 and enables btn0 and btn2. A value outside 0 to 2 enables
	 * all three.
	 */
	private void btnSelect(int v) {
		if (v == BASE_INFO)
			btn0.setEnabled(false);
		else
			btn0.setEnabled(true);
		if (v == SHOUHUO_INFO)
			btn1.setEnabled(false);
		else
			btn1.setEnabled(true);
		if (v == PRODUCT_INFO)
			btn2.setEnabled(false);
		else
			btn2.setEnabled(true);
	}

	/**
	 * Tapping moves the ScrollLayout to the screen whose index is catalog.
	 */
	private View.OnClickListener BtnClick(final Button btn, final int catalog) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				detailScroll.setToScreen(catalog);
			}
		};
	}

	/**
	 * Fetches the order on a worker thread and posts the result to handler. what 1 carries the
	 * Order, what -1 carries the AppException. A refused order (isSuccess 0) and IO, XML and JSON
	 * failures send what 0, which the handler only answers by dismissing the progress dialog.
	 */
	private void loadOrder(final Handler handler, final String orderId) {

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Order order = appContext.getOrderDetail(orderId);
					// isSuccess is passed through as the message code, so only 1 fills the
					// screens.
					msg.what = order.getIsSuccess();
					msg.obj = order;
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
				// Sent on every caught path, so the handler always gets the chance to close the
				// progress dialog.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Builds the UI-thread handler for loadOrder. Every message first cancels the progress dialog.
	 * Code 1 stores the Order in the order field and fills the three screens, code -1 toasts the
	 * exception, and any other code only closes the dialog.
	 */
	private Handler getOrderhandler(final ListViewOrderDetailProductAdapter lv,
			final ProgressBar progress, final ProgressDialog progressDialog) {
		return new Handler() {

			public void handleMessage(Message msg) {

				progressDialog.cancel();
				if (msg.what == 1) {

					order = (Order) msg.obj;
					// A non-empty info text from the server is shown in an alert on top of the
					// filled screens.
					if (order.getInfo() != null
							&& !order.getInfo().equals("")) {
						new AlertDialog.Builder(OrderDetailActivity.this)
								.setTitle("提示")
								.setMessage(order.getInfo() + "")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										}).show();
					}
					orderDetailHeadTitle.setText(order.getOrderCode() + "-订单详情");
					detailCode.setText(order.getOrderCode());
					detailData.setText(order.getCreateDate());
					detailTotalMoney.setText(order.getTotalMoney());
					detailConfirmMoney.setText(order.getConfirmMoney());
					detailStatus.setText(order.getStatusName());
					// 收货信息
					detailStation.setText(order.getStation());
					detailAddress.setText(order.getAddress());
					detailZip.setText(order.getZip());
					detailCompany.setText(order.getCompany());
					detailLinkMan.setText(order.getLinkMan());
					detailContack.setText(order.getContack());
					detailInvoiceType.setText(order.getInvoiceType());
					detailIsInvoiceAlone.setText(order.getIsInvoiceAlone());
					// Promo type maps to a label: "1" 团购, "2" 促销, "3" 秒杀, "4" 特供. Types 1, 3 and 4
					// also hide add-to-cart, and any other value leaves the label null.
					String monStr = null;
					if (order.getPromoType().equals("1")) {
						monStr = "团购";
						addtoshopping.setVisibility(View.GONE);
					}
					if (order.getPromoType().equals("2"))
						monStr = "促销";
					if (order.getPromoType().equals("3")) {
						monStr = "秒杀";
						addtoshopping.setVisibility(View.GONE);
					}
					if (order.getPromoType().equals("4")) {
						monStr = "特供";
						addtoshopping.setVisibility(View.GONE);
					}
					promoType.setText(monStr);
					ordercode = order.getOrderCode();
					// Confirmed money must parse as a number, e.g. "100" gives 100.0 and
					// ordergolds "100.0"; a non-numeric value throws NumberFormatException here on
					// the UI thread.
					ordergold = Double.valueOf(order.getConfirmMoney())
							.doubleValue();
					ordergolds = String.valueOf(ordergold);
					// Fills the lists behind the initial adapters, which lv.notifyDataSetChanged
					// below refreshes.
					lvOrderProductData.addAll(order.getProductList());
					OosOrderProductData.addAll(order.getOosproductList());
					// Status "1" shows delete and pay and lets add-to-cart shrink to its content
					// width; other statuses leave visibility as set earlier. The status must be an
					// integer string.
					if (order.getStatus() != null) {
						int status = Integer.parseInt(order.getStatus());
						if (status == 1) {
							orderdelete.setVisibility(View.VISIBLE);
							orderpay.setVisibility(View.VISIBLE);
							android.view.ViewGroup.LayoutParams addToShoppingLP = addtoshopping
									.getLayoutParams();
							addToShoppingLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							addtoshopping.setLayoutParams(addToShoppingLP);
						}

					}
					// Only a "success" msg gets adapters bound to the Order's own lists and the
					// select-all listener, so checkbox changes land on the same Product objects
					// the add-to-cart button scans.
					if (order != null && order.getMsg().equals("success")) {
						adapter = new ListViewOrderDetailProductAdapter(
								appContext, order.getProductList(),
								R.layout.order_detail_product_list_item);
						oosadapter = new ListViewOrderDetailProductOosAdapter(
								appContext, order.getOosproductList(),
								R.layout.order_detail_product_ooslist);
						orderDetailProductList.setAdapter(adapter);
						orderOosDetaiProductList.setAdapter(oosadapter);
						selectAll
								.setOnCheckedChangeListener(new SelectAllOnCheckedChangeListener(
										order, adapter, oosadapter, selectAll));

					}
					lv.notifyDataSetChanged();
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(appContext, "加载订单详情异常："
							+ msg.obj);
				}
			}
		};
	}

	// 最后确认订单
	public void confirmOrder() {
		// Created on the calling thread, so the worker's message is handled there. Code 1 switches
		// the screen from preview to a confirmed order, anything else shows a failure alert, and
		// both paths close the progress dialog.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					orderdConfirm.setVisibility(View.GONE);
					orderdelete.setVisibility(View.GONE);
					orderpay.setVisibility(View.VISIBLE);
					toBack.setVisibility(View.VISIBLE);
					// With isFirstOrder set to "no", the back key finishes instead of asking to
					// cancel, and cancelOrder sends action type "3".
					isFirstOrder = "no";
					// The local status is updated to match the server without reloading the order.
					order.setStatus("1");
					order.setStatusName("已确认");
					detailStatus.setText(order.getStatusName());
					AppManager.getAppManager().finishActivity();
					UIHelper.ToastMessage(appContext, "订单生成成功！");
				} else {
					new AlertDialog.Builder(OrderDetailActivity.this)
							.setTitle("提示").setMessage("操作失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
				}
				progressDialog.cancel();
			}
		};
		// Runs the request off the UI thread; only the result code and, on failure, the exception
		// message travel back.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					int resultMsg = appContext.confirmForOrder(orderID);
					msg.what = resultMsg;
				} catch (Exception e) {
					// An exception becomes code -1, which falls into the failure alert; the
					// message text in obj is not shown.
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	// 取消订单弹窗
	public void cancelOrderForAlert() {
		// Asks before cancelling: only the positive button shows the progress dialog and starts
		// cancelOrder, and the negative one just closes the prompt.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要取消本订单吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showNewProcessDia(null, "处理中,请稍等....", 0);
						dialog.cancel();
						cancelOrder();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	// 取消订单
	public void cancelOrder() {
		// Every outcome closes the progress dialog and finishes the activity. For an order that is
		// not a first order, success returns result code 1 with orderId so the caller can update
		// that order's status, and failure toasts without setting a result. A first order finishes
		// silently either way.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.cancel();
				if (msg.what == 1) {

					if (isFirstOrder.equals("yes")) {
						finish();
					}
					// 正常退出，返回标识orderID，用于更新状态
					else {
						Intent intent = new Intent();
						intent.putExtra("orderId", orderID);
						setResult(1, intent);

						UIHelper.ToastMessage(appContext, "取消成功！");
						finish();
					}
				} else {
					if (isFirstOrder.equals("yes")) {
						finish();
					} else {
						UIHelper.ToastMessage(appContext, "操作失败！");
						finish();
					}
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// isFirstOrder is read on the worker thread when the request is built: "2"
					// cancels an unconfirmed preview and "3" cancels a normal order.
					String actionType = "2"; // 确认前取消
					if (!isFirstOrder.equals("yes")) {
						actionType = "3"; // 取消订单
					}
					int resultMsg = appContext.cancelOrder(orderID, actionType);
					msg.what = resultMsg;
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

	// 勾选商品加入购物车
	public void addSelectProductToCart(final String orderID,
			final String selectFlag, final String confirmIDStr,
			final String oosIDStr) {
		// Success offers two routes: 继续添加 opens the order list and 前往购物车 opens the shopping cart
		// with 1. Any other code, including -1 from an exception, only toasts a failure, and the
		// progress dialog closes in both cases.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					new AlertDialog.Builder(OrderDetailActivity.this)
							.setTitle("提示")
							.setMessage("加入购物车成功！")
							.setNegativeButton("继续添加",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											UIHelper.showOrderList(activity);
											dialog.cancel();
										}

									})
							.setPositiveButton("前往购物车",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											UIHelper.showShoppingCartList(
													activity, 1);
											dialog.cancel();
										}

									}).show();
				} else {

					UIHelper.ToastMessage(appContext, "加入购物车失败！");
				}
				progressDialog.cancel();
			}
		};
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					int status = appContext.addSelectProductToCartForJosn(
							orderID, selectFlag, confirmIDStr, oosIDStr);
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
	 * Checks or clears every product in the order's regular and out-of-stock lists by setting
	 * isCheck to "1" or "0", then refreshes the adapter of each list. The regular list must be
	 * non-null; a null out-of-stock list is skipped along with its adapter.
	 */
	public class SelectAllOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private Order order;
		private CheckBox SelectAll;
		private ListViewOrderDetailProductAdapter adapter;
		private ListViewOrderDetailProductOosAdapter oosadapter;

		public SelectAllOnCheckedChangeListener(Order order,
				ListViewOrderDetailProductAdapter adapter,
				ListViewOrderDetailProductOosAdapter oosadapter,
				CheckBox SelectAll) {
			this.order = order;
			this.SelectAll = SelectAll;
			this.adapter = adapter;
			this.oosadapter = oosadapter;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			List<Product> list = order.getProductList();
			List<Product> ooslist = order.getOosproductList();
			if (isChecked) {
				// 选择所有的商品
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck("1");
				}

			} else {
				// 清空所有商品的选择
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsCheck("0");
				}
			}
			adapter.notifyDataSetChanged();
			if (ooslist != null) {
				if (isChecked) {
					// 选择所有的商品
					for (int i = 0; i < ooslist.size(); i++) {
						ooslist.get(i).setIsCheck("1");
					}
				} else {
					// 清空所有商品的选择
					for (int i = 0; i < ooslist.size(); i++) {
						ooslist.get(i).setIsCheck("0");
					}
				}

				oosadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 监听手机按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 响应音量、back、menu、search 按键
		// The method returns true for every key, which stops default handling, so volume keys are
		// applied here by hand: one step down or up on the music stream, with the system volume UI
		// shown.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// 声音控制
			AudioManager mAudioManager = (AudioManager) this
					.getSystemService(AUDIO_SERVICE);
			int current = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 降低
				current--;
			} else {
				current++;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
					AudioManager.FLAG_SHOW_UI);
		}
		// Leaving an unconfirmed first order goes through the cancel prompt, so the order is
		// cancelled with action type "2" if the user agrees; otherwise back simply finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFirstOrder.equals("yes")) {
				cancelOrderForAlert();
			} else {
				finish();
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.v("tag", "menu  click");
			super.openOptionsMenu();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			UIHelper.showSearch(activity);
		}
		return true;
	}

}
