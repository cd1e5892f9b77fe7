/*
 * Lets the user review an order built from the shopping cart, adjust delivery details and submit
 * it. onCreate reads the ShopCartForOrder, the cart ids and the select-all flag from the launching
 * intent's bundle. initView then fills the two-page ScrollLayout (base info and receiving info),
 * the product list and the editable fields. A submit click, guarded against repeats, runs
 * checkText. When that passes, a progress dialog is shown and sureForOrder builds an Order on a
 * worker thread and calls the server through AppContext. A UI-thread Handler receives the outcome
 * and either opens the order detail or reports the failure.
 */
package com.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewOrderDetailProductAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Order;
import com.app.bean.ShopCartForOrder;
import com.app.common.UIHelper;
import com.app.widget.ScrollLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示从购物车过来跳到此界面的包含产品列表订单详情界面
 */
public class ShopCartForOrderActivity extends SuperActivity {
	private Activity activity;
	private AppContext appContext;
	private Button orderReturn; // 返回“按钮”
	private Button sureForOrder; // 订单生成按钮
	private ShopCartForOrder shopCartForOrder;
	private ListViewOrderDetailProductAdapter listViewOrderDetailProductAdapter; // 订单产品的列表 Adapter
	/**
	 * Passed through unchanged to the Order in sureForOrder, together with isSelectAll.
	 */
	private String shoppingCartIdStr;
	private String isSelectAll;
	
	private ListView orderDetailProductList; // 订单产品的列表
	
	private TextView totalMoney;

	private TextView orderStation; // 到站
	private EditText orderStationEdit; // 可修改的到站
	private TextView orderAddress; // 地址
	private EditText orderAddressEdit; // 可修改的地址
	private EditText orderZip; // 邮编
	private EditText orderConsignee; // 收货单位(人)
	private TextView orderSalesman; // 销售人员
	private EditText orderLinkman; // 联系人
	private EditText orderPhone; // 联系电话
	private RadioGroup orderInvoiceType; // 发票类型
	private RadioGroup orderIsInvoiceAlone; // 是否专送发票
	private RadioGroup orderIsPrint; // 是否需要销售单打印

