/*
 * Shows a modal dialog over this activity for entering the quantity of one product. The mode comes
 * from the "type" int in the intent's "PRODUCT_STATUS" bundle: seckill, group-buy with an optional
 * phone number, ordinary order, or modifying an existing application. The positive button checks
 * the quantity, then a worker thread calls the matching AppContext method and posts the returned
 * status string to a main-thread Handler. That Handler shows a second dialog with the result.
 * setClosable keeps the input dialog open after invalid input, and the activity finishes when "取消"
 * or the result dialog's "关闭" is pressed.
 */
package com.app.ui.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.AppContext;
import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.common.UIHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 商城秒杀生成订单类
 * 
 */
public class ProductSeckillOrderDialog extends DetailBaseActivity {
	private AppContext ac;
	/**
	 * Numeric quantity, first parsed from the bundle's "amount" string and then rewritten by the
	 * plus and minus buttons before being shown in productAmount.
	 */
	private double amount = 0;
	private String productName;
	private String productCode;
	private String salePackingAmount;
	private String packingUnit;
	private String promotionPrice;
	private String itemId;
	private String promotionItemType;
	private String position;
	private String Amount = "0";
	private String useType = "1";
	private String applyId;
	private String appPrice;
	private Context context;
	private View textEntryView;
	private DecimalFormat df;
	private Button jianjian, jiajia;
	private EditText productAmount, phoneNumber;

