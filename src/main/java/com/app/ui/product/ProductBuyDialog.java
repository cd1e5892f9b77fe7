/*
 * Shows a quantity dialog over an activity so a logged-in user can add a product to the shopping
 * cart or change the amount of an existing cart line. Which of the two it does depends on whether
 * a cart id arrives in the PRODUCT_STATUS bundle. onCreate reads the bundle, inflates the amount
 * layout, wires the plus and minus buttons through initView, and builds the dialog whose confirm
 * button checks the typed amount. A valid amount goes to AppContext on a background thread, and a
 * Handler made on the UI thread gets the status code, closes the progress dialog, finishes the
 * activity and shows a toast.
 */
package com.app.ui.product;

import android.app.AlertDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductBuyDialog extends DetailBaseActivity{

	private Button jianjian,jiajia;
	private EditText productAmount;
	private AlertDialog.Builder builder;//定义AlertDialog.Builder对象
	private AppContext ac;
	private String strAmount;
	private double amount;
	private String productName;
	private String productCode;
	private String shoppingCartId;	//购物车Id
	private String position;	//项位置
	private View textEntryView;//加载我们自定义的布局
	private InputMethodManager imm;//输入法管理器
	private DecimalFormat df;	//格式化数字
	private String salePackingAmount;
	private String packingUnit;
	
	private String useType="1";	//操作类型，1表示默认的购买操作，2表示修改数量操作
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac=(AppContext)getApplication();
		// Without a login the activity finishes and no dialog is built. The toast and login dialog
		// still appear because finish only schedules the close.
		if(!ac.isLogin()){
			finish();
			UIHelper.ToastMessage(this, "您还未登录，请先登录");
			UIHelper.showLoginDialog(this);
		}else{
			 Intent intent = getIntent();
		     Bundle extras = intent.getBundleExtra("PRODUCT_STATUS");
		     // 获取Bundle中的数据，注意类型和key
		     if(extras!=null){
		    	//获取传递进来的值 
		 		 productName=extras.getString("PRODUCT_NAME");
		 		 productCode=extras.getString("PRODUCT_CODE");
		 		 shoppingCartId=extras.getString("shoppingCartId");	//购物车Id
		 		 position=extras.getString("position");	//项的位置
		 		 salePackingAmount=extras.getString("salePackingAmount"); //销售包装数量	
		 		 packingUnit=extras.getString("packingUnit");	//计量单位
		 		 //---判断购物车Id是否有值，如果有，则表示为 数量修改操作
		 		if(shoppingCartId!=null&&!shoppingCartId.equals("")){
		 			useType="2";	
		 			// In edit mode currentAmount must parse as a number. A missing or non-numeric
		 			// value throws here and stops onCreate.
		 			amount= Double.parseDouble(extras.getString("currentAmount"));
		 		}
		 		
		     }else{
		    	 // With no bundle the dialog is still shown, but the title, product code and
		    	 // packing fields stay null, so the whole-number rule is used to check the amount.
		    	 UIHelper.ToastMessage(ac, "无参！");
		     }
		 		
			AlertDialog.Builder builder= new AlertDialog.Builder(ProductBuyDialog.this);
			textEntryView = LayoutInflater.from(ProductBuyDialog.this).inflate(R.layout.shopping_cart_for_add, null);
			//初始化控件
			initView();
			
		    builder.setIcon(null);//设置图标，图片ID
		    builder.setTitle(productName);//设置标题
		    builder.setView(textEntryView);
		    builder.setPositiveButton(useType.equals("1")?"购买":"修改", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					//判断格式是否正确
					if(packingUnit!=null&&(packingUnit.indexOf("g")>-1||packingUnit.indexOf("克")>-1)){
						if(!isDouble(productAmount.getText().toString())){
							// Each rejection marks the dialog as not showing before returning, so
							// this click does not close it and the user can correct the value.
							setClosable(dialog, false);
							UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的数字");
							return;
						}
						if(productAmount.getText().toString().indexOf(".")!=-1){
							String[] arr=productAmount.getText().toString().split("\\.");
							if(!arr[1].equals("5") && !arr[1].equals("0")){
								setClosable(dialog, false);
								UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入0.5的整数倍");
								return;
							}
						}
					}else{
						if(!isInteger(productAmount.getText().toString())){
							setClosable(dialog, false);
							UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的整数");
							return;
						}
					}
					//---判断如果销售包装数量不为空时，输入购买数量必须是销售包装数量的整数倍
					if(salePackingAmount!=null&&!salePackingAmount.equals("")&&Double.parseDouble(productAmount.getText().toString())%Double.parseDouble(salePackingAmount)!=0){
						setClosable(dialog, false);
						UIHelper.ToastMessage(ac, "为防瓶罐破损等原因，请输入"+salePackingAmount+"的整数倍,以便发货!");
						return;
					}
					//--如果符合要求则执行
					imm.hideSoftInputFromWindow(
							productAmount.getWindowToken(),
				            InputMethodManager.HIDE_NOT_ALWAYS);
					// The progress dialog stays up until one of the result handlers below cancels
					// it.
					showNewProcessDia(null, "处理中,请稍等....", 0);
					
					if(useType.equals("2")){	//修改数量操作
						changeAmount(productAmount.getText().toString(),shoppingCartId,position);
					}else{	//默认操作
						addToCart(productCode,productAmount.getText().toString());
					}
					// Restoring the flag lets dismiss close the dialog. The activity itself stays
					// open until the background call reports back.
					setClosable(dialog, true);
					dialog.dismiss();
				}
				/**
				 * 加入到购物车中
				 * @param productCode
				 * @param amount
				 */
				private void addToCart(final String productCode,final String amount) {
					// This Handler is made inside the click callback on the UI thread, so
					// handleMessage runs there and may show toasts and finish the activity. Status
					// 1 means added, 0 means the product is already in the cart, -1 carries the
					// exception text in obj, and any other value gives a generic failure.
					final Handler handler= new Handler(){
						@Override
						public void handleMessage(Message msg) {
							progressDialog.cancel();
							finish();
							//--如果正确
							if(msg.what==1){
								UIHelper.ToastMessage(ac, "加入购物车成功！");
							} else if(msg.what==-1){
								UIHelper.ToastMessage(ac, "加载数据异常："+msg.obj);
							} else if(msg.what==0){
								UIHelper.ToastMessage(ac, "购物车中已有该产品，本次操作无效，如需修改数量，请进购物车操作！");
							} else{
								UIHelper.ToastMessage(ac, "操作失败！");
							}
						}
					};
					new Thread(){
						@Override
						public void run() {
							Looper.prepare();
							Message msg= new Message();
							try{
								// The return value of ac.addToCart becomes msg.what unchanged, and
								// any exception is turned into status -1.
								int status=ac.addToCart(productCode, amount);
								msg.what= status;
							}catch(Exception e){
								msg.what= -1;
								msg.obj=e.getMessage();
							}
							handler.sendMessage(msg);
							Looper.myLooper().quitSafely();
							Looper.loop();
						};
					}.start();
					
				}
				/**
				 * 修改购物车中产品数量
				 * @param amount
				 * @param shoppingCartId
				 * @param position
				 */
				private void changeAmount(final String amount, final String shoppingCartId,final String position) {
					// Unlike the add path, status 0 has no message of its own here and gets the
					// generic failure toast.
					final Handler handler= new Handler(){
						@Override
						public void handleMessage(Message msg) {
							// Only a change the server stored (1) returns the entered amount and
							// position with result code 2; any failure leaves the caller's amount.
							Intent intent= new Intent();  
					        intent.putExtra("changeAmount", amount);
					        intent.putExtra("position", position);
					        if(msg.what==1) setResult(2, intent);  
							progressDialog.cancel();
							finish();
							//--如果正确
							if(msg.what==1){
								UIHelper.ToastMessage(ac, "修改产品数量成功！");
							} else if(msg.what==-1){
								UIHelper.ToastMessage(ac, "加入购物车失败!");
							} else{
								UIHelper.ToastMessage(ac, "操作失败！");
							}
						}
					};
					new Thread(){
						@Override
						public void run() {
							Looper.prepare();
							Message msg= new Message();
							try{
								// shoppingCartId and amount are final copies taken at confirm
								// time, so later edits to the text box do not change what is sent.
								int status=ac.changeCartAmount(shoppingCartId, amount);
								msg.what= status;
							}catch(Exception e){
								msg.what= -1;
								msg.obj=e.getMessage();
							}
							handler.sendMessage(msg);
							Looper.myLooper().quitSafely();
							Looper.loop();
						};
					}.start();
					
				}
				
			});
		    // The back key is disabled below, so this button is the only way to leave without
		    // submitting. It finishes the activity without setting a result.
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					//取消输入法
					imm.hideSoftInputFromWindow(
							productAmount.getWindowToken(),
				            InputMethodManager.HIDE_NOT_ALWAYS);
					setClosable(dialog, true);
					dialog.dismiss();
					finish();
				}
			});
		    
		    builder.setCancelable(false);//设置对话框是否可以按返回键取消,false则不可以取消
		    builder.create().show();//显示对话框
			  
			 
			
		}
		
	}
	/**
	 * Reflection looks for mShowing on the direct superclass of the dialog's runtime class. Any
	 * failure is only printed and leaves the flag unchanged.
	 */
	private void setClosable(DialogInterface dialog,boolean isClose) {
		try
		    {
		      Field field = dialog.getClass().getSuperclass()
		          .getDeclaredField("mShowing");
		      field.setAccessible(true);
		      // 设置mShowing变量，控制点击按钮后对话框是否关闭
		      field.set(dialog,isClose);
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		    }
	}

	/**
	 * 初始化按钮等
	 */
	private void initView() {
		jianjian=(Button)textEntryView.findViewById(R.id.shopping_dialog_jianjian);
		jiajia=(Button)textEntryView.findViewById(R.id.shopping_dialog_jiajia);	
		productAmount=(EditText)textEntryView.findViewById(R.id.product_amount);
		
		//输入法管理类
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//获取格式化数字 类
		df = new DecimalFormat("0.0");
		//---如果是再次修改数量操作，把之前的数量显示上
		if(amount>0){
			// The field is only prefilled in edit mode with a positive currentAmount. In buy mode
			// it starts with whatever the layout holds.
			productAmount.setText(changeNumberForString(amount));
		}
		//---加号事件
		jiajia.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				strAmount=productAmount.getText().toString();
				if(isDouble(strAmount)){
					// One is added to any valid positive value, so 2.5 becomes 3.5 and keeps its
					// half.
					amount=Double.parseDouble(strAmount)+1;
					productAmount.setText(changeNumberForString(amount));
				}else{
					UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的数字");
				}
				
			}
		});
		//---减号事件
		jianjian.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				strAmount=productAmount.getText().toString();
				if(isDouble(strAmount)){
					// Only values above 1 are lowered, so 1 stays 1 while 1.5 becomes 0.5. Invalid
					// text is left as it is.
					if(Double.parseDouble(strAmount)>1){
						amount=Double.parseDouble(strAmount)-1;
						productAmount.setText(changeNumberForString(amount));
					}	
				}else{
					UIHelper.ToastMessage(ac, "您输入的 数量不合法，请输入大于0的数字");
				}
			}
		});
	}
	/**
	 * 把数字转成字符串，比如 5.0 变成5
	 * @param amount
	 * @return
	 */
	public String changeNumberForString(double amount){
		// The amount is rounded to one decimal, and the decimal is dropped when it reads .0. 5.0
		// formats as "5.0" and returns "5", while 2.5 stays "2.5".
		String strAmount= df.format(amount);
		if (strAmount.indexOf(".")==-1 || strAmount.indexOf(".0")>-1) {
			strAmount=String.valueOf((int) amount);
        }
		return strAmount;
	}
	/**
	 * 判断是否为大于0的整数
	 * @param str 传入的字符串
	 * @return 是大于0的整数返回true,否则返回false
	 */
	public static boolean isInteger (String str){
		boolean flag=false;
		// Null, empty or blank text returns false. Surrounding spaces are trimmed, only plain
		// digits match, and the >0 check rejects "0" and "000" while "007" passes.
		if(str!=null && !str.trim().equals("")){
			str=str.trim();
			Pattern pattern = Pattern.compile("[0-9]+");
			
	        Matcher isNum = pattern.matcher(str);
	        if(isNum.matches() && Double.parseDouble(str)>0){
	             flag=true;
	        }
		}
		return flag;
	}
	/**
	 * 判断是否为大于0的数值
	 * @param str
	 * @return
	 */
	public static boolean isDouble (String str){
		boolean flag=false;
		if(str!=null && !str.trim().equals("")){
			str=str.trim();
			// Accepts forms like "12", "+12.5" and ".5", but not "12." or a sign alone. Negative
			// input matches the pattern but fails the >0 test.
			Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");	
	        Matcher isNum = pattern.matcher(str);
	        // parseDouble runs only after the pattern has matched, so it always gets a well-formed
	        // number and cannot throw here.
	        if(isNum.matches() && Double.parseDouble(str)>0){
	             flag=true;
	        }
		}
		return flag;
	}
}