	private ScrollLayout detailScroll;
	/**
	 * Page indexes of detailScroll: 0 is the base info page and 1 the receiving info page;
	 * btnSelect and BtnClick use them to map pages to the tab buttons.
	 */
	public static final int BASE_INFO = 0;
	public static final int SHOUHUO_INFO = 1;
	private ScrollLayout.OnViewChangeListener viewChangeListener;
	private Button btn0;
	private Button btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_for_order);
		
		/**添加标题*/ 
		toBackAndTitle(R.string.shopping_cart_for_order);
		
		appContext = (AppContext) getApplication();
		activity = this;
		// The bundle key must match the one used by the launching screen, since all three order
		// inputs are read from this bundle.
		Bundle bundle = getIntent().getBundleExtra("SHOP_CART_FOR_ORDER");
		if (bundle != null) {
			isSelectAll = bundle.getString("isSelectAll");
			shoppingCartIdStr = bundle.getString("shoppingCartIdStr");
			shopCartForOrder = (ShopCartForOrder) bundle.getSerializable("shopCartForOrder");
		} else {
			UIHelper.ToastMessage(appContext, "无参！");
		}

		initView();
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		btn0 = (Button) findViewById(R.id.order_detail_tab1);
		btn1 = (Button) findViewById(R.id.order_detail_tab2);
		
		detailScroll = (ScrollLayout) findViewById(R.id.order_detail_scroll);
		
		totalMoney = (TextView) findViewById(R.id.shopping_cart_total_money);
		
		orderStation = (TextView) findViewById(R.id.order_station);
		orderStationEdit = (EditText) findViewById(R.id.order_station_edit);
		orderAddress = (TextView) findViewById(R.id.order_address);
		orderAddressEdit = (EditText) findViewById(R.id.order_address_edit);
		orderZip = (EditText) findViewById(R.id.order_zip);
		orderConsignee = (EditText) findViewById(R.id.order_consignee);
		orderSalesman = (TextView) findViewById(R.id.order_salesman);
		orderLinkman = (EditText) findViewById(R.id.order_linkman);
		orderPhone = (EditText) findViewById(R.id.order_phone);
		orderInvoiceType = (RadioGroup) findViewById(R.id.order_invoiceType);
		orderIsInvoiceAlone = (RadioGroup) findViewById(R.id.order_isInvoiceAlone);
		orderIsPrint = (RadioGroup) findViewById(R.id.order_isPrint);
		orderReturn = (Button) findViewById(R.id.order_to_return);
		sureForOrder = (Button) findViewById(R.id.sure_for_order);
		
		//设置订单其他信息
		totalMoney.setText(shopCartForOrder.getTotalMoney());
		// Station and address go into both the read-only label and its edit box, so a hidden edit
		// box still holds the original value; sureForOrder always reads the edit boxes.
		orderStation.setText(shopCartForOrder.getStation());
		orderStationEdit.setText(shopCartForOrder.getStation());
		orderAddress.setText(shopCartForOrder.getAddress());
		orderAddressEdit.setText(shopCartForOrder.getAddress());
		orderZip.setText(shopCartForOrder.getZip());
		orderConsignee.setText(shopCartForOrder.getConsignee());
		orderSalesman.setText(shopCartForOrder.getSalesman());
		orderLinkman.setText(shopCartForOrder.getLinkman());
		orderPhone.setText(shopCartForOrder.getPhone());
		
		// Keeps the tab buttons in step with the page detailScroll reports as shown.
		viewChangeListener = new ScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int view) {
				btnSelect(view);
			}
		};
		detailScroll.SetOnViewChangeListener(viewChangeListener);
		detailScroll.setToScreen(BASE_INFO);
		
		btn0.setOnClickListener(BtnClick(btn0, BASE_INFO));
		btn1.setOnClickListener(BtnClick(btn1, SHOUHUO_INFO));
		
		// When the order allows address changes ("1"), the labels are hidden and the edit boxes
		// shown in their place; any other value keeps the labels.
		if(shopCartForOrder.getIsAddressModify().equals("1")){
			orderStation.setVisibility(View.GONE);
			orderStationEdit.setVisibility(View.VISIBLE);
			orderAddress.setVisibility(View.GONE);
			orderAddressEdit.setVisibility(View.VISIBLE);
		}
		//订单产品列表设配
		orderDetailProductList = (ListView) findViewById(R.id.order_detail_product_list);
		listViewOrderDetailProductAdapter = new ListViewOrderDetailProductAdapter(ShopCartForOrderActivity.this, shopCartForOrder.getProductList(), R.layout.order_detail_product_list_item);
		orderDetailProductList.setAdapter(listViewOrderDetailProductAdapter);
		
		orderReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sureForOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkText runs only after the click guard passes, and the progress dialog is
				// shown before the request starts so the handler can cancel it afterwards.
				if (UIHelper.buttonNotClick(1000)) { // 防止按钮重复点击
					boolean flag = checkText();
					if (flag) {
						// 显示订单生成进度
						showNewProcessDia2(null, "订单生成中,请稍等....", 0);
						sureForOrder();
					}
				}
			}
		});
	}

	/**
	 * 提交生成订单
	 */
	private void sureForOrder() {
		// Created on the UI thread, because this runs from a click, so handleMessage runs there
		// too and may touch views and start activities. msg.what 1 carries the order identifier
		// from the server, 0 a server failure message shown in a dialog, and -1 a local or data
		// error shown as a toast.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) { // 订单生成成功
					UIHelper.showOrderDetail(activity, msg.obj + "", "yes"); // 跳到订单详情界面
					finish(); // 跳到订单详情界面后，把订单生成界面销毁掉
				} else if (msg.what == 0) {
		            new AlertDialog.Builder(ShopCartForOrderActivity.this).setTitle("提示") //弹出提示信息
            	       .setMessage(msg.obj + "")  
            	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            	            @Override  
            	            public void onClick(DialogInterface dialog, int whichButton) { //若点击“确定”按钮  
            	                dialog.cancel();
            	            }  
            	        }).show();
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(appContext, msg.obj + "");
				} else {
					UIHelper.ToastMessage(appContext, "操作失败！");
				}
				// Reached after every branch, including unknown codes, so the progress dialog is
				// always dismissed once a message arrives.
				progressDialog.cancel();
			}
		};

		// The server call runs off the UI thread, and its result reaches the UI only through
		// handler.sendMessage.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				Order order;
				try {
					order = new Order();
					/**设置前台传到后台的属性值 开始*/
					order.setIsSelectAll(isSelectAll);
					order.setShoppingCartIdStr(shoppingCartIdStr);
					order.setStation(orderStationEdit.getText().toString());
					order.setAddress(orderAddressEdit.getText().toString());
					order.setZip(orderZip.getText().toString());
					order.setConsignee(orderConsignee.getText().toString());
					order.setLinkMan(orderLinkman.getText().toString());
					order.setPhone(orderPhone.getText().toString());
					order.setSalesman(orderSalesman.getText().toString());
					
					// Defaults, each overwritten below from the checked radio button.
					String invoiceType = "2200"; // 发票类型
					String isInvoiceAlone = "0"; // 是否专送发票
					String isPrint = "0"; // 是否打印

					// Each group's checked button is looked up by id, and its label text decides
					// the code sent: 增值税票 gives invoice type 2201 and any other label 2200; 是
					// gives 1 for the two yes/no groups and anything else gives 0.
					RadioButton rb1 = (RadioButton) findViewById(orderInvoiceType.getCheckedRadioButtonId());
					RadioButton rb2 = (RadioButton) findViewById(orderIsInvoiceAlone.getCheckedRadioButtonId());
					RadioButton rb3 = (RadioButton) findViewById(orderIsPrint.getCheckedRadioButtonId());
					if (rb1.getText().toString().equals("增值税票")) {
						invoiceType = "2201";
					} else {
						invoiceType = "2200";
					}
					if (rb2.getText().toString().equals("是")) {
						isInvoiceAlone = "1";
					} else {
						isInvoiceAlone = "0";
					}
					if (rb3.getText().toString().equals("是")) {
						isPrint = "1";
					} else {
						isPrint = "0";
					}
					order.setInvoiceType(invoiceType);
					order.setIsInvoiceAlone(isInvoiceAlone);
					order.setIsPrint(isPrint);
				/**设置前台传到后台的属性值  结束*/

					String[] returnArr = appContext.sureForOrder(order);
					// returnArr[0] is the status word. On success returnArr[1] becomes the order
					// identifier passed to showOrderDetail, and on fail it is the message shown in
					// the dialog. Any other status is reported as a server data error.
					if (returnArr[0].equals("success")) {
						msg.what = 1;
						msg.obj = returnArr[1];
					} else if (returnArr[0].equals("fail")) {
						msg.what = 0;
						msg.obj = returnArr[1];
					} else {
						msg.what = -1;
						msg.obj = "服务器端数据异常";
					}
				} catch (Exception e) {
					// Any exception, whether from reading the radio buttons or from the server
					// call, becomes a -1 message carrying the exception text.
					msg.what = -1;
					msg.obj = "系统异常" + e.getMessage();
				}
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 检验文本框	 
	 */
	private boolean checkText() {
		// Checks fields in a fixed order and stops at the first failure, which gets an error with
		// the icon, takes focus and makes the method return false. For example, an empty station
		// is reported even when the phone is also invalid. The zip field is not part of the
		// checks.
		boolean flag = false;
		Drawable d = getResources().getDrawable(
				R.drawable.login_close_button_over);
		d.setBounds(0, 0, 60, 60);// 必须设置图片大小，否则不显示
		// Length limits: station, address and consignee take 1 to 25 characters and the contact
		// person 1 to 8; the phone must pass isMobile or isPhone.
		if (orderStationEdit.getText().toString().length() == 0) {
			orderStationEdit.setError("请输入您的到站!", d);
			orderStationEdit.requestFocus();
		} else if (orderStationEdit.getText().toString().length() > 25) {
			orderStationEdit.setError("到站字数大于25!", d);
			orderStationEdit.requestFocus();
		} else if (orderAddressEdit.getText().toString().length() == 0) {
			orderAddressEdit.setError("请填写您的送货地址!", d);
			orderAddressEdit.requestFocus();
		} else if (orderAddressEdit.getText().toString().length() > 25) {
			orderAddressEdit.setError("送货地址字数大于25!", d);
			orderAddressEdit.requestFocus();
		} else if (orderConsignee.getText().toString().length() == 0) {
			orderConsignee.setError("请填写您的收货单位(人)!", d);
			orderConsignee.requestFocus();
		} else if (orderConsignee.getText().toString().length() > 25) {
			orderConsignee.setError("收货单位(人)字数大于25!", d);
			orderConsignee.requestFocus();
		} else if (orderLinkman.getText().toString().length() == 0) {
			orderLinkman.setError("请输入您的联系人!", d);
			orderLinkman.requestFocus();
		} else if (orderLinkman.getText().toString().length() > 8) {
			orderLinkman.setError("联系人太长!", d);
			orderLinkman.requestFocus();
		} else if (orderPhone.getText().toString().length() == 0) {
			orderPhone.setError("请填写您的联系电话!", d);
			orderPhone.requestFocus();
		} else if (!isMobile(orderPhone.getText().toString()) && !isPhone(orderPhone.getText().toString())) {
			orderPhone.setError("允许输入手机号、座机号（区号与座机中间的分隔号）!", d);
			orderPhone.requestFocus();
		}else{
			flag = true;
		}
		
		return flag;
	}

	private boolean isMobile(String num) { // 手机号码校验
		// Accepts exactly 11 digits that start with 1 followed by 3 to 9, e.g. 13812345678; spaces
		// or a leading +86 make it fail.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(num);
		return m.matches();
	}

	/**
	 * A number longer than 9 characters must start with a 3- or 4-digit area code beginning 0 then
	 * a non-zero digit, followed, with or without a dash, by 5 to 10 digits, e.g. 01012345678 or
	 * 010-12345678. A shorter number must be 6 to 9 digits without a leading zero, e.g. 12345678.
	 */
	public static boolean isPhone(String num) { // 座机号码校验
		boolean flag;
		Pattern pat1 = Pattern.compile("^[0][1-9][0-9]{1,2}[0-9]{5,10}$"); // 验证带区号的
		Pattern pat3 = Pattern.compile("^[0][1-9][0-9]{1,2}-[0-9]{5,10}$"); // 验证带区号的,带"－"
		Pattern pat2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$"); // 验证没有区号的
		if (num.length() > 9) {
			flag = pat1.matcher(num).matches() || pat3.matcher(num).matches();
		} else {
			flag = pat2.matcher(num).matches();
		}
		return flag;
	}

	/**
	 * Disables the tab button of the page now shown, so it reads as selected, and enables the
	 * other one. It also clears the error markers on phone, consignee and contact person so they
	 * don't stay visible after a page change.
	 */
	private void btnSelect(int v) {
		orderPhone.setError(null);
		orderConsignee.setError(null);
		orderLinkman.setError(null);
		
		if (v == BASE_INFO) {
			btn0.setEnabled(false);
		} else {
			btn0.setEnabled(true);
		}
		if (v == SHOUHUO_INFO) {
			btn1.setEnabled(false);
		} else {
			btn1.setEnabled(true);
		}
	}

	/**
	 * Returns a listener that switches detailScroll to the page index given in catalog.
	 */
	private View.OnClickListener BtnClick(final Button btn, final int catalog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailScroll.setToScreen(catalog);
			}
		};
	}
}