	private InputMethodManager imm;
	private String strAmount;
	private ProgressDialog progressDialog2;
	/**
	 * Chooses the layout, the positive button title, the backend call and which result prefixes
	 * count as success; a value outside 1 to 4 matches none of these branches.
	 */
	private int type = 0; // 1:秒杀 ; 2:团购(有手机号) ;3:普通下单 ;4:普通修改
	private AlertDialog.Builder builder;
	/**
	 * limitAmount is appended in parentheses to a server message beginning with "您所要购买的数".
	 */
	private String shoppingCartId, limitAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ac = (AppContext) getApplication();
		boolean isLogin = ac.isLogin();
		// When not logged in, the activity finishes and no dialog is built.
		if (!isLogin) {
			finish();
			UIHelper.ToastMessage(this, "您还未登录，请先登录");
			UIHelper.showLoginDialog(this);
		} else {
			Bundle bundle = getIntent().getBundleExtra("PRODUCT_STATUS");
			if (bundle != null) {
				productName = bundle.getString("PRODUCT_NAME");
				productCode = bundle.getString("PRODUCT_CODE"); // 商品编码
				salePackingAmount = bundle.getString("salePackingAmount");
				packingUnit = bundle.getString("packingUnit");
				promotionPrice = bundle.getString("promotionPrice");
				itemId = bundle.getString("itemId");
				promotionItemType = bundle.getString("promotionItemType");
				// The "0" default keeps amount at zero, so initView leaves the quantity field
				// empty; a non-numeric string makes parseDouble throw here.
				Amount = bundle.getString("amount", "0");
				amount = Double.parseDouble(Amount);
				applyId = bundle.getString("applyId");
				type = bundle.getInt("type");
				appPrice = bundle.getString("appPrice");
				limitAmount = bundle.getString("limitAmount");
			} else {
				UIHelper.ToastMessage(ac, "无参！");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater factory = LayoutInflater.from(this);
			// 秒杀下单 和 普通下单 布局
			if (type == 1 || type == 3 || type ==4) {
				textEntryView = factory.inflate(R.layout.shopping_cart_for_add,
						null);
			} else if (type == 2) {
				textEntryView = factory.inflate(R.layout.group_order_for_add,
						null);
			}
			// Must follow inflation because initView looks up its views inside textEntryView.
			initView();
			builder.setIcon(null);
			builder.setTitle(productName);
			builder.setView(textEntryView);
			String titleStr = "生成订单";
			if(type ==4){
				titleStr = "修改";
			}else if(type ==2){
				titleStr = "生成团购申请单";
			}
			builder.setPositiveButton(titleStr, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					// 判断商品类型 为散装给出不同限制
					if (packingUnit != null
							&& (packingUnit.indexOf("g") > -1 || packingUnit
									.indexOf("克") > -1)) {
						if (!isDouble(productAmount.getText().toString())) {
							// Clearing mShowing makes the dialog's automatic dismiss after the
							// click do nothing, so the dialog stays open and the user can correct
							// the value.
							setClosable(dialog, false);
							UIHelper.ToastMessage(ac,
									"您输入的 数量不合法，请输入大于0的数字");
							return;
						} else if (productAmount.getText().toString()
								.indexOf(".") != -1) { // 包含小数点
							String[] arr = productAmount.getText().toString()
									.split("\\.");
							if (!arr[1].equals("5") && !arr[1].equals("0")) {
								setClosable(dialog, false);
								UIHelper.ToastMessage(ac,
										"您输入的 数量不合法，请输入0.5的整数倍");
								return;
							}
						}
					} else if (!isInteger(productAmount.getText().toString())) {
						setClosable(dialog, false);
						UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的整数");
						return;
					}
					// The phone number may be left empty; otherwise it must be 11 digits forming a
					// positive number, so "00000000000" fails.
					if(type == 2 && !phoneNumber.getText().toString().equals("") && (!isInteger(phoneNumber.getText().toString()) ||  (phoneNumber.getText().toString().length() != 11))){
						setClosable(dialog, false);
						UIHelper.ToastMessage(ac, "您输入的 手机号不合法，请重新输入");
					}else{
						imm.hideSoftInputFromWindow(productAmount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
						// 加载处理对话框
						showNewProcessDia(null, "处理中,请稍等....", 0);

						if (type == 1) {
							// 秒杀
							addToCart(productCode, productAmount.getText().toString(), promotionPrice, itemId,
									promotionItemType, "", "" , "");
						} else if (type == 2) {
							// 团购
							addToCart(productCode, productAmount.getText()
									.toString(), promotionPrice, itemId, promotionItemType, phoneNumber.getText().toString(), "" , "");
						} else if (type == 3) {
							// 普通下单
							addToCart(productCode, productAmount.getText()
									.toString(), "", "", "", "", appPrice , packingUnit);
						} else if (type == 4) {
							//修改
							addToCart("", productAmount.getText().toString(),"", applyId, "", "", "" , "");
						}
						// Restores mShowing so the dismiss really closes the input dialog; the
						// request keeps running and its result dialog appears later.
						setClosable(dialog, true);
						dialog.dismiss();
					}
				}
				// Parameters that do not apply to the chosen type are passed as empty strings.
				// These parameters shadow the fields of the same name inside the worker thread.
				private void addToCart(final String productCode,
						final String amount, final String promotionPrice, final String itemId,
						final String promotionItemType, final String phoneNumber, final String appPrice, final String packingUnit) {
					// Created inside a button click, so the no-argument constructor binds it to
					// the main looper and handleMessage may build and show dialogs.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 关闭进度圈
							progressDialog.cancel();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ProductSeckillOrderDialog.this);

							String messageTopSeven = "";
							// Success is detected by comparing the first seven characters of the
							// status with fixed prefixes; a shorter string leaves the prefix empty
							// and matches nothing. A null exception message becomes "null" here.
							if (String.valueOf(msg.obj).length() >= 7) {
								messageTopSeven = String.valueOf(msg.obj).substring(
										0, 7);
							}
							// Types 1 and 3 get a "查看订单" button on success; type 4 never gets an
							// extra button, only "关闭".
							if (type == 1 || type ==3) {
								if (messageTopSeven.equals("秒杀订单生成成")
										|| messageTopSeven.equals("特供订单生成成")) {
									builder.setPositiveButton("查看订单",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													imm.hideSoftInputFromWindow(
															productAmount
																	.getWindowToken(),
															InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
													setClosable(dialog, true);
													dialog.dismiss();
													UIHelper.showOrderList(ProductSeckillOrderDialog.this);
												}
											});
								}
							} else if (type == 2) {
								// For group-buy, both a new application and an earlier duplicate
								// application lead to the shopping cart list.
								if (messageTopSeven.equals("团购申请单生成")
										|| messageTopSeven.equals("您已经申报过该")) {
									builder.setPositiveButton("查看购物车",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													imm.hideSoftInputFromWindow(
															productAmount
																	.getWindowToken(),
															InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
													setClosable(dialog, true);
													dialog.dismiss();
													UIHelper.showShoppingCartList(ProductSeckillOrderDialog.this, 2);
												}
											});
								}
							}
							builder.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											imm.hideSoftInputFromWindow(
													productAmount
															.getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
											setClosable(dialog, true);
											dialog.dismiss();
											// In modify mode the caller receives result code 3
											// with extra "update" set to 1 before this activity
											// finishes.
											if(type == 4){
												Intent intent = new Intent();
												intent.putExtra("update", 1);
												setResult(3, intent);
											}
											finish();
										}
									});

							// A what of -1 means the backend call threw, and msg.obj then holds
							// the exception message.
							if (msg.what == -1) {
								builder.setMessage("加载数据异常：" + (String) msg.obj);

							} else {
								
								// For example, a limit of "5" turns the message into the server
								// text followed by "(5)".
								if(messageTopSeven.equals("您所要购买的数"))
									builder.setMessage((String) msg.obj+ "(" + limitAmount + ")");
								else
									builder.setMessage((String) msg.obj);
							}
							builder.setCancelable(false);
							builder.create().show();
						}
					};

					new Thread() {
						public void run() {
							// quitSafely is called before loop, so loop returns at once and the
							// thread ends after sending its single message.
							Looper.prepare();
							Message msg = new Message();
							// If no type branch runs, an empty status is sent with what set to 1
							// and only the "关闭" button is shown.
							String status = new String();
							try {
								// Each mode calls a different AppContext method; type 4 passes the
								// applyId through the itemId parameter.
								if (type == 1 ) {
									status = ac.createSecKillOrder(productCode, promotionPrice, itemId, promotionItemType, amount);
								}else if(type == 2){
									status = ac.createGroupOrder(itemId, amount , phoneNumber);
								} else if(type == 3){
									status = ac.createAppOrder(productCode, appPrice, amount, packingUnit);
								} else if(type == 4){
									status = ac.updateGroupAppLys(itemId, amount);
								}
								msg.obj = status;
								msg.what = 1;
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

			});

			// Cancelling hides the keyboard and finishes the activity without sending any request.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							imm.hideSoftInputFromWindow(
									productAmount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
							setClosable(dialog, true);
							dialog.dismiss();
							finish();
						}
					});

			builder.setCancelable(false);
			builder.create().show();
		}
	}

	/**
	 * Reflects on the field "mShowing" of the dialog's superclass, which is Dialog for an
	 * AlertDialog. Any failure only prints the stack trace, and the dialog then closes as usual.
	 */
	private void setClosable(DialogInterface dialog, boolean isClose) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isClose);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		jianjian = (Button) textEntryView
				.findViewById(R.id.shopping_dialog_jianjian);
		jiajia = (Button) textEntryView.findViewById(R.id.shopping_dialog_jiajia);
		productAmount = (EditText) textEntryView
				.findViewById(R.id.product_amount);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		phoneNumber = (EditText) textEntryView
				.findViewById(R.id.phone_number);
		// Formats with exactly one decimal place, which changeNumberForString relies on.
		df = new DecimalFormat("0.0");
		// The field is prefilled only when the bundle carried a positive amount.
		if (amount > 0)
			productAmount.setText(changeNumberForString(amount));
		// 数量 加几
		jiajia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				strAmount = productAmount.getText().toString();
				if (isDouble(strAmount)) {
					// Adds one while keeping any fraction, so 2.5 becomes 3.5.
					amount = Double.parseDouble(strAmount) + 1;
					productAmount.setText(changeNumberForString(amount));
				} else {
					UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的数字");
				}
			}
		});
		// 数量 减几
		jianjian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				strAmount = productAmount.getText().toString();
				if (isDouble(strAmount)) {
					// Decreases only values above 1, so 1.5 becomes 0.5 but 1 stays unchanged; an
					// invalid entry only shows a toast.
					if (Double.parseDouble((strAmount)) > 1) {
						amount = Double.parseDouble(strAmount) - 1;
						productAmount.setText(changeNumberForString(amount));
					}
				} else {
					UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的数字");
				}
			}
		});
	}

	/**
	 * 数字转字符串，小数部分为0时只保留整数部分
	 */
	public String changeNumberForString(double amount) {
		// Example: 3.0 formats as "3.0", contains ".0", and returns "3"; 2.5 formats as "2.5" and
		// is returned as is.
		String amountStr = df.format(amount);
		if ((amountStr.indexOf(".") == -1) || (amountStr.indexOf(".0") > -1)) {
			amountStr = String.valueOf((int) amount);
		}
		return amountStr;
	}

	/**
	 * 判断是否为大于0的整数
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是大于0的整数返回true,否则返回false
	 */
	public static boolean isInteger(String str) {
		// Leading and trailing spaces are ignored; "0" and "000" match the digit pattern but fail
		// the greater-than-zero test.
		if (str == null || str.trim().equals("")) {
			return false;
		}
		String str0 = str.trim();
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str0).matches() && Double.parseDouble(str0) > 0;
	}

	/**
	 * 判断输入的字符串是否为大于0的数字
	 * 
	 * @param str
	 *            传入的字符窜
	 * @return 是大于0的数字返回true,否则返回false
	 */
	public static boolean isDouble(String str) {
		if (str == null || str.trim().equals("")) {
			return false;
		}
		String str0 = str.trim();

		// A leading sign or a bare fraction such as ".5" matches the pattern, but the > 0 check
		// rejects negatives and zero. "5." and a sign alone do not match.
		Pattern pattern = Pattern
				.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
		return pattern.matcher(str0).matches() && Double.parseDouble(str0) > 0;
	}
}
